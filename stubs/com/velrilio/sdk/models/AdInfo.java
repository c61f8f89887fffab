// Stand-in for the WindMill mediation SDK's ad info (outside SDK, not in this tree): only passed
// through to the mediation listener.
package com.velrilio.sdk.models;

public class AdInfo {
}
