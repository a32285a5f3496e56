// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

public class World {
    private final org.bukkit.World bukkit;

    public World(org.bukkit.World bukkit) { this.bukkit = bukkit; }

    public Chunk getChunkAt(int x, int z) { return new Chunk(bukkit.getChunkAt(x, z)); }

    /**
     * Ignores the status; the real world uses it to load the chunk.
     */
    public Chunk getChunkAt(int x, int z, ChunkStatus status) { return getChunkAt(x, z); }
}
