/*
 * Runs plain JUnit checks, without Robolectric, on the password rule, the MD5 helper and the util
 * Test class's main.
 */
package com.talmevan.chongdianxia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class UtilTest {

	@Test
	public void passwordRule() {
		// Accepted lengths run from 6 to 12: 5 and 13 characters fail, as do a space and the empty
		// string.
		assertTrue(CheckUtil.rolepwd("abc123"));
		assertTrue(CheckUtil.rolepwd("abcdef123456"));
		assertFalse(CheckUtil.rolepwd("abc12"));
		assertFalse(CheckUtil.rolepwd("abcdef1234567"));
		assertFalse(CheckUtil.rolepwd("abc 123"));
		assertFalse(CheckUtil.rolepwd(""));
	}

	@Test
	public void md5OfAKnownInput() {
		// The digest comes back as 32 lowercase hex characters.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
	}

	@Test
	public void testMainPrintsTheCurrentTime() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			com.talmevan.chongdianxia.util.Test.main(new String[0]);
		} finally {
			// Restored in finally, so a failing main cannot leave System.out captured for later
			// tests.
			System.setOut(old);
		}
		// trim drops the line end, and the pattern asks for a yyyy-MM-dd HH:mm:ss timestamp.
		assertTrue(out.toString().trim().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
	}
}
