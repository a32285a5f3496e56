// Stand-in (see README).
package org.bukkit.craftbukkit.v1_16_R3;

import net.minecraft.server.v1_16_R3.World;

public class CraftWorld extends org.bukkit.World {
    private final World handle = new World(this);

    public CraftWorld(String name) { super(name); }

    public World getHandle() { return handle; }
}
