package com.velvonex.base.widget.poplayer;

/**
 * Where a pop layer shows: its scene number on the server and the tag its queue is kept under.
 */
public enum PopLayerType {
    /**
     * Scenes are matched against the saved popup_scene list and sent to the server; tags key the
     * kept layers.
     */
    LOGIN_BEFORE(1, "login_before"),
    LOGIN_AFTER(2, "login_after"),
    USER_LIMIT(3, "user_limit"),
    EXIT(4, "exit"),
    CANCELLATION(5, "cancellation");

    private final int scene;
    private final String tag;

    PopLayerType(int scene, String tag) {
        this.scene = scene;
        this.tag = tag;
    }

    public int getScene() {
        return scene;
    }

    public String getTag() {
        return tag;
    }
}
