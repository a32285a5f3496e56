// Stand-in (see README): a player's connection; its packets take the protocol manager's way too.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Connection {
    private final Player player;

    public Connection(Player player) { this.player = player; }

    public void sendPacket(Object packet) { Bukkit.getServer().send(player, packet); }
}
