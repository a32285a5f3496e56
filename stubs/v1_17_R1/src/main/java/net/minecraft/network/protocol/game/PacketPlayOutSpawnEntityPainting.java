// Stand-in (see README).
package net.minecraft.network.protocol.game;

import com.comphenix.protocol.PacketType;

import net.minecraft.world.entity.decoration.EntityPainting;

import standin.Packet;

public class PacketPlayOutSpawnEntityPainting extends Packet {
    public PacketPlayOutSpawnEntityPainting(EntityPainting entity) { super(PacketType.Play.Server.SPAWN_ENTITY_PAINTING, entity.bukkit); }
}
