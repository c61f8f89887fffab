// Stand-in for the TapAd SDK's protobuf requests: each setter keeps its field in the message.
package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.DeviceType;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

public final class TapAdReq {

    public static final String SDK_VERSION = "1.0";

    public static final class GlobalConfigRequest extends GeneratedMessageLite {
        public static GeneratedMessageLite.Builder newBuilder() {
            return new GeneratedMessageLite.Builder(new GlobalConfigRequest());
        }

        public static void setMediaId(GlobalConfigRequest m, long value) { m.fields.put("media_id", value); }
        public static void setSdkVersion(GlobalConfigRequest m) { m.fields.put("sdk_version", SDK_VERSION); }
        public static void setPlatform(GlobalConfigRequest m) { m.fields.put("platform", "android"); }
        public static void setWeChatEnv(GlobalConfigRequest m, int value) { m.fields.put("wechat_env", value); }
        public static void setDevice(GlobalConfigRequest m, DeviceObject value) { m.fields.put("device", value); }
        public static void setDeviceId(GlobalConfigRequest m, String value) { m.fields.put("device_id", value); }
        public static void setAdnDevice(GlobalConfigRequest m, AdnDevice value) { m.fields.put("adn_device", value); }
    }

    public static final class DeviceObject extends GeneratedMessageLite {
        public static GeneratedMessageLite.Builder newBuilder() {
            return new GeneratedMessageLite.Builder(new DeviceObject());
        }

        public static void setOsTypeAndroid(DeviceObject m) { m.fields.put("os_type", "android"); }
        public static void setOsVersion(DeviceObject m, String value) { m.fields.put("os_version", value); }
        public static void setModel(DeviceObject m, String value) { m.fields.put("model", value); }
        public static void setBrand(DeviceObject m, String value) { m.fields.put("brand", value); }
        public static void setFingerprint(DeviceObject m, String value) { m.fields.put("fingerprint", value); }
        public static void setProduct(DeviceObject m, String value) { m.fields.put("product", value); }
        public static void setManufacturer(DeviceObject m, String value) { m.fields.put("manufacturer", value); }
        public static void setDevice(DeviceObject m, String value) { m.fields.put("device", value); }
        public static void setHardware(DeviceObject m, String value) { m.fields.put("hardware", value); }
        public static void setScreenWidth(DeviceObject m, int value) { m.fields.put("screen_width", value); }
        public static void setScreenHeight(DeviceObject m, int value) { m.fields.put("screen_height", value); }
        public static void setDeviceType(DeviceObject m, DeviceType value) { m.fields.put("device_type", value); }
        public static void setTotalStorage(DeviceObject m, long value) { m.fields.put("total_storage", value); }
        public static void setAvailableStorage(DeviceObject m, long value) { m.fields.put("available_storage", value); }
        public static void setTotalMemory(DeviceObject m, long value) { m.fields.put("total_memory", value); }
        public static void setDeviceIds(DeviceObject m, DeviceIds value) { m.fields.put("device_ids", value); }
    }

    public static final class DeviceIds extends GeneratedMessageLite {
        public static GeneratedMessageLite.Builder newBuilder() {
            return new GeneratedMessageLite.Builder(new DeviceIds());
        }

        public static void setAdvertisingId(DeviceIds m, String value) { m.fields.put("advertising_id", value); }
    }

    public static final class AdnDevice extends GeneratedMessageLite {
        public static GeneratedMessageLite.Builder newBuilder() {
            return new GeneratedMessageLite.Builder(new AdnDevice());
        }

        public static void setAdnDid(AdnDevice m, String value) { m.fields.put("adn_did", value); }

        public String getAdnDid() {
            return (String) fields.get("adn_did");
        }
    }
}
