/*
 * Single-method callback that receives one string id.
 */
package com.jalsaRex.Pages;

public abstract interface StringCallback {
    public abstract void accept(String id);
}
