// Stand-in (see README).
package org.bukkit.craftbukkit.v1_17_R1.entity;

import net.minecraft.server.level.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * Built from a location; CraftBukkit's CraftPlayer wraps a given server player.
 */
public class CraftPlayer extends CraftEntity implements Player {
    public CraftPlayer(Location location) { super("player", location); }

    @Override
    public EntityPlayer getHandle() { return (EntityPlayer) super.getHandle(); }
}
