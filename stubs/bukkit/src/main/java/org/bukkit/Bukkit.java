// Stand-in (see README).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }
    public static String getName() { return "stand-in"; }
    /**
     * Gives the package name of the server class, not Bukkit's version text; getName and
     * getOnlineMode give fixed values.
     */
    public static String getVersion() { return server.getClass().getPackage().getName(); }
    public static boolean getOnlineMode() { return false; }
    public static PluginManager getPluginManager() { return server; }
    public static BukkitScheduler getScheduler() { return server; }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
}
