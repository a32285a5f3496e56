// Stand-in (see README): a YAML file read and written through snakeyaml, with dotted paths and defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    /** Reads the file's values, and its leading comment lines as the header. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.isFile()) {
            try {
                List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
                int headerLines = 0;
                while (headerLines < lines.size() && lines.get(headerLines).startsWith("#")) {
                    headerLines++;
                }
                if (headerLines > 0) {
                    config.options.header = lines.subList(0, headerLines).stream()
                            .map(line -> line.replaceFirst("^# ?", "")).collect(Collectors.joining("\n"));
                }
                Object loaded = new Yaml().load(String.join("\n", lines));
                if (loaded instanceof Map) {
                    config.values = (Map<String, Object>) loaded;
                }
            } catch (IOException e) {
                // Throws here, where Bukkit's loadConfiguration logs the read failure and returns
                // an empty configuration.
                throw new IllegalStateException("Cannot load " + file, e);
            }
        }
        return config;
    }

    public YamlConfigurationOptions options() { return options; }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public boolean isSet(String path) { return find(path) != null; }

    public Object get(String path) {
        Object value = find(path);
        return value != null ? value : defaults.get(path);
    }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        // A null value is stored as a key with no value, where Bukkit's set with null removes the
        // key.
        section.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            defaults.forEach((path, value) -> {
                if (!isSet(path)) {
                    set(path, value);
                }
            });
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n\n";
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (header + new Yaml(dumper).dump(values)).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private Object find(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            // Walks raw nested maps, so a lookup never yields a section object, unlike Bukkit's
            // get, which returns a ConfigurationSection for a nested map.
            value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
        }
        return value;
    }
}
