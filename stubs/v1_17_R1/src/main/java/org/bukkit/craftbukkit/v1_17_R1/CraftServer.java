// Stand-in (see README).
package org.bukkit.craftbukkit.v1_17_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;

import standin.BaseEntity;

public class CraftServer extends Server {
    public CraftServer(File root, PrintStream out) { super(root, out); }

    @Override
    protected World createWorld(String name) { return new CraftWorld(name); }

    @Override
    protected BaseEntity createEntity(String kind, Location location) {
        // Every kind other than "player" becomes a plain CraftEntity here, whereas CraftBukkit
        // gives each entity type its own class.
        return "player".equals(kind) ? new CraftPlayer(location) : new CraftEntity(kind, location);
    }

    /** Takes the plug-in jars to load, then reads console lines from standard input. */
    public static void main(String[] pluginJars) throws Exception {
        new CraftServer(new File("."), System.out).run(new BufferedReader(new InputStreamReader(System.in)), pluginJars);
        System.exit(0);
    }
}
