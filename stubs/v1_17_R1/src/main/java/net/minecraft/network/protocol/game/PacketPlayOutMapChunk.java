// Stand-in (see README).
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.chunk.Chunk;

import standin.Packet;

/** Carries every section; the stand-in's chunk has one layer. */
public class PacketPlayOutMapChunk extends Packet {
    public PacketPlayOutMapChunk(Chunk chunk) { super(chunk.bukkit); }
}
