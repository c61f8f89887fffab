/*
 * Stand-in for ByteDance's analytics SDK (com.bytedance.applog): the OAID observer.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    final class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
