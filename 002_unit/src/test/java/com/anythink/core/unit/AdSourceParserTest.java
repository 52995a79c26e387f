/*
 * Robolectric tests that parse placements from JSON and check what AdSourceParser returns: source
 * ids in order, per-source values, the placement's state flags and, in one test, a status saved to
 * preferences.
 */
package com.anythink.core.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.anythink.core.api.ATCustomAdapterConfig;
import com.anythink.core.common.base.SDKContext;
import com.anythink.core.common.manager.AdManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdSourceParserTest {

    /**
     * Gives SDKContext the Robolectric application before each test; the third test reads that
     * application's preferences.
     */
    @Before
    public void setUp() {
        SDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Each ' becomes " before parsing, so {'a':1} reads as {"a":1}; this means no value may
     * contain an apostrophe.
     */
    private static PlacementConfig placement(String json) throws Exception {
        return new PlacementConfig(new JSONObject(json.replace('\'', '"')));
    }

    private static List<String> ids(List<AdSourceConfig> sources) {
        List<String> ids = new ArrayList<>();
        for (AdSourceConfig source : sources) {
            ids.add(source.getAdSourceId());
        }
        return ids;
    }

    @Test
    public void parsesAPlacementsSourcesByGroup() throws Exception {
        PlacementConfig pc = placement("{'placement_id':'p1','format':1,'bid_floor':1.5,"
                + "'normal_list':[{'unit_id':'n1','nw_firm_id':1,'ecpm':1},{'unit_id':'n2','nw_firm_id':2,'ecpm':3}],"
                + "'unlimit_list':[{'unit_id':'u1','ecpm':2,'s_pty':1},{'unit_id':'u2','ecpm':2,'s_pty':5}],"
                + "'adx_list':[{'unit_id':'a1','nw_firm_id':2,'bid_floor':0}],"
                + "'dsp_list':[{'unit_id':'d1','nw_firm_id':35,'bid_floor':2}],"
                + "'splash_list':[{'unit_id':'s1'}],'bid_list':[{'unit_id':'b1'}],'sort_bid_list':[{'unit_id':'sb1'}]}");

        Map<String, AdSourceConfig> byId = new HashMap<>();
        List<AdSourceConfig> online = new ArrayList<>();
        AdSourceParser.collectSources(pc, byId, online);
        // Nine entries over seven lists (2 normal, 2 unlimit, one in each other list) should all
        // end up in byId, and only the dsp entry d1 should go to online.
        assertEquals(9, byId.size());
        assertEquals("[d1]", ids(online).toString());
        assertTrue(pc.getPlacementState().hasNetworkInNormalGroup);
        assertTrue(pc.getPlacementState().hasNetworkInAdxGroup);
        assertEquals(Boolean.TRUE, pc.getHasHeaderBiddingMode());
        // a1's bid_floor of 0 should give way to the placement's 1.5, while d1 keeps its own 2.
        assertEquals(1.5, byId.get("a1").getBidFloor(), 0);
        assertEquals(2, byId.get("d1").getBidFloor(), 0);

        // Normal and unlimit entries should merge by ecpm, highest first: n2 (3), then u2 and u1
        // (both 2, with s_pty 5 before 1), then n1 (1).
        assertEquals("[n2, u2, u1, n1]", ids(AdSourceParser.getSortedSources(pc)).toString());
        assertEquals("[a1, d1]", ids(AdSourceParser.getAllSources(pc)).toString());
        assertEquals("[s1]", ids(AdSourceParser.getSplashSources(pc)).toString());
        assertEquals("[b1]", ids(AdSourceParser.getBidSources(pc)).toString());
        assertEquals("[sb1]", ids(AdSourceParser.getAltBidSources(pc)).toString());
        assertEquals("[x1]", ids(AdSourceParser.parseSourceArray(pc, new JSONArray("[{\"unit_id\":\"x1\"}]"))).toString());
    }

    @Test
    public void entriesAndGroupsFollowTheirRules() throws Exception {
        // The string entry should be skipped, and the null g_ra_label should be replaced by the
        // default label.
        PlacementConfig pc = placement("{'normal_list':['not an object',{'unit_id':'n1','g_ra_label':null},"
                + "{'unit_id':'n2','g_ra_label':'Mine'}],'unlimit_list':[{'unit_id':'u1','nw_firm_id':2}]}");

        List<AdSourceConfig> sorted = AdSourceParser.getSortedSources(pc);
        assertEquals("[n1, n2, u1]", ids(sorted).toString());
        assertEquals("ExampleMediation", sorted.get(0).getGRaLabel());
        assertEquals("Mine", sorted.get(1).getGRaLabel());

        AdSourceParser.collectSources(pc, new HashMap<String, AdSourceConfig>(), new ArrayList<AdSourceConfig>());
        // Firm 2 appears only in the unlimit group, so the normal-group flag stays false; with no
        // bidding list, the header-bidding mode stays null.
        assertFalse(pc.getPlacementState().hasNetworkInNormalGroup);
        assertNull(pc.getHasHeaderBiddingMode());
    }

    @Test
    public void sourcesTakeStatusCallbacksAndCustomAdapterSettings() throws Exception {
        // Registered before parsing so that c1, whose adapter_class matches, takes the bid switch
        // on, cache time 600 and loss notice 3.
        AdManager.getInstance().setCustomAdapterConfig("my.Adapter", new ATCustomAdapterConfig(true, 600, 3));
        PlacementConfig pc = placement("{'bidding_list':[{'unit_id':'g7','s_sw':2}],'adx_list':["
                + "{'unit_id':'c1','nw_firm_id':100001,'adapter_class':'my.Adapter','nw_cache_time':5,'ntf_sl_sw':1},"
                + "{'unit_id':'c2','nw_firm_id':100002,'adapter_class':'other.Adapter','nw_cache_time':5},"
                + "{'unit_id':'bad','bp_cb_type':'oops'},{'unit_id':'list','bp_cb_type':'[1,2]'},{'unit_id':'f2','nw_firm_id':2}]}");

        AdSourceParser.getAllSources(pc);
        Context context = RuntimeEnvironment.getApplication();
        // g7's s_sw of 2 should be saved under its id in the ad_source_status preferences.
        assertEquals(2, context.getSharedPreferences("ad_source_status", Context.MODE_PRIVATE).getInt("g7", 0));

        Map<String, AdSourceConfig> byId = new HashMap<>();
        AdSourceParser.collectSources(pc, byId, new ArrayList<AdSourceConfig>());
        AdSourceConfig custom = byId.get("c1");
        // c1 should take mode 2, cache 600 in place of its own 5, and ntf 3 from the config; c2's
        // adapter is unregistered, so it keeps mode 1 and cache 5.
        assertEquals(2, custom.getHeaderBiddingMode());
        assertEquals(600, custom.getNetworkCacheTime());
        assertEquals(3, custom.getNtfSlSwitch());
        assertEquals(1, byId.get("c2").getHeaderBiddingMode());
        assertEquals(5, byId.get("c2").getNetworkCacheTime());

        // Text that is not a JSON array should give no callback config; "[1,2]" parses, and f2,
        // which has no bp_cb_type, should still get one.
        assertNull(byId.get("bad").getBidCallbackConfig());
        assertNotNull(byId.get("list").getBidCallbackConfig());
        assertNotNull(byId.get("f2").getBidCallbackConfig());
        assertEquals(Boolean.TRUE, pc.getHasHeaderBiddingMode());
    }
}
