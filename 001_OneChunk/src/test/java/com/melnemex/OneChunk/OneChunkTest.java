package com.melnemex.OneChunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OneChunkTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Runs the console lines on the stand-in server with this plug-in and returns what it printed.
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CraftServer(folder.getRoot(), new PrintStream(out, true, "UTF-8"))
				.run(new BufferedReader(new StringReader(String.join("\n", lines))), "target/classes");
		return out.toString("UTF-8");
	}

	// The lines that one console line printed, without the packets that were cancelled.
	private static List<String> after(String out, String line) {
		List<String> printed = new ArrayList<>();
		String[] lines = out.split("\n");
		for (int i = Arrays.asList(lines).indexOf("> " + line) + 1; i < lines.length && !lines[i].startsWith("> "); i++) {
			if (!lines[i].contains(" cancelled ")) {
				printed.add(lines[i]);
			}
		}
		return printed;
	}

	private static final List<String> VIEW_0_0 = Arrays.asList("Steve <- MAP_CHUNK 0 0 real", "Steve <- MAP_CHUNK 1 0 blank",
			"Steve <- MAP_CHUNK -1 0 blank", "Steve <- MAP_CHUNK 0 1 blank", "Steve <- MAP_CHUNK 0 -1 blank");

	@Test
	public void enablesAndShowsAJoiningPlayerOnlyItsChunk() throws Exception {
		String out = run("join Steve 5 5");
		assertTrue(out.startsWith("[console] \u00a7a[OneChunk]: Plugin is Enabled\n"));
		List<String> join = after(out, "join Steve 5 5");
		assertTrue(join.toString(), Collections.indexOfSubList(join, VIEW_0_0) >= 0);
		assertEquals(9, out.split("Steve cancelled MAP_CHUNK").length - 1);
	}
}
