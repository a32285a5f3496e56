// Stand-in (see README).
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus m = new ChunkStatus();
}
