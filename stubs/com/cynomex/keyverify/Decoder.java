// Stand-in for the SDK's Base64 Decoder (missing), which Base64Decoder runs over the whole input:
// it decodes the standard alphabet, or the URL-safe one (-, _) with android.util.Base64.URL_SAFE,
// into buffer and counts the bytes in length. Whitespace is skipped; '=' may only close the input.
// process answers false for bad input.
package com.cynomex.keyverify;

import android.util.Base64;

class Decoder extends DecoderBuffer {
	private final boolean urlSafe;
	private int bits;
	private int count;
	private int pad;

	Decoder(int flags, byte[] output) {
		urlSafe = (flags & Base64.URL_SAFE) != 0;
		buffer = output;
		length = 0;
	}

	boolean process(byte[] input, int offset, int len, boolean finish) {
		for (int i = offset; i < offset + len; i++) {
			int c = input[i] & 0xff;
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
				continue;
			if (c == '=') {
				pad++;
				continue;
			}
			int v = value(c);
			if (v < 0 || pad > 0)
				return false;
			bits = (bits << 6) | v;
			if (++count == 4) {
				put(bits >> 16);
				put(bits >> 8);
				put(bits);
				bits = 0;
				count = 0;
			}
		}
		if (!finish)
			return true;
		// Two characters left hold one byte, three hold two; padding must fill the group to four.
		if (count == 1)
			return false;
		if (count == 2)
			put(bits >> 4);
		if (count == 3) {
			put(bits >> 10);
			put(bits >> 2);
		}
		return pad == 0 || count + pad == 4;
	}

	private void put(int b) {
		buffer[length++] = (byte) b;
	}

	private int value(int c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == (urlSafe ? '-' : '+'))
			return 62;
		if (c == (urlSafe ? '_' : '/'))
			return 63;
		return -1;
	}
}
