// Stand-in (see README).
package org.bukkit.craftbukkit.v1_16_R3.entity;

import net.minecraft.server.v1_16_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CraftPlayer extends CraftEntity implements Player {
    public CraftPlayer(Location location) { super("player", location); }

    @Override
    public EntityPlayer getHandle() { return (EntityPlayer) super.getHandle(); }
}
