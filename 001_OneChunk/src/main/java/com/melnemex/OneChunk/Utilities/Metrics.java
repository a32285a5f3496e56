package com.melnemex.OneChunk.Utilities;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts bStats for this plug-in; bStats writes plugins/bStats/config.yml and submits from there.
 */
public class Metrics {

	public Metrics(JavaPlugin plugin, int pluginId) {
		new org.bstats.bukkit.Metrics(plugin, pluginId);
	}
}
