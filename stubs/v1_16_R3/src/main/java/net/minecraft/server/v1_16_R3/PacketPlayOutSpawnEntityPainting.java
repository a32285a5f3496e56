// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import com.comphenix.protocol.PacketType;

import standin.Packet;

public class PacketPlayOutSpawnEntityPainting extends Packet {
    public PacketPlayOutSpawnEntityPainting(EntityPainting entity) { super(PacketType.Play.Server.SPAWN_ENTITY_PAINTING, entity.bukkit); }
}
