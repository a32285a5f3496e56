// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

public class Chunk {
    public final org.bukkit.Chunk bukkit;

    public Chunk(org.bukkit.Chunk bukkit) { this.bukkit = bukkit; }
}
