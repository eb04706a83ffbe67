package com.jalsaRex.Pages;

/**
 * Actions reported from DetailPage: done, and success or failure with page id and name.
 */
public abstract interface ActionCallback {
    public abstract void onBackClick();

    public abstract void onCaptureClick(String pageId, String name);

    public abstract void onFeedbackClick(String pageId, String name);
}
