/*
 * Collects views of a given type by walking a view tree recursively, and uses that walk on a
 * dialog's decor view to read its texts, click a text view by its exact text, and reach its first
 * web view. For that web view, the last loaded URL and the registered JavaScript bridge come from
 * Robolectric's WebView shadow.
 */
package com.velvonex.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * What a test sees of a window: its views of a kind, a tap on a button by its text, and the page
 * (url and bridge) of its web view.
 */
public final class Views {

    private Views() {
    }

    /**
     * Pre-order walk: the root comes before its children and children in index order, so index 0
     * is the outermost match; a root that is not a ViewGroup yields at most itself.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Texts are in tree order; tap lists them when no text matches.
     */
    public static List<String> texts(Dialog dialog, Class<? extends TextView> type) {
        List<String> texts = new ArrayList<>();
        for (TextView view : find(dialog.getWindow().getDecorView(), type)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * Only the first exact match is clicked, through performClick, which runs the click listener
     * without any touch events.
     */
    public static void tap(Dialog dialog, String text) {
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.equals(view.getText().toString())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(dialog, TextView.class));
    }

    public static BaseWebView webView(Dialog dialog) {
        // Throws IndexOutOfBoundsException when the dialog holds no BaseWebView.
        return find(dialog.getWindow().getDecorView(), BaseWebView.class).get(0);
    }

    public static String pageUrl(BaseWebView webView) {
        // String.valueOf turns a page that was never loaded into the text "null" rather than null.
        return String.valueOf(shadowOf(webView.getView()).getLastLoadedUrl());
    }

    public static BaseJsImpl bridge(BaseWebView webView) {
        // Gives null when nothing was registered under BASE_INTERFACE.
        return (BaseJsImpl) shadowOf(webView.getView()).getJavascriptInterface(BaseJsImpl.BASE_INTERFACE);
    }
}
