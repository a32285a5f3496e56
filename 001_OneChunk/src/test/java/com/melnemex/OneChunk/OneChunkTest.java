/*
 * Adds tests for join, border crossing, crouching, seeall, spawn packet filtering and the update
 * check to the inherited console tests, on a CraftServer in each test's temporary folder. The
 * update tests start a local HTTP server and redirect the checker to it through the
 * OneChunk.updateServer system property.
 */
package com.melnemex.OneChunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.junit.Test;

import standin.UpdateServer;

public class OneChunkTest extends ConsoleTest {

	@Override
	protected Server server(File root, PrintStream out) {
		return new CraftServer(root, out);
	}

	@Test
	public void joinShowsTheChunkAndItsEntitiesButNoPlayersAndCancelsTheServersChunks() throws Exception {
		String out = run("join Alex 5 5", "spawn zombie 3 3", JOIN);
		// Split length minus one counts the occurrences: each of the server's own chunk packets
		// for Steve on joining is cancelled.
		assertEquals(9, out.split("Steve cancelled MAP_CHUNK").length - 1);
		// Alex, in the same chunk, never gets a spawn packet; zombie id 2 appears once from the
		// server and again with metadata and equipment once the view is built.
		assertEquals("Steve <- SPAWN_ENTITY_LIVING 2 zombie\n[broadcast] \u00a7dWelcome Steve\n"
				+ "[Steve] \u00a76Welcome to Minecraft, but with one chunk of render distance!\n" + view(0, 0)
				+ "Steve <- SPAWN_ENTITY_LIVING 2 zombie\nSteve <- ENTITY_METADATA 2\nSteve <- ENTITY_EQUIPMENT 2\n", after(out, JOIN));
	}

	@Test
	public void crossingABorderMovesTheViewAndItsEntities() throws Exception {
		String out = run(JOIN, "spawn zombie 3 3", "spawn orb 20 3", "move Steve 20 5", "move Steve 21 6");
		// Entering chunk 1, 0 blanks its four neighbours and sends it real last, then shows orb 3
		// there and destroys zombie 2, left behind in chunk 0, 0.
		assertEquals(chunks("2 0 b", "0 0 b", "1 1 b", "1 -1 b", "1 0 r")
				+ "Steve <- SPAWN_ENTITY_EXPERIENCE_ORB 3 orb\nSteve <- ENTITY_METADATA 3\nSteve <- ENTITY_DESTROY 2\n", after(out, "move Steve 20 5"));
		// 21 >> 4 is still 1, so staying in the chunk sends nothing.
		assertEquals("", after(out, "move Steve 21 6"));
	}

	@Test
	public void crouchingShowsTheChunkInFrontUntilTheNextCrouchOrBorder() throws Exception {
		String out = run(JOIN, "spawn orb 20 3", "face Steve EAST", "sneak Steve", "sneak Steve", "face Steve SOUTH", "sneak Steve", "sneak Steve",
				"tp Steve 5 20", "face Steve NORTH", "sneak Steve", "sneak Steve", "face Steve WEST", "sneak Steve", "move Steve -5 20");
		// East of chunk 0, 0 is 1, 0; its three neighbours other than Steve's own chunk go blank,
		// the orb inside is shown, then the chunk is sent real.
		assertEquals(chunks("2 0 b", "1 -1 b", "1 1 b") + "Steve <- SPAWN_ENTITY_EXPERIENCE_ORB 2 orb\nSteve <- ENTITY_METADATA 2\n"
				+ chunks("1 0 r"), after(out, "sneak Steve"));
		// A second sneak prints nothing.
		assertTrue(out.contains("> sneak Steve\n> face Steve SOUTH\n"));
		// The previous crouch chunk is blanked and its orb destroyed only when the next crouch
		// chunk, 0, 1, is loaded.
		assertEquals(chunks("1 0 b") + "Steve <- ENTITY_DESTROY 2\n" + chunks("0 2 b", "1 1 b", "-1 1 b", "0 1 r"),
				after(out, "face Steve SOUTH\n> sneak Steve"));
		assertEquals(chunks("0 -1 b", "-1 0 b", "1 0 b", "0 0 r"), after(out, "face Steve NORTH\n> sneak Steve"));
		assertEquals(chunks("0 0 b", "-2 1 b", "-1 2 b", "-1 0 b", "-1 1 r"), after(out, "face Steve WEST\n> sneak Steve"));
		// After the move into chunk -1, 1, the first packet blanks that chunk, which was the
		// crouch chunk.
		assertTrue(after(out, "move Steve -5 20").startsWith(chunks("-1 1 b")));
	}

	@Test
	public void seeallShowsEveryLoadedChunkToPermittedPlayersOnly() throws Exception {
		String out = run(JOIN, "cmd Steve seeall", "console seeall", "op Steve", "cmd Steve /seeall", "move Steve 40 40", "sneak Steve");
		// Without permission the command is refused and its usage line follows.
		assertEquals("[Steve] \u00a7cYou Do Not have permission\n[Steve] /seeall\n", after(out, "cmd Steve seeall"));
		assertEquals("[console] \u00a7cYou Must be a Player\n[console] /seeall\n", after(out, "console seeall"));
		assertTrue(after(out, "cmd Steve /seeall").contains(chunks("1 1 r")));
		// These are the nine chunks from 1, 1 to 3, 3 around chunk 2, 2 except 1, 1, all sent real
		// with no blanks.
		assertEquals(chunks("1 2 r", "1 3 r", "2 1 r", "2 2 r", "2 3 r", "3 1 r", "3 2 r", "3 3 r"), after(out, "move Steve 40 40"));
		// An exempt player's sneak sends nothing.
		assertEquals("", after(out, "sneak Steve"));
	}

	@Test
	public void theServersSpawnPacketsReachOnlyPlayersInTheEntitysChunk() throws Exception {
		String out = run(JOIN, "spawn zombie 40 40", "spawn orb 3 3", "spawn painting 40 3", "spawn painting 4 4", "spawn item -1 -1");
		// Spawn ids follow spawn order from 2; zombie 2 in chunk 2, 2 is cancelled while orb 3 in
		// chunk 0, 0 passes.
		assertTrue(out.contains("Steve cancelled SPAWN_ENTITY_LIVING 2 zombie\n"));
		assertTrue(out.contains("Steve <- SPAWN_ENTITY_EXPERIENCE_ORB 3 orb\n"));
		assertTrue(out.contains("Steve cancelled SPAWN_ENTITY_PAINTING 4 painting\n"));
		assertTrue(out.contains("Steve <- SPAWN_ENTITY_PAINTING 5 painting\n"));
		// -1 >> 4 is -1, so an item at -1, -1 lies in chunk -1, -1, outside Steve's chunk.
		assertTrue(out.contains("Steve cancelled SPAWN_ENTITY 6 item\n"));
	}

	// Runs the server with the update API's replacement answering this version, then points the check
	// back at the closed port.
	private String runWithPublished(String version) throws Exception {
		// Port 0 lets the system pick a free port, read back on the next line.
		HttpServer api = UpdateServer.start(0, "89981=" + version);
		System.setProperty("OneChunk.updateServer", "http://127.0.0.1:" + api.getAddress().getPort());
		try {
			return run();
		} finally {
			api.stop(0);
			// Port 1 is set instead of clearing the property, which would send later checks to the
			// default API address.
			System.setProperty("OneChunk.updateServer", "http://127.0.0.1:1");
		}
	}

	@Test
	public void theUpdateCheckTellsOfAnotherPublishedVersionOnce() throws Exception {
		// Two parts from the split means the notice appears exactly once.
		assertEquals(2, runWithPublished("2.0").split("There is a new Update Available for OneChunk: Version 2.0\n").length);
		assertFalse(runWithPublished("1.0").contains("Update Available"));
	}

	@Test
	public void anUnreachableUpdateApiIsOnlyLogged() throws Exception {
		String out = run(JOIN);
		// Exactly one warning, and the next assertion shows the join view still built, so the
		// failed check does not stop the plug-in.
		assertEquals(2, out.split("\\[OneChunk\\] WARNING: Cannot look for updates").length);
		assertTrue(out.contains(view(0, 0)));
	}
}
