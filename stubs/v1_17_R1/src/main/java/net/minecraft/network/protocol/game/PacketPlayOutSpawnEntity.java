// Stand-in (see README).
package net.minecraft.network.protocol.game;

import com.comphenix.protocol.PacketType;

import net.minecraft.world.entity.Entity;

import standin.Packet;

public class PacketPlayOutSpawnEntity extends Packet {
    public PacketPlayOutSpawnEntity(Entity entity) { super(PacketType.Play.Server.SPAWN_ENTITY, entity.bukkit); }
}
