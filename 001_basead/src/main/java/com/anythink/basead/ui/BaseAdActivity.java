/*
 * Full-screen activity that plays an offer's video, then shows its end card, with a banner layered
 * on top. launch picks the landscape or portrait subclass and passes the offer, request info,
 * format, scenario and event id as intent extras. onCreate reads these, closes with a show-failed
 * callback when the settings or the offer are missing, and otherwise builds the view. Player
 * callbacks drive tracking events, impression recording and the listener looked up by event id,
 * and the end card replaces the player. Only the end-card state survives recreation, and a click
 * guard with a loading view allows one click flow at a time.
 */
package com.anythink.basead.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.anythink.basead.entity.AdActivityStartParams;
import com.anythink.basead.entity.ClickRecord;
import com.anythink.basead.entity.OfferError;
import com.anythink.basead.entity.OfferErrorFactory;
import com.anythink.basead.entity.TrackRecord;
import com.anythink.basead.entity.VideoEndRecord;
import com.anythink.basead.handler.OfferClickController;
import com.anythink.basead.handler.OfferTracker;
import com.anythink.basead.listener.EventListenerManager;
import com.anythink.basead.myoffer.impression.MyOfferImpressionRecorder;
import com.anythink.basead.remote.adx.AdxImpressionRecorder;
import com.anythink.basead.remote.onlineapi.OnlineApiManager;
import com.anythink.core.common.base.Const;
import com.anythink.core.common.base.SDKContext;
import com.anythink.core.common.entity.AdxOffer;
import com.anythink.core.common.entity.MyOfferAd;
import com.anythink.core.common.entity.OfferAd;
import com.anythink.core.common.entity.OnlineApiOffer;
import com.anythink.core.common.entity.RequestInfo;
import com.anythink.core.common.utils.LogUtil;
import com.anythink.core.common.utils.PreferenceUtil;
import com.anythink.core.common.utils.ResourceUtil;

public class BaseAdActivity extends Activity {
    public static final String TAG = BaseAdActivity.class.getSimpleName();
    private RequestInfo requestInfo;
    private OfferAd offerAd;
    private String eventId;
    private int adFormat;
    private String scenario;
    /**
     * Listener registered under eventId; setupAd fetches it and it can be null, so each call on it
     * is guarded.
     */
    private EventListenerManager.AdEventListener adListener;
    /**
     * trackRecord carries the requestId and scenario for most tracking events, while videoRecord
     * is filled by recordVideoEnd for play-end events.
     */
    TrackRecord trackRecord;
    VideoEndRecord videoRecord;
    /**
     * Player position captured when onResume restarts playback; zero means playback started from
     * the beginning, and recordVideoEnd reports that as a first-frame start.
     */
    int currentPosition;
    private int screenWidth;
    private int screenHeight;

    private long bannerDelay; //停留到一定时间显示Banner

    private int orientation;

    /**
     * Set once the end card is shown and saved across recreation, so setupAd goes straight to the
     * end card.
     */
    private boolean showEndCard;
    private FullScreenBaseView fullScreenView;
    RelativeLayout rootLayout;
    private PlayerView playerView;
    private BannerView bannerView;
    private EndCardView endCardView;
    LoadingView loadingView;
    /**
     * True between onClickStart and onClickEnd; while it is set, handleClick ignores further
     * clicks.
     */
    boolean clicking;

    private OfferClickController clickHandler;

    /**
     * Full Screen Format
     */
    public static final int FORMAT_VIDEO = 1;
    /**
     * Formats read from the extra_ad_format extra; for any other value setupAd shows nothing.
     */
    public static final int FORMAT_PLAYABLE = 3;


    /**
     * The orientation only decides which subclass starts; NEW_TASK lets a context that is not an
     * activity start it.
     */
    public static void launch(Context context, AdActivityStartParams params) {
        Intent i = new Intent();
        if (params.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            i.setClass(context, AdLandscapeActivity.class);
        } else {
            i.setClass(context, AdPortraitActivity.class);
        }

        i.putExtra("extra_scenario", params.scenario);
        i.putExtra("extra_ad_format", params.format);
        i.putExtra("extra_offer_ad", params.offerAd);
        i.putExtra("extra_event_id", params.eventId);
        i.putExtra("extra_request_info", params.requestInfo);

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Read extras from intent(AdLandscapeActivity/AdPortraitActivity) and init variables
     */
    private void readIntentExtras() {
        Intent i = this.getIntent();
        try {
            if (i != null) {
                this.scenario = i.getStringExtra("extra_scenario");
                // A missing format falls back to FORMAT_VIDEO.
                this.adFormat = i.getIntExtra("extra_ad_format", FORMAT_VIDEO);
                this.offerAd = (OfferAd) i.getSerializableExtra("extra_offer_ad");
                this.requestInfo = (RequestInfo) i.getSerializableExtra("extra_request_info");

                this.eventId = i.getStringExtra("extra_event_id");
                if (requestInfo != null && requestInfo.setting != null) {
                    // A positive setting is multiplied by 1000, e.g. 3 becomes 3000; zero or
                    // negative values are kept as they are, and -1 makes the banner wait for a
                    // video click.
                    bannerDelay = requestInfo.setting.getShowBannerTime() > 0 ?
                            (requestInfo.setting.getShowBannerTime() * 1000) : requestInfo.setting.getShowBannerTime();
                }
            } else {
                Log.e(Const.LOG_TAG, TAG + " Intent is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create FullScreenBaseView by Context
     *
     * @return FullScreenBaseView
     */
    private FullScreenBaseView createFullScreenView() {
        return new FullScreenBaseView(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Seeds the shared SDK context with the application context when it is still null.
        if (SDKContext.getInstance().getContext() == null) {
            SDKContext.getInstance().setContext(getApplicationContext());
        }

        // Must come before setContentView, which setupFullScreenView calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The subclass type, not the current configuration, sets the orientation passed to the
        // banner.
        if (this instanceof AdLandscapeActivity) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        readIntentExtras();

        // Without settings the player and clicks cannot be configured, so the listener gets error
        // 40002 and the activity closes before any record is created.
        if (requestInfo == null || requestInfo.setting == null) {
            Log.e(Const.LOG_TAG, TAG + "Start FullScreen Ad Error.");
            try {
                EventListenerManager.AdEventListener l = EventListenerManager.getInstance().getListener(eventId);
                if (l != null) {
                    l.onVideoShowFailed(OfferErrorFactory.create("40002",
                            TAG + "Start FullScreen Ad Error."));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            finish();
            return;
        }

        trackRecord = new TrackRecord(requestInfo.requestId, scenario);
        videoRecord = new VideoEndRecord(requestInfo.requestId, scenario);
        videoRecord.orientation = (this instanceof AdLandscapeActivity) ? 4 : 1;
        videoRecord.playMode = 1;


        // A missing offer takes the same failure path, after the records exist.
        if (offerAd == null) {
            Log.e(Const.LOG_TAG, TAG + " onCreate: OfferAd = null");
            try {
                EventListenerManager.AdEventListener l = EventListenerManager.getInstance().getListener(eventId);
                if (l != null) {
                    l.onVideoShowFailed(OfferErrorFactory.create("40002", TAG + " onCreate: OfferAd = null"));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            finish();
            return;
        }

        // Only present when the system recreates the activity; restoreState then brings back the
        // end-card flag.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        setupFullScreenView();
        setupAd();
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 屏幕旋转等导致的Activity销毁后，只恢复显示endcard状态
            showEndCard = savedInstanceState.getBoolean("extra_is_show_end_card");
        }
    }

    /**
     * Create FullScreenBaseView and set this view to base context.
     */
    private void setupFullScreenView() {
        fullScreenView = createFullScreenView();
        setContentView(fullScreenView);
    }

    private void setupAd() {

        readScreenSize();
        // rootLayout is found inside the fullScreenView layout, so setupFullScreenView must run
        // first; the player, banner, end card and loading view are all added to it.
        rootLayout = findViewById(ResourceUtil.getResId(this, "myoffer_rl_root", "id"));

        adListener = EventListenerManager.getInstance().getListener(eventId);

        if (showEndCard) {
            showEndCard();
            return;
        }
        // For video, a missing video fails the show. For playable, play mode 1 with a video plays
        // it first; otherwise the end card shows at once and counts as the impression.
        if (FORMAT_VIDEO == adFormat) {
            boolean videoExist = offerAd.isVideoExist();
            if (videoExist) {
                showVideo();
            } else {
                onVideoError(OfferErrorFactory.create("40002", "Video url no exist!"));
            }
        } else if (FORMAT_PLAYABLE == adFormat) {

            boolean videoExist = offerAd.isVideoExist();

            if (offerAd.getPlayMode() == 1 && videoExist) {
                showVideo();
            } else {
                showEndCard();
                onAdShown();
            }
        }

    }

    /**
     * Read Screen Size
     */
    private void readScreenSize() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void showBanner() {
        if (bannerView != null) {
            //already exist
            return;
        }

        //remove banner and endcard
        int childCount = rootLayout.getChildCount();
        if (childCount > 1) {
            // Child 0 is kept and the others are removed from the top down, so the remaining
            // indices stay valid during removal.
            for (int i = childCount - 1; i > 0; i--) {
                rootLayout.removeViewAt(i);
            }
        }

        bannerView = new BannerView(
                rootLayout,
                offerAd, orientation,
                new BannerView.BannerListener() {

                    @Override
                    public void onClick() {
                        handleClick();
                    }

                    @Override
                    public void onBannerDisappear() {
                        // When the banner disappears, a click follows unless the end-card click
                        // area setting is 1.
                        if (requestInfo.setting != null &&
                                requestInfo.setting.getEndCardClickArea() != 1) {
                            handleClick();
                        }
                    }

                });
    }

    /**
     * Play Video
     */
    private void showVideo() {

        playerView = new PlayerView(rootLayout,
                new PlayerView.OnPlayerListener() {

                    @Override
                    public void onVideoPlayStart() {
                        LogUtil.debug(TAG, "onVideoPlayStart...");
                        onAdShown();
                        onVideoStart();
                    }

                    @Override
                    public void onVideoUpdateProgress(int currentPosition) {
                        // A bannerDelay of -1 fails the >= 0 test, so the banner then appears only
                        // on a video click; with 3000, it appears once the reported position
                        // reaches 3000.
                        if (bannerView == null && bannerDelay >= 0 && currentPosition >= bannerDelay) {
                            showBanner();
                        }
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        LogUtil.debug(TAG, "onVideoPlayEnd...");
                    }

                    @Override
                    public void onVideoPlayCompletion() {
                        LogUtil.debug(TAG, "onVideoPlayCompletion...");
                        // Completion records a full play, sends the end event, signals play end
                        // and reward, then switches to the end card.
                        recordVideoEnd(true);
                        OfferTracker.sendTracking(5, offerAd, videoRecord);
                        if (adListener != null) {
                            adListener.onVideoAdPlayEnd();
                        }

                        if (adListener != null) {
                            adListener.onRewarded();
                        }
                        showEndCard();
                    }

                    @Override
                    public void onVideoProgress(int currentPosition) {
                        // Only the exact values 25, 50 and 75 send an event; any other value is
                        // ignored.
                        switch (currentPosition) {
                            case 25:
                                LogUtil.debug(TAG, "onVideoProgress25.......");
                                OfferTracker.sendTracking(2, offerAd, trackRecord);
                                break;
                            case 50:
                                LogUtil.debug(TAG, "onVideoProgress50.......");
                                OfferTracker.sendTracking(3, offerAd, trackRecord);
                                break;
                            case 75:
                                LogUtil.debug(TAG, "onVideoProgress75.......");
                                OfferTracker.sendTracking(4, offerAd, trackRecord);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onVideoShowFailed(OfferError error) {
                        recordVideoEnd(false);
                        OfferTracker.sendTracking(17, offerAd, videoRecord);
                        onVideoError(error);
                    }

                    @Override
                    public void onVideoCloseClick() {
                        // Closing stops playback and records the end before the end card appears;
                        // without a player, only the end card is shown.
                        if (playerView != null) {
                            playerView.stop();
                            recordVideoEnd(true);
                            OfferTracker.sendTracking(16, offerAd, videoRecord);
                        }

                        showEndCard();
                    }

                    @Override
                    public void onVideoClick() {
                        if (bannerDelay == -1) {
                            showBanner();
                        }

                        OfferTracker.sendTracking(14, offerAd, trackRecord);

                        // The click opens the offer only when videoClickable is 1; the tracking
                        // event above is sent either way.
                        if (requestInfo.setting != null &&
                                requestInfo.setting.getVideoClickable() == 1) {
                            handleClick();
                        }

                    }

                    @Override
                    public void onVideoMute() {
                        LogUtil.debug(TAG, "onVideoMute...");
                        OfferTracker.sendTracking(12, offerAd, trackRecord);
                    }

                    @Override
                    public void onVideoNoMute() {
                        LogUtil.debug(TAG, "onVideoNoMute...");
                        OfferTracker.sendTracking(13, offerAd, trackRecord);
                    }
                });
        // Settings are passed before load so they apply from the start of playback.
        playerView.setSetting(requestInfo.setting);
        playerView.load(offerAd.getVideoUrl());
    }

    /**
     * Video Start
     */
    private void onVideoStart() {
        if (adListener != null) {
            adListener.onVideoAdPlayStart();
        }
        OfferTracker.sendTracking(1, offerAd, trackRecord);
    }

    private void onAdShown() {

        // 广告展示，进行Impression 统计上报
        if (offerAd instanceof MyOfferAd) {
            MyOfferImpressionRecorder.getInstance(this).recordImpression((MyOfferAd) offerAd);
        } else if (offerAd instanceof AdxOffer) {
            AdxImpressionRecorder.getInstance().recordImpression(
                    this,
                    AdxImpressionRecorder.getRecordKey(
                            requestInfo.placementId, requestInfo.adsourceId),
                    offerAd, requestInfo.setting);
        }

        if (offerAd instanceof OnlineApiOffer) {
            PreferenceUtil.remove(this.getApplicationContext(), "onlineapi_file", OnlineApiManager.getCacheKey(requestInfo));
        }
        OfferTracker.sendTracking(8, offerAd, trackRecord);
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * The listener hears of the failure and the activity finishes; no close callback is sent.
     */
    private void onVideoError(OfferError error) {

        if (adListener != null) {
            adListener.onVideoShowFailed(error);
        }
        finish();
    }

    private void showEndCard() {
        LogUtil.debug(TAG, "showEndCard.......");
        // Set first so that saving state while the end card is displayed keeps it after
        // recreation.
        showEndCard = true;
        endCardView = new EndCardView(
                rootLayout,
                screenWidth, screenHeight,
                offerAd,
                new EndCardView.EndCardListener() {
                    @Override
                    public void onEndCardClick() {
                        Log.d(TAG, "onClickEndCard: ");

                        if (requestInfo.setting != null &&
                                requestInfo.setting.getEndCardClickArea() == 0) {
                            handleClick();
                        }

                    }

                    @Override
                    public void onCloseClick() {
                        LogUtil.debug(TAG, "onCloseEndCard.......");
                        // finish runs before onAdClosed, so the listener hears of the close while
                        // the activity is already finishing.
                        OfferTracker.sendTracking(7, offerAd, trackRecord);
                        finish();
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
        // The player view is removed after the end card and banner are in place, and playerView is
        // cleared so onResume and onPause no longer touch it.
        showBanner();

        if (playerView != null) {
            rootLayout.removeView(playerView);
            playerView = null;
        }
        OfferTracker.sendTracking(6, offerAd, trackRecord);

    }

    private void showBannerNow() {
        showBanner();
    }

    /**
     * Handle Click Event
     */
    private void handleClick() {
        LogUtil.debug(TAG, "click 。。。。。");

        // Stops a second click flow while a first is still running.
        if (clicking) {
            LogUtil.debug(TAG, "during click 。。。。。");
            return;
        }

        if (offerAd == null) {
            return;
        }

        if (adListener != null) {
            adListener.onAdClick();
        }
        OfferTracker.sendTracking(9, offerAd, trackRecord);
        // A new controller is created for each click; onDestroy releases only the most recent one.
        clickHandler = new OfferClickController(
                this, requestInfo, offerAd);

        ClickRecord noticeRecord = new ClickRecord(requestInfo.requestId, scenario);
        noticeRecord.screenWidth = getResources().getDisplayMetrics().widthPixels;
        noticeRecord.screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Coordinates of the most recent touch on fullScreenView: indices 0 and 1 are the down
        // point, 2 and 3 the up point.
        int[] touchEvent = fullScreenView.getRecentlyTouchEvent();

        noticeRecord.downX = touchEvent[0];
        noticeRecord.downY = touchEvent[1];
        noticeRecord.upX = touchEvent[2];
        noticeRecord.upY = touchEvent[3];

        clickHandler.startClick(noticeRecord, new OfferClickController.ClickStatusListener() {
            @Override
            public void onClickStart() {
                clicking = true;
                showLoading();
            }

            @Override
            public void onClickEnd() {
                clicking = false;
                // Hiding is posted to the UI thread so the view is touched on the main thread
                // whatever thread calls onClickEnd.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        });
    }

    private void showLoading() {
        // Created lazily on the first click and reused afterwards.
        if (loadingView == null) {
            loadingView = new LoadingView(rootLayout);
        }
        loadingView.show();
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.debug(TAG, "onSaveInstanceState...");
        // Only true is ever written; a missing key reads back as false in restoreState.
        if (showEndCard) {
            LogUtil.debug(TAG, "onSaveInstanceState... mIsShowEndCard - true");
            outState.putBoolean("extra_is_show_end_card", true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A player that is not playing is restarted; a nonzero position marks a resume and
            // sends its tracking event, and that position is kept for recordVideoEnd.
            if (playerView != null &&
                    !playerView.isPlaying()) {
                currentPosition = playerView.getCurrentPosition();
                playerView.start();

                if (currentPosition != 0) {
                    OfferTracker.sendTracking(15, offerAd, trackRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing during playback fills the end record and sends it before the player pauses.
        if (playerView != null &&
                playerView.isPlaying()) {
            recordVideoEnd(true);
            OfferTracker.sendTracking(11, offerAd, videoRecord);
            playerView.pause();
        }
    }

    /**
     * Positions are divided by 1000 and truncated, e.g. 12500 gives 12. startType is 1 when
     * playback began at zero and 2 when resumed. playLastFrame is 1 only when the current position
     * equals the video length exactly, and exitType is 0 for a completed play and 2 otherwise.
     */
    public final void recordVideoEnd(boolean videoComplete) {
        videoRecord.videoLength = (playerView != null) ?
                (playerView.getVideoLength() / 1000) : 0;
        videoRecord.videoStartTime = (currentPosition / 1000);
        videoRecord.videoEndTime = ((playerView.getCurrentPosition()) / 1000);
        videoRecord.playFirstFrame = (currentPosition == 0) ? 1 : 0;
        videoRecord.startType = (currentPosition == 0) ?
                1 : 2;
        videoRecord.playLastFrame = (playerView.getCurrentPosition() == playerView.getVideoLength()) ?
                1 : 0;

        videoRecord.exitType = videoComplete ?
                0 : 2;
        LogUtil.info(TAG, "Video End Record:" + videoRecord.toString());
    }

    @Override
    protected void onDestroy() {
        // Releases the controller from the last click, if any, before the activity is torn down.
        if (clickHandler != null) {
            clickHandler.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key is swallowed while the ad is showing
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
