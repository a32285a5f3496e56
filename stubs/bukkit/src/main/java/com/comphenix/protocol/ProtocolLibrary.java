// Stand-in (see README).
package com.comphenix.protocol;

import org.bukkit.Bukkit;

public final class ProtocolLibrary {
    /**
     * This stub reads the manager from Bukkit's server object, which ProtocolLib does not do.
     */
    public static ProtocolManager getProtocolManager() { return Bukkit.getServer().protocolManager; }
}
