package com.velvonex.plugin.widget;

/**
 * A screen that shows a loading dialog while it waits for the server.
 */
public interface IDialog {
    /**
     * Shown while a request is pending, and hideMyDialog ends it.
     */
    void showMyDialog();

    void hideMyDialog();
}
