// Stand-in (see README): the version-neutral game server. It loads plug-ins from their plugin.yml, fires
// events when a server fires them, runs the tick scheduler, keeps worlds and players, sends the packets a
// server sends by itself, and reads console lines. Each version's CraftServer names its own classes.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

import standin.BaseEntity;
import standin.Packet;

public abstract class Server implements PluginManager, BukkitScheduler {
    public final ProtocolManager protocolManager = new ProtocolManager();
    private final File root;
    private final PrintStream out;
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<JavaPlugin, File> plugins = new LinkedHashMap<>();
    /** Each entry is {plugin, listener, handler method}. */
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<Thread> asyncTasks = new ArrayList<>();
    private long currentTick;
    private int lastEntityId;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { print("[console] " + message); }
        public boolean hasPermission(String name) { return true; }
        public String getName() { return "CONSOLE"; }
    };

    /** Plug-ins keep their data under root/plugins; every console line goes to out. */
    protected Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.server = this;
        worlds.add(createWorld("world"));
        worlds.add(createWorld("world_nether"));
    }

    protected abstract World createWorld(String name);

    /** Makes this version's CraftEntity, or its CraftPlayer for the kind "player". */
    protected abstract BaseEntity createEntity(String kind, Location location);

    public List<World> getWorlds() { return worlds; }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public CommandSender getConsoleSender() { return console; }

    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return players.size() + 1;
    }

    public synchronized void print(String line) { out.println(line); }

    public int nextEntityId() { return ++lastEntityId; }

    /** Loads the plug-in jars or classes folders, then runs console lines, each shown after "> ", until "stop" or their end. */
    public void run(BufferedReader in, String... pluginFiles) throws Exception {
        for (String file : pluginFiles) {
            loadPlugin(new File(file));
        }
        settle();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.trim();
            if (!line.isEmpty()) {
                print("> " + line);
                if (line.equals("stop")) {
                    break;
                }
                try {
                    execute(line.split(" +"));
                } catch (Exception e) {
                    print("Error: " + e);
                }
                settle();
            }
        }
        disablePlugins();
    }

    private void loadPlugin(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { source.toURI().toURL() }, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        plugins.put(plugin, source);
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    private synchronized void disablePlugins() {
        for (JavaPlugin plugin : plugins.keySet()) {
            plugin.onDisable();
            plugin.setEnabled(false);
            protocolManager.removePacketListeners(plugin);
            handlers.removeIf(handler -> handler[0] == plugin);
            tasks.removeIf(task -> task.plugin == plugin);
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Takes only public methods and checks no signature, where Bukkit also scans the
        // listener's declared methods and skips handlers whose single parameter is not an Event.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Object[] { plugin, listener, method });
            }
        }
    }

    /** As on a real server, a handler gets only the event class it names, not its subclasses. */
    private void callEvent(Event event) {
        // Handlers run in the order they were registered; there are no event priorities and no
        // filtering of cancelled events as in Bukkit.
        for (Object[] handler : new ArrayList<>(handlers)) {
            Method method = (Method) handler[2];
            if (method.getParameterTypes()[0] == event.getClass()) {
                try {
                    method.invoke(handler[1], event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    print("Could not pass " + event.getClass().getSimpleName() + " to "
                            + ((Plugin) handler[0]).getDescription().getName() + ": " + e.getCause());
                }
            }
        }
    }

    private static final class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long due;

        Task(Plugin plugin, Runnable runnable, long due) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 0); }

    public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // A delay of 0 or less still waits one tick, and ticks advance only inside settle, between
        // console lines, not in real time: at tick 5, a delay of 20 makes the task due at tick 25.
        Task scheduled = new Task(plugin, task, currentTick + Math.max(1, delay));
        tasks.add(scheduled);
        return scheduled;
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getDescription().getName() + " async task");
        asyncTasks.add(thread);
        thread.start();
        return new Task(plugin, task, currentTick);
    }

    /** Waits for the asynchronous tasks, and ticks until no task is due. */
    private void settle() throws InterruptedException {
        while (true) {
            Thread thread = null;
            List<Task> due = new ArrayList<>();
            synchronized (this) {
                if (!asyncTasks.isEmpty()) {
                    thread = asyncTasks.remove(0);
                } else if (tasks.isEmpty()) {
                    return;
                } else {
                    currentTick++;
                    tasks.stream().filter(task -> task.due <= currentTick).forEach(due::add);
                    tasks.removeAll(due);
                }
            }
            if (thread != null) {
                // Each asynchronous task is waited on to its end before any tick runs, where a
                // real server runs such tasks alongside its ticks.
                thread.join();
            }
            due.forEach(task -> task.runnable.run());
        }
    }

    private void execute(String[] words) throws Exception {
        switch (words[0]) {
            case "join": join(words[1], at(worlds.get(0), words[2], words[3])); return;
            case "spawn": spawn(words[1], at(worlds.get(0), words[2], words[3])); return;
            case "block": setBlock(at(worlds.get(0), words[1], words[2]), Material.valueOf(words[3].toUpperCase())); return;
            case "console": dispatch(console, words, false); return;
            case "reload": reload(); return;
            case "emove":
                BaseEntity entity = (BaseEntity) worlds.get(0).getEntity(Integer.parseInt(words[1]));
                relocate(entity, at(entity.getWorld(), words[2], words[3]));
                return;
            default:
        }
        // Player lines name the player second: for "move alice 10 20", words[1] is the name and
        // words[2] and words[3] give x and z.
        BaseEntity player = (BaseEntity) players.get(words.length > 1 ? words[1] : "");
        if (player == null) {
            print("Unknown line, or no such player: " + String.join(" ", words));
            return;
        }
        Location to = words[0].matches("move|tp|respawn") ? at(player.getWorld(), words[2], words[3]) : null;
        switch (words[0]) {
            case "quit":
                callEvent(new PlayerQuitEvent((Player) player));
                players.remove(player.name);
                player.getWorld().entities.remove(player);
                // The leave message is fixed text, since this stub's PlayerQuitEvent carries none
                // that a listener could change.
                broadcastMessage(player.name + " left the game");
                break;
            case "move":
                callEvent(new PlayerMoveEvent((Player) player, player.location, to));
                // The move always happens at the parsed location, since this stub's
                // PlayerMoveEvent can neither be cancelled nor given another destination, as
                // Bukkit's can.
                relocate(player, to);
                break;
            case "tp":
                callEvent(new PlayerTeleportEvent((Player) player, player.location, to));
                relocate(player, to);
                break;
            case "respawn":
                callEvent(new PlayerRespawnEvent((Player) player, to));
                relocate(player, to);
                break;
            case "world":
                World from = player.getWorld();
                World world = worlds.stream().filter(w -> w.getName().equals(words[2])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No world " + words[2]));
                relocate(player, new Location(world, player.location.getX(), player.location.getY(), player.location.getZ()));
                callEvent(new PlayerChangedWorldEvent((Player) player, from));
                break;
            case "face": player.facing = BlockFace.valueOf(words[2].toUpperCase()); break;
            case "sneak":
                callEvent(new PlayerToggleSneakEvent((Player) player));
                player.sneaking = !player.sneaking;
                break;
            case "op": player.op = true; break;
            case "cmd": dispatch(player, words, false); break;
            case "tab": dispatch(player, words, true); break;
            default: print("Unknown line: " + String.join(" ", words));
        }
    }

    private static Location at(World world, String x, String z) {
        // Every location read from a console line has y 64; only x and z come from the words.
        return new Location(world, Double.parseDouble(x), 64, Double.parseDouble(z));
    }

    public void send(Player player, Object packet) { protocolManager.send(player, PacketContainer.fromPacket(packet)); }

    /** Sends a packet of the server's own to each player of the world but one. */
    private void sendToWorld(World world, Entity except, Packet packet) {
        for (Player player : players.values()) {
            if (player != except && player.getWorld() == world) {
                send(player, packet);
            }
        }
    }

    private void join(String name, Location at) {
        BaseEntity player = createEntity("player", at);
        player.name = name;
        player.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        players.put(name, (Player) player);
        at.getWorld().entities.add(player);
        sendView((Player) player, null);
        PlayerJoinEvent event = new PlayerJoinEvent((Player) player, name + " joined the game");
        callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) {
            broadcastMessage(event.getJoinMessage());
        }
    }

    private void spawn(String kind, Location at) {
        BaseEntity entity = createEntity(kind, at);
        at.getWorld().entities.add(entity);
        print("spawned " + kind + " " + entity.getEntityId());
        sendToWorld(at.getWorld(), null, spawnPacket(entity));
    }

    private static Packet spawnPacket(BaseEntity entity) {
        switch (entity.kind) {
            case "zombie": return new Packet(PacketType.Play.Server.SPAWN_ENTITY_LIVING, entity);
            case "orb": return new Packet(PacketType.Play.Server.SPAWN_ENTITY_EXPERIENCE_ORB, entity);
            case "painting": return new Packet(PacketType.Play.Server.SPAWN_ENTITY_PAINTING, entity);
            default: return new Packet(PacketType.Play.Server.SPAWN_ENTITY, entity);
        }
    }

    private void setBlock(Location at, Material material) {
        at.getChunk().setBlock(at.getBlockX(), at.getBlockZ(), material);
        sendToWorld(at.getWorld(), null, new Packet(at, material));
    }

    /** Moves an entity or player after the event that announces it, and sends what a server sends then. */
    private void relocate(BaseEntity entity, Location to) {
        Location from = entity.location;
        from.getWorld().entities.remove(entity);
        to.getWorld().entities.add(entity);
        entity.location = to;
        if (entity instanceof Player && from.getChunk() != to.getChunk()) {
            sendView((Player) entity, from.getWorld() == to.getWorld() ? from.getChunk() : null);
        }
        sendToWorld(to.getWorld(), entity, new Packet(PacketType.Play.Server.REL_ENTITY_MOVE, entity.getEntityId()));
    }

    /** Sends the chunks within view distance 1 that could not be seen from the old chunk, and their entities. */
    private void sendView(Player player, Chunk old) {
        Chunk center = player.getLocation().getChunk();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                Chunk chunk = player.getWorld().getChunkAt(center.getX() + dx, center.getZ() + dz);
                if (old == null || Math.abs(chunk.getX() - old.getX()) > 1 || Math.abs(chunk.getZ() - old.getZ()) > 1) {
                    send(player, new Packet(chunk));
                    for (Entity entity : chunk.getEntities()) {
                        if (!(entity instanceof Player)) {
                            send(player, spawnPacket((BaseEntity) entity));
                        }
                    }
                }
            }
        }
    }

    /** Runs, or with complete asks completions of the next argument of, the command after the first two words. */
    private void dispatch(CommandSender sender, String[] words, boolean complete) {
        int first = sender == console ? 1 : 2;
        // For "tab alice /give x", first is 2, the label is "give" and args become [x, ""], where
        // the empty last entry is the argument being typed; for console lines first is 1.
        String label = words.length > first ? words[first].replaceFirst("^/", "") : "";
        String[] args = Arrays.copyOfRange(words, Math.min(first + 1, words.length), words.length + (complete ? 1 : 0));
        if (complete) {
            args[args.length - 1] = "";
        }
        for (JavaPlugin plugin : plugins.keySet()) {
            // Only a command's own name is matched: aliases are not looked up and no plugin.yml
            // permission is tested, as Bukkit does before running a command.
            Map<String, Object> command = plugin.getDescription().getCommands().get(label);
            if (command == null) {
                continue;
            }
            if (complete) {
                // A null result is printed as null, where Bukkit would offer the online player
                // names instead.
                print(sender.getName() + " completions: " + plugin.onTabComplete(sender, new Command(label), label, args));
            } else if (!plugin.onCommand(sender, new Command(label), label, args)) {
                sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
            }
            return;
        }
        sender.sendMessage("Unknown command: " + label);
    }

    private void reload() throws Exception {
        disablePlugins();
        List<File> sources = new ArrayList<>(plugins.values());
        plugins.clear();
        for (File source : sources) {
            loadPlugin(source);
        }
    }
}
