// Stand-in for the TapAd SDK's device kinds sent with a request.
package com.tapsdk.tapad;

public enum DeviceType {
    DeviceType_mobile,
    DeviceType_pad
}
