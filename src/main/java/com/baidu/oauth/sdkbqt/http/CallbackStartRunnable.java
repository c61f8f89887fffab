package com.baidu.oauth.sdkbqt.http;

/**
 * Run by AuthHttpClient.request to report onStart on the calling thread.
 */
class CallbackStartRunnable implements Runnable {

    final AuthCallback callback;

    CallbackStartRunnable(AuthHttpClient owner, AuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStart();
    }

}
