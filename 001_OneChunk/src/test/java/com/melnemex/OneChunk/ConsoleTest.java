/*
 * Each test gets a server from the subclass's server() hook, rooted in a fresh temporary folder,
 * feeds it console lines, and asserts on the printed transcript. The helpers cut that transcript
 * down to what one console line produced and build the expected chunk packet lines, so assertions
 * compare exact packet order for the player Steve.
 */
package com.melnemex.OneChunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the plug-in through the stand-in server's console. The jobs both builds do alike are tested
 * here, for each build; 002 compiles this file from 001's test sources.
 */
public abstract class ConsoleTest {

	/**
	 * JUnit makes a new empty folder for each test, so config and bStats files written in one test
	 * never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Subclasses must print everything to out, since every assertion reads only that stream.
	 */
	protected abstract Server server(File root, PrintStream out);

	// Runs the console lines, then "stop", on the stand-in server with this plug-in.
	protected String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Appending stop ends the session, which is why every transcript ends with the shutdown
		// lines checked in the enable test.
		server(folder.getRoot(), new PrintStream(out, true))
				.run(new BufferedReader(new StringReader(String.join("\n", lines) + "\nstop")), "target/classes");
		return out.toString();
	}

	// What the first such console line printed, without the cancelled packets.
	protected static String after(String out, String line) {
		// The line is used as a regex; the text after its first echo is cut at the next prompt and
		// every line holding " cancelled " is dropped, so cancelled packets must be checked on the
		// whole output instead. For example, "> move Steve 20 5\nSteve <- A\nSteve cancelled B\n>
		// stop" gives "Steve <- A\n". Passing "face Steve SOUTH\n> sneak Steve" picks the sneak
		// that follows that face line. A line never echoed makes index 1 throw.
		return out.split("> " + line + "\n")[1].split("> ")[0].replaceAll(".* cancelled .*\n", "");
	}

	// Steve's chunk packets, from "x z r" (real) or "x z b" (blank).
	protected static String chunks(String... chunks) {
		StringBuilder lines = new StringBuilder();
		for (String chunk : chunks) {
			// For example "1 -1 b" becomes "Steve <- MAP_CHUNK 1 -1 blank".
			lines.append("Steve <- MAP_CHUNK ").append(chunk.replace(" r", " real").replace(" b", " blank")).append('\n');
		}
		return lines.toString();
	}

	/**
	 * The view around chunk (x, z) is that chunk real first, then blank neighbours in the order
	 * x+1, x-1, z+1, z-1; view(0, 0) gives 0 0 real, 1 0, -1 0, 0 1 and 0 -1 blank.
	 */
	protected static String view(int x, int z) {
		return chunks(x + " " + z + " r", x + 1 + " " + z + " b", x - 1 + " " + z + " b", x + " " + (z + 1) + " b", x + " " + (z - 1) + " b");
	}

	/**
	 * Block 5, 5 lies in chunk 0, 0 (5 >> 4 = 0), hence view(0, 0) after joining.
	 */
	protected static final String JOIN = "join Steve 5 5";

	@Test
	public void enableSetsUpWorldsMetricsAndPlayersOnlineAndDisableSaysSo() throws Exception {
		String out = run(JOIN, "reload");
		assertTrue(out.contains("[console] \u00a7a[OneChunk]: Plugin is Enabled\n"));
		assertTrue(out.endsWith("> stop\n[broadcast] \u00a7cServer Is Reloading!\n[console] \u00a7c[OneChunk]: Plugin is Disabled\n"));
		// The bStats file exists only if the metrics start ran during enable.
		assertTrue(new File(folder.getRoot(), "plugins/bStats/config.yml").isFile());
		for (World world : Bukkit.getWorlds()) {
			assertFalse(world.getGameRuleValue(GameRule.DO_FIRE_TICK));
		}
		assertTrue(after(out, "reload").startsWith("[broadcast] \u00a7cServer Is Reloading!\n[console] \u00a7c[OneChunk]: Plugin is Disabled\n"));
		// Steve stays online through reload, so the re-enable must rebuild his view.
		assertTrue(after(out, "reload").contains(view(0, 0)));
	}

	@Test
	public void aPlayerWhoQuitsIsNoLongerExempt() throws Exception {
		String out = run(JOIN, "op Steve", "cmd Steve seeall", "quit Steve", "join Steve 6 6", "move Steve 20 5");
		// x = 20 is chunk 1 (20 >> 4), and a normal crossing ends with the new real chunk; an
		// exempt player would get no such packet.
		assertTrue(after(out, "move Steve 20 5").endsWith(chunks("1 0 r")));
	}

	@Test
	public void anEntityIsShownOnceWhileInTheChunkOrCrouchChunkAndHiddenOutside() throws Exception {
		String out = run(JOIN, "spawn zombie 40 40", "emove 2 5 5", "emove 2 6 6", "emove 2 40 40", "face Steve EAST", "sneak Steve", "emove 2 20 3");
		// Showing wraps the move with spawn, metadata and equipment; the same sequence recurs when
		// the zombie enters chunk 1, 0, the crouch chunk east of Steve.
		String shown = "Steve <- SPAWN_ENTITY_LIVING 2 zombie\nSteve <- ENTITY_METADATA 2\nSteve <- REL_ENTITY_MOVE 2\nSteve <- ENTITY_EQUIPMENT 2\n";
		assertEquals(shown, after(out, "emove 2 5 5"));
		assertEquals("Steve <- REL_ENTITY_MOVE 2\n", after(out, "emove 2 6 6"));
		// The move packet still reaches Steve after the destroy.
		assertEquals("Steve <- ENTITY_DESTROY 2\nSteve <- REL_ENTITY_MOVE 2\n", after(out, "emove 2 40 40"));
		assertEquals(shown, after(out, "emove 2 20 3"));
	}

	@Test
	public void aBurningOrFlowingBlockShowsOnlyInThePlayersChunk() throws Exception {
		String out = run(JOIN, "block 5 20 FIRE", "block 20 20 WATER", "block 5 5 FIRE", "block 5 20 STONE");
		// Block 5, 20 is chunk 0, 1, outside Steve's chunk 0, 0, so the blank chunk is sent before
		// the cancelled change is printed.
		assertTrue(out.contains(chunks("0 1 b") + "Steve cancelled BLOCK_CHANGE 5 64 20 FIRE\n"));
		assertTrue(out.contains(chunks("1 1 b") + "Steve cancelled BLOCK_CHANGE 20 64 20 WATER\n"));
		assertEquals("Steve <- BLOCK_CHANGE 5 64 5 FIRE\n", after(out, "block 5 5 FIRE"));
		// Stone is not among the filtered materials, so it passes even outside the player's chunk.
		assertEquals("Steve <- BLOCK_CHANGE 5 64 20 STONE\n", after(out, "block 5 20 STONE"));
	}

	@Test
	public void teleportRespawnAndWorldChangeRebuildTheView() throws Exception {
		String out = run(JOIN, "tp Steve 90 90", "respawn Steve -40 20", "world Steve world_nether");
		// 90 >> 4 = 5, so the view is rebuilt around chunk 5, 5.
		assertTrue(after(out, "tp Steve 90 90").startsWith(view(5, 5)));
		// -40 >> 4 rounds down to -3 and 20 >> 4 = 1, giving chunk -3, 1; the world change keeps
		// those coordinates.
		assertTrue(after(out, "respawn Steve -40 20").startsWith(view(-3, 1)));
		assertTrue(after(out, "world Steve world_nether").startsWith(view(-3, 1)));
	}
}
