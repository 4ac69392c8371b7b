/*
 * Checks MyUtil's frame checksum, hex conversions, tolerant number parsing and input checks
 * against fixed values.
 */
package cn.com.solrivex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyUtilTest {

	@Test
	public void checksumMatchesTheProbeFrames() {
		// test/TCPClient.java: 55AA0100030000 + 0103; socket/TestTCP.java sends a framed line too
		assertEquals("0103", MyUtil.getCheckSum("55AA0100030000"));
		assertTrue(MyUtil.checkSum("55AA01000300000103"));
		assertTrue(MyUtil.checkSum("55AA000000010102000103"));
		// Changing the last checksum digit makes the check fail.
		assertFalse(MyUtil.checkSum("55AA01000300000104"));
		// the sum keeps its low 16 bits
		StringBuilder frame = new StringBuilder();
		for (int i = 0; i < 258; i++) {
			frame.append("FF");
		}
		// 258 × 255 = 65790, which is 0x100FE.
		assertEquals("00FE", MyUtil.getCheckSum(frame.toString()));
	}

	@Test
	public void hexConversions() {
		assertArrayEquals(new byte[] { 0x55, (byte) 0xAA, 0x01 }, MyUtil.HexString2Bytes("55AA01"));
		assertEquals("55AA01", MyUtil.encodeHexStr(new byte[] { 0x55, (byte) 0xAA, 0x01 }));
		assertEquals("0A", MyUtil.toHexString(10, 2));
		// 1250 is 4 × 256 + 226, hence 04E2 when padded to four digits.
		assertEquals("04E2", MyUtil.toHexString(1250, 4));
		// Each pair of decimal digits becomes one hex byte (24 → 18, 03 → 03, 15 → 0F), and
		// toStringDec reverses this.
		assertEquals("18030F", MyUtil.toHexString("240315"));
		assertEquals("240315", MyUtil.toStringDec("18030F"));
		assertEquals("125", MyUtil.toStringHex("007D"));
		// FFFFFFFF comes back as the unsigned value, not -1.
		assertEquals("4294967295", MyUtil.toStringHex("FFFFFFFF"));
		assertEquals("SC-20", MyUtil.toStringHexs("53432D3230000000"));
	}

	@Test
	public void numberParsingAndChecks() {
		// Null, blank and non-numeric text all give 0, and surrounding spaces are trimmed.
		assertEquals(0, MyUtil.parseInt(null));
		assertEquals(0, MyUtil.parseInt(" "));
		assertEquals(0, MyUtil.parseInt("12a"));
		assertEquals(12, MyUtil.parseInt(" 12 "));
		assertEquals(0, MyUtil.parseDouble("x"), 0);
		assertEquals(12.35, MyUtil.round(12.345, 2), 0);
		assertTrue(MyUtil.checkIP("192.168.1.20"));
		// An octet over 255, or fewer than four parts, fails the IP check.
		assertFalse(MyUtil.checkIP("192.168.1.256"));
		assertFalse(MyUtil.checkIP("192.168.1"));
		assertTrue(MyUtil.checkNumeric("8080"));
		assertFalse(MyUtil.checkNumeric("80a"));
		assertFalse(MyUtil.checkNumeric(""));
	}
}
