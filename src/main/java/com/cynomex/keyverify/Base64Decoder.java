package com.cynomex.keyverify;

/**
 * Base64 decoder class.
 */
public class Base64Decoder {

    // --------------------------------------------------------
    // Constructors
    // --------------------------------------------------------

    private Base64Decoder() {
    }

    // --------------------------------------------------------
    // Class Methods
    // --------------------------------------------------------

    /**
     * Base64 decodes the input string.  A new byte array is returned of
     * precisely the size needed to hold the decoded bytes.
     *
     * @param input A base64 encoded string to decode.
     *
     * @return A newly allocated byte array containing the decoded bytes.
     */
    public static byte [] decode(String input, int flags) {
        // Uses the platform default charset.
        return decode(input.getBytes(), flags);
    }

    public static byte [] decode(byte [] input, int flags) {
        return decode(input, 0, input.length, flags);
    }

    /**
     * The len*3/4 bound fits the largest output: 8 input bytes decode to at most 6.
     */
    public static byte [] decode(
            byte [] input, int offset, int len, int flags) {
        // Allocate space for the most data the input could represent.
        // (It could contain less if it contains whitespace, etc.)
        Decoder decoder = new Decoder(flags, new byte[len*3/4]);
        // Bad input throws rather than returning partial bytes.
        if (!decoder.process(input, offset, len, true)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // Maybe we got lucky and allocated exactly enough.
        if (decoder.length == decoder.buffer.length) {
            // The full buffer is returned as is, without a copy.
            return decoder.buffer;
        }

        // Need to shorten the array, so allocate a new one of the
        // right size and copy.
        byte [] temp = new byte[decoder.length];
        // Only the first length bytes are valid output.
        System.arraycopy(decoder.buffer, 0, temp, 0, decoder.length);
        return temp;
    }

}
