package com.baidu.oauth.sdkbqt.http;

/**
 * Posted by AuthHttpClient.request to report onStart on the main looper.
 */
class CallbackStartRunnable implements Runnable {

    final AuthCallback callback;

    final AuthHttpClient owner;

    CallbackStartRunnable(AuthHttpClient owner, AuthCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStart();
    }

}
