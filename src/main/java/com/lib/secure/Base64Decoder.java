/*
 * Decodes base-64 text into the byte array given to the constructor and records how many bytes
 * were written. Each alphabet character adds 6 bits; a complete group of four yields three bytes,
 * and a final partial group yields one or two.
 */
package com.lib.secure;

/**
 * Decoder for the standard base-64 alphabet with '=' padding.
 */
class Base64Decoder extends Base64Buffer {
    private static final String ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * output must have room for three bytes per four data characters, or decode throws
     * ArrayIndexOutOfBoundsException.
     */
    public Base64Decoder(byte[] output) {
        this.bytes = output;
        this.length = 0;
    }

    /**
     * Decodes input[0..len) into bytes and sets length. Returns false on bad input.
     */
    public boolean decode(byte[] input, int len) {
        int value = 0;
        int count = 0;
        int op = 0;
        int pad = 0;
        for (int i = 0; i < len; i++) {
            // Whitespace may appear anywhere and '=' is only counted; the & 0xff maps negative
            // bytes to 128-255, which the alphabet lookup rejects.
            int c = input[i] & 0xff;
            if (c == '\r' || c == '\n' || c == ' ' || c == '\t') continue;
            if (c == '=') {
                pad++;
                continue;
            }
            int d = ALPHABET.indexOf(c);
            // data after padding or a char outside the alphabet
            if (d < 0 || pad > 0) return false;
            value = (value << 6) | d;
            count++;
            if (count == 4) {
                bytes[op++] = (byte) (value >> 16);
                bytes[op++] = (byte) (value >> 8);
                bytes[op++] = (byte) value;
                value = 0;
                count = 0;
            }
        }
        // One leftover character holds only 6 bits, too few for a byte. For example "TWE=" leaves
        // three characters with value 79236, giving the bytes 79236 >> 10 = 77 and the low 8 bits
        // of 79236 >> 2, which is 97.
        if (count == 1 || pad > 2) return false;
        if (count == 2) {
            bytes[op++] = (byte) (value >> 4);
        }
        else if (count == 3) {
            bytes[op++] = (byte) (value >> 10);
            bytes[op++] = (byte) (value >> 2);
        }
        length = op;
        return true;
    }
}
