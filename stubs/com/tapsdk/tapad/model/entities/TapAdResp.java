// Stand-in for the TapAd SDK's protobuf responses: the fields a response holds and the SDK reads.
package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

public final class TapAdResp {

    public static final class GlobalConfigResponse extends GeneratedMessageLite {
        private static final GlobalConfigResponse DEFAULT_INSTANCE = new GlobalConfigResponse();

        public static GlobalConfigResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public boolean hasAdnDevice() {
            return fields.containsKey("adn_device");
        }

        public TapAdReq.AdnDevice getAdnDevice() {
            return (TapAdReq.AdnDevice) fields.get("adn_device");
        }
    }
}
