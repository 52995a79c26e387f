/*
 * Holds one ad source's settings as plain fields that are filled through setters after
 * construction, and exposes a few of them through getters; any field never set keeps its Java
 * default, 0 or null. compareTo orders sources by eCPM from high to low and, on a tie, by sort
 * priority from high to low, so sorting a list of these puts the highest eCPM first. The ad source
 * type is the one value fixed at construction. No method checks or copies what it is given:
 * setters store the arrays, maps and JSON values they receive as they are.
 */
package com.anythink.core.unit;

import com.anythink.core.api.ATAdRequest;
import com.anythink.core.common.entity.BidCallbackConfig;
import com.anythink.core.common.entity.BidSettings;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad source of a placement, as AdSourceParser reads it. Its natural order is the waterfall's:
 * higher eCPM first, then higher sort priority.
 */
public class AdSourceConfig implements Comparable<AdSourceConfig> {
    /**
     * Fixed by the constructor; the other fields are all filled later through setters.
     */
    private final int adSourceType;
    private ATAdRequest adRequest;
    private int adSReqfMode;
    private int adType;
    private String adapterClassName;
    private int adsMaxCacheNum;
    private JSONObject apsPricePoints;
    private long autoRefreshTime;
    private int bdIT;
    private BidCallbackConfig bidCallbackConfig;
    private int bidDaSwitch;
    private long bidFailInterval;
    private double bidFloor;
    private int bidPlSwitch;
    private long bidRequestDelayTime;
    private BidSettings bidSettings;
    /**
     * isHeaderBidding is true only when this is exactly 1; the default 0 and any other value give
     * false.
     */
    private int bidType;
    private long c2sTmax;
    private int cSwitch;
    private int capsByDay;
    private int capsByHour;
    private int closeAfterClick;
    private JSONArray cmUrls;
    private String content;
    private Map<String, Object> contentMap;
    private int currency;
    private double cyEcpm;
    private double ddDisRate;
    private int dynamicBidFloorSwitch;
    /**
     * First sort key in compareTo; higher values sort earlier.
     */
    private double ecpm;
    private int ecpmLevel;
    private String error;
    private int format;
    private String gRaLabel;
    private int gdtStackSwitch;
    private int hbPreqSwitch;
    private long hbTct;
    private JSONArray hbVfTypes;
    private JSONArray hbVfTypesRv;
    private long headerBiddingTimeout;
    private int hwSplashType;
    private int hybridStSwitch;
    private int iSwitch;
    private int ilrdEstSwitch;
    private String impT;
    private int irrfSwitch;
    private int lNtSwitch;
    private long lst;
    private double maxNetworkPrice;
    private int[] mixClickTypes;
    private long ndt;
    private long networkCacheTime;
    private String networkCurrency;
    private int networkFirmId;
    private int networkId;
    private String networkName;
    private String networkPlacementId;
    private int networkRequestNum;
    private long networkTimeout;
    private long nextRequestTime;
    private int ntfSlSwitch;
    private int nurlAbtwType;
    private String oid;
    private int pBfSwitch;
    private long pacing;
    private String payload;
    private String precision;
    private double priceCoefficient;
    private int requestCap;
    private long requestCapTime;
    private int rotationSpiInterval;
    private int rotationSwitch;
    private int rtcbHbEcpm;
    private int s2sSwitch;
    private int sSwitch;
    private int showDelay;
    private int showReq;
    /**
     * Second sort key, used only when two sources have equal eCPM; higher values sort earlier.
     */
    private double sortPriority;
    private int sortType;
    private int sourceGroupType;
    private int spPs;
    private long splashCacheTime;
    private int sysSp;
    private String tcu;
    private int tcuMaxTime;
    private int tcuMinTime;
    private int ubpSwitch;
    private String unitGroupId;
    /**
     * Returned by getAdSourceId; null until setUnitId is called.
     */
    private String unitId;
    private int unitType;
    private String vfSk;
    private JSONArray vfSks;
    private int vfSwitch;
    private int vfSwitchRv;
    private int wNtSwitch;
    private JSONArray wfVfTypes;
    private JSONArray wfVfTypesRv;
    private int wfeTSwitch;
    private int wflp;
    private int wnStFlSwitch;
    private int wnStMdSwitch;

    /**
     * Sets only the ad source type. eCPM and sort priority start at 0, so two sources that were
     * never filled tie in compareTo. Getters of object fields return null until their setters run.
     */
    public AdSourceConfig(int adSourceType) {
        this.adSourceType = adSourceType;
    }

    /**
     * The source's own id: its unit_id.
     */
    public String getAdSourceId() {
        return unitId;
    }

    /**
     * Sources outside the unlimited groups (bid type 1) take part in header bidding.
     */
    public boolean isHeaderBidding() {
        // Reads bidType alone; neither the mode from getHeaderBiddingMode nor the group type is
        // consulted.
        return bidType == 1;
    }

    /**
     * The bid_pl_sw a source bids with: 2 for real-time bidding by the adapter itself.
     */
    public int getHeaderBiddingMode() {
        // Returns bidPlSwitch as stored, 0 until set; no range check limits it to known modes.
        return bidPlSwitch;
    }

    /**
     * The source's status switch, s_sw.
     */
    public int getSourceStatus() {
        // Reads the value written by setSSwitch; 0 when it was never set.
        return sSwitch;
    }

    public int getSourceGroupType() {
        return sourceGroupType;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    /**
     * Returns the very map passed to setContentMap, so changes made through the result are seen by
     * every later caller; null when never set.
     */
    public Map<String, Object> getContentMap() {
        return contentMap;
    }

    /**
     * 0.0 when never set.
     */
    public double getBidFloor() {
        return bidFloor;
    }

    public double getSortPriority() {
        return sortPriority;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public long getNetworkCacheTime() {
        return networkCacheTime;
    }

    public int getNtfSlSwitch() {
        return ntfSlSwitch;
    }

    public String getGRaLabel() {
        return gRaLabel;
    }

    public BidCallbackConfig getBidCallbackConfig() {
        return bidCallbackConfig;
    }

    /**
     * Each Double.compare takes other first, which gives descending order. Example: eCPM 2.0
     * against 1.5 puts the 2.0 source first whatever the priorities. With eCPM 1.0 on both and
     * priorities 5 (this) and 3 (other), Double.compare(3, 5) is negative, so the priority 5
     * source comes first. Equal eCPM and priority give 0: a sorted set or map built on this order
     * keeps only one such source, while a stable list sort keeps their input order.
     */
    @Override
    public int compareTo(AdSourceConfig other) {
        // Double.compare gives a total order: NaN counts as the largest value, so a NaN eCPM sorts
        // before every number, and 0.0 sorts before -0.0.
        int byEcpm = Double.compare(other.ecpm, ecpm);
        return byEcpm != 0 ? byEcpm : Double.compare(other.sortPriority, sortPriority);
    }

    public void setAdRequest(ATAdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setAdSReqfMode(int adSReqfMode) {
        this.adSReqfMode = adSReqfMode;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Null is accepted and returned by getAdapterClassName as it is.
     */
    public void setAdapterClassName(String adapterClassName) {
        this.adapterClassName = adapterClassName;
    }

    public void setAdsMaxCacheNum(int adsMaxCacheNum) {
        this.adsMaxCacheNum = adsMaxCacheNum;
    }

    /**
     * Stores the JSONObject reference, so later puts on it by the caller are seen here.
     */
    public void setApsPricePoints(JSONObject apsPricePoints) {
        this.apsPricePoints = apsPricePoints;
    }

    public void setAutoRefreshTime(long autoRefreshTime) {
        this.autoRefreshTime = autoRefreshTime;
    }

    public void setBdIT(int bdIT) {
        this.bdIT = bdIT;
    }

    public void setBidCallbackConfig(BidCallbackConfig bidCallbackConfig) {
        this.bidCallbackConfig = bidCallbackConfig;
    }

    public void setBidDaSwitch(int bidDaSwitch) {
        this.bidDaSwitch = bidDaSwitch;
    }

    public void setBidFailInterval(long bidFailInterval) {
        this.bidFailInterval = bidFailInterval;
    }

    /**
     * Any double is kept, including negatives and NaN; getBidFloor returns it unchanged.
     */
    public void setBidFloor(double bidFloor) {
        this.bidFloor = bidFloor;
    }

    /**
     * Read back unchanged by getHeaderBiddingMode.
     */
    public void setBidPlSwitch(int bidPlSwitch) {
        this.bidPlSwitch = bidPlSwitch;
    }

    public void setBidRequestDelayTime(long bidRequestDelayTime) {
        this.bidRequestDelayTime = bidRequestDelayTime;
    }

    public void setBidSettings(BidSettings bidSettings) {
        this.bidSettings = bidSettings;
    }

    /**
     * Only the value 1 makes isHeaderBidding true.
     */
    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setC2sTmax(long c2sTmax) {
        this.c2sTmax = c2sTmax;
    }

    public void setCSwitch(int cSwitch) {
        this.cSwitch = cSwitch;
    }

    public void setCapsByDay(int capsByDay) {
        this.capsByDay = capsByDay;
    }

    public void setCapsByHour(int capsByHour) {
        this.capsByHour = capsByHour;
    }

    public void setCloseAfterClick(int closeAfterClick) {
        this.closeAfterClick = closeAfterClick;
    }

    /**
     * The JSONArray is kept by reference, as in the other array setters below.
     */
    public void setCmUrls(JSONArray cmUrls) {
        this.cmUrls = cmUrls;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps the caller's map itself, not a copy; later edits by either side are shared with
     * getContentMap.
     */
    public void setContentMap(Map<String, Object> contentMap) {
        this.contentMap = contentMap;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public void setCyEcpm(double cyEcpm) {
        this.cyEcpm = cyEcpm;
    }

    public void setDdDisRate(double ddDisRate) {
        this.ddDisRate = ddDisRate;
    }

    public void setDynamicBidFloorSwitch(int dynamicBidFloorSwitch) {
        this.dynamicBidFloorSwitch = dynamicBidFloorSwitch;
    }

    /**
     * A sorted collection fixes an element's place when it is inserted, so changing eCPM on a
     * source already inside one leaves it out of place until it is inserted again.
     */
    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmLevel(int ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setGRaLabel(String gRaLabel) {
        this.gRaLabel = gRaLabel;
    }

    public void setGdtStackSwitch(int gdtStackSwitch) {
        this.gdtStackSwitch = gdtStackSwitch;
    }

    public void setHbPreqSwitch(int hbPreqSwitch) {
        this.hbPreqSwitch = hbPreqSwitch;
    }

    public void setHbTct(long hbTct) {
        this.hbTct = hbTct;
    }

    public void setHbVfTypes(JSONArray hbVfTypes) {
        this.hbVfTypes = hbVfTypes;
    }

    public void setHbVfTypesRv(JSONArray hbVfTypesRv) {
        this.hbVfTypesRv = hbVfTypesRv;
    }

    public void setHeaderBiddingTimeout(long headerBiddingTimeout) {
        this.headerBiddingTimeout = headerBiddingTimeout;
    }

    public void setHwSplashType(int hwSplashType) {
        this.hwSplashType = hwSplashType;
    }

    public void setHybridStSwitch(int hybridStSwitch) {
        this.hybridStSwitch = hybridStSwitch;
    }

    public void setISwitch(int iSwitch) {
        this.iSwitch = iSwitch;
    }

    public void setIlrdEstSwitch(int ilrdEstSwitch) {
        this.ilrdEstSwitch = ilrdEstSwitch;
    }

    public void setImpT(String impT) {
        this.impT = impT;
    }

    public void setIrrfSwitch(int irrfSwitch) {
        this.irrfSwitch = irrfSwitch;
    }

    public void setLNtSwitch(int lNtSwitch) {
        this.lNtSwitch = lNtSwitch;
    }

    public void setLst(long lst) {
        this.lst = lst;
    }

    public void setMaxNetworkPrice(double maxNetworkPrice) {
        this.maxNetworkPrice = maxNetworkPrice;
    }

    /**
     * Stores the caller's array itself, so changing its elements afterwards changes this source's
     * values.
     */
    public void setMixClickTypes(int[] mixClickTypes) {
        this.mixClickTypes = mixClickTypes;
    }

    public void setNdt(long ndt) {
        this.ndt = ndt;
    }

    /**
     * Stored as given, negative values included; getNetworkCacheTime returns it unchanged.
     */
    public void setNetworkCacheTime(long networkCacheTime) {
        this.networkCacheTime = networkCacheTime;
    }

    public void setNetworkCurrency(String networkCurrency) {
        this.networkCurrency = networkCurrency;
    }

    public void setNetworkFirmId(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setNetworkPlacementId(String networkPlacementId) {
        this.networkPlacementId = networkPlacementId;
    }

    public void setNetworkRequestNum(int networkRequestNum) {
        this.networkRequestNum = networkRequestNum;
    }

    public void setNetworkTimeout(long networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public void setNextRequestTime(long nextRequestTime) {
        this.nextRequestTime = nextRequestTime;
    }

    public void setNtfSlSwitch(int ntfSlSwitch) {
        this.ntfSlSwitch = ntfSlSwitch;
    }

    public void setNurlAbtwType(int nurlAbtwType) {
        this.nurlAbtwType = nurlAbtwType;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPBfSwitch(int pBfSwitch) {
        this.pBfSwitch = pBfSwitch;
    }

    public void setPacing(long pacing) {
        this.pacing = pacing;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setPriceCoefficient(double priceCoefficient) {
        this.priceCoefficient = priceCoefficient;
    }

    public void setRequestCap(int requestCap) {
        this.requestCap = requestCap;
    }

    public void setRequestCapTime(long requestCapTime) {
        this.requestCapTime = requestCapTime;
    }

    public void setRotationSpiInterval(int rotationSpiInterval) {
        this.rotationSpiInterval = rotationSpiInterval;
    }

    public void setRotationSwitch(int rotationSwitch) {
        this.rotationSwitch = rotationSwitch;
    }

    public void setRtcbHbEcpm(int rtcbHbEcpm) {
        this.rtcbHbEcpm = rtcbHbEcpm;
    }

    public void setS2sSwitch(int s2sSwitch) {
        this.s2sSwitch = s2sSwitch;
    }

    /**
     * Read back unchanged by getSourceStatus.
     */
    public void setSSwitch(int sSwitch) {
        this.sSwitch = sSwitch;
    }

    public void setShowDelay(int showDelay) {
        this.showDelay = showDelay;
    }

    public void setShowReq(int showReq) {
        this.showReq = showReq;
    }

    /**
     * Same rule as setEcpm: a source already held in a sorted collection does not move when its
     * tie-break value changes.
     */
    public void setSortPriority(double sortPriority) {
        this.sortPriority = sortPriority;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setSourceGroupType(int sourceGroupType) {
        this.sourceGroupType = sourceGroupType;
    }

    public void setSpPs(int spPs) {
        this.spPs = spPs;
    }

    public void setSplashCacheTime(long splashCacheTime) {
        this.splashCacheTime = splashCacheTime;
    }

    public void setSysSp(int sysSp) {
        this.sysSp = sysSp;
    }

    public void setTcu(String tcu) {
        this.tcu = tcu;
    }

    public void setTcuMaxTime(int tcuMaxTime) {
        this.tcuMaxTime = tcuMaxTime;
    }

    public void setTcuMinTime(int tcuMinTime) {
        this.tcuMinTime = tcuMinTime;
    }

    public void setUbpSwitch(int ubpSwitch) {
        this.ubpSwitch = ubpSwitch;
    }

    public void setUnitGroupId(String unitGroupId) {
        this.unitGroupId = unitGroupId;
    }

    /**
     * This value is what getAdSourceId returns.
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public void setVfSk(String vfSk) {
        this.vfSk = vfSk;
    }

    public void setVfSks(JSONArray vfSks) {
        this.vfSks = vfSks;
    }

    public void setVfSwitch(int vfSwitch) {
        this.vfSwitch = vfSwitch;
    }

    public void setVfSwitchRv(int vfSwitchRv) {
        this.vfSwitchRv = vfSwitchRv;
    }

    public void setWNtSwitch(int wNtSwitch) {
        this.wNtSwitch = wNtSwitch;
    }

    public void setWfVfTypes(JSONArray wfVfTypes) {
        this.wfVfTypes = wfVfTypes;
    }

    public void setWfVfTypesRv(JSONArray wfVfTypesRv) {
        this.wfVfTypesRv = wfVfTypesRv;
    }

    public void setWfeTSwitch(int wfeTSwitch) {
        this.wfeTSwitch = wfeTSwitch;
    }

    public void setWflp(int wflp) {
        this.wflp = wflp;
    }

    public void setWnStFlSwitch(int wnStFlSwitch) {
        this.wnStFlSwitch = wnStFlSwitch;
    }

    public void setWnStMdSwitch(int wnStMdSwitch) {
        this.wnStMdSwitch = wnStMdSwitch;
    }
}
