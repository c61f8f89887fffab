/*
 * Makes a ListView lay out at its full content height instead of scrolling inside a bounded box,
 * which suits placing it inside another scrolling container. onMeasure turns the incoming height
 * spec into a large AT_MOST spec through measureHeight. dispatchTouchEvent decides per gesture
 * whether the parent may intercept.
 */
package com.velvonex.plugin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomListView extends ListView {
    float downY = 0, currentY;

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context) {
        super(context);
    }

    /**
     * Integer.MAX_VALUE >> 2 fits the 30-bit size field of a MeasureSpec, whose top two bits hold
     * the mode. The result is always AT_MOST, so ListView measures every row: EXACTLY 600 becomes
     * AT_MOST 600, and UNSPECIFIED becomes AT_MOST 536870911.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(measureHeight(Integer.MAX_VALUE >> 2, heightMeasureSpec), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * EXACTLY returns the given size, AT_MOST returns the smaller of the default and the given
     * size, and any other mode returns the default.
     */
    private int measureHeight(int defaultHeight, int measureSpec) {
        int result = defaultHeight;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultHeight, specSize);
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            // On touch-down the parent is stopped from intercepting, and the first move hands
            // interception back to it.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = ev.getRawY();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
