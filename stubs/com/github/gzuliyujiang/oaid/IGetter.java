/*
 * Stand-in for the OAID library's result callback (com.github.gzuliyujiang.oaid), which no
 * registry serves: the members DeviceInfo calls.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
