// Stand-in (see README): a world, whose chunks are made on first use; each version module's CraftWorld
// extends it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;

public abstract class World {
    private final String name;
    private final Map<String, Object> gameRules = new HashMap<>();
    private final Map<String, Chunk> chunks = new LinkedHashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    protected World(String name) { this.name = name; }

    public String getName() { return name; }

    public <T> boolean setGameRule(GameRule<T> rule, T value) {
        gameRules.put(rule.name, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T> T getGameRuleValue(GameRule<T> rule) {
        return (T) gameRules.getOrDefault(rule.name, rule.defaultValue);
    }

    public Chunk getChunkAt(int x, int z) {
        // Each chunk is made, all stone, on its first request and then kept; none is ever
        // unloaded, so getLoadedChunks lists every chunk ever requested.
        return chunks.computeIfAbsent(x + " " + z, key -> new Chunk(this, x, z));
    }

    public Chunk[] getLoadedChunks() { return chunks.values().toArray(new Chunk[0]); }

    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getEntityId() == id).findFirst().orElse(null);
    }
}
