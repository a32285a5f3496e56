// Stand-in (see README).
package net.minecraft.world.level.chunk;

public class Chunk {
    public final org.bukkit.Chunk bukkit;

    public Chunk(org.bukkit.Chunk bukkit) { this.bukkit = bukkit; }
}
