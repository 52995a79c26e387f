/*
 * Turns the ad source JSON arrays of a placement config into AdSourceConfig objects.
 * collectSources walks all twelve arrays in a fixed order, filling a caller-owned id map and
 * online list and setting flags on the placement, while the get methods parse chosen arrays into
 * new lists without touching that map, list or placement state. Both paths go through parseSource,
 * which reads each JSON field with a default for an absent or null value and derives the placement
 * id, currency and bid settings. applyDefaultPrice then fills an unset bid floor from the
 * placement. Each array is paired with a group type and a source type that parseSource stores and
 * branches on.
 */
package com.anythink.core.unit;

import android.text.TextUtils;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATAdRequest;
import com.anythink.core.api.ATCustomAdapterConfig;
import com.anythink.core.common.entity.BidCallbackConfig;
import com.anythink.core.common.entity.BidSettings;
import com.anythink.core.common.entity.PlacementState;
import com.anythink.core.common.manager.AdManager;
import com.anythink.core.common.store.SourceStatusStore;
import com.anythink.core.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdSource 解析工具类
 */
public final class AdSourceParser {

    /**
     * Order matters: resolvePlacementId returns the first key whose value is non-empty. With
     * content {"placement_id":"p1","unit_id":"u1"} the result is "u1", because unit_id comes
     * first.
     */
    private static final String[] PLACEMENT_ID_KEYS = new String[]{
            "unit_id", "unitid", "slot_id", "placement_id", "zone_id", "ad_place_id",
            "position_id", "pos_id", "placement_name", "spot_id", "ad_tag", "ad_id",
            "plid", "space_id", "location", "tagid", "adslot_id", "instance_id", "pid"
    };

    // Source types 3 and 7 and firm 35 keep the given id; others take the first non-empty id key from the content map
    private static String resolvePlacementId(String sourceLoadPlacementId, AdSourceConfig source) {
        // Any exception while reading the content map ends in the empty string below, as does a
        // map with none of the keys set.
        try {
            // Group 3 is the DSP, ADX outlet and parseSourceArray group, and group 7 is the
            // bidding group. For these the placement's own id is returned, whatever the content
            // holds.
            switch (source.getSourceGroupType()) {
                case 3:
                case 7:
                    return sourceLoadPlacementId;
                default:
                    break;
            }
            if (source.getNetworkFirmId() == 35) {
                return sourceLoadPlacementId;
            }
            // This reads the map stored by parseSource, so parseSource must set the content map
            // before it calls here.
            final Map<String, Object> sourceMap = source.getContentMap();
            for (String key : PLACEMENT_ID_KEYS) {
                final String value = JsonUtils.getString(sourceMap, key, "");
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        } catch (Throwable ignored) {
        }
        // An empty string means that no id key was found.
        return "";
    }

    /**
     * The caller owns both collections, and entries are only added to them here. A source id that
     * appears in several arrays keeps the config from the last array parsed, because put
     * overwrites earlier entries. The order below is normal, unlimited, ADX, DSP, and so on.
     */
    public static void collectSources(PlacementConfig pc, Map<String, AdSourceConfig> sourceIdSourceMap, List<AdSourceConfig> onlineAdSourceList) {

        // Each call below passes a group type, which parseSource stores as the source group type,
        // and then a source type for the AdSourceConfig constructor.
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getNormalSourceArray(), 0, 1);
        // The unlimited array is group 4, as in getSortedSources, so a firm 2 source in it does not
        // set hasNetworkInNormalGroup.
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getUnlimitSourceArray(), 4, 6);
        // Group 1 is used both here and for the sort-bid array, so a firm 2 source in either array
        // sets hasNetworkInAdxGroup.
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getAdxSourceArray(), 1, 3);
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getDspSourceArray(), 3, 4);
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getHezxSourceArray(), 2, 2);
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getYmdSourceArray(), 5, 7);
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getGroupSourceArray(), 6, 11);
        // Group 7 sources update SourceStatusStore inside parseSource, so collecting them also
        // writes that store.
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getBiddingSourceArray(), 7, 8);
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getAdxOutletSourceArray(), 3, 5);
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getSplashSourceArray(), 8, 10);
        // Group 2 is shared with the hezx array. In both, parseSource gives firm 22 sources the
        // RMB cent currency.
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getBidSourceArray(), 2, 12);
        parseSourceGroup(pc, sourceIdSourceMap, onlineAdSourceList, pc.getSortBidSourceArray(), 1, 13);
    }

    /**
     * Collects the sources of one array. The try wraps the whole loop, so a failure on one entry
     * drops that entry and the ones after it in this array, while earlier entries stay. Other
     * arrays still run, because each call has its own try. A null array fails on length() and adds
     * nothing.
     */
    private static void parseSourceGroup(PlacementConfig pc, Map<String, AdSourceConfig> sourceIdSourceMap, List<AdSourceConfig> onlineAdSourceList,
                                         JSONArray sourceArray, int networkTypeForSource, int adSourceType) {
        try {
            // The placement state may be null. The flag updates below are then skipped, while the
            // map and list are still filled.
            final PlacementState placementState = pc.getPlacementState();
            for (int i = 0; i < sourceArray.length(); i++) {
                final JSONObject sourceJSON = sourceArray.optJSONObject(i);
                if (sourceJSON == null) {
                    continue;
                }
                final AdSourceConfig source = parseSource(adSourceType, networkTypeForSource, sourceJSON, pc);
                // The object is stored before applyDefaultPrice runs. The map holds the same
                // instance, so it still sees the floor set afterwards.
                sourceIdSourceMap.put(source.getAdSourceId(), source);

                // Firm 35 sources also go to the online list. resolvePlacementId likewise treats
                // firm 35 specially and keeps the placement's own id.
                if (source.getNetworkFirmId() == 35) {
                    onlineAdSourceList.add(source);
                }
                applyDefaultPrice(pc, source);
                // Only firm 2 sets these flags, and only for group 0 (normal) or group 1 (ADX or
                // sort-bid). A firm 2 source in the unlimited array, which is group 4, sets
                // neither flag.
                if (placementState != null && source.getNetworkFirmId() == 2) {
                    if (networkTypeForSource == 0) {
                        placementState.hasNetworkInNormalGroup = true;
                    }
                    if (networkTypeForSource == 1) {
                        placementState.hasNetworkInAdxGroup = true;
                    }
                }
                // The flag is set once, by the first header-bidding source whose mode is 1. It is
                // never set to FALSE here, and a value already set is left alone.
                if (pc.getHasHeaderBiddingMode() == null
                        && source.isHeaderBidding()
                        && source.getHeaderBiddingMode() == 1) {
                    pc.setHasHeaderBiddingMode(Boolean.TRUE);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * A positive bid floor from the JSON is kept. Otherwise the placement default is used if it is
     * positive. For example, a bid_floor of 0 with a default of 0.5 becomes 0.5, while 1.2 stays
     * 1.2. A zero or negative default leaves the floor as it is.
     */
    private static void applyDefaultPrice(PlacementConfig pc, AdSourceConfig source) {
        if (source.getBidFloor() > 0) {
            return;
        }
        if (pc == null) {
            return;
        }
        final double defaultEcpm = pc.getDefaultBidFloor();
        if (defaultEcpm > 0) {
            source.setBidFloor(defaultEcpm);
        }
    }

    /**
     * Parses seven arrays: ADX, DSP, hezx, YMD, group, bidding and ADX outlet. Normal, unlimited,
     * splash, bid and sort-bid are left out. The list is unsorted, and unlike collectSources it
     * does not fill an id map or set placement flags.
     */
    public static List<AdSourceConfig> getAllSources(PlacementConfig pc) {
        // parseSources always returns a new ArrayList, so addAll onto it works even when an array
        // is missing.
        List<AdSourceConfig> adSourcesList = parseSources(pc, pc.getAdxSourceArray(), 1, 3);
        adSourcesList.addAll(parseSources(pc, pc.getDspSourceArray(), 3, 4));
        adSourcesList.addAll(parseSources(pc, pc.getHezxSourceArray(), 2, 2));
        adSourcesList.addAll(parseSources(pc, pc.getYmdSourceArray(), 5, 7));
        adSourcesList.addAll(parseSources(pc, pc.getGroupSourceArray(), 6, 11));
        adSourcesList.addAll(parseSources(pc, pc.getBiddingSourceArray(), 7, 8));
        adSourcesList.addAll(parseSources(pc, pc.getAdxOutletSourceArray(), 3, 5));
        return adSourcesList;
    }

    /**
     * Only the normal (group 0) and unlimited (group 4) arrays are merged here. Both count as
     * unlimited types in parseSource, so their bid type is 0 and their default sort type is 1.
     */
    public static List<AdSourceConfig> getSortedSources(PlacementConfig pc) {
        List<AdSourceConfig> adSourcesList = parseSources(pc, pc.getNormalSourceArray(), 0, 1);
        adSourcesList.addAll(parseSources(pc, pc.getUnlimitSourceArray(), 4, 6));
        // Sorts by the natural ordering of AdSourceConfig, so the list order no longer follows the
        // JSON order.
        Collections.sort(adSourcesList);
        return adSourcesList;
    }

    public static List<AdSourceConfig> getSplashSources(PlacementConfig pc) {
        // Group 8 is also an unlimited type in parseSource.
        return parseSources(pc, pc.getSplashSourceArray(), 8, 10);
    }

    public static List<AdSourceConfig> parseSourceArray(PlacementConfig pc, JSONArray jsonArray) {
        // The caller's array is parsed as DSP sources (group 3, type 4). As a result,
        // resolvePlacementId keeps the placement's own id for every entry.
        return parseSources(pc, jsonArray, 3, 4);
    }

    /**
     * Group 2 and type 12, the same pairing collectSources uses for the bid array.
     */
    public static List<AdSourceConfig> getBidSources(PlacementConfig pc) {
        return parseSources(pc, pc.getBidSourceArray(), 2, 12);
    }

    /**
     * Group 1 and type 13, the same pairing collectSources uses for the sort-bid array.
     */
    public static List<AdSourceConfig> getAltBidSources(PlacementConfig pc) {
        return parseSources(pc, pc.getSortBidSourceArray(), 1, 13);
    }

    /**
     * Unlike parseSourceGroup, this catches only Exception. Entries parsed before a failure are
     * still returned.
     */
    private static List<AdSourceConfig> parseSources(PlacementConfig pc, JSONArray jsonArray, int networkTypeForSource, int adSourceType) {
        final List<AdSourceConfig> adSourcesList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // An entry that is not an object is skipped, as in parseSourceGroup. A null array
                // gives an empty list, never null.
                final JSONObject sourceObj = jsonArray.optJSONObject(i);
                // Each source gets its default floor before it is added, as in parseSourceGroup.
                if (sourceObj != null) {
                    final AdSourceConfig adSource = parseSource(adSourceType, networkTypeForSource, sourceObj, pc);
                    applyDefaultPrice(pc, adSource);
                    adSourcesList.add(adSource);
                }
            }
        } catch (Exception e) {
        }
        // The list may be empty, but it is never null.
        return adSourcesList;
    }

    /**
     * Every field below is read with isNull first, so an absent key and an explicit JSON null both
     * give the default. optInt and optLong give 0 for a value that is present but not numeric. The
     * order of some steps matters: the firm id and group type are set before the content block,
     * currency and custom adapter checks read them, and the custom adapter step overrides values
     * read earlier.
     */
    private static AdSourceConfig parseSource(int adSourceType, int networkTypeForSource, JSONObject adSourceJSONObject,
                                              PlacementConfig pc) {
        // Groups 0, 4 and 8 (normal, unlimited, splash) are the unlimited types. For them the bid
        // type is 0 and the sort type defaults to 1. Every other group gets bid type 1 and a
        // default sort type of 0.
        boolean isUnlimitedNetworkType = (networkTypeForSource == 0
                || networkTypeForSource == 4
                || networkTypeForSource == 8);
        AdSourceConfig as = new AdSourceConfig(adSourceType);
        as.setSourceGroupType(networkTypeForSource);
        as.setBidType(!isUnlimitedNetworkType ? 1 : 0);
        if (adSourceJSONObject.isNull("adapter_class")) {
            as.setAdapterClassName("");
        } else {
            as.setAdapterClassName(adSourceJSONObject.optString("adapter_class"));
        }
        if (adSourceJSONObject.isNull("caps_d")) {
            as.setCapsByDay(-1);
        } else {
            as.setCapsByDay(adSourceJSONObject.optInt("caps_d"));
        }
        if (adSourceJSONObject.isNull("caps_h")) {
            as.setCapsByHour(-1);
        } else {
            as.setCapsByHour(adSourceJSONObject.optInt("caps_h"));
        }
        if (adSourceJSONObject.isNull("nw_firm_id")) {
            as.setNetworkFirmId(-1);
        } else {
            as.setNetworkFirmId(adSourceJSONObject.optInt("nw_firm_id"));
        }
        // With no content, the map is an empty HashMap and no network placement id is set here.
        if (adSourceJSONObject.isNull("content")) {
            as.setContent("");
            as.setContentMap(new HashMap<String, Object>());
        } else {
            String contentString = adSourceJSONObject.optString("content");
            Map<String, Object> contentMap = JsonUtils.jsonToMap(contentString);
            // For firm 22 with unit_type 1 in the content, render_type 1 is added to the map only.
            // The stored content string stays as received, so the string and the map differ by
            // that key.
            if (as.getNetworkFirmId() == 22 && JsonUtils.getInt(contentMap, "unit_type", 0) == 1) {
                contentMap.put("render_type", 1);
            }
            as.setContent(contentString);
            as.setContentMap(contentMap);

            // Runs after setContentMap because resolvePlacementId reads the map from this object.
            as.setNetworkPlacementId(resolvePlacementId(pc.getPlacementId(), as));
        }
        if (adSourceJSONObject.isNull("nw_firm_name")) {
            as.setNetworkName("");
        } else {
            as.setNetworkName(adSourceJSONObject.optString("nw_firm_name"));
        }
        if (adSourceJSONObject.isNull("ug_id")) {
            // An absent unit group id becomes "unknown", not empty.
            as.setUnitGroupId("unknown");
        } else {
            as.setUnitGroupId(adSourceJSONObject.optString("ug_id"));
        }
        if (adSourceJSONObject.isNull("nw_cache_time")) {
            as.setNetworkCacheTime(0L);
        } else {
            as.setNetworkCacheTime(adSourceJSONObject.optInt("nw_cache_time"));
        }
        if (adSourceJSONObject.isNull("nw_timeout")) {
            as.setNetworkTimeout(0L);
        } else {
            as.setNetworkTimeout(adSourceJSONObject.optInt("nw_timeout"));
        }
        if (adSourceJSONObject.isNull("nw_req_num")) {
            as.setNetworkRequestNum(1);
        } else {
            as.setNetworkRequestNum(adSourceJSONObject.optInt("nw_req_num"));
        }
        if (adSourceJSONObject.isNull("pacing")) {
            as.setPacing(-1L);
        } else {
            as.setPacing(adSourceJSONObject.optLong("pacing"));
        }
        if (adSourceJSONObject.isNull("unit_id")) {
            as.setUnitId("");
        } else {
            as.setUnitId(adSourceJSONObject.optString("unit_id"));
        }
        if (adSourceJSONObject.isNull("ecpm")) {
            as.setEcpm(0.0);
        } else {
            as.setEcpm(adSourceJSONObject.optDouble("ecpm", 0.0));
        }
        // The header bidding timeout defaults to 2000 when absent. t_c_u_max_t defaults to 3000
        // and l_s_t and hb_t_c_t to 1800000, each taken as given in the JSON otherwise.
        if (adSourceJSONObject.isNull("hb_timeout")) {
            as.setHeaderBiddingTimeout(2000L);
        } else {
            as.setHeaderBiddingTimeout(adSourceJSONObject.optInt("hb_timeout"));
        }
        if (adSourceJSONObject.isNull("t_c_u")) {
            as.setTcu("");
        } else {
            as.setTcu(adSourceJSONObject.optString("t_c_u"));
        }
        if (adSourceJSONObject.isNull("t_c_u_min_t")) {
            as.setTcuMinTime(0);
        } else {
            as.setTcuMinTime(adSourceJSONObject.optInt("t_c_u_min_t"));
        }
        if (adSourceJSONObject.isNull("t_c_u_max_t")) {
            as.setTcuMaxTime(3000);
        } else {
            as.setTcuMaxTime(adSourceJSONObject.optInt("t_c_u_max_t"));
        }
        if (adSourceJSONObject.isNull("payload")) {
            as.setPayload("");
        } else {
            as.setPayload(adSourceJSONObject.optString("payload"));
        }
        if (adSourceJSONObject.isNull("error")) {
            as.setError("");
        } else {
            as.setError(adSourceJSONObject.optString("error"));
        }
        if (adSourceJSONObject.isNull("l_s_t")) {
            as.setLst(1800000L);
        } else {
            as.setLst(adSourceJSONObject.optLong("l_s_t"));
        }
        if (adSourceJSONObject.isNull("n_d_t")) {
            as.setNdt(-1L);
        } else {
            as.setNdt(adSourceJSONObject.optLong("n_d_t"));
        }
        if (adSourceJSONObject.isNull("hb_t_c_t")) {
            as.setHbTct(1800000L);
        } else {
            as.setHbTct(adSourceJSONObject.optLong("hb_t_c_t"));
        }
        // An explicit sort_type overrides the group-based default, even for unlimited groups.
        if (adSourceJSONObject.isNull("sort_type")) {
            as.setSortType(isUnlimitedNetworkType ? 1 : 0);
        } else {
            as.setSortType(adSourceJSONObject.optInt("sort_type"));
        }
        if (adSourceJSONObject.isNull("s_sw")) {
            as.setSSwitch(1);
        } else {
            as.setSSwitch(adSourceJSONObject.optInt("s_sw"));
        }

        if (adSourceJSONObject.isNull("c_sw")) {
            as.setCSwitch(1);
        } else {
            as.setCSwitch(adSourceJSONObject.optInt("c_sw"));
        }

        if (adSourceJSONObject.isNull("ecpm_level")) {
            as.setEcpmLevel(-1);
        } else {
            as.setEcpmLevel(adSourceJSONObject.optInt("ecpm_level"));
        }
        if (adSourceJSONObject.isNull("precision")) {
            as.setPrecision("publisher_defined");
        } else {
            as.setPrecision(adSourceJSONObject.optString("precision"));
        }
        if (adSourceJSONObject.isNull("nx_req_time")) {
            as.setNextRequestTime(0L);
        } else {
            as.setNextRequestTime(adSourceJSONObject.optLong("nx_req_time"));
        }

        if (adSourceJSONObject.isNull("bid_fail_interval")) {
            as.setBidFailInterval(0L);
        } else {
            as.setBidFailInterval(adSourceJSONObject.optLong("bid_fail_interval"));
        }
        if (adSourceJSONObject.isNull("cy_ecpm")) {
            as.setCyEcpm(0.0);
        } else {
            as.setCyEcpm(adSourceJSONObject.optDouble("cy_ecpm", 0));
        }

        if (adSourceJSONObject.isNull("irrf_sw")) {
            as.setIrrfSwitch(1);
        } else {
            as.setIrrfSwitch(adSourceJSONObject.optInt("irrf_sw"));
        }

        if (adSourceJSONObject.isNull("wfe_t_sw")) {
            as.setWfeTSwitch(1);
        } else {
            as.setWfeTSwitch(adSourceJSONObject.optInt("wfe_t_sw"));
        }

        if (adSourceJSONObject.isNull("ubp_sw")) {
            as.setUbpSwitch(2);
        } else {
            as.setUbpSwitch(adSourceJSONObject.optInt("ubp_sw"));
        }
        if (adSourceJSONObject.isNull("bid_pl_sw")) {
            as.setBidPlSwitch(1);
        } else {
            as.setBidPlSwitch(adSourceJSONObject.optInt("bid_pl_sw"));
        }

        if (adSourceJSONObject.isNull("s2s_sw")) {
            as.setS2sSwitch(2);
        } else {
            as.setS2sSwitch(adSourceJSONObject.optInt("s2s_sw"));
        }

        if (adSourceJSONObject.isNull("i_sw")) {
            as.setISwitch(2);
        } else {
            as.setISwitch(adSourceJSONObject.optInt("i_sw"));
        }
        if (adSourceJSONObject.isNull("sp_ps")) {
            as.setSpPs(0);
        } else {
            as.setSpPs(adSourceJSONObject.optInt("sp_ps"));
        }
        if (adSourceJSONObject.isNull("rtcb_hbecpm")) {
            as.setRtcbHbEcpm(1);
        } else {
            as.setRtcbHbEcpm(adSourceJSONObject.optInt("rtcb_hbecpm"));
        }

        if (adSourceJSONObject.isNull("oid")) {
            as.setOid("");
        } else {
            as.setOid(adSourceJSONObject.optString("oid"));
        }
        // This runs on every parse of a group 7 source, including from getAllSources. It writes
        // the source's status under its id to the store, using values already set on this object
        // at this point.
        if (networkTypeForSource == 7) {
            SourceStatusStore.getInstance(AdManager.getInstance().getContext()).update(as.getAdSourceId(), as.getSourceStatus());
        }
        if (adSourceJSONObject.isNull("show_req")) {
            as.setShowReq(2);
        } else {
            as.setShowReq(adSourceJSONObject.optInt("show_req"));
        }

        if (adSourceJSONObject.isNull("ad_type")) {
            as.setAdType(-1);
        } else {
            as.setAdType(adSourceJSONObject.optInt("ad_type", -1));
        }
        if (adSourceJSONObject.isNull("hb_preq_sw")) {
            as.setHbPreqSwitch(-1);
        } else {
            as.setHbPreqSwitch(adSourceJSONObject.optInt("hb_preq_sw", -1));
        }
        // Group 2 with firm 22 uses RMB cents, and every other case uses USD. For example, firm 22
        // in the DSP group (3) gets USD.
        if (as.getSourceGroupType() == 2) {
            if (as.getNetworkFirmId() == 22) {
                as.setCurrency(ATAdConst.CURRENCY.RMB_CENT);
            } else {
                as.setCurrency(ATAdConst.CURRENCY.USD);
            }
        } else {
            as.setCurrency(ATAdConst.CURRENCY.USD);
        }
        if (adSourceJSONObject.isNull("show_delay")) {
            as.setShowDelay(0);
        } else {
            as.setShowDelay(adSourceJSONObject.optInt("show_delay", 0));
        }

        if (adSourceJSONObject.isNull("bid_floor")) {
            as.setBidFloor(0.0);
        } else {
            as.setBidFloor(adSourceJSONObject.optDouble("bid_floor", 0));
        }
        if (adSourceJSONObject.isNull("ntf_sl_sw")) {
            as.setNtfSlSwitch(-1);
        } else {
            as.setNtfSlSwitch(adSourceJSONObject.optInt("ntf_sl_sw", -1));
        }
        // When s_pty is absent, the priority the constructor gave is kept. When it is present but
        // not numeric, optDouble also falls back to that value.
        if (adSourceJSONObject.isNull("s_pty")) {
            as.setSortPriority(as.getSortPriority());
        } else {
            as.setSortPriority(adSourceJSONObject.optDouble("s_pty", as.getSortPriority()));
        }
        if (adSourceJSONObject.isNull("nw_cur")) {
            as.setNetworkCurrency("CNY");
        } else {
            as.setNetworkCurrency(adSourceJSONObject.optString("nw_cur", "CNY"));
        }
        if (adSourceJSONObject.isNull("wn_st_md_sw")) {
            as.setWnStMdSwitch(2);
        } else {
            as.setWnStMdSwitch(adSourceJSONObject.optInt("wn_st_md_sw", 2));
        }
        if (adSourceJSONObject.isNull("ads_max_cache_num")) {
            as.setAdsMaxCacheNum(1);
        } else {
            as.setAdsMaxCacheNum(adSourceJSONObject.optInt("ads_max_cache_num"));
        }
        if (adSourceJSONObject.isNull("ilrd_est_sw")) {
            as.setIlrdEstSwitch(2);
        } else {
            as.setIlrdEstSwitch(adSourceJSONObject.optInt("ilrd_est_sw", 2));
        }
        if (adSourceJSONObject.isNull("g_ra_label")) {
            as.setGRaLabel("ExampleMediation");
        } else {
            as.setGRaLabel(adSourceJSONObject.optString("g_ra_label"));
        }
        // Read without isNull, so a missing or null value gives 15000.
        as.setAutoRefreshTime(adSourceJSONObject.optLong("ad_auto_refresh_time", 15000));

        // On a parse error the partly filled array is still applied
        int[] mixClickTypes = null;
        // An absent, empty or non-array value leaves the array null. For [1,"x",3], getInt fails
        // on "x", and the array set is [1,0,0].
        if (!adSourceJSONObject.isNull("mix_click_type")) {
            JSONArray jsonArray = adSourceJSONObject.optJSONArray("mix_click_type");
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    mixClickTypes = new int[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mixClickTypes[i] = jsonArray.getInt(i);
                    }
                } catch (Exception e) {
                }
            }
        }
        as.setMixClickTypes(mixClickTypes);

        as.setWNtSwitch(adSourceJSONObject.optInt("w_nt_sw", 1));
        as.setLNtSwitch(adSourceJSONObject.optInt("l_nt_sw", 1));

        // c_m_urls, sys_sp and ad_s_reqf_mode are set only when present. Otherwise whatever
        // AdSourceConfig holds by default is kept.
        if (!adSourceJSONObject.isNull("c_m_urls")) {
            as.setCmUrls(adSourceJSONObject.optJSONArray("c_m_urls"));
        }

        if (!adSourceJSONObject.isNull("sys_sp")) {
            as.setSysSp(adSourceJSONObject.optInt("sys_sp"));
        }
        if (!adSourceJSONObject.isNull("ad_s_reqf_mode")) {
            as.setAdSReqfMode(adSourceJSONObject.optInt("ad_s_reqf_mode"));
        }
        as.setUnitType(adSourceJSONObject.optInt("unit_type", 0));
        as.setHybridStSwitch(adSourceJSONObject.optInt("hybrid_st_sw", 0));
        as.setNetworkId(adSourceJSONObject.optInt("network_id"));
        as.setWnStFlSwitch(adSourceJSONObject.optInt("wn_st_fl_sw", 2));

        as.setDdDisRate(adSourceJSONObject.optDouble("dd_dis_rate", 0));
        as.setMaxNetworkPrice(adSourceJSONObject.optDouble("max_nw_price", 0));

        as.setApsPricePoints(adSourceJSONObject.optJSONObject("aps_price_points"));

        as.setDynamicBidFloorSwitch(adSourceJSONObject.optInt("dy_bidfloor_sw"));
        as.setGdtStackSwitch(adSourceJSONObject.optInt("gdt_stack_sw", 1));


        // With no placement bid settings, the source gets none, and e_c is ignored.
        BidSettings bidSettings = pc.getBidSettings();

        // Each source gets its own copy of the placement's bid settings
        if (bidSettings != null) {
            BidSettings bs = new BidSettings();
            bs.setEncryptConfig(bidSettings.getEncryptConfig());
            bs.setBidEndpoint(bidSettings.getBidEndpoint());
            bs.setBidParams(bidSettings.getBidParams());
            String encryptConfig = adSourceJSONObject.optString("e_c");
            // Only a non-empty e_c replaces the encryption config, and only on this source's
            // object, not on the placement's settings.
            if (!TextUtils.isEmpty(encryptConfig)) {
                bs.setEncryptConfig(encryptConfig);
            }
            as.setBidSettings(bs);
        }
        as.setBidDaSwitch(adSourceJSONObject.optInt("bid_da_sw", 2));
        as.setNurlAbtwType(adSourceJSONObject.optInt("nurl_abtw_type", 1));
        as.setC2sTmax(adSourceJSONObject.optLong("c2s_tmax", 500));

        BidCallbackConfig callbackConfig = null;
        String cbTypes = adSourceJSONObject.optString("bp_cb_type");
        // A non-empty bp_cb_type is parsed, and a parse failure leaves the config null. When the
        // value is empty, only firm 2 gets the default config, and every other firm gets null.
        if (!TextUtils.isEmpty(cbTypes)) {
            try {
                callbackConfig = BidCallbackConfig.parse(cbTypes);
            } catch (Throwable throwable) {
            }
        } else {
            if (as.getNetworkFirmId() == 2) {
                callbackConfig = BidCallbackConfig.createDefault();
            }
        }
        as.setBidCallbackConfig(callbackConfig);
        as.setHwSplashType(adSourceJSONObject.optInt("hw_splash_type", 0));
        as.setSplashCacheTime(adSourceJSONObject.optLong("splash_cache_time", 0));
        as.setFormat(pc.getFormat());


        JSONObject videoFrequencyConfig = pc.getVideoFrequencyConfig();
        if (videoFrequencyConfig != null) {
            // The per-network block is looked up by the firm id as a string, for example key "8"
            // for firm 8. With no matching block, the vf fields keep their defaults.
            JSONObject networkConfig = videoFrequencyConfig.optJSONObject(String.valueOf(as.getNetworkFirmId()));
            if (networkConfig != null) {
                as.setVfSwitch(networkConfig.optInt("vf_sw", 2));
                as.setVfSk(networkConfig.optString("vf_sk", ""));
                as.setVfSks(networkConfig.optJSONArray("vf_sks"));
                as.setHbVfTypes(networkConfig.optJSONArray("hb_vf_types"));
                as.setWfVfTypes(networkConfig.optJSONArray("wf_vf_types"));

                as.setVfSwitchRv(networkConfig.optInt("vf_sw_rv", 2));
                as.setHbVfTypesRv(networkConfig.optJSONArray("hb_vf_types_rv"));
                as.setWfVfTypesRv(networkConfig.optJSONArray("wf_vf_types_rv"));
            }
        }

        as.setRequestCap(adSourceJSONObject.optInt("req_cap"));
        as.setRequestCapTime(adSourceJSONObject.optLong("req_cap_time"));
        as.setBidRequestDelayTime(adSourceJSONObject.optLong("bid_req_delay_t"));
        as.setPriceCoefficient(adSourceJSONObject.optDouble("p_coef", 0));

        as.setCloseAfterClick(adSourceJSONObject.optInt("close_after_click", 2));
        as.setRotationSwitch(adSourceJSONObject.optInt("rotation_sw", 2));
        as.setRotationSpiInterval(adSourceJSONObject.optInt("rotation_spi_inter", 0));


        // The placement imp config, if any, supplies imp_t. The ad request is likewise copied only
        // when the placement has one.
        JSONObject impConfig = pc.getImpConfig();
        if (impConfig != null) {
            as.setImpT(impConfig.optString("imp_t", ""));
        }

        as.setPBfSwitch(adSourceJSONObject.optInt("p_bf_sw", 2));
        as.setBdIT(adSourceJSONObject.optInt("bd_i_t", 2));

        ATAdRequest atAdRequest = pc.adRequest;
        if (atAdRequest != null) {
            as.setAdRequest(atAdRequest);
        }


        // Firm ids from 100000 up take their settings from the custom adapter config
        ATCustomAdapterConfig atCustomAdapterConfig;
        // This must come after the JSON reads, because it overrides bid_pl_sw and nw_cache_time. A
        // real-time bid switch gives 2 and otherwise 1. The loss notice position replaces
        // ntf_sl_sw only when it is positive. If no custom config is found for the adapter class,
        // the JSON values stay.
        if (as.getNetworkFirmId() >= 100000) {
            if ((atCustomAdapterConfig = AdManager.getInstance().getCustomAdapterConfig(as.getAdapterClassName())) != null) {
                as.setBidPlSwitch(atCustomAdapterConfig.isRealTimeBidSwitch() ? 2 : 1);
                as.setNetworkCacheTime(atCustomAdapterConfig.getAdCacheTime());
                if (atCustomAdapterConfig.getLossNoticePostion() > 0) {
                    as.setNtfSlSwitch(atCustomAdapterConfig.getLossNoticePostion());
                }
            }
        }

        // An absent or non-numeric w_f_l_p gives 1.
        as.setWflp(adSourceJSONObject.optInt("w_f_l_p", 1));
        return as;
    }

    /**
     * Applies the same firm 22, unit_type 1 rule as parseSource to a given map. A null map is left
     * as is, and no other firm is changed.
     */
    private static void applyRenderType(Map<String, Object> map, int networkId) {
        if (map == null) {
            return;
        }
        if (networkId == 22 && JsonUtils.getInt(map, "unit_type", 0) == 1) {
            map.put("render_type", 1);
        }
    }
}
