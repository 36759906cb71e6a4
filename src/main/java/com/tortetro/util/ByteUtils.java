package com.tortetro.util;

// SKELETON: bodies to be written.
public class ByteUtils {

	public static String toHexString(byte[] bytes) {
		throw new UnsupportedOperationException("not written yet");
	}
}
