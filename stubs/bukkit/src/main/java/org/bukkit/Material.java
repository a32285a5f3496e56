// Stand-in (see README).
package org.bukkit;

public enum Material { STONE, GRASS_BLOCK, FIRE, WHEAT, WATER, LAVA }
