package com.velvonex.base.webview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The overlay a web view shows while its page loads: a spinner in the middle.
 */
public class BaseWebLoadingView extends FrameLayout {

    public BaseWebLoadingView(Context context) {
        super(context);
        // WRAP_CONTENT with CENTER keeps the spinner at its own size in the middle of the overlay.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The overlay takes the touches meant for the page while it shows.
        setClickable(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void close() {
        // A GONE view gets no touches and takes no layout space, so the page can be reached again.
        setVisibility(View.GONE);
    }
}
