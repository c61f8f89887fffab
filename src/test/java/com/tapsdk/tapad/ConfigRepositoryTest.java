/*
 * Robolectric tests of ConfigRepository fetching the global configuration through the shared
 * ApiClient test double. Each entry in client.sent records one call, with the path at index 0 and
 * the request object at index 3. client.reply and client.statusCode script the answer. The client,
 * RemoteConfig.values and NetHostWhitelist.hosts outlive a single test, so setUp resets them
 * before each one. The tests cover what the request carries, the cached model, the side effects
 * written to preferences and to the whitelist, and the failure counter that turns the API off.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigRepositoryTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the provider's single shared client, so its log and scripted reply carry over
     * between tests unless setUp clears them.
     */
    private final ApiClient client = ApiClientProvider.InstanceHolder.instance.client;
    private final TapAdConfig config = new TapAdConfig();

    @Before
    public void setUp() {
        // The application context is set before any repository runs, because the fetch writes to
        // SharedPreferences.
        AppContextHolder.appContext = app;
        client.sent.clear();
        client.reply = null;
        client.statusCode = 200;
        RemoteConfig.values.clear();
        NetHostWhitelist.hosts.clear();
        // The media id is set as 1001 here and is read back as 1001L in the request.
        config.mMediaId = 1001;
    }

    private TapAdReq.GlobalConfigRequest lastRequest() {
        // Takes the most recent call. The cast throws if that call carried some other request
        // type.
        return (TapAdReq.GlobalConfigRequest) client.sent.get(client.sent.size() - 1).get(3);
    }

    @Test
    public void fetchSendsTheDeviceAndKeepsWhatTheServerAnswers() throws Exception {
        ConfigRepository repository = new ConfigRepository();
        TapAdResp.GlobalConfigResponse reply = new TapAdResp.GlobalConfigResponse();
        TapAdReq.AdnDevice adnDevice = new TapAdReq.AdnDevice();
        TapAdReq.AdnDevice.setAdnDid(adnDevice, "adn-1");
        reply.fields.put("adn_device", adnDevice);
        // The host list has padding and an empty entry. The stored value, "a.example,b.example",
        // shows that entries are trimmed and blanks dropped.
        reply.fields.put("compass_hosts", " a.example, ,b.example");
        reply.fields.put("experiment_variables", new ArrayList<>(Arrays.asList(
                new ExperimentVariable("slot", "3"), new ExperimentVariable("mode", "fast"))));
        client.reply = reply;
        // The empty string in the whitelist array is dropped, and only "h.example" reaches
        // NetHostWhitelist.hosts.
        RemoteConfig.values.put("net_host_whitelist", "[\"h.example\",\"\"]");

        // The async variant returns a future, and the test waits at most 10 seconds for it.
        ConfigurationModel model = repository.fetchConfigAsync(config, false).get(10, TimeUnit.SECONDS);

        assertEquals("/sdk-config/global_config_v2", client.sent.get(0).get(0));
        TapAdReq.GlobalConfigRequest request = lastRequest();
        assertEquals(1001L, request.fields.get("media_id"));
        assertEquals(repository.getDeviceId(), request.fields.get("device_id"));
        TapAdReq.DeviceObject device = (TapAdReq.DeviceObject) request.fields.get("device");
        // The device reports its screen with the larger side as the width.
        assertTrue((Integer) device.fields.get("screen_width") >= (Integer) device.fields.get("screen_height"));
        // No adn_device has been learned yet, so the first request leaves it out. The forced fetch
        // below sends back the one from this reply.
        assertFalse(request.fields.containsKey("adn_device"));

        // A second fetch is served from the cache; a forced one asks again, with the adn_did kept.
        assertSame(model, repository.fetchConfig(config, false));
        // The cached model came back without a second call being recorded.
        assertEquals(1, client.sent.size());
        repository.fetchConfig(config, true);
        assertEquals("adn-1", ((TapAdReq.AdnDevice) lastRequest().fields.get("adn_device")).getAdnDid());

        assertEquals(Arrays.asList("h.example"), NetHostWhitelist.hosts);
        assertEquals("a.example,b.example", app.getSharedPreferences("tapad_compass", 0).getString("hosts", null));
        // The variable "3" is stored as the int 3 under the "exp_" key, while "fast" stays a
        // string. The same int also lands in the in-memory application values.
        assertEquals(3, app.getSharedPreferences("tapad_preference_store", 0).getInt("exp_slot", 0));
        assertEquals("fast", app.getSharedPreferences("tapad_preference_store", 0).getString("exp_mode", null));
        assertEquals(3, PreferenceStore.getInstance().applicationValues.get("exp_slot"));
    }

    @Test
    public void threeServerErrorsInARowDisableTheApi() throws Exception {
        ConfigRepository repository = new ConfigRepository();
        client.statusCode = 500;
        assertThrows(ApiException.class, () -> repository.fetchConfig(config, true));
        assertThrows(ApiException.class, () -> repository.fetchConfig(config, true));
        client.statusCode = 404;
        assertThrows(ApiException.class, () -> repository.fetchConfig(config, true));
        // Two 500s count as failures. The 404 still throws, but it neither adds to the count nor
        // resets it.
        assertEquals(2, repository.failureCount.get());

        // A success, with no whitelist set, resets the count.
        client.statusCode = 200;
        ConfigurationModel model = repository.fetchConfig(config, true);
        assertNotNull(model);
        // A successful fetch resets the count to 0.
        assertEquals(0, repository.failureCount.get());
        // With no net_host_whitelist in RemoteConfig, the whitelist ends up empty.
        assertEquals(Collections.emptyList(), NetHostWhitelist.hosts);

        client.statusCode = 503;
        for (int i = 0; i < 3; i++) {
            assertThrows(ApiException.class, () -> repository.fetchConfig(config, true));
        }
        // Three 503s in a row turn the API off.
        assertTrue(repository.configApiDisabled);
        int sent = client.sent.size();
        // Once the API is off, even a forced fetch returns the last good model and sends nothing.
        assertSame(model, repository.fetchConfig(config, true));
        assertEquals(sent, client.sent.size());
    }
}
