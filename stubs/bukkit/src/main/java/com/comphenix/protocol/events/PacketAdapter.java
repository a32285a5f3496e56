// Stand-in (see README).
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    protected final Plugin plugin;
    private final List<PacketType> types;

    /**
     * Takes no priority; ProtocolLib's constructor defaults listeners to normal priority.
     */
    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        this.types = Arrays.asList(types);
    }

    public Plugin getPlugin() { return plugin; }
    public List<PacketType> getSendingTypes() { return types; }

    public void onPacketSending(PacketEvent event) { }
}
