package com.melnemex.OneChunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.GameRule;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OneChunkTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Runs the console lines, then "stop", on the stand-in server with this plug-in.
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CraftServer(folder.getRoot(), new PrintStream(out, true))
				.run(new BufferedReader(new StringReader(String.join("\n", lines) + "\nstop")), "target/classes");
		return out.toString();
	}

	// What the first such console line printed, without the cancelled packets.
	private static String after(String out, String line) {
		return out.split("> " + line + "\n")[1].split("> ")[0].replaceAll(".* cancelled .*\n", "");
	}

	// Steve's chunk packets, from "x z r" (real) or "x z b" (blank).
	private static String chunks(String... chunks) {
		StringBuilder lines = new StringBuilder();
		for (String chunk : chunks) {
			lines.append("Steve <- MAP_CHUNK ").append(chunk.replace(" r", " real").replace(" b", " blank")).append('\n');
		}
		return lines.toString();
	}

	private static String view(int x, int z) {
		return chunks(x + " " + z + " r", x + 1 + " " + z + " b", x - 1 + " " + z + " b", x + " " + (z + 1) + " b", x + " " + (z - 1) + " b");
	}

	private static final String JOIN = "join Steve 5 5";

	@Test
	public void enableWritesTheConfigKeepingItsValueAndSetsUpPlayersOnline() throws Exception {
		File config = new File(folder.getRoot(), "plugins/OneChunk/config.yml");
		String out = run();
		assertTrue(out.contains("[console] \u00a7a[OneChunk]: Plugin is Enabled\n"));
		assertTrue(out.endsWith("> stop\n[broadcast] \u00a7cServer Is Reloading!\n[console] \u00a7c[OneChunk]: Plugin is Disabled\n"));
		assertEquals("# Change the Values Below\n\nOneChunk:\n  CrouchingEnabled: true\n", new String(Files.readAllBytes(config.toPath())));
		assertTrue(new File(folder.getRoot(), "plugins/bStats/config.yml").isFile());
		for (World world : Bukkit.getWorlds()) {
			assertFalse(world.getGameRuleValue(GameRule.DO_FIRE_TICK));
		}
		Files.write(config.toPath(), "OneChunk:\n  CrouchingEnabled: false\n".getBytes());
		out = run(JOIN, "face Steve EAST", "sneak Steve", "reload");
		assertEquals("", after(out, "sneak Steve"));
		assertTrue(after(out, "reload").contains(view(0, 0)));
	}

	@Test
	public void joinShowsTheChunkWithItsEntitiesAndPlayers() throws Exception {
		String join = after(run("join Alex 5 5", "spawn zombie 3 3", JOIN), JOIN);
		assertTrue(join.contains(view(0, 0) + "Steve <- SPAWN_ENTITY_LIVING 1 player\nSteve <- ENTITY_METADATA 1\nSteve <- SPAWN_ENTITY_LIVING 2 zombie\n"));
		assertTrue(join.contains("[broadcast] \u00a7dWelcome Steve\n[Steve] \u00a76Welcome to Minecraft, but with one chunk of render distance!\n"));
	}

	@Test
	public void crossingABorderShowsEntitiesOnlyWhenLeavingTheCrouchChunk() throws Exception {
		String out = run(JOIN, "spawn zombie 3 3", "spawn orb 20 3", "spawn item -5 5", "move Steve 20 5", "face Steve WEST", "sneak Steve",
				"move Steve -5 5", "move Steve -6 6");
		assertEquals(chunks("2 0 b", "0 0 b", "1 1 b", "1 -1 b", "1 0 r") + "Steve <- ENTITY_DESTROY 2\n", after(out, "move Steve 20 5"));
		assertEquals(chunks("0 0 b") + "Steve <- ENTITY_DESTROY 2\n" + chunks("0 0 b", "-2 0 b", "-1 1 b", "-1 -1 b", "-1 0 r")
				+ "Steve <- SPAWN_ENTITY 4 item\nSteve <- ENTITY_METADATA 4\nSteve <- ENTITY_DESTROY 3\nSteve <- SPAWN_ENTITY 4 item\n", after(out, "move Steve -5 5"));
		assertEquals("", after(out, "move Steve -6 6"));
	}

	@Test
	public void crouchingShowsTheChunkInFront() throws Exception {
		String out = run(JOIN, "spawn orb 20 3", "face Steve EAST", "sneak Steve", "sneak Steve", "face Steve SOUTH", "sneak Steve",
				"sneak Steve", "face Steve WEST", "sneak Steve", "sneak Steve", "face Steve NORTH", "sneak Steve");
		assertEquals(chunks("2 0 b", "1 -1 b", "1 1 b") + "Steve <- SPAWN_ENTITY_EXPERIENCE_ORB 2 orb\nSteve <- ENTITY_METADATA 2\n"
				+ chunks("1 0 r"), after(out, "sneak Steve"));
		assertTrue(out.contains("> sneak Steve\n> face Steve SOUTH\n"));
		assertEquals(chunks("1 0 b") + "Steve <- ENTITY_DESTROY 2\n" + chunks("0 2 b", "1 1 b", "-1 1 b", "0 1 r"),
				after(out, "face Steve SOUTH\n> sneak Steve"));
		assertEquals(chunks("0 1 b", "-2 0 b", "-1 1 b", "-1 -1 b", "-1 0 r"), after(out, "face Steve WEST\n> sneak Steve"));
		assertEquals(chunks("-1 0 b", "0 -2 b", "-1 -1 b", "1 -1 b", "0 -1 r"), after(out, "face Steve NORTH\n> sneak Steve"));
	}

	@Test
	public void seeallShowsEveryLoadedChunkToPermittedPlayersOnly() throws Exception {
		String out = run(JOIN, "cmd Steve seeall", "console seeall", "op Steve", "cmd Steve /seeall", "move Steve 40 40", "sneak Steve");
		assertEquals("[Steve] \u00a7cYou Do Not have permission\n", after(out, "cmd Steve seeall"));
		assertEquals("[console] \u00a7cYou Must be a Player\n[console] /seeall\n", after(out, "console seeall"));
		assertTrue(after(out, "cmd Steve /seeall").contains(chunks("1 1 r")));
		assertEquals(chunks("1 2 r", "1 3 r", "2 1 r", "2 2 r", "2 3 r", "3 1 r", "3 2 r", "3 3 r"), after(out, "move Steve 40 40"));
		assertEquals("", after(out, "sneak Steve"));
	}

	@Test
	public void onechunkTurnsCrouchLoadingOffAndOnForGood() throws Exception {
		String out = run(JOIN, "cmd Steve onechunk enableCrouchLoading", "op Steve", "cmd Steve onechunk", "cmd Steve onechunk disableCrouchLoading",
				"face Steve EAST", "sneak Steve");
		assertEquals("[Steve] \u00a7cYou Do Not have permission\n", after(out, "cmd Steve onechunk enableCrouchLoading"));
		assertEquals("[Steve] \u00a7cArguments are required\n", after(out, "cmd Steve onechunk"));
		assertEquals("[Steve] \u00a7cCrouch Loading disabled\n", after(out, "cmd Steve onechunk disableCrouchLoading"));
		assertEquals("", after(out, "sneak Steve"));
		out = run(JOIN, "face Steve EAST", "sneak Steve", "sneak Steve", "op Steve", "cmd Steve onechunk enableCrouchLoading", "sneak Steve");
		assertTrue(out.contains("> sneak Steve\n> sneak Steve\n> op Steve\n"));
		assertEquals("[Steve] \u00a7aCrouch Loading enabled\n", after(out, "cmd Steve onechunk enableCrouchLoading"));
		assertTrue(out.contains(chunks("1 0 r")));
	}

	@Test
	public void tabCompletesTheFirstArgumentForPermittedPlayers() throws Exception {
		String out = run(JOIN, "tab Steve onechunk", "op Steve", "tab Steve /onechunk", "tab Steve onechunk enableCrouchLoading");
		assertEquals("Steve completions: []\n", after(out, "tab Steve onechunk"));
		assertEquals("Steve completions: [disableCrouchLoading, enableCrouchLoading]\n", after(out, "tab Steve /onechunk"));
		assertEquals("Steve completions: []\n", after(out, "tab Steve onechunk enableCrouchLoading"));
	}

	@Test
	public void aPlayerWhoQuitsIsNoLongerExempt() throws Exception {
		String out = run(JOIN, "op Steve", "cmd Steve seeall", "quit Steve", "join Steve 6 6", "move Steve 20 5");
		assertTrue(after(out, "move Steve 20 5").endsWith(chunks("1 0 r")));
	}

	@Test
	public void anEntityIsShownOnceWhileInTheChunkOrCrouchChunkAndHiddenOutside() throws Exception {
		String out = run(JOIN, "spawn zombie 40 40", "emove 2 5 5", "emove 2 6 6", "emove 2 40 40", "face Steve EAST", "sneak Steve", "emove 2 20 3");
		String shown = "Steve <- SPAWN_ENTITY_LIVING 2 zombie\nSteve <- ENTITY_METADATA 2\nSteve <- REL_ENTITY_MOVE 2\nSteve <- ENTITY_EQUIPMENT 2\n";
		assertEquals(shown, after(out, "emove 2 5 5"));
		assertEquals("Steve <- REL_ENTITY_MOVE 2\n", after(out, "emove 2 6 6"));
		assertEquals("Steve <- ENTITY_DESTROY 2\nSteve <- REL_ENTITY_MOVE 2\n", after(out, "emove 2 40 40"));
		assertEquals(shown, after(out, "emove 2 20 3"));
	}
}
