// Stand-in for the TapAd SDK's storage scopes of PreferenceStore.
package com.tapsdk.tapad;

public enum StorageScope {
    APPLICATION,
    PERSISTENT
}
