package com.jalsaRex.Pages;

/**
 * Button clicks reported from DetailPage: back, and capture or feedback with page id and name.
 */
public abstract interface ActionCallback {
    public abstract void onBackClick();

    public abstract void onCaptureClick(String pageId, String name);

    public abstract void onFeedbackClick(String pageId, String name);
}
