// Stand-in (see README).
package net.minecraft.network.protocol.game;

import com.comphenix.protocol.PacketType;

import net.minecraft.world.entity.EntityLiving;

import standin.Packet;

public class PacketPlayOutSpawnEntityLiving extends Packet {
    public PacketPlayOutSpawnEntityLiving(EntityLiving entity) { super(PacketType.Play.Server.SPAWN_ENTITY_LIVING, entity.bukkit); }
}
