/*
 * Restricts what each player's client is sent to one real chunk plus four zeroed neighbours. On
 * join, teleport, respawn, world change and chunk-border crossings it sends the player's current
 * chunk as a normal map-chunk packet and the four side chunks with their byte data zeroed. It also
 * sends spawn or destroy packets so that only entities from shown chunks appear. ChunkEntities
 * holds each player's shown entity ids: init and sendEntitiesInChunk replace or merge it,
 * hideEntitiesInChunk removes from it, and the packet interceptors registered in onEnable receive
 * a reference to this plugin. Sneaking, when enabled in config, reveals the chunk ahead and
 * records it in crouchLoaded; players exempted by /seeall skip all of this.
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

import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutMapChunk;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntityExperienceOrb;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntityLiving;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntityPainting;
import net.minecraft.world.entity.EntityExperienceOrb;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.decoration.EntityPainting;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.Chunk;
import net.minecraft.world.level.chunk.ChunkStatus;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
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

public class SpigotCore extends JavaPlugin implements Listener{

	/**
	 * UUIDs added by /seeall and removed on quit; onMove and onCrouch return early for any UUID in
	 * this list.
	 */
	private ArrayList<UUID> exempt = new ArrayList<>();
    private ProtocolManager protocolManager;
    /**
     * Keyed by the Player object, created by init and removed on quit; addEntity, removeEntity,
     * hideEntitiesInChunk and merge mode all call get() and then use the set, so init must have
     * run for the player first.
     */
    public Map<Player, Set<Integer>> ChunkEntities = new HashMap<>();
    /**
     * Player UUID to {chunkX, chunkZ} of the chunk shown by the latest sneak; each new sneak
     * replaces it and onMove removes it.
     */
    public Map<UUID, int[]> crouchLoaded = new HashMap<>();

	/**
	 * A player with no entry makes get() return null, and the resulting NullPointerException is
	 * caught, so the answer is false rather than an error.
	 */
	public Boolean ContainsEntity(Player player,Integer id){	
		try{
			return this.ChunkEntities.get(player).contains(id);
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Needs an existing entry for the player; otherwise get() returns null and this throws.
	 */
	public void addEntity(Player player,Integer id){
		if(this.ChunkEntities.get(player).contains(id)) return;
		this.ChunkEntities.get(player).add(id);
	}
	
	public void removeEntity(Player player,Integer id){
		this.ChunkEntities.get(player).remove(id);	
	}
	
	public Boolean getExempt(Player p){
		return exempt.contains(p.getUniqueId());
	}
	
	@Override
	public void onEnable() {
		this.protocolManager = ProtocolLibrary.getProtocolManager();
		this.protocolManager.addPacketListener(new ChunkInterceptor(this));
		this.protocolManager.addPacketListener(new FireInterceptor(this));	
		this.protocolManager.addPacketListener(new EntityInterceptor(this));
		this.protocolManager.addPacketListener(new EntityMoveInterceptor(this));
		// Registers the @EventHandler methods below; the packet listeners above are registered
		// separately through ProtocolLib.
		Bukkit.getPluginManager().registerEvents(this, this);
		
		int pluginId = 10624;
		new Metrics(this, pluginId);

		List<World> worlds = Bukkit.getWorlds();
		for (World world : worlds) {
			// Applies only to worlds loaded at enable time; worlds loaded later keep their own
			// rule.
			world.setGameRule(GameRule.DO_FIRE_TICK,false);	
		}

	   int resourceId = 89981;
       UpdateChecker checker = new UpdateChecker(this, resourceId);
       checker.getVersion(version -> {
            // Any case-insensitive mismatch with the fetched version prints the notice, whichever
            // of the two versions is higher.
            if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {      
               this.getServer().getConsoleSender().sendMessage(ChatColor.LIGHT_PURPLE + "There is a new Update Available for OneChunk: Version " + version);
            }
        });
      
        // Players already online when the plugin enables get the one-chunk view and a
        // tracked-entity set right away, without waiting for an event.
        for(Player player : Bukkit.getOnlinePlayers())
        {	
            this.init(player);
        }
        
        loadConfig();
        saveConfig();

        this.getServer().getConsoleSender().sendMessage(ChatColor.GREEN+"[OneChunk]: Plugin is Enabled");
    }

	/**
	 * copyDefaults(true) writes CrouchingEnabled=true only when the key is absent; saving and then
	 * reloading makes the in-memory config match the file.
	 */
	private void loadConfig() {
		getConfig().options().header("Change the Values Below");
		getConfig().addDefault("OneChunk.CrouchingEnabled", true);
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadConfig();
	}

	public void onDisable(){
        Bukkit.broadcastMessage(ChatColor.RED + "Server Is Reloading!");
        this.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[OneChunk]: Plugin is Disabled");
    }
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// Suppresses the standard join line; the lambda below broadcasts its own welcome.
		e.setJoinMessage("");
		// Defers init and the messages to the next server tick.
		Bukkit.getScheduler().runTask(this, () -> {
			Player p = e.getPlayer();
			this.init(p);
			Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "Welcome " + p.getName());
			p.sendMessage(ChatColor.GOLD + "Welcome to Minecraft, but with one chunk of render distance!");
		});
	}
	
	@EventHandler
	public void onLeave(PlayerQuitEvent e) {
		this.exempt.remove(e.getPlayer().getUniqueId());
		this.ChunkEntities.remove(e.getPlayer());
	}
	
	@EventHandler
	public void onTeleport(PlayerTeleportEvent e){
		// The event comes before the move, so the view is built on the next tick, at the new place.
		Bukkit.getScheduler().runTask(this, () -> this.init(e.getPlayer()));
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e){
        Bukkit.getScheduler().runTask(this, () -> this.init(e.getPlayer()));
    }
	
	@EventHandler
	public void onDimensionChange(PlayerChangedWorldEvent e){
		String toWorld = e.getPlayer().getWorld().getName();
		String fromWorld = e.getFrom().getName();	
		// Worlds are compared by name, ignoring case, so only a move between differently named
		// worlds rebuilds the view.
		if(toWorld.equalsIgnoreCase(fromWorld)) return;

		// Waits 5 ticks before rebuilding in the new world.
		Bukkit.getScheduler().runTaskLater(this, () -> init(e.getPlayer()), 5);
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Location from = e.getFrom();
		Location to = e.getTo();

		// getTo() can be null, and there is no destination chunk to build in that case.
		if(to == null) return;

		int fromX = from.getChunk().getX();
		int fromZ = from.getChunk().getZ();
		
		int toX = to.getChunk().getX();
		int toZ = to.getChunk().getZ();
		
		// Movement inside one chunk does nothing. For example, block x 15 to 16 changes chunk 0 to
		// 1 (x >> 4) and passes this check, while 14 to 15 stays in chunk 0 and returns here.
		if(fromX == toX && fromZ == toZ) return;
		
		Player player = e.getPlayer();
		if(exempt.contains(player.getUniqueId())) return;

		boolean sendEntities = false;
		//Handle Unloading of Crouching
		if(crouchLoaded.get(player.getUniqueId()) != null){
			int[] crouchChunk = crouchLoaded.get(player.getUniqueId());
			crouchLoaded.remove(player.getUniqueId());
			if(crouchChunk[0] != toX || crouchChunk[1] != toZ){
				sendEntities = true;
				sendFillerChunk(player,crouchChunk[0],crouchChunk[1]);
				hideEntitiesInChunk(player, player.getWorld().getChunkAt(crouchChunk[0],crouchChunk[1]));
			}

		}

		// Fillers go out first and the real chunk last, so the destination is sent as a full chunk
		// even if it was one of the previous fillers.
		sendFillerChunk(player,toX+1,toZ);
		sendFillerChunk(player,toX-1,toZ);
		sendFillerChunk(player,toX,toZ+1);
		sendFillerChunk(player,toX,toZ-1);

		sendWorldChunk(player,toX,toZ);

		// The destination chunk's entities are sent here only when a sneak-revealed chunk was just
		// dropped.
		if(sendEntities) this.sendEntitiesInChunk(player, player.getWorld().getChunkAt(toX, toZ),false);

		// The old chunk's entities are hidden last; players there are skipped inside
		// hideEntitiesInChunk.
		hideEntitiesInChunk(player, player.getWorld().getChunkAt(fromX, fromZ));
		
	}
	
	@EventHandler
	public void onCrouch(PlayerToggleSneakEvent e){
		// The flag is read from config on every toggle, so the onechunk command takes effect at
		// the next sneak.
		if(!getConfig().getBoolean("OneChunk.CrouchingEnabled")) return;
		
		Player player = e.getPlayer();

		if(getExempt(player)) return;
		// isSneaking() still gives the state before the toggle, so only the start of a sneak
		// reveals anything, and releasing it does nothing.
		if(player.isSneaking()) return;

		// Only NORTH, EAST, SOUTH and WEST add offsets; any other value leaves the list empty, so
		// nothing new is shown and crouchLoaded keeps its previous entry.
		String direction = getDirection(player);
		
		ArrayList<int[]> directions = new ArrayList<>();

		// The previous reveal is turned back into a filler unless the player now stands in that
		// chunk, where it is already the real view.
		if(crouchLoaded.get(player.getUniqueId()) != null){
			int[] last = crouchLoaded.get(player.getUniqueId());
			if(player.getLocation().getChunk().getX() != last[0] || player.getLocation().getChunk().getZ() != last[1]){
				sendFillerChunk(player,last[0],last[1]);
				hideEntitiesInChunk(player, player.getWorld().getChunkAt(last[0],last[1]));
			}

		}
		
		//x offset, z offset, then 0 = real chunk in view, 1 = filler chunk
		if(direction.equalsIgnoreCase("NORTH")){
			directions.add(new int[]{0,-2,1});
			
			directions.add(new int[]{-1,-1,1});
			directions.add(new int[]{1,-1,1});
			
			directions.add(new int[]{0,-1,0});
		}else if(direction.equalsIgnoreCase("EAST")){
			directions.add(new int[]{2,0,1});
			
			directions.add(new int[]{1,-1,1});
			directions.add(new int[]{1,1,1});
			
			directions.add(new int[]{1,0,0});
		}else if(direction.equalsIgnoreCase("SOUTH")){
			directions.add(new int[]{0,2,1});
			
			directions.add(new int[]{1,1,1});
			directions.add(new int[]{-1,1,1});
			
			directions.add(new int[]{0,1,0});
		}else if(direction.equalsIgnoreCase("WEST")){
			directions.add(new int[]{-2,0,1});
			
			directions.add(new int[]{-1,1,1});
			directions.add(new int[]{-1,-1,1});
			
			directions.add(new int[]{-1,0,0});
		}
		
		// Arithmetic shift divides by 16 rounding down: block x 17 gives chunk 1 and block x -1
		// gives chunk -1, matching getChunk().getX() used elsewhere.
		int playerx = player.getLocation().getBlockX() >> 4;
		int playerz = player.getLocation().getBlockZ() >> 4;
		
		for(int[] offset : directions){
			Boolean fillwithair = true;
			if(offset[2] == 0){
				fillwithair = false;
				
				int[] tempCrouchIntPair = {playerx+offset[0],playerz+offset[1]};
				
				// Only the real-chunk offset is recorded, so onMove and the next sneak know which
				// chunk to reset.
				crouchLoaded.put(player.getUniqueId(), tempCrouchIntPair);
				
				// With merge true, these entities are added to the tracked set instead of
				// replacing it.
				sendEntitiesInChunk(player, player.getWorld().getChunkAt(tempCrouchIntPair[0],tempCrouchIntPair[1]),true);
			}
			sendWorldChunk(player,playerx+offset[0],playerz+offset[1],fillwithair);
		}
	}
	
	/**
	 * String.valueOf on the BlockFace enum yields its constant name, such as "NORTH".
	 */
	private String getDirection(Player p){
		BlockFace direction = p.getFacing();
		return String.valueOf(direction);
	}
	
	/**
	 * Rebuilds the view from scratch: the real chunk, the four side fillers, and spawn packets for
	 * every entity in that chunk, replacing the player's tracked set; crouchLoaded is left as it
	 * is.
	 */
	private void init(Player player){

		Set<Integer> chunkEntities = new HashSet<>();

		final Location location = player.getLocation();
		
		final int posX = location.getChunk().getX();
		final int posZ = location.getChunk().getZ();

		sendWorldChunk(player,posX,posZ);

		sendFillerChunk(player, posX+1, posZ);
		sendFillerChunk(player, posX-1, posZ);
		sendFillerChunk(player, posX, posZ+1);
		sendFillerChunk(player, posX, posZ-1);

		for(Entity entity : location.getChunk().getEntities())
		{
			net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity)entity).getHandle();
			showEntity(player, nmsEntity);
			chunkEntities.add(nmsEntity.getId());
		}

		ChunkEntities.put(player, chunkEntities);
	}
	
	private void sendFillerChunk(Player player, int x, int z){
		sendWorldChunk(player, x, z, true);
	}
	
	private void sendWorldChunk(Player player, int x, int z){
		sendWorldChunk(player, x, z, false);
	}
	
	/**
	 * Loads the chunk at the given ChunkStatus, builds a full map-chunk packet from it, and in
	 * filler mode zeroes its first byte array in place, keeping its length.
	 */
	private void sendWorldChunk(Player player, int x, int z, boolean fillWithAir){

		net.minecraft.world.level.World world = ((CraftWorld)player.getWorld()).getHandle();
	   	
		Chunk chunk = (Chunk) world.getChunkAt(x, z, ChunkStatus.m);

		PacketPlayOutMapChunk packet = new PacketPlayOutMapChunk(chunk);
        PacketContainer wrappedPacket = PacketContainer.fromPacket(packet);
        // Attaches a ProtocolLib meta entry to this container, which packet listeners handling it
        // can read.
        wrappedPacket.setMeta("CUSTOM", 1);

		if(fillWithAir) {
			// Zero the chunk data so the client receives an empty chunk
			wrappedPacket.getByteArrays().modify(0, (it) -> {
				Arrays.fill(it,(byte)0);
				return it;
			});
		}

		sendExceptionally(player, wrappedPacket);
	}

	/**
	 * An InvocationTargetException is printed and swallowed, so callers keep going with their
	 * remaining packets.
	 */
	private void sendExceptionally(Player player,PacketContainer container){
		try {
			protocolManager.sendServerPacket(player, container);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With merge false the player's tracked set is replaced by this chunk's entities; with true
	 * they are merged into the existing set.
	 */
	private void sendEntitiesInChunk(Player player, org.bukkit.Chunk chunk, boolean merge) {
		// Replace mode: the tracked set becomes exactly this chunk's entity ids.
		if(!merge){
			Set<Integer> chunkEntities = new HashSet<>();
			for(Entity entity : chunk.getEntities())
			{
				net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity)entity).getHandle();
				showEntity(player, nmsEntity);
				chunkEntities.add(nmsEntity.getId());
			}
			ChunkEntities.put(player, chunkEntities);
			return;
		}

		// Merge mode: the new ids are combined with the existing set, which must already exist or
		// addAll is given null.
		Set<Integer> combinedChunkEntities = new HashSet<>();

		for(Entity entity : chunk.getEntities())
		{
			net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity)entity).getHandle();
			showEntity(player, nmsEntity);
			combinedChunkEntities.add(nmsEntity.getId());
		}

		combinedChunkEntities.addAll(ChunkEntities.get(player));

		ChunkEntities.put(player, combinedChunkEntities);

	}

	/**
	 * Returns one pair for every EnumItemSlot value, including slots whose stack the entity
	 * reports as empty.
	 */
	private List<Pair<EnumItemSlot, ItemStack>> fetchEquipment(EntityLiving living){
		List<Pair<EnumItemSlot, ItemStack>> equipment = new ArrayList<>();

		for(EnumItemSlot slot : EnumItemSlot.values()) {
			ItemStack nmsItemStack = living.getEquipment(slot);
			equipment.add(new Pair<>(slot, nmsItemStack));
		}

		return equipment;
	}

	/**
	 * Chooses the spawn packet by entity class: painting, experience orb, living entity, or the
	 * generic spawn packet for everything else. The spawn packet is tagged CUSTOM, while the
	 * metadata and equipment packets are sent untagged.
	 */
	public void showEntity(Player player, net.minecraft.world.entity.Entity nmsEntity){
		Object spawnPacket;
		if(nmsEntity instanceof EntityPainting){
			spawnPacket = new PacketPlayOutSpawnEntityPainting((EntityPainting)nmsEntity);
		}
		else if(nmsEntity instanceof EntityExperienceOrb)
		{
			spawnPacket = new PacketPlayOutSpawnEntityExperienceOrb((EntityExperienceOrb)nmsEntity);
		}
		else if(nmsEntity instanceof EntityLiving)
		{
			EntityLiving living = ((EntityLiving)nmsEntity);
			spawnPacket = new PacketPlayOutSpawnEntityLiving(living);

			List<Pair<EnumItemSlot, ItemStack>> equipment = fetchEquipment(living);
			if(!equipment.isEmpty()) {
				PacketPlayOutEntityEquipment equipmentPacket = new PacketPlayOutEntityEquipment(living.getId(), equipment);
				// The equipment packet is scheduled for the next tick, so it goes out after the
				// spawn and metadata packets sent below.
				Bukkit.getScheduler().runTask(this, () -> sendExceptionally(player, PacketContainer.fromPacket(equipmentPacket)));
			}
		}
		else
		{
			spawnPacket = new PacketPlayOutSpawnEntity(nmsEntity);
		}
		
		PacketContainer wrappedPacket = PacketContainer.fromPacket(spawnPacket);
        wrappedPacket.setMeta("CUSTOM", 1);
        sendExceptionally(player,wrappedPacket);

        // The metadata packet is built from the entity's id and its data watcher.
        PacketPlayOutEntityMetadata metaPacket = new PacketPlayOutEntityMetadata(nmsEntity.getId(),nmsEntity.getDataWatcher(),true);
        sendExceptionally(player, PacketContainer.fromPacket(metaPacket));
		
	}
	
	private void hideEntitiesInChunk(Player player, org.bukkit.Chunk chunk) {
		
		for(Entity entity : chunk.getEntities())
		{			
			// Players are never destroyed on the client here, so they stay visible and their ids
			// stay in the tracked set.
			if(entity instanceof Player) continue;
					
			net.minecraft.world.entity.Entity nmsEntity = ((CraftEntity)entity).getHandle();
			hideEntity(player,nmsEntity);	
			
			this.ChunkEntities.get(player).remove(nmsEntity.getId());
		}
		
	}
	
	/**
	 * The destroy packet is sent through the NMS player handle's b field, not through
	 * protocolManager, and carries no CUSTOM tag.
	 */
	public void hideEntity(Player player, net.minecraft.world.entity.Entity nmsEntity){
		PacketPlayOutEntityDestroy destroyPacket = new PacketPlayOutEntityDestroy(nmsEntity.getId());
		((CraftPlayer)player).getHandle().b.sendPacket(destroyPacket);	
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning false makes Bukkit show the command's usage text to the sender.
		if(!(sender instanceof Player)){
			sender.sendMessage(ChatColor.RED + "You Must be a Player");
			return false;
		}
		if(command.getName().equalsIgnoreCase("seeall")){
			
			if(!sender.hasPermission("OneChunk.seeall")){
				sender.sendMessage(ChatColor.RED + "You Do Not have permission");
				return true;
			}
			Player player = (Player) sender;
			// From now on onMove and onCrouch ignore this player until they quit.
			exempt.add(player.getUniqueId());
			
			org.bukkit.Chunk[] chunks = player.getWorld().getLoadedChunks();
			
			for(org.bukkit.Chunk c : chunks){
				// Each chunk loaded in the sender's world is sent as a full, untagged map-chunk
				// packet.
				net.minecraft.world.level.World world = ((CraftWorld)player.getWorld()).getHandle();
				int x = c.getX();
				int z = c.getZ();
				Chunk chunk = world.getChunkAt(x, z);
				PacketPlayOutMapChunk packet = new PacketPlayOutMapChunk(chunk);
		        PacketContainer wrappedPacket = PacketContainer.fromPacket(packet);
		        sendExceptionally(player, wrappedPacket);
				// Merge mode accumulates entities across all loaded chunks instead of keeping only
				// the last chunk's set.
				this.sendEntitiesInChunk(player, player.getWorld().getChunkAt(x, z),true);
			}

		}else if(command.getName().equalsIgnoreCase("onechunk")){
			// An unrecognised first argument falls through to the final return true with no
			// message.
			if(args.length == 0){
				sender.sendMessage(ChatColor.RED + "Arguments are required");
				return true;
			}

			if(args[0].equalsIgnoreCase("disableCrouchLoading")) {
				if(!sender.hasPermission("OneChunk.SetCrouchStatus")){
					sender.sendMessage(ChatColor.RED + "You Do Not have permission");
					return true;
				}
				// Saving and reloading persists the flag, which onCrouch reads on the next sneak.
				getConfig().set("OneChunk.CrouchingEnabled", false);
				saveConfig();
				reloadConfig();

				sender.sendMessage(ChatColor.RED + "Crouch Loading disabled");
				return true;
			}

			if(args[0].equalsIgnoreCase("enableCrouchLoading")) {
				if(!sender.hasPermission("OneChunk.SetCrouchStatus")){
					sender.sendMessage(ChatColor.RED + "You Do Not have permission");
					return true;
				}

				getConfig().set("OneChunk.CrouchingEnabled", true);
				saveConfig();
				reloadConfig();

				sender.sendMessage(ChatColor.GREEN + "Crouch Loading enabled");
				return true;
			}
		}
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

		// Senders without this permission get no suggestions; the check applies to every command
		// routed here.
		if(!sender.hasPermission("OneChunk.SetCrouchStatus")){
			return new ArrayList<>();
		}


		// Suggestions are offered only for the first argument.
		if(args.length == 1){
			List<String> list = new ArrayList<>();
			list.add("disableCrouchLoading");
			list.add("enableCrouchLoading");

			return list;
		}
		return new ArrayList<>();
	}
}
