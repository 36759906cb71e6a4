/*
 * MD5 digests and AES encryption and decryption of byte arrays. Both AES directions go through one
 * helper that builds a new cipher on each call, so callers share no cipher state.
 */
package com.tortetro.util;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class EncriptionUtils {

	/** The 16-byte MD5 digest of data, or null when MD5 is not available. */
	public static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/** AES (ECB, PKCS5 padding) with a 16, 24 or 32-byte key. */
	public static byte[] encryptAES(byte[] key, byte[] data)
			throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return aes(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decryptAES(byte[] key, byte[] data)
			throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		return aes(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] aes(int mode, byte[] key, byte[] data)
			throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		} catch (GeneralSecurityException e) {
			// If the platform lacks this AES transformation, the error becomes an unchecked
			// exception, so callers only handle the key and data exceptions.
			throw new IllegalStateException(e);
		}
		// ECB uses no IV, so decryptAES undoes encryptAES with the same key alone. A key of
		// invalid AES length fails here with InvalidKeyException.
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
