package com.cynomex.keyverify;

/**
 * A buffer for decoding bytes with a length.
 */
    abstract class DecoderBuffer {

        /**
         * The output buffer.
         */
        public byte [] buffer;

        /**
         * The number of valid bytes in the buffer.
         */
        public int length;

    }
