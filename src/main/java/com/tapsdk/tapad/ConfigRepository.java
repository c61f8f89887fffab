/*
 * Fetches the global SDK configuration from the server and caches it in a single shared instance.
 * fetchConfig builds a protobuf GlobalConfigRequest with the media id, SDK version, platform, an
 * optional-SDK flag, a device description, the device id and an ADN device block. It sends the
 * request to the global config endpoint and turns the response into a ConfigurationModel. From
 * that model it persists the event endpoint settings, the experiment variables and the network
 * host whitelist. Calls are serialized, and cached results are reused unless forceUpdate is set.
 * Server errors in the 5xx range are counted, and the third one with no success in between stops
 * all further network fetches.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Repository class for fetching and caching global configuration
 * Provides a centralized repository for dynamic configuration
 */
public final class ConfigRepository {

    /**
     * Counts 5xx failures since the last completed request; a completed request resets it to 0 and
     * other error codes leave it unchanged.
     */
    public final AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * Once true, fetchConfig returns the cache without calling the API; nothing in this class sets
     * it back to false.
     */
    public volatile boolean configApiDisabled = false;
    /**
     * Last successfully parsed configuration, or null before the first successful fetch.
     */
    public volatile ConfigurationModel cachedConfig = null;
    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first used, and class
     * initialization makes that creation happen once.
     */
    public static final class InstanceHolder {
        public static final ConfigRepository instance = new ConfigRepository();
    }

    /**
     * {@link DeviceIdProvider} 实例，在 getDeviceId 中延迟创建。
     */
    public volatile DeviceIdProvider deviceInfoProvider;

    /**
     * Fetch configuration from API asynchronously
     */
    public final AsyncTasks.Task<ConfigurationModel> fetchConfigAsync(TapAdConfig config, boolean forceUpdate) {
        // Runs the blocking fetchConfig as a task, so its exceptions reach the task rather than
        // the caller.
        return AsyncTasks.fromCallable(() -> fetchConfig(config, forceUpdate));
    }

    /**
     * Synchronized so only one fetch runs at a time; a caller that waits behind a successful fetch
     * without forceUpdate gets the fresh cache and makes no request.
     */
    public final synchronized ConfigurationModel fetchConfig(TapAdConfig config, boolean forceUpdate) throws IOException, JSONException {
        // When disabled, this returns the cache, which is null if no fetch ever succeeded.
        if (configApiDisabled) {
            TapADLogger.e("configuration api is abnormal");
            return cachedConfig;
        }
        if (cachedConfig != null && !forceUpdate) {
            return cachedConfig;
        }

        ApiClient apiClient = ApiClientProvider.InstanceHolder.instance.getClient("");

        HashMap<String, Object> headers = new HashMap<>();
        HashMap<String, Object> params = new HashMap<>();

        // Each setter below is preceded by copyOnWrite, which makes the lite builder's instance a
        // private mutable copy before it is changed.
        GeneratedMessageLite.Builder requestBuilder = TapAdReq.GlobalConfigRequest.newBuilder();
        long mediaId = config.mMediaId;
        requestBuilder.copyOnWrite();
        TapAdReq.GlobalConfigRequest.setMediaId((TapAdReq.GlobalConfigRequest) requestBuilder.instance, mediaId);
        requestBuilder.copyOnWrite();
        TapAdReq.GlobalConfigRequest.setSdkVersion((TapAdReq.GlobalConfigRequest) requestBuilder.instance);
        requestBuilder.copyOnWrite();
        TapAdReq.GlobalConfigRequest.setPlatform((TapAdReq.GlobalConfigRequest) requestBuilder.instance);

        // 微信环境检测：通过反射检查微信 OpenSDK 的类是否存在（1 = 存在，2 = 不存在）
        int weChatEnv = 2;
        // Reports 1 only if all three classes load; the first class that fails leaves 2. Catching
        // Throwable also covers linkage errors as well as ClassNotFoundException.
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            Class.forName("com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram$Req");
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            weChatEnv = 1;
        } catch (Throwable ignored) { }
        requestBuilder.copyOnWrite();
        TapAdReq.GlobalConfigRequest.setWeChatEnv((TapAdReq.GlobalConfigRequest) requestBuilder.instance, weChatEnv);

        // Build DeviceObject
        TapAdReq.DeviceObject deviceObject = null;
        // Any exception while collecting device data drops the whole DeviceObject, and the request
        // is still sent without it.
        try {
            Context context = AppContextHolder.appContext;
            // Without an application context, no device block is built at all.
            if (context != null) {
                GeneratedMessageLite.Builder deviceBuilder = TapAdReq.DeviceObject.newBuilder();
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setOsTypeAndroid((TapAdReq.DeviceObject) deviceBuilder.instance);

                String osVersion = Build.VERSION.RELEASE;
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setOsVersion((TapAdReq.DeviceObject) deviceBuilder.instance,
                        osVersion == null ? "unknown" : osVersion);

                // 机型名称最多保留 40 个字符
                String deviceModel = Build.MODEL;
                // Null or empty models become an empty string, and long ones are cut, e.g. a
                // 45-character model keeps its first 40 characters.
                if (deviceModel != null && deviceModel.length() != 0) {
                    if (deviceModel.length() > 40) {
                        deviceModel = deviceModel.substring(0, 40);
                    }
                } else {
                    deviceModel = "";
                }
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setModel((TapAdReq.DeviceObject) deviceBuilder.instance, deviceModel);

                String brand = DeviceUtils.getBrand();
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setBrand((TapAdReq.DeviceObject) deviceBuilder.instance, brand);

                String fingerprint = Build.FINGERPRINT;
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setFingerprint((TapAdReq.DeviceObject) deviceBuilder.instance,
                        fingerprint == null ? "" : fingerprint);

                String product = Build.PRODUCT;
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setProduct((TapAdReq.DeviceObject) deviceBuilder.instance,
                        product == null ? "" : product);

                String manufacturer = Build.MANUFACTURER;
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setManufacturer((TapAdReq.DeviceObject) deviceBuilder.instance,
                        manufacturer == null ? "" : manufacturer);

                String device = Build.DEVICE;
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setDevice((TapAdReq.DeviceObject) deviceBuilder.instance,
                        device == null ? "" : device);

                String hardware = Build.HARDWARE;
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setHardware((TapAdReq.DeviceObject) deviceBuilder.instance,
                        hardware == null ? "" : hardware);

                // 宽取较长边，高取较短边
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // Swapping makes the reported size independent of orientation, e.g. a 1080x2400
                // portrait screen is sent as width 2400 and height 1080.
                if (screenHeight > screenWidth) {
                    int temp = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = temp;
                }
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setScreenWidth((TapAdReq.DeviceObject) deviceBuilder.instance, screenWidth);
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setScreenHeight((TapAdReq.DeviceObject) deviceBuilder.instance, screenHeight);

                DeviceType deviceType = DeviceUtils.isTablet(context) ? DeviceType.DeviceType_pad : DeviceType.DeviceType_mobile;
                deviceBuilder.copyOnWrite();
                TapAdReq.DeviceObject.setDeviceType((TapAdReq.DeviceObject) deviceBuilder.instance, deviceType);

                // Index 1 is read as total and index 0 as available storage; total is sent only
                // when positive, while available is sent even when it is 0.
                long[] storageInfo = DeviceUtils.getStorageInfo();
                long totalStorage = storageInfo[1];
                if (totalStorage > 0L) {
                    deviceBuilder.copyOnWrite();
                    TapAdReq.DeviceObject.setTotalStorage((TapAdReq.DeviceObject) deviceBuilder.instance, totalStorage);
                }
                long availableStorage = storageInfo[0];
                if (availableStorage >= 0L) {
                    deviceBuilder.copyOnWrite();
                    TapAdReq.DeviceObject.setAvailableStorage((TapAdReq.DeviceObject) deviceBuilder.instance, availableStorage);
                }
                long totalMemoryKb = DeviceUtils.getTotalMemoryKb();
                if (totalMemoryKb > 0L) {
                    deviceBuilder.copyOnWrite();
                    // The value arrives in kilobytes and is sent in bytes, e.g. 8,000,000 KB
                    // becomes 8,192,000,000.
                    TapAdReq.DeviceObject.setTotalMemory((TapAdReq.DeviceObject) deviceBuilder.instance, totalMemoryKb * 1024L);
                }

                String advertisingId = DeviceUtils.getAdvertisingId(context, config);
                // The DeviceIds block is attached only when an advertising id was obtained.
                if (!TextUtils.isEmpty(advertisingId)) {
                    GeneratedMessageLite.Builder idsBuilder = TapAdReq.DeviceIds.newBuilder();
                    idsBuilder.copyOnWrite();
                    TapAdReq.DeviceIds.setAdvertisingId((TapAdReq.DeviceIds) idsBuilder.instance, advertisingId);
                    TapAdReq.DeviceIds deviceIds = (TapAdReq.DeviceIds) idsBuilder.build();
                    deviceBuilder.copyOnWrite();
                    TapAdReq.DeviceObject.setDeviceIds((TapAdReq.DeviceObject) deviceBuilder.instance, deviceIds);
                }
                deviceObject = (TapAdReq.DeviceObject) deviceBuilder.build();
            }
        } catch (Exception e) {
            // Failed to build DeviceObject, continue without it
            TapADLogger.e("Error building DeviceObject", e);
        }
        if (deviceObject != null) {
            requestBuilder.copyOnWrite();
            TapAdReq.GlobalConfigRequest.setDevice((TapAdReq.GlobalConfigRequest) requestBuilder.instance, deviceObject);
        }

        // Add device ID
        String deviceId = getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            requestBuilder.copyOnWrite();
            TapAdReq.GlobalConfigRequest.setDeviceId((TapAdReq.GlobalConfigRequest) requestBuilder.instance, deviceId);
        }

        // 注入 ADN 侧设备 ID
        try {
            TapAdReq.AdnDevice adnDevice = AdnDeviceManager.getInstance(AppContextHolder.appContext).buildAdnDevice();
            if (adnDevice != null) {
                requestBuilder.copyOnWrite();
                TapAdReq.GlobalConfigRequest.setAdnDevice((TapAdReq.GlobalConfigRequest) requestBuilder.instance, adnDevice);
            }
        } catch (Throwable e) {
            TapADLogger.e("Failed to build AdnDevice for GlobalConfigRequest: " + e.getMessage());
        }

        TapAdReq.GlobalConfigRequest request = (TapAdReq.GlobalConfigRequest) requestBuilder.build();

        try {
            // API path
            TapAdResp.GlobalConfigResponse response = (TapAdResp.GlobalConfigResponse) apiClient.request(
                    "/sdk-config/global_config_v2",
                    headers,
                    params,
                    request,
                    TapAdResp.GlobalConfigResponse.getDefaultInstance()
            );

            // A null response leaves the cache untouched, yet the failure count is still reset and
            // the old cache is returned.
            if (response != null) {
                // If the server returned ADN device data, save adn_did back to local storage
                if (response.hasAdnDevice()) {
                    try {
                        TapAdReq.AdnDevice adnDevice = response.getAdnDevice();
                        // An adn_did from the server is stored locally so later requests can carry
                        // it in their ADN device block.
                        if (adnDevice != null && !TextUtils.isEmpty(adnDevice.getAdnDid())) {
                            AdnDeviceManager.getInstance(AppContextHolder.appContext).saveAdnDid(adnDevice.getAdnDid());
                        }
                    } catch (Throwable e) {
                        TapADLogger.e("Failed to save adn_did from GlobalConfigResponse: " + e.getMessage());
                    }
                }

                // The cache is replaced before the follow-up persistence steps, so a failure in
                // the guarded steps below does not undo the new configuration.
                cachedConfig = new ConfigurationModel(response);

                // Persist compass configuration locally
                ConfigurationModel model = cachedConfig;
                if (model != null && AppContextHolder.appContext != null) {
                    try {
                        CompassConfigStore repo = new CompassConfigStore(AppContextHolder.appContext);
                        String endpoint = "https://dsp.example/dirichlet-event/ad/i";
                        List<String> endpoints = model.compassEndpoints;
                        // The first non-blank endpoint wins after trimming, e.g. ["  ", " x "]
                        // gives "x"; if none is usable, the built-in default is kept.
                        if (endpoints != null && !endpoints.isEmpty()) {
                            for (String candidate : endpoints) {
                                if (!CompassConfigStore.isBlank(candidate)) {
                                    endpoint = candidate.trim();
                                    break;
                                }
                            }
                        }
                        List<String> allowedHosts = CompassConfigStore.toList(model.compassHosts);
                        int batchSize = model.compassBatchSize;
                        // A missing or non-positive batch size is stored as 1.
                        if (batchSize <= 0) {
                            batchSize = 1;
                        }
                        repo.save(endpoint, allowedHosts, batchSize);
                    } catch (Throwable t) {
                        TapADLogger.e("ConfigurationModel: persistCompassConfiguration error", t);
                    }
                }

                // Store experiment variables if present
                if (cachedConfig.experiments != null && !cachedConfig.experiments.variables.isEmpty()) {
                    storeExperiments(cachedConfig.experiments.variables);
                }


                // The whitelist is read as a JSON array with an empty-array default; the host set
                // is replaced only when the array has entries, and empty entries are dropped. For
                // example, ["a","","b"] leaves exactly a and b. Because clear runs only after the
                // loop finishes, an exception inside the loop keeps the previous hosts.
                String strValues = (String) RemoteConfig.getValue("net_host_whitelist", String.class, "[]");
                JSONArray jsonArray = new JSONArray(strValues);
                if (jsonArray.length() > 0) {
                    List<String> strList = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                                strList.add(jsonArray.getString(i));
                            }
                        }
                        NetHostWhitelist.hosts.clear();
                        NetHostWhitelist.hosts.addAll(strList);
                    } catch (Exception ignored) {
                    }
                }
            }
            // Any completed request, including one with a null response, ends the run of 5xx
            // failures.
            failureCount.set(0);
            return cachedConfig;
        } catch (ApiException e) {
            TapADLogger.e("configuration fetched from network fail status code:" + e.statusCode);
            int status = e.statusCode;
            // Only 5xx codes count toward disabling, e.g. with two earlier 503s a third 5xx brings
            // the count to 3 and disables the API. A 4xx is rethrown without counting.
            if (status >= 500 && status < 600) {
                if (failureCount.addAndGet(1) >= 3) {
                    configApiDisabled = true;
                }
            }
            throw e;
        }
    }

    /**
     * Stores experiment variables, as int values where they parse, as strings otherwise
     */
    public static void storeExperiments(ArrayList<ExperimentVariable> expVar) {
        // Entries with an empty name or value are skipped. Each remaining entry is stored under
        // "exp_" plus its name, in both the APPLICATION and PERSISTENT scopes, and nothing is
        // stored without an application context.
        for (int i = 0; i < expVar.size(); i++) {
            ExperimentVariable expVarItem = expVar.get(i);
            if (!expVarItem.name.isEmpty() && !expVarItem.value.isEmpty()) {
                try {
                    // Try to parse as int number
                    Integer number = Integer.parseInt(expVarItem.value);
                    String name = expVarItem.name;
                    if (AppContextHolder.appContext != null && name != null && name.length() != 0) {
                        try {
                            String key = "exp_".concat(name);
                            PreferenceStore.getInstance().put(key, number, StorageScope.APPLICATION);
                            PreferenceStore.getInstance().put(key, number, StorageScope.PERSISTENT);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    String name = expVarItem.name;
                    String value = expVarItem.value;
                    if (AppContextHolder.appContext != null && name != null && name.length() != 0) {
                        try {
                            String key = "exp_".concat(name);
                            PreferenceStore.getInstance().put(key, value, StorageScope.APPLICATION);
                            PreferenceStore.getInstance().put(key, value, StorageScope.PERSISTENT);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the device id from a lazily created provider, or an empty string if unavailable.
     */
    public final String getDeviceId() {
        // Double-checked lazy creation: the volatile read avoids locking once the provider exists,
        // and the re-check inside the lock ensures only one provider is created.
        try {
            DeviceIdProvider provider = deviceInfoProvider;
            if (provider == null) {
                Context context = AppContextHolder.appContext;
                // With no application context, no provider is created and an empty string is
                // returned; a later call tries again.
                if (context != null) {
                    synchronized (this) {
                        if (deviceInfoProvider == null) {
                            deviceInfoProvider = new DeviceIdProvider(context);
                        }
                        provider = deviceInfoProvider;
                    }
                }
            }
            return provider != null ? provider.getDeviceId() : "";
        } catch (Throwable e) {
            return "";
        }
    }
}
