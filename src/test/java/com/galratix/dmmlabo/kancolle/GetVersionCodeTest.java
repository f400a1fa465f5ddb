/*
 * Captures what GetVersionCode.main prints to standard output, restores System.out in finally, and
 * checks the trimmed text equals the version string.
 */
package com.galratix.dmmlabo.kancolle;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GetVersionCodeTest {

	@Test
	public void printsTheVersion() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			GetVersionCode.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		assertEquals("6.0.4", out.toString().trim());
	}
}
