// Stand-in (see README).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends PlayerEvent {
    /**
     * Carries no new sneak state and cannot be cancelled, unlike Bukkit's event, which has
     * isSneaking.
     */
    public PlayerToggleSneakEvent(Player player) { super(player); }
}
