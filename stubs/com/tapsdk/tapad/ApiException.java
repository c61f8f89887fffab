// Stand-in for the TapAd SDK's error of an API call answered with a failing HTTP status.
package com.tapsdk.tapad;

import java.io.IOException;

public final class ApiException extends IOException {

    public final int statusCode;

    public ApiException(int statusCode) {
        super("HTTP " + statusCode);
        this.statusCode = statusCode;
    }
}
