package com.jalsaRex.Pages;

/**
 * Actions reported from DetailPage: done, and success or failure with page id and name.
 */
public abstract interface ActionCallback {
    public abstract void notifyDone();

    public abstract void notifySuccess(String pageId, String name);

    public abstract void notifyFailure(String pageId, String name);
}
