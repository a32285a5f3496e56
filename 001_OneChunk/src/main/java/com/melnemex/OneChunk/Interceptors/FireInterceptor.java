package com.melnemex.OneChunk.Interceptors;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import net.minecraft.server.v1_16_R3.Chunk;
import net.minecraft.server.v1_16_R3.ChunkStatus;
import net.minecraft.server.v1_16_R3.PacketPlayOutMapChunk;
import net.minecraft.server.v1_16_R3.World;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class FireInterceptor extends PacketAdapter
{
    private Plugin plugin;

    public FireInterceptor(Plugin plugin)
    {
        super(plugin, PacketType.Play.Server.BLOCK_CHANGE);
        this.plugin = plugin;

    }

    @Override
    public void onPacketSending(PacketEvent event)
    {
        PacketContainer packet = event.getPacket();
        BlockPosition pos = packet.getBlockPositionModifier().read(0);
        WrappedBlockData data = packet.getBlockData().read(0);
        Player player = event.getPlayer();
        int playerX =  player.getLocation().getBlockX() >> 4;
        int playerZ = player.getLocation().getBlockZ() >> 4;

        int blockX = pos.getX() >> 4;
        int blockZ = pos.getZ() >> 4;

        // Other block types are left alone even when they change outside the player's chunk.
        if(data.getType().equals(Material.GRASS_BLOCK) || data.getType().equals(Material.FIRE) || data.getType().equals(Material.WHEAT) || data.getType().equals(Material.WATER) || data.getType().equals(Material.LAVA))
        {
            // A change in any chunk other than the player's is cancelled.
            if(playerX != blockX || playerZ != blockZ)
            {
                event.setCancelled(true);
                sendWorldChunk(player, blockX, blockZ);
            }
        }
    }

    private void sendWorldChunk(Player player, int x, int z)
    {
        World world = ((CraftWorld) player.getWorld()).getHandle();
        // Loads the chunk at full status through the server world; x and z here are chunk
        // coordinates, not block coordinates.
        Chunk chunk = (Chunk) world.getChunkAt(x, z, ChunkStatus.FULL);

        // The bitmask 65535 has all sixteen section bits set, selecting every vertical section of
        // the chunk for the packet.
        PacketPlayOutMapChunk packet = new PacketPlayOutMapChunk(chunk, 65535);
        PacketContainer wrappedPacket = PacketContainer.fromPacket(packet);
        // Without this tag, ChunkInterceptor would cancel the packet for non-exempt players.
        wrappedPacket.setMeta("CUSTOM", 1);

        // Blank out the chunk data so the client receives an empty chunk
        wrappedPacket.getByteArrays().modify(0, bytes ->
        {
            Arrays.fill(bytes, (byte)  0);
            return bytes;
        });
        sendExceptionally(player , wrappedPacket);
    }

    /**
     * Send failures surface as InvocationTargetException and are only printed; the player then
     * gets neither the block change nor the chunk.
     */
    private void sendExceptionally(Player player, PacketContainer container)
    {
        try
        {
            ProtocolManager pm = ProtocolLibrary.getProtocolManager();
            pm.sendServerPacket(player, container);
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }
    }
}
