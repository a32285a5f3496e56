// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import com.comphenix.protocol.PacketType;

import standin.Packet;

public class PacketPlayOutEntityMetadata extends Packet {
    /**
     * Ignores the data and flag; the real packet carries entity data.
     */
    public PacketPlayOutEntityMetadata(int id, Object dataWatcher, boolean all) { super(PacketType.Play.Server.ENTITY_METADATA, id); }
}
