/*
 * Checks Base64Decoder against the Android flag values: standard text with a line break and
 * padding, URL-safe text without padding, and a URL-safe character refused under the standard
 * flag.
 */
package com.cynomex.keyverify;

import static org.junit.Assert.assertArrayEquals;

import android.util.Base64;

import org.junit.Test;

public class Base64DecoderTest {
	@Test
	public void decodesStandardAndUrlSafeText() {
		byte[] hello = "Hello?>".getBytes();
		assertArrayEquals(hello, Base64Decoder.decode("SGVs\nbG8/Pg==", Base64.DEFAULT));
		assertArrayEquals(hello, Base64Decoder.decode("SGVsbG8_Pg", Base64.URL_SAFE));
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesCharactersOutsideTheAlphabet() {
		Base64Decoder.decode("SGVsbG8_Pg==", Base64.DEFAULT);
	}
}
