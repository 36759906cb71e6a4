package com.tortetro.util;

public class ByteUtils {

	/** Lower-case hex of the bytes, two digits each: {0x0f, (byte) 0xa0} gives "0fa0". */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
