// Stand-in for the TapAd SDK's provider of API clients: one client for every host.
package com.tapsdk.tapad;

public final class ApiClientProvider {

    public static final class InstanceHolder {
        public static final ApiClientProvider instance = new ApiClientProvider();
    }

    public final ApiClient client = new ApiClient();

    public ApiClient getClient(String host) {
        return client;
    }
}
