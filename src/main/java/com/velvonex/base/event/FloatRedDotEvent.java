/*
 * Carries one FloatData, set only in the constructor, to listeners registered for this event
 * class.
 */
package com.velvonex.base.event;

import com.velvonex.base.bean.FloatData;

public class FloatRedDotEvent {

    private FloatData floatData;

    public FloatRedDotEvent(FloatData floatData) {
        this.floatData = floatData;
    }

    public FloatData getFloatData() {
        return floatData;
    }
}
