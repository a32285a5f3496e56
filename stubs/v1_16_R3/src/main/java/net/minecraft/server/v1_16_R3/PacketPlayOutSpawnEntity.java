// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import com.comphenix.protocol.PacketType;

import standin.Packet;

public class PacketPlayOutSpawnEntity extends Packet {
    public PacketPlayOutSpawnEntity(Entity entity) { super(PacketType.Play.Server.SPAWN_ENTITY, entity.bukkit); }
}
