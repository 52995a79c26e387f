/*
 * startClick runs its first steps in order on the caller's thread: onClickStart, then the tracking
 * event, then the open is queued. The executor is static and single-threaded, so the opens of all
 * controllers run one at a time in the order queued. The released flag is the only state shared
 * between release() and the callback posted to the main thread.
 */
package com.anythink.basead.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.anythink.basead.entity.ClickRecord;
import com.anythink.core.common.entity.OfferAd;
import com.anythink.core.common.entity.RequestInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Opens an offer on a click: reports the click with its touch points, then opens the offer's click
 * URL off the UI thread. onClickEnd comes on the UI thread.
 */
public class OfferClickController {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final OfferAd offerAd;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean released;

    public OfferClickController(Context context, RequestInfo requestInfo, OfferAd offerAd) {
        // Only the application context is kept, so a controller holds no Activity; that is also
        // why the intent below needs FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.offerAd = offerAd;
    }

    public void startClick(ClickRecord record, final ClickStatusListener listener) {
        listener.onClickStart();
        OfferTracker.sendTracking(OfferTracker.CLICK_NOTICE, offerAd, record);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(offerAd.getClickUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the post runs on the main thread, so a release() before
                        // then drops onClickEnd even though the open was already attempted.
                        if (!released) {
                            listener.onClickEnd();
                        }
                    }
                });
            }
        });
    }

    /**
     * A click still under way no longer reaches its listener.
     */
    public void release() {
        released = true;
    }

    public interface ClickStatusListener {
        void onClickStart();

        void onClickEnd();
    }
}
