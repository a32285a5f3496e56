/*
 * Watches every relative-move packet the server sends and decides, for each receiving player,
 * whether the moved entity should be visible. An entity counts as in view when it stands in the
 * player's own chunk, or in the extra chunk stored for that player in the plug-in's crouchLoaded
 * map. Ids already shown are tracked per player through the plug-in's ContainsEntity, addEntity
 * and removeEntity. Because of this tracking, showEntity runs only on the first move seen in view,
 * while hideEntity runs on every move seen out of view. The move packet itself is never cancelled
 * or changed, and players for whom getExempt is true are skipped.
 */
package com.melnemex.OneChunk.Interceptors;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.melnemex.OneChunk.SpigotCore;

import org.bukkit.Chunk;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class EntityMoveInterceptor extends PacketAdapter
{
    private SpigotCore plugin;

    public EntityMoveInterceptor(Plugin plugin)
    {
        super(plugin, PacketType.Play.Server.REL_ENTITY_MOVE);
        // The cast requires the plug-in handed in to be a SpigotCore; any other plug-in throws
        // ClassCastException here.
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

        PacketContainer packetContainer = event.getPacket();
        // Field 0 of the packet holds the moved entity's id, which is looked up in the receiving
        // player's world.
        Entity entity = packetContainer.getEntityModifier(player.getWorld()).read(0);
        int playerChunkX = player.getLocation().getChunk().getX();
        int playerChunkZ = player.getLocation().getChunk().getZ();
        int entityChunkX = entity.getLocation().getChunk().getX();
        int entityChunkZ = entity.getLocation().getChunk().getZ();
        boolean inCrouchChunk = false;

        // The crouchLoaded entry holds chunk x at index 0 and chunk z at index 1; with no entry,
        // only the player's own chunk counts as in view.
        if(plugin.crouchLoaded.get(player.getUniqueId()) != null)
        {
            int[] crouchLoaded = plugin.crouchLoaded.get(player.getUniqueId());
            Chunk chunk = player.getWorld().getChunkAt(crouchLoaded[0], crouchLoaded[1]);
            int crouchChunkX = chunk.getX();
            int crouchChunkZ = chunk.getZ();
            if(entityChunkX == crouchChunkX && entityChunkZ == crouchChunkZ)
            {
                inCrouchChunk = true;
            }
        }
        // Example: a player in chunk (3, -2) with stored chunk (4, -2) gets showEntity for an
        // untracked entity in (4, -2) and hideEntity for one in (5, -2).
        if(entityChunkX != playerChunkX || entityChunkZ != playerChunkZ)
        {
            if(!inCrouchChunk)
            {
                if (plugin.ContainsEntity(player, entity.getEntityId()))
                {
                    plugin.removeEntity(player, entity.getEntityId());
                    // This branch is reached on every move the entity makes outside both chunks,
                    // whether or not it was tracked, so hideEntity repeats for as long as that
                    // lasts.
                    plugin.hideEntity(player, ((CraftEntity) entity).getHandle());
                } else
                {
                    plugin.hideEntity(player, ((CraftEntity) entity).getHandle());
                }
            }
            else
            {
                if(!plugin.ContainsEntity(player, entity.getEntityId()))
                {
                    plugin.addEntity(player, entity.getEntityId());
                    plugin.showEntity(player, ((CraftEntity) entity).getHandle());
                }
            }
        }
        else
        {
            if(!plugin.ContainsEntity(player, entity.getEntityId()))
            {
                plugin.addEntity(player, entity.getEntityId());
                plugin.showEntity(player, ((CraftEntity) entity).getHandle());
            }
        }
    }
}
