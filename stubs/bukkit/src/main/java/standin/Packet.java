// Stand-in (see README): a packet to a client. Each version's packet classes extend it; its fields are
// read by type through PacketContainer: the entity id is the first int, doubles 0 to 2 are x, y and z.
package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;

public class Packet {
    public final PacketType type;
    private final int entityId;
    private double x, y, z;
    private String kind;
    private int chunkX, chunkZ;
    private byte[] data;
    private BlockPosition position;
    private WrappedBlockData block;

    public Packet(PacketType type, int entityId) {
        this.type = type;
        this.entityId = entityId;
    }

    /** Spawns the entity where it stands. */
    public Packet(PacketType type, BaseEntity entity) {
        this(type, entity.getEntityId());
        Location at = entity.getLocation();
        x = at.getX();
        y = at.getY();
        z = at.getZ();
        position = new BlockPosition(at.getBlockX(), at.getBlockY(), at.getBlockZ());
        kind = entity.kind;
    }

    /** Carries a copy of the chunk's block data. */
    public Packet(Chunk chunk) {
        this(PacketType.Play.Server.MAP_CHUNK, 0);
        chunkX = chunk.getX();
        chunkZ = chunk.getZ();
        data = chunk.blocks.clone();
    }

    public Packet(Location at, Material material) {
        this(PacketType.Play.Server.BLOCK_CHANGE, 0);
        position = new BlockPosition(at.getBlockX(), at.getBlockY(), at.getBlockZ());
        block = new WrappedBlockData(material);
    }

    @Override
    public String toString() {
        if (data != null) {
            boolean blank = true;
            for (byte b : data) {
                blank &= b == 0;
            }
            return type + " " + chunkX + " " + chunkZ + (blank ? " blank" : " real");
        }
        if (block != null) {
            return type + " " + position + " " + block.getType();
        }
        return type + " " + entityId + (kind == null ? "" : " " + kind);
    }
}
