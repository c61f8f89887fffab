package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout that the red envelope layouts name for their page and web containers.
 */
public class CustomRelativeLayout extends RelativeLayout {

    /**
     * This constructor is for building the view in code.
     */
    public CustomRelativeLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor that XML inflation calls, so the layouts can name this class.
     */
    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
