package com.melnemex.OneChunk.Interceptors;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.melnemex.OneChunk.SpigotCore;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EntityInterceptor extends PacketAdapter
{
    private SpigotCore plugin;

    public EntityInterceptor(Plugin plugin)
    {
        super(plugin, PacketType.Play.Server.SPAWN_ENTITY, PacketType.Play.Server.SPAWN_ENTITY_EXPERIENCE_ORB, PacketType.Play.Server.SPAWN_ENTITY_LIVING, PacketType.Play.Server.SPAWN_ENTITY_PAINTING);
        this.plugin = (SpigotCore) plugin;
    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
        Player player = event.getPlayer();
        if(plugin.getExempt(player))
        {
            return;
        }
        PacketContainer packet = event.getPacket();
        if(!packet.getMeta("CUSTOM").isPresent())
        {
            // Painting spawns are located by a block position rather than by double coordinates,
            // so they are read from the block position field.
            if(event.getPacketType() == PacketType.Play.Server.SPAWN_ENTITY_PAINTING)
            {
                BlockPosition position = packet.getBlockPositionModifier().read(0);
                // The arithmetic shift floors negatives: block -1 gives chunk -1, block 15 gives
                // chunk 0, block 16 gives chunk 1.
                int playerX = player.getLocation().getBlockX() >> 4;
                int playerZ = player.getLocation().getBlockZ() >> 4;

                int entityX = position.getX() >> 4;
                int entityZ = position.getZ() >> 4;
                if(playerX != entityX || playerZ != entityZ)
                {
                    event.setCancelled(true);
                    return;
                }
            }
            else
            {
                int playerX = player.getLocation().getBlockX() >> 4;
                int playerZ = player.getLocation().getBlockZ() >> 4;

                // Doubles 0 and 2 are used as X and Z; flooring before the shift maps -0.5 to
                // block -1 and chunk -1, where a plain cast would give 0.
                int entityX = (int) Math.floor(packet.getDoubles().read(0)) >> 4;
                int entityZ = (int) Math.floor(packet.getDoubles().read(2)) >> 4;

                if(playerX != entityX || playerZ != entityZ)
                {
                    event.setCancelled(true);
                    return;
                }
            }

        }
    }
}
