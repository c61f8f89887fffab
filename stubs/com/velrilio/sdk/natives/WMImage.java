// Stand-in for the WindMill mediation SDK's native ad image (outside SDK, not in this tree).
package com.velrilio.sdk.natives;

public interface WMImage {
}
