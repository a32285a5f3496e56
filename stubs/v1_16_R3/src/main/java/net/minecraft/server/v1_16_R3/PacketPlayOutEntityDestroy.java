// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import com.comphenix.protocol.PacketType;

import standin.Packet;

public class PacketPlayOutEntityDestroy extends Packet {
    /**
     * Keeps only the first id; the real packet carries every id.
     */
    public PacketPlayOutEntityDestroy(int... ids) { super(PacketType.Play.Server.ENTITY_DESTROY, ids[0]); }
}
