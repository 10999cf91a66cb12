/*
 * Covers three rules. ValidateUtil.isValid accepts Chinese free text but rejects text containing
 * '&'. IOUtil.copyFile writes every byte of a stream made of two parts.
 * DateTimeUtil.formatToMonthDay turns a yyyy-MM-dd string into month and day, or returns null for
 * empty input.
 */
package com.xz.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;

/** The base utilities' rules: the free-text check, copying a stream to a file, the month-day format. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void freeTextIsValidUnlessItHoldsAReservedCharacter() {
		assertTrue(ValidateUtil.isValid("星空下的约定"));
		assertFalse(ValidateUtil.isValid("a&b"));
	}

	@Test
	public void streamIsCopiedWholeWhenItHasMoreThanIsAvailable() throws Exception {
		byte[] a = "ID3 first part ".getBytes("utf-8"), b = "second part".getBytes("utf-8");
		File dir = Files.createTempDirectory("copy").toFile();
		// SequenceInputStream.available() reports only the bytes of its current sub-stream, so a
		// copy that stopped at available() would write just "ID3 first part ".
		IOUtil.copyFile(new SequenceInputStream(new ByteArrayInputStream(a), new ByteArrayInputStream(b)), dir.getPath(), "ring.mp3");
		assertArrayEquals("ID3 first part second part".getBytes("utf-8"), Files.readAllBytes(new File(dir, "ring.mp3").toPath()));
	}

	@Test
	public void monthDayOfADate() {
		// The day "08" comes out as "8日", so the leading zero is dropped.
		assertEquals("12月8日", DateTimeUtil.formatToMonthDay("2026-12-08"));
		assertNull(DateTimeUtil.formatToMonthDay(""));
	}
}
