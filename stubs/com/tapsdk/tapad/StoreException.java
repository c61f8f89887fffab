// Stand-in for the TapAd SDK's download task store error.
package com.tapsdk.tapad;

public final class StoreException extends Exception {
}
