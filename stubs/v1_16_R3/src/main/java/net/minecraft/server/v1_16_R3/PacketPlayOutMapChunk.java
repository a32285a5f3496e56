// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import standin.Packet;

/** Carries every section; the stand-in's chunk has one layer. */
public class PacketPlayOutMapChunk extends Packet {
    public PacketPlayOutMapChunk(Chunk chunk, int sections) { super(chunk.bukkit); }
}
