// Stand-in (see README): a 16 by 16 column of a world; its block data holds one block per column.
package org.bukkit;

import java.util.Arrays;

import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final int x, z;
    public final byte[] blocks = new byte[256];

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        Arrays.fill(blocks, (byte) (Material.STONE.ordinal() + 1));
    }

    public int getX() { return x; }
    public int getZ() { return z; }
    public World getWorld() { return world; }

    public Entity[] getEntities() {
        return world.entities.stream().filter(e -> e.getLocation().getChunk() == this).toArray(Entity[]::new);
    }

    void setBlock(int blockX, int blockZ, Material material) {
        blocks[(blockX & 15) | (blockZ & 15) << 4] = (byte) (material.ordinal() + 1);
    }
}
