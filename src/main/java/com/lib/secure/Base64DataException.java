package com.lib.secure;

import java.io.IOException;

/**
 * Thrown when attempting to decode invalid base-64 data.
 */
public class Base64DataException extends IOException {
}
