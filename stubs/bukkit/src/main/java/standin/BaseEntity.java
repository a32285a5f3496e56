// Stand-in (see README): the state of an entity or player, which each version's CraftEntity extends.
package standin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;

public abstract class BaseEntity implements Entity {
    private final int id = Bukkit.getServer().nextEntityId();
    public final String kind;
    public String name;
    public UUID uniqueId = UUID.randomUUID();
    public Location location;
    public BlockFace facing = BlockFace.NORTH;
    public boolean sneaking, op;

    protected BaseEntity(String kind, Location location) {
        this.kind = kind;
        this.name = kind;
        this.location = location;
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public String getName() { return name; }
    public BlockFace getFacing() { return facing; }
    public boolean isSneaking() { return sneaking; }
    /**
     * Grants any permission exactly when op is set; Bukkit checks the permission's attachments and
     * defaults instead.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { Bukkit.getServer().print("[" + name + "] " + message); }
}
