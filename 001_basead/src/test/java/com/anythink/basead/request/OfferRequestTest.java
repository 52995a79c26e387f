/*
 * Runs OfferRequest against a local TestServer under Robolectric and checks what reaches the
 * server: method, headers, the merged JSON body, and what is kept and logged when the server
 * answers 500. setUp points the tracking address for app1 at the server before each test.
 */
package com.anythink.basead.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.anythink.basead.TestServer;
import com.anythink.core.common.FailRequestManager;
import com.anythink.core.common.base.Const;
import com.anythink.core.common.base.SDKContext;
import com.anythink.core.common.entity.AdxOffer;
import com.anythink.core.common.entity.OfferSetting;
import com.anythink.core.common.utils.DeviceInfoUtil;
import com.anythink.core.strategy.AppStrategyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfferRequestTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        Application app = RuntimeEnvironment.getApplication();
        SDKContext.getInstance().setContext(app);
        SDKContext.getInstance().setAppId("app1");
        // Registered under app1, the same id just set on SDKContext.
        AppStrategyManager.getInstance(app).setTrackingAddress("app1", server.url("/tk"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Format 1 with record {a:1,b:2} and extras b=3, c=x; the tests expect the extras laid over
     * the record, giving {a:1,b:3,c:x}.
     */
    private static OfferRequest request(int userAgentSwitch) {
        OfferSetting setting = new OfferSetting();
        setting.setUserAgentSwitch(userAgentSwitch);
        AdxOffer offer = new AdxOffer();
        offer.setOfferSetting(setting);
        Map<String, Object> extra = new HashMap<>();
        extra.put("b", 3);
        extra.put("c", "x");
        return new OfferRequest(1, offer, "{\"a\":1,\"b\":2}", extra);
    }

    @Test
    public void postsTheGzippedJsonToTheTrackingAddress() throws Exception {
        request(1).start();
        TestServer.Request sent = server.next();
        assertEquals("POST", sent.method);
        assertEquals("gzip", sent.headers.getFirst("Content-Encoding"));
        assertEquals("application/json;charset=utf-8", sent.headers.getFirst("Content-Type"));
        // Switch 1: the header carries the device User-Agent.
        assertEquals(DeviceInfoUtil.getUserAgent(), sent.headers.getFirst("User-Agent"));
        assertEquals("{\"a\":1,\"b\":3,\"c\":\"x\"}", sent.body.toString());

        OfferRequest withScenario = request(0);
        withScenario.setScenario("sc1");
        withScenario.start();
        sent = server.next();
        // Switch 0: whatever User-Agent arrives is not the device's.
        assertFalse(DeviceInfoUtil.getUserAgent().equals(sent.headers.getFirst("User-Agent")));
        // A scenario set on the request appears as its own key in the body.
        assertEquals("sc1", sent.body.getString("scenario"));
    }

    @Test
    public void aFailedRequestIsKeptAndReported() throws Exception {
        server.status = 500;
        // Counted first, so the entry this request adds is expected at index before.
        int before = FailRequestManager.getInstance().getFailRequests().size();
        request(0).start();
        // Waits until the 500 was actually served before looking for its effects.
        server.next();
        boolean reported = false;
        // Polls the log up to 500 times at 10 ms, about 5 seconds, for a line naming both the
        // status and the URL.
        for (int i = 0; i < 500 && !reported; i++) {
            Thread.sleep(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Const.LOG_TAG)) {
                reported |= item.msg.contains("500") && item.msg.contains(server.url("/tk"));
            }
        }
        assertTrue(reported);
        FailRequestManager.FailRequest kept = FailRequestManager.getInstance().getFailRequests().get(before);
        assertEquals(server.url("/tk"), kept.url);
        // The kept headers and body are JSON text; the body parses directly, so it is kept as
        // plain JSON rather than gzip.
        assertEquals("gzip", new JSONObject(kept.headers).getString("Content-Encoding"));
        assertEquals(3, new JSONObject(kept.body).getInt("b"));
    }
}
