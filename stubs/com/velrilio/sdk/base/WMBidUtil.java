// Stand-in for the WindMill mediation SDK's number helper (outside SDK, not in this tree).
package com.velrilio.sdk.base;

public class WMBidUtil {

    /** The number in the text, or 0 when it holds none. */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
