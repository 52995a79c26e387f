/*
 * Robolectric tests that start BaseAdActivity through its own launch path and check what it does:
 * which screen subclass starts, the order of listener callbacks, the views attached to its root
 * layout, the tracking records a TestServer receives, the intent a click opens and the impression
 * records kept in shared preferences. setUp points the SDK's tracking address at that server,
 * serves a two-colour PNG as the end-card image and registers a listener under the event id that
 * params() puts on every launch. Each test builds an offer with offer(), wraps it with params(),
 * starts it with launch() and advances time with idle().
 */
package com.anythink.basead.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.anythink.basead.TestServer;
import com.anythink.basead.entity.AdActivityStartParams;
import com.anythink.basead.entity.OfferError;
import com.anythink.basead.listener.EventListenerManager;
import com.anythink.core.common.base.SDKContext;
import com.anythink.core.common.entity.AdxOffer;
import com.anythink.core.common.entity.MyOfferAd;
import com.anythink.core.common.entity.OfferAd;
import com.anythink.core.common.entity.OfferSetting;
import com.anythink.core.common.entity.OnlineApiOffer;
import com.anythink.core.common.entity.RequestInfo;
import com.anythink.core.strategy.AppStrategyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseAdActivityTest {
    /**
     * Names of listener callbacks in the order they arrive; the tests compare whole lists, so an
     * extra or reordered callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private TestServer server;
    private String videoUrl;
    /**
     * Last error given to onVideoShowFailed; the failure test sets it back to null before each
     * launch so each check reads that launch's error.
     */
    private OfferError failure;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new TestServer();
        SDKContext.getInstance().setContext(app);
        SDKContext.getInstance().setAppId("app1");
        // Tracking for app id "app1" is sent to the server's /tk path, which is what lets the
        // tests read records back through server.awaitTypes.
        AppStrategyManager.getInstance(app).setTrackingAddress("app1", server.url("/tk"));
        videoUrl = server.url("/video.mp4");
        // Robolectric's media player treats this URL as a 3900 ms clip with no preparation delay;
        // the 5000 ms idles below outlast it, and the end record reports videoLength 3 for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(videoUrl), new ShadowMediaPlayer.MediaInfo(3900, 0));
        // 64 by 64 pixels, red on the left half (x 0 to 31) and blue on the right (x 32 to 63);
        // the end-card test reads pixel (40, 10) as blue and expects the blur to mix both colours
        // where the halves meet.
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        for (int y = 0; y < 64; y++) {
            for (int x = 32; x < 64; x++) {
                image.setPixel(x, y, Color.BLUE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.image = png.toByteArray();
        // Registered under "ev1", the event id that params() sets, so the activity's callbacks for
        // these launches reach this listener.
        EventListenerManager.getInstance().setListener("ev1", new EventListenerManager.AdEventListener() {
            public void onVideoShowFailed(OfferError error) {
                failure = error;
                events.add("failed");
            }

            public void onVideoAdPlayStart() {
                events.add("start");
            }

            public void onVideoAdPlayEnd() {
                events.add("end");
            }

            public void onRewarded() {
                events.add("rewarded");
            }

            public void onAdShow() {
                events.add("show");
            }

            public void onAdClick() {
                events.add("click");
            }

            public void onAdClosed() {
                events.add("closed");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Works on any OfferAd subclass; the end-card image and click URL point at the test server.
     * Tests pass a null videoUrl for offers that carry no video.
     */
    private OfferAd offer(OfferAd offer, String videoUrl, int playMode) {
        offer.setOfferId("offer1");
        offer.setVideoUrl(videoUrl);
        offer.setPlayMode(playMode);
        offer.setEndCardImageUrl(server.url("/image.png"));
        offer.setClickUrl(server.url("/landing"));
        offer.setTitle("Title");
        return offer;
    }

    /**
     * Fixed ids: the impression test relies on "pl1" and "as1" forming the key "pl1_as1". A fresh
     * OfferSetting is set because a null setting makes the show fail.
     */
    private static AdActivityStartParams params(OfferAd offer, int format, int orientation) {
        AdActivityStartParams params = new AdActivityStartParams();
        params.offerAd = offer;
        params.format = format;
        params.orientation = orientation;
        params.eventId = "ev1";
        params.scenario = "sc1";
        params.requestInfo = new RequestInfo();
        params.requestInfo.requestId = "req1";
        params.requestInfo.placementId = "pl1";
        params.requestInfo.adsourceId = "as1";
        params.requestInfo.setting = new OfferSetting();
        return params;
    }

    @SuppressWarnings("unchecked")
    private ActivityController<BaseAdActivity> launch(AdActivityStartParams params) throws Exception {
        BaseAdActivity.launch(app, params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<BaseAdActivity> screen = (Class<BaseAdActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Looks only at the direct children of rootLayout and returns the first of the given type, or
     * null when none is attached; the tests use this to tell the player, banner and end card
     * apart.
     */
    private static <T extends View> T child(BaseAdActivity activity, Class<T> type) {
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            if (type.isInstance(activity.rootLayout.getChildAt(i))) {
                return type.cast(activity.rootLayout.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Moves the main looper's clock forward by millis and runs each task that falls due; idle(0)
     * runs only tasks already due, such as results posted from another thread.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsTheVideoThenShowsTheEndCardUntilClosed() throws Exception {
        BaseAdActivity activity = launch(params(offer(new MyOfferAd(), videoUrl, 1),
                BaseAdActivity.FORMAT_VIDEO, Configuration.ORIENTATION_LANDSCAPE)).get();
        assertTrue(activity instanceof AdLandscapeActivity);
        // 5000 ms covers the 3900 ms clip, so playback ends and the end card replaces the player.
        idle(5000);
        assertEquals(Arrays.asList("show", "start", "end", "rewarded"), events);

        // Waits for tracking records of types 8 and 1 to 6 and maps them by type; the type 5
        // record carries the play details checked below.
        Map<Integer, JSONObject> tracked = server.awaitTypes(8, 1, 2, 3, 4, 5, 6);
        JSONObject end = tracked.get(5);
        assertEquals("req1", end.getString("requestId"));
        assertEquals("sc1", end.getString("scenario"));
        assertEquals("offer1", end.getString("offer_id"));
        // Paired by index with the names below: for the 3.9 s clip played to its end, videoLength
        // and videoEndTime are 3 and videoStartTime is 0.
        int[] expected = {4, 1, 3, 0, 3, 1, 1, 1, 0};
        String[] names = {"orientation", "playMode", "videoLength", "videoStartTime", "videoEndTime",
                "playFirstFrame", "startType", "playLastFrame", "exitType"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], expected[i], end.getInt(names[i]));
        }

        EndCardView card = child(activity, EndCardView.class);
        assertNotNull(child(activity, BannerView.class));
        assertNull(child(activity, PlayerView.class));
        // The end-card image and its blurred copy arrive from another thread. The loop therefore
        // sleeps in real time and idles the looper to run what was posted, for at most 500 tries
        // of 10 ms, about 5 s. If nothing arrived, the casts below fail.
        for (int i = 0; i < 500 && card.blurredImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
        Bitmap shown = ((BitmapDrawable) card.endCardImage.getDrawable()).getBitmap();
        Bitmap blurred = ((BitmapDrawable) card.blurredImage.getDrawable()).getBitmap();
        // Pixel (40, 10) lies in the blue right half, so the shown image keeps the source's pixels
        // while the blurred one is a separate bitmap.
        assertEquals(Color.BLUE, shown.getPixel(40, 10));
        assertNotSame(shown, blurred);
        // The top of the blurred copy's middle column sits where red meets blue, so after blurring
        // it holds some of both.
        int edge = blurred.getPixel(blurred.getWidth() / 2, 0);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);

        // The end card's third child acts as its close button: it reports closed, finishes the
        // activity and leads to a type 7 record.
        card.getChildAt(2).performClick();
        assertEquals("closed", events.get(events.size() - 1));
        assertTrue(activity.isFinishing());
        server.awaitTypes(7);
    }

    @Test
    public void aPlayableOutsidePlayMode1ShowsItsEndCardAtOnce() throws Exception {
        BaseAdActivity activity = launch(params(offer(new MyOfferAd(), videoUrl, 2),
                BaseAdActivity.FORMAT_PLAYABLE, Configuration.ORIENTATION_PORTRAIT)).get();
        assertTrue(activity instanceof AdPortraitActivity);
        // With play mode 2 no player starts, so no start callback follows show.
        assertEquals(Arrays.asList("show"), events);
        assertNotNull(child(activity, EndCardView.class));
        assertNull(child(activity, PlayerView.class));
    }

    @Test
    public void withoutSettingOfferOrVideoTheShowFails() throws Exception {
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Each of the three params lacks one
        // thing: the setting, the offer or the video URL.
        AdActivityStartParams noSetting = params(offer(new MyOfferAd(), videoUrl, 1), BaseAdActivity.FORMAT_VIDEO, 1);
        noSetting.requestInfo.setting = null;
        AdActivityStartParams noOffer = params(null, BaseAdActivity.FORMAT_VIDEO, 1);
        AdActivityStartParams noVideo = params(offer(new MyOfferAd(), null, 1), BaseAdActivity.FORMAT_VIDEO, 1);
        for (AdActivityStartParams params : Arrays.asList(noSetting, noOffer, noVideo)) {
            // Cleared so that an error left from an earlier launch cannot satisfy the check; a
            // launch that reports no failure makes getCode throw.
            failure = null;
            BaseAdActivity activity = launch(params).get();
            assertEquals("40002", failure.getCode());
            assertTrue(activity.isFinishing());
        }
        assertEquals(Arrays.asList("failed", "failed", "failed"), events);
    }

    @Test
    public void pauseAndResumeAreTrackedAndARecreatedScreenKeepsTheEndCard() throws Exception {
        ActivityController<BaseAdActivity> controller = launch(params(offer(new AdxOffer(), videoUrl, 1),
                BaseAdActivity.FORMAT_VIDEO, Configuration.ORIENTATION_PORTRAIT));
        idle(1000);
        controller.pause();
        // After one second of play, pausing sends a type 11 record whose videoEndTime is 1;
        // resuming then sends type 15.
        assertEquals(1, server.awaitTypes(11).get(11).getInt("videoEndTime"));
        controller.resume();
        server.awaitTypes(15);
        idle(5000);
        assertNotNull(child(controller.get(), EndCardView.class));

        // The recreated activity, reached again through controller.get(), shows the end card and
        // has no player attached.
        controller.recreate();
        assertNotNull(child(controller.get(), EndCardView.class));
        assertNull(child(controller.get(), PlayerView.class));
    }

    @Test
    public void thePlayersMuteAndCloseButtonsAreTrackedAndCloseGoesToTheEndCard() throws Exception {
        BaseAdActivity activity = launch(params(offer(new MyOfferAd(), videoUrl, 1),
                BaseAdActivity.FORMAT_VIDEO, Configuration.ORIENTATION_PORTRAIT)).get();
        idle(500);
        PlayerView player = child(activity, PlayerView.class);
        // Per the test name, children 1 and 2 of the player are its mute and close buttons. Muting
        // twice and then closing sends types 12, 13 and 16, and the type 16 record has exitType 0.
        player.getChildAt(1).performClick();
        player.getChildAt(1).performClick();
        player.getChildAt(2).performClick();
        assertEquals(0, server.awaitTypes(12, 13, 16).get(16).getInt("exitType"));
        assertNotNull(child(activity, EndCardView.class));
        assertNull(child(activity, PlayerView.class));
    }

    @Test
    public void aTapOnTheEndCardOpensTheOfferWithItsTouchPoints() throws Exception {
        AdActivityStartParams params = params(offer(new MyOfferAd(), null, 2),
                BaseAdActivity.FORMAT_PLAYABLE, Configuration.ORIENTATION_PORTRAIT);
        ActivityController<BaseAdActivity> controller = launch(params);
        BaseAdActivity activity = controller.get();
        // The touch goes to rootLayout's parent. The up point recorded later comes from this
        // ACTION_CANCEL event at (35, 45), so no ACTION_UP is needed.
        View screen = (View) activity.rootLayout.getParent();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 35, 45, 0));

        EndCardView card = child(activity, EndCardView.class);
        // The second click comes while the first is still open, and events shows one click for
        // both; loadingView stays attached until the landing intent has started and the looper
        // idles.
        card.performClick();
        card.performClick();
        assertEquals(Arrays.asList("show", "click"), events);
        assertNotNull(activity.loadingView.getParent());

        JSONObject notice = server.awaitTypes(9, 10).get(10);
        // The type 10 record carries the down point (30, 40), the cancel point (35, 45) and the
        // display size in pixels.
        int[] expected = {30, 40, 35, 45, app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels};
        String[] names = {"downX", "downY", "upX", "upY", "screenWidth", "screenHeight"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], expected[i], notice.getInt(names[i]));
        }
        Intent opened = awaitStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(server.url("/landing")), opened.getData());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        idle(0);
        assertNull(activity.loadingView.getParent());

        // A click made just before the activity is paused, stopped and destroyed still starts its
        // intent, and clicking reads true afterwards.
        card.performClick();
        controller.pause().stop().destroy();
        awaitStartedActivity();
        idle(0);
        assertTrue(activity.clicking);
    }

    @Test
    public void tapsOnTheVideoAndTheBannerClickTheAdAsTheSettingSays() throws Exception {
        AdActivityStartParams params = params(offer(new MyOfferAd(), videoUrl, 1),
                BaseAdActivity.FORMAT_VIDEO, Configuration.ORIENTATION_PORTRAIT);
        // With video clickable 1, a tap on the player's first child counts as a click. With a
        // banner time of -1 the banner is absent at 500 ms, and it is attached after that first
        // click.
        params.requestInfo.setting.setVideoClickable(1);
        params.requestInfo.setting.setShowBannerTime(-1);
        BaseAdActivity activity = launch(params).get();
        idle(500);
        assertNull(child(activity, BannerView.class));
        child(activity, PlayerView.class).getChildAt(0).performClick();
        assertEquals(Arrays.asList("show", "start", "click"), events);
        awaitStartedActivity();
        idle(0);

        BannerView banner = child(activity, BannerView.class);
        banner.performClick();
        awaitStartedActivity();
        idle(0);
        // The banner's third child removes the banner and also counts as a click, giving the third
        // click in events.
        banner.getChildAt(2).performClick();
        assertNull(child(activity, BannerView.class));
        assertEquals(Arrays.asList("show", "start", "click", "click", "click"), events);
    }

    /**
     * Polls every 10 ms of real time, up to 500 times (about 5 s), because the intent appears only
     * after work done outside the main looper; returns null if nothing started by then.
     */
    private Intent awaitStartedActivity() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void showingRecordsTheImpressionByTheOffersKind() throws Exception {
        // Two MyOfferAd shows raise the count under the offer id in myoffer_impression to 2.
        launch(params(offer(new MyOfferAd(), null, 2), BaseAdActivity.FORMAT_PLAYABLE, 1));
        launch(params(offer(new MyOfferAd(), null, 2), BaseAdActivity.FORMAT_PLAYABLE, 1));
        assertEquals(2, app.getSharedPreferences("myoffer_impression", Context.MODE_PRIVATE).getInt("offer1", 0));

        // An AdxOffer's count is kept in adx_impression under the placement id and ad-source id
        // joined by an underscore, "pl1_as1".
        launch(params(offer(new AdxOffer(), null, 2), BaseAdActivity.FORMAT_PLAYABLE, 1));
        assertEquals(1, app.getSharedPreferences("adx_impression", Context.MODE_PRIVATE).getInt("pl1_as1", 0));

        // Seeds two cached entries; showing an OnlineApiOffer removes only the one keyed by this
        // request's placement and ad source, leaving "pl2_as2".
        app.getSharedPreferences("onlineapi_file", Context.MODE_PRIVATE).edit()
                .putString("pl1_as1", "cached").putString("pl2_as2", "other").commit();
        launch(params(offer(new OnlineApiOffer(), null, 2), BaseAdActivity.FORMAT_PLAYABLE, 1));
        Map<String, ?> cache = app.getSharedPreferences("onlineapi_file", Context.MODE_PRIVATE).getAll();
        assertEquals(1, cache.size());
        assertEquals("other", cache.get("pl2_as2"));
    }
}
