// Stand-in (see README).
package net.minecraft.network.protocol.game;

import com.comphenix.protocol.PacketType;

import net.minecraft.world.entity.EntityExperienceOrb;

import standin.Packet;

public class PacketPlayOutSpawnEntityExperienceOrb extends Packet {
    public PacketPlayOutSpawnEntityExperienceOrb(EntityExperienceOrb entity) { super(PacketType.Play.Server.SPAWN_ENTITY_EXPERIENCE_ORB, entity.bukkit); }
}
