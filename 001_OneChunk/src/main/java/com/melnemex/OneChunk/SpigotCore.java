/*
 * Limits what each player sees to the chunk they stand in. The current chunk is sent with real
 * data and its four direct neighbours with their block bytes zeroed, and entities are shown or
 * hidden as the player crosses chunk borders. Join, teleport, respawn and world-change events all
 * lead to init, which sends that layout and rebuilds the player's entry in ChunkEntities; the move
 * and crouch handlers later replace, merge or trim that entry. Crouching reveals the chunk the
 * player faces and records it in crouchLoaded, so the next chunk change or crouch can blank it
 * again. Chunk and spawn packets built here carry "CUSTOM" packet metadata, and the four
 * ProtocolLib interceptors registered at enable get this plugin instance.
 */
package com.melnemex.OneChunk;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.melnemex.OneChunk.Interceptors.ChunkInterceptor;
import com.melnemex.OneChunk.Interceptors.EntityInterceptor;
import com.melnemex.OneChunk.Interceptors.EntityMoveInterceptor;
import com.melnemex.OneChunk.Interceptors.FireInterceptor;
import com.melnemex.OneChunk.Utilities.Metrics;
import com.melnemex.OneChunk.Utilities.UpdateChecker;
import com.mojang.datafixers.util.Pair;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_16_R3.Chunk;
import net.minecraft.server.v1_16_R3.ChunkStatus;
import net.minecraft.server.v1_16_R3.EntityExperienceOrb;
import net.minecraft.server.v1_16_R3.EntityLiving;
import net.minecraft.server.v1_16_R3.EntityPainting;
import net.minecraft.server.v1_16_R3.EnumItemSlot;
import net.minecraft.server.v1_16_R3.ItemStack;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_16_R3.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_16_R3.PacketPlayOutMapChunk;
import net.minecraft.server.v1_16_R3.PacketPlayOutSpawnEntity;
import net.minecraft.server.v1_16_R3.PacketPlayOutSpawnEntityExperienceOrb;
import net.minecraft.server.v1_16_R3.PacketPlayOutSpawnEntityLiving;
import net.minecraft.server.v1_16_R3.PacketPlayOutSpawnEntityPainting;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_16_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SpigotCore extends JavaPlugin implements Listener{

	/**
	 * UUIDs added by the seeall command; onMove and onCrouch return early for these players, and
	 * the entry is dropped on quit.
	 */
	private ArrayList<UUID> exempt = new ArrayList<UUID>();
	private ProtocolManager protocolManager;

	/**
	 * Per player, the ids of non-player entities they have been sent spawn packets for. init and
	 * sendEntitiesInChunk replace or merge it, hideEntitiesInChunk removes ids, and quitting drops
	 * it.
	 */
	public Map<Player, Set<Integer>> ChunkEntities = new HashMap<>();
	/**
	 * Per player UUID, the {chunkX, chunkZ} of the chunk revealed by the last crouch; onMove
	 * clears it at the next chunk change.
	 */
	public Map<UUID, int[]> crouchLoaded = new HashMap<>();

	/**
	 * Any exception, including the one thrown when the player has no set yet, is reported as false
	 * instead of being passed on.
	 */
	public Boolean ContainsEntity(Player player, Integer id) {
		try {
			return ChunkEntities.get(player).contains(id);
		} catch (Exception exception) {
			return false;
		}
	}

	/**
	 * Requires a set for the player already stored by init, otherwise get returns null and this
	 * throws.
	 */
	public void addEntity(Player player, Integer id) {
		if (ChunkEntities.get(player).contains(id))
			return;

		ChunkEntities.get(player).add(id);
	}

	public void removeEntity(Player player, Integer id) {
		ChunkEntities.get(player).remove(id);
	}

	public Boolean getExempt(Player player) {
		return this.exempt.contains(player.getUniqueId());
	}

	/**
	 * Interceptors and the event listener are registered before init runs for players already
	 * online, so a plugin enabled on a running server also sets up their view.
	 */
	public void onEnable() {
		this.protocolManager = ProtocolLibrary.getProtocolManager();
		this.protocolManager.addPacketListener(new ChunkInterceptor(this));
		this.protocolManager.addPacketListener(new FireInterceptor(this));
		this.protocolManager.addPacketListener(new EntityInterceptor(this));
		this.protocolManager.addPacketListener(new EntityMoveInterceptor(this));
		Bukkit.getPluginManager().registerEvents(this, this);
		new Metrics(this, 10624);

		List<World> worlds = Bukkit.getWorlds();
		for (World world : worlds) {
			// Fire tick is turned off only in worlds loaded at enable time.
			world.setGameRule(GameRule.DO_FIRE_TICK, false);
		}

		(new UpdateChecker(this, 89981)).getVersion(version -> {
			// The plugin.yml version is compared case-insensitively, and a console notice is
			// printed only when it differs from the fetched one.
			if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
				this.getServer().getConsoleSender().sendMessage(
						ChatColor.LIGHT_PURPLE + "There is a new Update Available for OneChunk: Version " + version);
			}
		});

		for (Player player : Bukkit.getOnlinePlayers()) {
			init(player);
		}
		this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN + "[OneChunk]: Plugin is Enabled");
	}

	public void onDisable() {

		Bukkit.broadcastMessage(ChatColor.RED + "Server Is Reloading!");
		this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "[OneChunk]: Plugin is Disabled");

	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {

		// The work is deferred one tick, and init schedules its own task as well, so the chunk
		// packets go out a further tick after the welcome messages.
		event.setJoinMessage("");
		Bukkit.getScheduler().runTask(this, () -> {
			Player player = event.getPlayer();
			init(player);
			Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "Welcome " + player.getName());
			player.sendMessage(ChatColor.GOLD + "Welcome to Minecraft, but with one chunk of render distance!");
		});

	}

	@EventHandler
	public void onLeave(PlayerQuitEvent event) {
		exempt.remove(event.getPlayer().getUniqueId());
		ChunkEntities.remove(event.getPlayer());
	}

	@EventHandler
	public void onTeleport(PlayerTeleportEvent event) {
		// Because init defers its work to a scheduled task, it reads the player's location when
		// that task runs, not when this event fires.
		init(event.getPlayer());
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent event) {
		init(event.getPlayer());
	}

	@EventHandler
	public void onDimensionChange(PlayerChangedWorldEvent event) {
		String toWorld = event.getPlayer().getWorld().getName();
		String fromWorld = event.getFrom().getName();

		// Names are compared case-insensitively. When they differ, init is delayed by 5 ticks on
		// top of its own scheduled tick.
		if (!toWorld.equalsIgnoreCase(fromWorld)) {
			new BukkitRunnable() {
				public void run() {
					init(event.getPlayer());
				}
			}.runTaskLater(this, 5);
		}
	}

	// Player movement, based on chunk movement this code will be accessed
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		Location from = event.getFrom();
		Location to = event.getTo();
		if (to == null) {
			return;
		}

		int fromX = from.getChunk().getX();
		int fromZ = from.getChunk().getZ();

		int toX = to.getChunk().getX();
		int toZ = to.getChunk().getZ();

		// Only a change of chunk matters. For example, moving from chunk (3,5) to (4,5) sends
		// fillers at (5,5), (3,5), (4,6) and (4,4), so the old chunk is blanked, and then sends
		// the real (4,5).
		if (!((fromX == toX) && fromZ == toZ)) {
			Player player = event.getPlayer();
			if (exempt.contains(player.getUniqueId()))
				return;
			// Hide entities in chunk once player crouches out of it and moves
			if (crouchLoaded.get(player.getUniqueId()) != null) {
				// The crouch-revealed chunk is blanked and its entities hidden before the new
				// layout is sent, and the entry is removed so this runs once.
				int[] crouchChunk = crouchLoaded.get(player.getUniqueId());
				crouchLoaded.remove(player.getUniqueId());
				sendFillerChunk(player, crouchChunk[0], crouchChunk[1]);
				hideEntitiesInChunk(player, player.getWorld().getChunkAt(crouchChunk[0], crouchChunk[1]));
			}
			// Send new chunks
			sendFillerChunk(player, toX + 1, toZ);
			sendFillerChunk(player, toX - 1, toZ);
			sendFillerChunk(player, toX, toZ + 1);
			sendFillerChunk(player, toX, toZ - 1);
			sendWorldChunk(player, toX, toZ);
			// Show new entities
			sendEntitiesInChunk(player, player.getWorld().getChunkAt(toX, toZ), false);
			// Hide entities of the old chunk
			hideEntitiesInChunk(player, player.getWorld().getChunkAt(fromX, fromZ));

		}

	}

	// Player crouch event. Send the player the real chunk next to them in the
	// direction they are facing, with filler chunks around it
	@EventHandler
	public void onCrouch(PlayerToggleSneakEvent event) {
		Player player = event.getPlayer();
		if (getExempt(player))
			return;
		// isSneaking still holds the state from before the toggle, so this returns when sneaking
		// is released and acts only when the player starts sneaking.
		if (player.isSneaking()) {
			return;
		}
		String direction = getDirection(player);// NORTH, WEST, EAST, SOUTH
		ArrayList<int[]> directions = new ArrayList<int[]>();
		if (crouchLoaded.get(player.getUniqueId()) != null) {
			int[] last = crouchLoaded.get(player.getUniqueId());
			// The previous crouch chunk is blanked unless the player is standing in it now.
			if (player.getLocation().getChunk().getX() != last[0] || player.getLocation().getChunk().getZ() != last[1]) {
				sendFillerChunk(player, last[0], last[1]);
				hideEntitiesInChunk(player, player.getWorld().getChunkAt(last[0], last[1]));
			}
		}

		// Each triple is {chunk dx, chunk dz, fill flag}, where 1 sends a blanked chunk and 0
		// marks the real front chunk. If the facing name matches none of the four, the list stays
		// empty and nothing more is sent.
		if (direction.equalsIgnoreCase("NORTH")) {
			directions.add(new int[] { 0, -2, 1 });
			directions.add(new int[] { -1, -1, 1 });
			directions.add(new int[] { 1, -1, 1 });
			directions.add(new int[] { 0, -1, 0 });
		} else if (direction.equalsIgnoreCase("EAST")) {
			directions.add(new int[] { 2, 0, 1 });
			directions.add(new int[] { 1, -1, 1 });
			directions.add(new int[] { 1, 1, 1 });
			directions.add(new int[] { 1, 0, 0 });
		} else if (direction.equalsIgnoreCase("SOUTH")) {
			directions.add(new int[] { 0, 2, 1 });
			directions.add(new int[] { 1, 1, 1 });
			directions.add(new int[] { -1, 1, 1 });
			directions.add(new int[] { 0, 1, 0 });
		} else if (direction.equalsIgnoreCase("WEST")) {
			directions.add(new int[] { -2, 0, 1 });
			directions.add(new int[] { -1, 1, 1 });
			directions.add(new int[] { -1, -1, 1 });
			directions.add(new int[] { -1, 0, 0 });
		}

		// An arithmetic shift by 4 gives the chunk coordinate and rounds toward negative infinity:
		// block x 37 gives 2, block x -1 gives -1. For NORTH from chunk (10,-3), fillers go to
		// (10,-5), (9,-4) and (11,-4), and the real chunk goes to (10,-4).
		int playerx = player.getLocation().getBlockX() >> 4;
		int playerz = player.getLocation().getBlockZ() >> 4;
		for (int[] offset : directions) {
			Boolean fillwithair = true;
			if (offset[2] == 0) {
				// Do not fill the front chunk with air
				fillwithair = false;
				int[] tempCrouchIntPair = new int[] { playerx + offset[0], playerz + offset[1] };
				// Keep track of crouch loaded direction by storing int array of
				// offset
				crouchLoaded.put(player.getUniqueId(), tempCrouchIntPair);
				// Show the newly loaded chunks entities
				sendEntitiesInChunk(player, player.getWorld().getChunkAt(tempCrouchIntPair[0], tempCrouchIntPair[1]), true);
			}
			sendWorldChunk(player, playerx + offset[0], playerz + offset[1], fillwithair);
		}
	}

	// Get the direction a player is facing
	private String getDirection(Player player) {
		BlockFace direction = player.getFacing();
		return String.valueOf(direction);
	}

	// Send the player's current chunk with filler around it and track its entities
	private void init(Player player) {
		Bukkit.getScheduler().runTask(this, () -> {
			// A new set is built each time, so teleport, respawn and world change discard ids
			// gathered from earlier chunks or crouches.
			Set<Integer> chunkEntities = new HashSet<>();
			Location location = player.getLocation();
			int posX = location.getChunk().getX();
			int posZ = location.getChunk().getZ();

			sendWorldChunk(player, posX, posZ);
			sendFillerChunk(player, posX + 1, posZ);
			sendFillerChunk(player, posX - 1, posZ);
			sendFillerChunk(player, posX, posZ + 1);
			sendFillerChunk(player, posX, posZ - 1);

			Entity[] entities = location.getChunk().getEntities();
			for (Entity entity : entities) {
				// Other players are skipped here and in every show or hide loop, so their
				// visibility is left to the server.
				if (entity instanceof Player)
					continue;

				net.minecraft.server.v1_16_R3.Entity nmsEntity = ((CraftEntity) entity).getHandle();
				showEntity(player, nmsEntity);
				chunkEntities.add(nmsEntity.getId());
			}

			ChunkEntities.put(player, chunkEntities);
		});
	}

	// Send a chunk filled with air
	private void sendFillerChunk(Player player, int x, int z) {
		sendWorldChunk(player, x, z, true);
	}

	// Send the real chunk
	private void sendWorldChunk(Player player, int x, int z) {
		sendWorldChunk(player, x, z, false);
	}

	// Send a chunk packet from the world server side
	private void sendWorldChunk(Player player, int x, int z, boolean fillWithAir) {
		net.minecraft.server.v1_16_R3.World world = ((CraftWorld)player.getWorld()).getHandle();
		// The chunk is requested at FULL status, which can make the server load or generate it for
		// every filler neighbour too.
		Chunk chunk = (Chunk) world.getChunkAt(x, z, ChunkStatus.FULL);
		PacketPlayOutMapChunk packet = new PacketPlayOutMapChunk(chunk, 65535);

		PacketContainer wrappedPacket = PacketContainer.fromPacket(packet);
		wrappedPacket.setMeta("CUSTOM", 1);

		if (fillWithAir) {
			// The packet is built from the real chunk, and then every byte of its first byte array
			// is set to zero; other fields are left as built.
			wrappedPacket.getByteArrays().modify(0, modify -> {Arrays.fill(modify, (byte) 0); return modify;});		
		}

		sendExceptionally(player, wrappedPacket);
	}

	// Generic method to send packet to player
	private void sendExceptionally(Player player, PacketContainer container) {
		try {
			// A failed send is printed to the console and swallowed, so callers continue and the
			// player may simply miss that packet.
			this.protocolManager.sendServerPacket(player, container);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With merge false the player's set is replaced. With it true the set is merged, which
	 * needs init to have stored a set first.
	 */
	private void sendEntitiesInChunk(Player player, org.bukkit.Chunk bukkitChunk, boolean merge) {
		if (!merge) {
			Set<Integer> chunkEntities = new HashSet<>();

			for (Entity entity : bukkitChunk.getEntities()) {
				if (entity instanceof Player)
					continue;

				net.minecraft.server.v1_16_R3.Entity nmsEntity = ((CraftEntity) entity).getHandle();
				showEntity(player, nmsEntity);
				chunkEntities.add(nmsEntity.getId());
			}

			ChunkEntities.put(player, chunkEntities);
		} else {
			// Ids of this chunk are collected first, then the existing set is added, so a player
			// with no stored set makes addAll throw.
			Set<Integer> combinedChunkEntities = new HashSet<>();
			for (Entity entity : bukkitChunk.getEntities()) {
				if (entity instanceof Player)
					continue;

				net.minecraft.server.v1_16_R3.Entity nmsEntity = ((CraftEntity) entity).getHandle();
				showEntity(player, nmsEntity);
				combinedChunkEntities.add(nmsEntity.getId());
			}
			// Spawn packets were already sent above for every entity, including ids already in the
			// old set.
			combinedChunkEntities.addAll(ChunkEntities.get(player));
			ChunkEntities.put(player, combinedChunkEntities);
		}
	}

	/**
	 * Builds one pair for every slot value, keeping empty stacks, in EnumItemSlot order.
	 */
	private List<Pair<EnumItemSlot, ItemStack>> fetchEquipment(EntityLiving living) {
		List<Pair<EnumItemSlot, ItemStack>> equipment = new ArrayList<>();
		for (EnumItemSlot slot : EnumItemSlot.values()) {
			ItemStack nmsItemStack = living.getEquipment(slot);
			Pair<EnumItemSlot, ItemStack> pair = new Pair<>(slot, nmsItemStack);
			equipment.add(pair);
		}
		return equipment;
	}

	public void showEntity(final Player player, final net.minecraft.server.v1_16_R3.Entity nmsEntity) {
		Object spawnPacket;

		// Paintings and experience orbs get their own spawn packets, living entities the living
		// spawn packet, and all other entities the generic one.
		if (nmsEntity instanceof EntityPainting) {
			spawnPacket = new PacketPlayOutSpawnEntityPainting((EntityPainting) nmsEntity);
		} else if (nmsEntity instanceof EntityExperienceOrb) {
			spawnPacket = new PacketPlayOutSpawnEntityExperienceOrb((EntityExperienceOrb) nmsEntity);
		}
		else if (nmsEntity instanceof EntityLiving) {
			EntityLiving living = (EntityLiving) nmsEntity;
			spawnPacket = new PacketPlayOutSpawnEntityLiving(living);

			final List<Pair<EnumItemSlot, ItemStack>> equipment = fetchEquipment(living);
			if (!equipment.isEmpty()) {
				PacketPlayOutEntityEquipment equipmentPacket = new PacketPlayOutEntityEquipment(
						living.getId(), equipment);
				// The equipment packet goes out on a later tick, after the spawn and metadata
				// packets sent below in this call, and it is not tagged with "CUSTOM".
				Bukkit.getScheduler().runTask(this, () -> sendExceptionally(player, PacketContainer.fromPacket(equipmentPacket)));
			}
		} else {
			spawnPacket = new PacketPlayOutSpawnEntity(nmsEntity);
		}

		PacketContainer wrappedPacket = PacketContainer.fromPacket(spawnPacket);
		// Only the spawn packet is tagged. The metadata packet below goes out untagged.
		wrappedPacket.setMeta("CUSTOM", 1);
		sendExceptionally(player, wrappedPacket);

		PacketPlayOutEntityMetadata metaPacket = new PacketPlayOutEntityMetadata(nmsEntity.getId(),
				nmsEntity.getDataWatcher(), true);
		sendExceptionally(player, PacketContainer.fromPacket(metaPacket));
	}

	// Hide all entities present in a chunk
	private void hideEntitiesInChunk(Player player, org.bukkit.Chunk bukkitChunk) {
		for (Entity entity : bukkitChunk.getEntities()) {
			if (entity instanceof Player) {
				continue;
			}
			net.minecraft.server.v1_16_R3.Entity nmsEntity = ((CraftEntity) entity).getHandle();
			hideEntity(player, nmsEntity);
			// Requires the player's set to exist, otherwise this throws after the first destroy
			// packet has been sent.
			ChunkEntities.get(player).remove(nmsEntity.getId());
		}
	}

	// Send a destroy packet to hide an entity from the player
	public void hideEntity(Player player, net.minecraft.server.v1_16_R3.Entity nmsEntity) {
		PacketPlayOutEntityDestroy destroyPacket = new PacketPlayOutEntityDestroy(nmsEntity.getId());
		CraftPlayer p = ((CraftPlayer) player);
		// The destroy packet is written straight to the player connection rather than through
		// ProtocolLib's sendServerPacket.
		p.getHandle().playerConnection.sendPacket(destroyPacket);
	}

	// Command to let permitted players see all loaded chunks and entities
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// The player and permission checks apply to every command this plugin handles. A permitted
		// player using any command name other than seeall gets true with no effect.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "You Must be a Player");
			return false;
		} else if (!sender.hasPermission("OneChunk.seeall")) {
			sender.sendMessage(ChatColor.RED + "You Do Not have permission");
			return false;
		} else if (command.getName().equals("seeall")) {
			Player player = (Player) sender;
			// The player becomes exempt before chunks are sent, so onMove and onCrouch stop
			// changing their view, and nothing here removes them from the list again.
			exempt.add(player.getUniqueId());
			org.bukkit.Chunk[] chunks = player.getWorld().getLoadedChunks();
			for (org.bukkit.Chunk chunk : chunks) {
				net.minecraft.server.v1_16_R3.World world = ((CraftWorld) player.getWorld()).getHandle();
				int x = chunk.getX();
				int z = chunk.getZ();
				// This overload takes no ChunkStatus and is given only chunks the world reports as
				// already loaded.
				net.minecraft.server.v1_16_R3.Chunk nmsChunk = world.getChunkAt(x, z);
				// Real chunks are sent here untagged, and each chunk's entities join the player's
				// tracked set.
				PacketPlayOutMapChunk packet = new PacketPlayOutMapChunk(nmsChunk, 65535);
				PacketContainer wrappedPacket = PacketContainer.fromPacket(packet);
				sendExceptionally(player, wrappedPacket);
				sendEntitiesInChunk(player, player.getWorld().getChunkAt(x, z), true);
			}
		}
		return true;
	}
}
