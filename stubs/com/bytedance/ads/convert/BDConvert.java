/*
 * Stand-in for ByteDance's ad conversion SDK (com.bytedance.ads.convert), which no registry
 * serves: it is started with the analytics SDK and has nothing to convert here.
 */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public final class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Object appLog) {
        AppLog.RECORDED.add("convert init");
    }
}
