/*
 * Stand-in for the one-key login SDK's click callback of a custom view on its auth page
 * (com.chuanglan.shanyan_sdk), which no registry serves.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
