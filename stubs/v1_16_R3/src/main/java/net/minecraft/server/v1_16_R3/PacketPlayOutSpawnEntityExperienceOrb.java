// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

import com.comphenix.protocol.PacketType;

import standin.Packet;

public class PacketPlayOutSpawnEntityExperienceOrb extends Packet {
    public PacketPlayOutSpawnEntityExperienceOrb(EntityExperienceOrb entity) { super(PacketType.Play.Server.SPAWN_ENTITY_EXPERIENCE_ORB, entity.bukkit); }
}
