// Stand-in for the TapAd SDK's download task record.
package com.tapsdk.tapad;

public final class TaskInfo {
}
