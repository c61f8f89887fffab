package com.velvonex.plugin.floatmenu.floatwindow;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of a float icon: down, moves once the finger has left the touch slop (raw screen
 * coordinates), and up with its action: 1 a tap (the finger never left the slop), 0 the end of a
 * drag. It consumes every event.
 */
public abstract class OnFlowTouchListener implements View.OnTouchListener {

    public static final int ACTION_DRAG_END = 0;
    public static final int ACTION_TAP = 1;
    private float mDownX;
    private float mDownY;
    private boolean isMoved;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // These are raw screen coordinates, which stay steady while the icon's window
                // moves under the finger.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                isMoved = false;
                onFloatDown();
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Once moved, the gesture stays a drag until the next down, even if the finger
                // drifts back inside the slop.
                if (Math.abs(event.getRawX() - mDownX) > slop || Math.abs(event.getRawY() - mDownY) > slop) {
                    isMoved = true;
                }
                if (isMoved) {
                    onFloatMove(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // The action tells a tap from the end of a drag: a tap only if no move ever left
                // the slop.
                onFloatUp(event.getRawX(), event.getRawY(), isMoved ? ACTION_DRAG_END : ACTION_TAP);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel always ends as a drag, so a cancelled touch never counts as a tap.
                onFloatUp(event.getRawX(), event.getRawY(), ACTION_DRAG_END);
                break;
            default:
                break;
        }
        // Returning true for the down is what brings the moves and the up that follow.
        return true;
    }

    public abstract void onFloatDown();

    public abstract void onFloatMove(float rawX, float rawY);

    public abstract void onFloatUp(float rawX, float rawY, int action);
}
