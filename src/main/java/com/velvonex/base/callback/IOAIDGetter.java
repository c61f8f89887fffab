package com.velvonex.base.callback;

/**
 * The result of reading the device's OAID, on the main thread.
 */
public interface IOAIDGetter {

    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
