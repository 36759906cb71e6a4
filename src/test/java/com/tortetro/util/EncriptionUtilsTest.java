/*
 * Checks that AES encryption round-trips and that md5 gives the known hex digest of "abc".
 */
package com.tortetro.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EncriptionUtilsTest {

	@Test
	public void aesRoundTripAndMd5Hex() throws Exception {
		byte[] key = ("tving_air_prefs" + "0").getBytes();
		byte[] data = "a serialized token, longer than one block".getBytes();
		byte[] sealed = EncriptionUtils.encryptAES(key, data);
		// With the 16-byte key, the 41-byte input grows to 48 bytes, three 16-byte blocks.
		assertEquals(48, sealed.length);
		assertFalse(Arrays.equals(data, Arrays.copyOf(sealed, data.length)));
		assertArrayEquals(data, EncriptionUtils.decryptAES(key, sealed));

		assertEquals("900150983cd24fb0d6963f7d28e17f72", ByteUtils.toHexString(EncriptionUtils.md5("abc".getBytes())));
	}
}
