/*
 * Drops every outgoing chunk-data packet for non-exempt players unless it carries the "CUSTOM"
 * meta tag, so only chunk packets the plugin builds and tags itself reach those players.
 */
package com.melnemex.OneChunk.Interceptors;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.melnemex.OneChunk.SpigotCore;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ChunkInterceptor extends PacketAdapter
{
    private Plugin plugin;

    public ChunkInterceptor(Plugin plugin)
    {
        super(plugin, PacketType.Play.Server.MAP_CHUNK);
        this.plugin = plugin;
    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
         Player player = event.getPlayer();
         Boolean exempt = ((SpigotCore) plugin).getExempt(player);
         if(!exempt)
         {
             PacketContainer container = event.getPacket();

             // Packets the plugin sends itself are tagged "CUSTOM" before sending, as
             // sendWorldChunk in FireInterceptor does, and pass through untouched.
             if (!container.getMeta("CUSTOM").isPresent())
             {
                 event.setCancelled(true);
             }
         }
    }
}
