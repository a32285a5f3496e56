// Stand-in (see README): the one way every packet takes to a player: through the listeners registered
// for its type, in order, any of which may cancel it; the console shows each packet that reaches the
// client or is cancelled.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) { listeners.add(listener); }

    public void removePacketListeners(Plugin plugin) { listeners.removeIf(listener -> listener.getPlugin() == plugin); }

    public void sendServerPacket(Player player, PacketContainer packet) throws InvocationTargetException {
        send(player, packet);
    }

    public void send(Player player, PacketContainer packet) {
        PacketEvent event = new PacketEvent(player, packet);
        for (PacketAdapter listener : new ArrayList<>(listeners)) {
            if (listener.getSendingTypes().contains(packet.getType())) {
                listener.onPacketSending(event);
            }
        }
        Bukkit.getServer().print(player.getName() + (event.isCancelled() ? " cancelled " : " <- ") + packet.getHandle());
    }
}
