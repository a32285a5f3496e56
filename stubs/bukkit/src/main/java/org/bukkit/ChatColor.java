// Stand-in (see README).
package org.bukkit;

public enum ChatColor {
    /**
     * Only four of Bukkit's ChatColor constants exist in this stub.
     */
    GOLD('6'), GREEN('a'), RED('c'), LIGHT_PURPLE('d');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
