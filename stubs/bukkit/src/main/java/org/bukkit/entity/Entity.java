// Stand-in (see README).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Entity extends CommandSender {
    int getEntityId();
    UUID getUniqueId();
    Location getLocation();
    World getWorld();
}
