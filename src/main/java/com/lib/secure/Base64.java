package com.lib.secure;

/**
 * Utilities for decoding using the base-64 algorithm.
 */
public class Base64 {
    // do not instantiate me.
    private Base64(){}
    
    /**
     * Decodes base-64 encoded characters as a byte array.
     */
    public static byte[] decode(String encoded)  {
    	byte[] input =encoded.getBytes();
    	int len = input.length;
        // len*3/4 is the largest possible output; 8 chars give at most 6 bytes. Padding makes it
        // shorter, hence the trimmed copy.
        Base64Decoder decoder = new Base64Decoder(new byte[len*3/4]);
        // Bad input raises IllegalArgumentException, not Base64DataException.
        if (!decoder.decode(input, len)) {
            throw new IllegalArgumentException("bad base-64");
        }
        if (decoder.length == decoder.bytes.length) {
            return decoder.bytes;
        } else {
            byte[] temp = new byte[decoder.length];
            System.arraycopy(decoder.bytes, 0, temp, 0, decoder.length);
            return temp;
        }
    }
}
