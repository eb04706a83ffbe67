/*
 * Notified when a list, keyed by type and subtype, starts loading, succeeds or fails.
 */
package com.jalsaRex.Data;

public interface ListCallback {
    void onLoadSuccess(byte type, byte subType);

    void onLoadFailed(byte type, byte subType);

    void onLoadStarted(byte type, byte subType);
}
