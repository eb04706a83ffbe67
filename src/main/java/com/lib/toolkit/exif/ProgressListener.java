/*
 * Marker interface with no methods; ExifLoadTask keeps a field of this type.
 */
package com.lib.toolkit.exif;

public interface ProgressListener {
}
