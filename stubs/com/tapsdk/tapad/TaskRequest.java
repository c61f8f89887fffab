// Stand-in for the TapAd SDK's download task request.
package com.tapsdk.tapad;

public final class TaskRequest {
}
