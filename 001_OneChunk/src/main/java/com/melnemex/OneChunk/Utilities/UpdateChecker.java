package com.melnemex.OneChunk.Utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update API for the latest published version of a resource. The system property
 * OneChunk.updateServer, when set, replaces the API's address, for example http://127.0.0.1:8089.
 */
public class UpdateChecker {

	private final JavaPlugin plugin;
	private final int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	// Off the main thread, hands the answer's first line to the consumer; an unreachable address is
	// only logged.
	public void getVersion(Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
			String server = System.getProperty("OneChunk.updateServer", "https://api.spigotmc.org");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(server + "/legacy/update.php?resource=" + this.resourceId).openStream(), StandardCharsets.UTF_8))) {
				String version = reader.readLine();
				if (version != null) {
					consumer.accept(version.trim());
				}
			} catch (IOException exception) {
				this.plugin.getLogger().warning("Cannot look for updates: " + exception);
			}
		});
	}
}
