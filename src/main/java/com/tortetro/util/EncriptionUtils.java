package com.tortetro.util;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

// SKELETON: bodies to be written.
public class EncriptionUtils {

	public static byte[] md5(byte[] data) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static byte[] encryptAES(byte[] key, byte[] data)
			throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		throw new UnsupportedOperationException("not written yet");
	}

	public static byte[] decryptAES(byte[] key, byte[] data)
			throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		throw new UnsupportedOperationException("not written yet");
	}
}
