// Stand-in (see README).
package net.minecraft.server.v1_16_R3;

public class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();
}
