/*
 * Stand-in for the Egret native runtime's player interface (org.egret.runtime.launcherInterface),
 * which no registry serves: only its nested INativeInterface, the native side of a call that the
 * game script makes by name.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String data);
    }
}
