package com.lib.secure;

/**
 * Output buffer together with its count of valid bytes.
 */
abstract class Base64Buffer {
    /**
     * The output buffer.
     */
    public byte[] bytes;

    /**
     * The number of valid bytes in {@code bytes}.
     */
    public int length;
}
