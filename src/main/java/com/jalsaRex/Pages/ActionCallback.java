package com.jalsaRex.Pages;

/**
 * Actions reported from DetailPage: done, and success or failure with page id and name.
 */
public abstract interface ActionCallback {
    public abstract void notifyDone();

    public abstract void notifySuccess(String paramString1, String paramString2);

    public abstract void notifyFailure(String paramString1, String paramString2);
}
