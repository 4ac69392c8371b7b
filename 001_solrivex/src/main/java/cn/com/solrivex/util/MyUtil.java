/*
 * String helpers for hex-encoded device messages. They convert between hex text and bytes, compute
 * a 16-bit additive checksum that checkSum verifies on replies, convert between hex and decimal
 * digit pairs or ASCII, and parse numbers leniently, returning 0 instead of throwing. All members
 * are static, and the only state is the HEX digit table.
 */
package cn.com.solrivex.util;

import java.math.BigDecimal;

/**
 * 报文的十六进制字符串转换、校验和及数值解析工具。
 */
public class MyUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 十六进制字符串转字节数组，"55AA" -> {0x55, 0xAA}
	 */
	public static byte[] HexString2Bytes(String hex) {
		// Integer division halves the length, so an odd last character is dropped; non-hex text
		// throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * 字节数组转大写十六进制字符串
	 */
	public static String encodeHexStr(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask after the shift undoes sign extension, so byte 0xAA gives "AA" rather than
			// a negative index.
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 所有字节之和的低16位，4位十六进制
	 */
	public static String getCheckSum(String hex) {
		int sum = 0;
		for (byte b : HexString2Bytes(hex)) {
			// Masking makes each byte count from 0 to 255; "55AA" sums 0x55 + 0xAA = 0xFF, which
			// gives "00FF".
			sum += b & 0xFF;
		}
		return toHexString(sum & 0xFFFF, 4);
	}

	/**
	 * 应答的最后4位是其前面所有字节的校验和
	 */
	public static boolean checkSum(String reply) {
		// Requires at least the 4 checksum digits and whole bytes; a reply of only 4 digits is
		// checked against the checksum of nothing, "0000".
		if (reply == null || reply.length() < 4 || reply.length() % 2 != 0) {
			return false;
		}
		int end = reply.length() - 4;
		return getCheckSum(reply.substring(0, end)).equalsIgnoreCase(reply.substring(end));
	}

	/**
	 * 整数转定长大写十六进制，不足补0：(10, 2) -> "0A"
	 */
	public static String toHexString(int value, int len) {
		// Longer values are not cut, and a negative value gives 8 digits from its two's-complement
		// form.
		String str = Integer.toHexString(value).toUpperCase();
		while (str.length() < len) {
			str = "0" + str;
		}
		return str;
	}

	/**
	 * 每两位十进制数转一个字节："240315" -> "18030F"
	 */
	public static String toHexString(String dec) {
		StringBuilder sb = new StringBuilder();
		// Each pair must be 0 to 99 to fit two hex digits; an odd trailing digit is dropped.
		for (int i = 0; i + 2 <= dec.length(); i += 2) {
			sb.append(toHexString(Integer.parseInt(dec.substring(i, i + 2)), 2));
		}
		return sb.toString();
	}

	/**
	 * 每个字节转两位十进制数："18030F" -> "240315"
	 */
	public static String toStringDec(String hex) {
		StringBuilder sb = new StringBuilder();
		for (byte b : HexString2Bytes(hex)) {
			// Bytes above 99 give three digits, so 0xFF becomes "255".
			sb.append(String.format("%02d", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * 十六进制数转十进制文本："007D" -> "125"
	 */
	public static String toStringHex(String hex) {
		// An empty or non-hex string throws NumberFormatException.
		return Long.parseLong(hex, 16) + "";
	}

	/**
	 * 字节按ASCII转文本，去掉填充的0字节和首尾空白
	 */
	public static String toStringHexs(String hex) {
		StringBuilder sb = new StringBuilder();
		for (byte b : HexString2Bytes(hex)) {
			// Zero bytes are dropped wherever they appear, and each other byte becomes the char
			// with the same code, 0 to 255.
			if (b != 0) {
				sb.append((char) (b & 0xFF));
			}
		}
		return sb.toString().trim();
	}

	public static int parseInt(String str) {
		try {
			// Null, blank or non-numeric text gives 0, so a real 0 cannot be told from a failed
			// parse.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 四舍五入到scale位小数
	 */
	public static double round(double value, int scale) {
		// Going through Double.toString rounds the shortest decimal form of the value;
		// round(1.23456, 3) gives 1.235.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static boolean checkIP(String ip) {
		if (ip == null || !ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return false;
		}
		for (String part : ip.split("\\.")) {
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	public static boolean checkNumeric(String str) {
		// Only unsigned digit strings pass; empty, signed or decimal text fails.
		return str != null && str.matches("\\d+");
	}
}
