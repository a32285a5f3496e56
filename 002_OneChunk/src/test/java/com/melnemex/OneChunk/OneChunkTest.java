/*
 * Runs the inherited console tests plus tests of the config file, join, border crossing,
 * crouching, seeall, and the onechunk command with its tab completion, on a CraftServer in each
 * test's temporary folder. Some tests call run twice on the same folder, so the second server
 * starts with the file or setting the first one left behind.
 */
package com.melnemex.OneChunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_17_R1.CraftServer;
import org.junit.Test;

public class OneChunkTest extends ConsoleTest {

	@Override
	protected Server server(File root, PrintStream out) {
		return new CraftServer(root, out);
	}

	@Test
	public void enableWritesTheConfigKeepingAValueThere() throws Exception {
		File config = new File(folder.getRoot(), "plugins/OneChunk/config.yml");
		// A run with no lines only enables and stops, which writes the default config.
		run();
		assertEquals("# Change the Values Below\n\nOneChunk:\n  CrouchingEnabled: true\n", new String(Files.readAllBytes(config.toPath())));
		Files.write(config.toPath(), "OneChunk:\n  CrouchingEnabled: false\n".getBytes());
		// The second run reads the edited file, and a sneak facing east sends nothing, so the
		// value written by hand is kept and honoured.
		assertEquals("", after(run(JOIN, "face Steve EAST", "sneak Steve"), "sneak Steve"));
	}

	@Test
	public void joinShowsTheChunkWithItsEntitiesAndPlayers() throws Exception {
		String join = after(run("join Alex 5 5", "spawn zombie 3 3", JOIN), JOIN);
		// Alex shows as entity 1 and zombie 2 right after Steve's view.
		assertTrue(join.contains(view(0, 0) + "Steve <- SPAWN_ENTITY_LIVING 1 player\nSteve <- ENTITY_METADATA 1\nSteve <- SPAWN_ENTITY_LIVING 2 zombie\n"));
		assertTrue(join.contains("[broadcast] \u00a7dWelcome Steve\n[Steve] \u00a76Welcome to Minecraft, but with one chunk of render distance!\n"));
	}

	@Test
	public void crossingABorderShowsEntitiesOnlyWhenLeavingTheCrouchChunk() throws Exception {
		String out = run(JOIN, "spawn zombie 3 3", "spawn orb 20 3", "spawn item -5 5", "move Steve 20 5", "face Steve WEST", "sneak Steve",
				"move Steve -5 5", "move Steve -6 6");
		// Moving into chunk 1, 0 destroys zombie 2 in chunk 0, 0; orb 3 in chunk 1, 0 gets no
		// spawn here.
		assertEquals(chunks("2 0 b", "0 0 b", "1 1 b", "1 -1 b", "1 0 r") + "Steve <- ENTITY_DESTROY 2\n", after(out, "move Steve 20 5"));
		// Facing west from chunk 1, 0 sets crouch chunk 0, 0, which is blanked and its zombie
		// destroyed on the move to -5, 5 (chunk -1, 0, since -5 >> 4 = -1) before the new view,
		// item 4 and orb 3's destroy follow.
		assertEquals(chunks("0 0 b") + "Steve <- ENTITY_DESTROY 2\n" + chunks("0 0 b", "-2 0 b", "-1 1 b", "-1 -1 b", "-1 0 r")
				+ "Steve <- SPAWN_ENTITY 4 item\nSteve <- ENTITY_METADATA 4\nSteve <- ENTITY_DESTROY 3\nSteve <- SPAWN_ENTITY 4 item\n", after(out, "move Steve -5 5"));
		assertEquals("", after(out, "move Steve -6 6"));
	}

	@Test
	public void crouchingShowsTheChunkInFront() throws Exception {
		String out = run(JOIN, "spawn orb 20 3", "face Steve EAST", "sneak Steve", "sneak Steve", "face Steve SOUTH", "sneak Steve",
				"sneak Steve", "face Steve WEST", "sneak Steve", "sneak Steve", "face Steve NORTH", "sneak Steve");
		// The crouch chunk's three neighbours other than Steve's own chunk go blank first, then
		// its entities are shown and the chunk is sent real last.
		assertEquals(chunks("2 0 b", "1 -1 b", "1 1 b") + "Steve <- SPAWN_ENTITY_EXPERIENCE_ORB 2 orb\nSteve <- ENTITY_METADATA 2\n"
				+ chunks("1 0 r"), after(out, "sneak Steve"));
		assertTrue(out.contains("> sneak Steve\n> face Steve SOUTH\n"));
		assertEquals(chunks("1 0 b") + "Steve <- ENTITY_DESTROY 2\n" + chunks("0 2 b", "1 1 b", "-1 1 b", "0 1 r"),
				after(out, "face Steve SOUTH\n> sneak Steve"));
		// West of chunk 0, 0 is -1, 0; the old crouch chunk 0, 1 is blanked first.
		assertEquals(chunks("0 1 b", "-2 0 b", "-1 1 b", "-1 -1 b", "-1 0 r"), after(out, "face Steve WEST\n> sneak Steve"));
		// North gives chunk 0, -1 with neighbours 0, -2, -1, -1 and 1, -1.
		assertEquals(chunks("-1 0 b", "0 -2 b", "-1 -1 b", "1 -1 b", "0 -1 r"), after(out, "face Steve NORTH\n> sneak Steve"));
	}

	@Test
	public void seeallShowsEveryLoadedChunkToPermittedPlayersOnly() throws Exception {
		String out = run(JOIN, "cmd Steve seeall", "console seeall", "op Steve", "cmd Steve /seeall", "move Steve 40 40", "sneak Steve");
		// Refusal prints only the message here, with no usage line.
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
		// After disabling, a sneak facing east sends nothing.
		assertEquals("", after(out, "sneak Steve"));
		out = run(JOIN, "face Steve EAST", "sneak Steve", "sneak Steve", "op Steve", "cmd Steve onechunk enableCrouchLoading", "sneak Steve");
		// In the second run nothing is printed between the sneaks and the op, so the disable
		// survived the restart.
		assertTrue(out.contains("> sneak Steve\n> sneak Steve\n> op Steve\n"));
		assertEquals("[Steve] \u00a7aCrouch Loading enabled\n", after(out, "cmd Steve onechunk enableCrouchLoading"));
		// After enabling, the next sneak sends chunk 1, 0 real again.
		assertTrue(out.contains(chunks("1 0 r")));
	}

	@Test
	public void tabCompletesTheFirstArgumentForPermittedPlayers() throws Exception {
		String out = run(JOIN, "tab Steve onechunk", "op Steve", "tab Steve /onechunk", "tab Steve onechunk enableCrouchLoading");
		assertEquals("Steve completions: []\n", after(out, "tab Steve onechunk"));
		// Both arguments are offered, in alphabetical order, only to an operator.
		assertEquals("Steve completions: [disableCrouchLoading, enableCrouchLoading]\n", after(out, "tab Steve /onechunk"));
		// Once a first argument is given, nothing more is completed.
		assertEquals("Steve completions: []\n", after(out, "tab Steve onechunk enableCrouchLoading"));
	}
}
