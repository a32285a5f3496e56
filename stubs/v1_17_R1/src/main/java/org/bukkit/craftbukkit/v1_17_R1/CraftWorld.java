// Stand-in (see README).
package org.bukkit.craftbukkit.v1_17_R1;

import net.minecraft.world.level.World;

/**
 * Makes its own handle from a name; CraftBukkit's CraftWorld wraps a given server world.
 */
public class CraftWorld extends org.bukkit.World {
    private final World handle = new World(this);

    public CraftWorld(String name) { super(name); }

    public World getHandle() { return handle; }
}
