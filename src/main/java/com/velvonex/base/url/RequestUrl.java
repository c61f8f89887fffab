/*
 * Holds the API and event-tracking base URLs as non-final statics, so they can be reassigned at
 * runtime.
 */
package com.velvonex.base.url;

public class RequestUrl {

    public static String BASE_URL = "https://api2.vendor.example";

    public static String SPARE_URL = "https://api2.vendor.example";

    public static String EVENT_TRACK_URL = "https://log.tracking.example";

    public static String EVENT_TRACK_URL_BAI_YOU = "https://log.vendor.example";

}
