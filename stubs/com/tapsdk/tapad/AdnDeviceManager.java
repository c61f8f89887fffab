// Stand-in for the TapAd SDK's ADN device: keeps the adn_did the config server hands out and sends
// it back with later requests.
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

public final class AdnDeviceManager {

    public final SharedPreferences prefs;

    private AdnDeviceManager(Context context) {
        this.prefs = context.getSharedPreferences("tapad_adn_device", Context.MODE_PRIVATE);
    }

    public static AdnDeviceManager getInstance(Context context) {
        return new AdnDeviceManager(context);
    }

    /** The device with the kept adn_did, or null before the server has handed one out. */
    public TapAdReq.AdnDevice buildAdnDevice() {
        String adnDid = prefs.getString("adn_did", null);
        if (adnDid == null) {
            return null;
        }
        GeneratedMessageLite.Builder builder = TapAdReq.AdnDevice.newBuilder();
        TapAdReq.AdnDevice.setAdnDid((TapAdReq.AdnDevice) builder.instance, adnDid);
        return (TapAdReq.AdnDevice) builder.build();
    }

    public void saveAdnDid(String adnDid) {
        prefs.edit().putString("adn_did", adnDid).apply();
    }
}
