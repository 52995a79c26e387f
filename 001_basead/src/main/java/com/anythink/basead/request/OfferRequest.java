/*
 * Builds a gzip-compressed JSON request for an offer and sends it to a tracking address. getUrl
 * parses the stored request JSON into body, writes every extra param over it (including the
 * scenario from setScenario) and picks the address from the app strategy. getBody then compresses
 * that body, so getUrl has to run first, because body stays null until it does. getHeaders adds a
 * User-Agent only when the offer's setting allows it for this format. On failure, reportError
 * hands the URL, headers and body to FailRequestManager and reports the error together with the
 * chosen endpoint.
 */
package com.anythink.basead.request;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.basead.handler.OfferTracker;
import com.anythink.core.api.AdError;
import com.anythink.core.common.FailRequestManager;
import com.anythink.core.common.base.SDKContext;
import com.anythink.core.common.entity.AdxOffer;
import com.anythink.core.common.entity.OfferSetting;
import com.anythink.core.common.entity.TrackingSetting;
import com.anythink.core.common.net.AbstractRequest;
import com.anythink.core.common.report.EventReporter;
import com.anythink.core.common.utils.DeviceInfoUtil;
import com.anythink.core.strategy.AppStrategyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class OfferRequest extends AbstractRequest {

    AdxOffer offer;
    /**
     * Rebuilt on each getUrl call from requestJson plus extraParams; it stays null until getUrl
     * has run with a non-empty requestJson.
     */
    JSONObject body;
    int format;
    Map<String, Object> extraParams;
    /**
     * Set by getUrl and read by reportError for the error event.
     */
    String endpoint;
    /**
     * Raw JSON text of the request; when it is empty, getUrl leaves body as it was.
     */
    String requestJson;


    /**
     * The extraParams map is kept by reference, so setScenario and any later changes by the caller
     * affect what getUrl merges.
     */
    public OfferRequest(int format, AdxOffer offer, String requestJson, Map<String, Object> extraParams) {
        this.format = format;
        this.offer = offer;
        this.extraParams = extraParams;
        this.requestJson = requestJson;
    }


    /**
     * Adds "scenario" to the extra params, which getUrl puts over each body it builds. Null or
     * empty input leaves them unchanged.
     */
    public final void setScenario(String scenario) {
        try {
            if (TextUtils.isEmpty(scenario)) {
                return;
            }
            extraParams.put("scenario", scenario);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final int getMethod() {
        // getHost and getPath return null because getUrl supplies the whole address.
        return 1;
    }

    @Override
    protected final String getHost() {
        return null;
    }

    @Override
    protected final String getPath() {
        return null;
    }

    @Override
    protected final String getUrl() {
        try {
            if (!TextUtils.isEmpty(this.requestJson)) {
                body = new JSONObject(requestJson);
                // Extra params replace keys of the same name in the parsed JSON; for example, a
                // "scenario" already in requestJson is overwritten by the one from setScenario.
                for (Map.Entry<String, Object> ex : extraParams.entrySet()) {
                    body.put(ex.getKey(), ex.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The address is read from the current app's strategy on every call, so a strategy change
        // applies to the next request.
        TrackingSetting cfg = AppStrategyManager.getInstance(SDKContext.getInstance().getContext())
                .getAppStrategy(SDKContext.getInstance().getAppId()).getTrackingSetting();
        // Fall back to the default address when the strategy gives none
        endpoint = (cfg != null && !TextUtils.isEmpty(cfg.getTrackingAddress())) ? cfg.getTrackingAddress() : "https://tracking.example/v1";

        return endpoint;
    }

    @Override
    protected final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Encoding", "gzip");
        headers.put("Content-Type", "application/json;charset=utf-8");
        OfferSetting setting;
        // The User-Agent header is added only when the offer has a setting, OfferTracker allows it
        // for this format, and the device returns a non-empty agent.
        if (offer != null && (setting = offer.getOfferSetting()) != null
                && OfferTracker.shouldSendUserAgent(this.format, setting)) {
            String userAgent = DeviceInfoUtil.getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                headers.put("User-Agent", userAgent);
            }
        }
        return headers;
    }

    @Override
    protected final Map<String, Object> getParams() {
        return null;
    }

    @Override
    protected final byte[] getBody() {
        // Depends on getUrl having built body; the gzip output matches the Content-Encoding header
        // set in getHeaders.
        return this.gzip(body.toString());
    }

    @Override
    protected final boolean isEncrypted() {
        return false;
    }

    @Override
    protected final void onFailure(AdError err) {
    }

    @Override
    protected final Context getContext() {
        return null;
    }

    @Override
    protected final String getRequestTag() {
        return null;
    }

    @Override
    protected final Object getExtra(String key) {
        return null;
    }

    @Override
    protected final void reportError(AdError error) {
        JSONObject headerJson = new JSONObject();
        // Headers are rebuilt through getHeaders, so the stored copy carries the same User-Agent
        // decision as the request that was sent.
        Map<String, String> headers = getHeaders();
        try {
            if (headers != null) {
                for (String key : headers.keySet()) {
                    headerJson.put(key, headers.get(key));
                }

            }
        } catch (Exception e) {
        }
        String head = headerJson.toString();
        String body = "";
        if (this.body != null) {
            body = this.body.toString();
        }
        // Calling getUrl again reparses requestJson and re-reads the strategy, so this.endpoint
        // below holds the value just computed.
        String url = getUrl();
        // Record the failed request and report the error
        FailRequestManager.getInstance().addFailRequest(1, url, head, body);

        EventReporter.reportRequestError("tk", error.getPlatformCode(), error.getPlatformMSG(), this.endpoint, "", "1", "");

    }
}
