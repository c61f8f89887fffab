// Stand-in for the WindMill mediation SDK's native ad container (outside SDK, not in this tree).
package com.velrilio.sdk.natives;

public class WMNativeAdContainer {
}
