// Stand-in (see README).
package net.minecraft.network.protocol.game;

import com.comphenix.protocol.PacketType;

import standin.Packet;

public class PacketPlayOutEntityMetadata extends Packet {
    /**
     * The watcher and flag are ignored; the real packet carries watched values.
     */
    public PacketPlayOutEntityMetadata(int id, Object dataWatcher, boolean all) { super(PacketType.Play.Server.ENTITY_METADATA, id); }
}
