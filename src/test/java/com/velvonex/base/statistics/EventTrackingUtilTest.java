package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.velvonex.base.db.EventDao;
import com.velvonex.support.TestEnv;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class EventTrackingUtilTest {

    private VendorServer server;

    @Before
    public void setUp() {
        server = TestEnv.fresh();
    }

    /**
     * reportData is private. Reflection runs one report round on the singleton without waiting for
     * its schedule.
     */
    private static void report() throws Exception {
        Method reportData = EventTrackingUtil.class.getDeclaredMethod("reportData");
        reportData.setAccessible(true);
        reportData.invoke(EventTrackingUtil.getInstance());
    }

    @Test
    public void savedEventsAreReportedAndDroppedOnlyWhenTheServerHasThem() throws Exception {
        // No report reaches the server until it is back below.
        server.options().transportFailures = Integer.MAX_VALUE;
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.uploadActiveEvent("toutiao"));
        TestEnv.await(() -> EventDao.getInstance().queryEventData().size() == 1);
        String stored = EventDao.getInstance().queryEventData().get(0).getEvent();
        assertTrue(stored, stored.contains("custom_field"));

        // A report that doesn't reach the server keeps the rows.
        report();
        // transportFailures drops below MAX_VALUE once the server has failed a request, which
        // shows the report was tried.
        TestEnv.await(() -> server.options().transportFailures < Integer.MAX_VALUE);
        // Gives the failed report's callback time to run, so a row it wrongly deleted would show
        // in the count below.
        Thread.sleep(300);
        TestEnv.await(() -> true);
        assertEquals(1, EventDao.getInstance().queryEventData().size());

        server.options().transportFailures = 0;
        report();
        TestEnv.await(() -> EventDao.getInstance().queryEventData().isEmpty());
        // The report body is a JSON array of events, and the one saved above is its first element.
        JsonObject event = server.received("/api/v1/sdk/report").get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(event.has("device") && event.getAsJsonObject("custom_field").has("action"));
    }

    @Test
    public void aLinkInAPageEventIsReportedAsItIs() throws Exception {
        // The & and = of the query must reach the server unchanged inside the link field.
        String link = "https://h5.example/gift?id=7&from=pop";
        JSONObject h5 = new JSONObject().put("action", "h5_share").put("link", link);
        EventTrackingUtil.getInstance().saveEvent(EventTrackingUtil.sendH5Event(h5, true));
        TestEnv.await(() -> EventDao.getInstance().queryEventData().size() == 1);
        report();
        TestEnv.await(() -> EventDao.getInstance().queryEventData().isEmpty());
        JsonObject event = server.received("/api/v1/sdk/report").get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(link, event.getAsJsonObject("custom_field").get("link").getAsString());
    }
}
