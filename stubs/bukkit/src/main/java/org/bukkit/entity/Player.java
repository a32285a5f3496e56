// Stand-in (see README).
package org.bukkit.entity;

import org.bukkit.block.BlockFace;

public interface Player extends Entity {
    boolean isSneaking();
    BlockFace getFacing();
}
