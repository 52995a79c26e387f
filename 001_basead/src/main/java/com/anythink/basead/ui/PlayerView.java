/*
 * Playback runs load, then onPrepared, which starts the video and a progress loop on the main
 * handler, then either onCompletion or fail. The texture's surface and the player can appear in
 * either order; whichever comes second attaches the surface. The prepared flag gates the player
 * calls: halt clears it, after which the progress loop ends itself, commands are ignored and the
 * position comes from stopPosition. stop, also run on detach, releases the player.
 */
package com.anythink.basead.ui;

import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.basead.entity.OfferError;
import com.anythink.basead.entity.OfferErrorFactory;
import com.anythink.core.common.entity.OfferSetting;
import com.anythink.core.common.utils.ResourceUtil;

/**
 * Plays the offer's video with MediaPlayer, with a mute button and a close button over it. It adds
 * itself to the parent it is given. Positions and lengths are in milliseconds.
 */
public class PlayerView extends RelativeLayout implements TextureView.SurfaceTextureListener {
    /**
     * With a check every 200 ms, the percent can move several steps between checks;
     * reportPercentUpTo fills in the ones skipped.
     */
    private static final int PROGRESS_INTERVAL = 200;

    private final OnPlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView muteButton;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True from onPrepared until halt; start, pause, isPlaying, getCurrentPosition and the
     * progress loop touch the player only while it is set.
     */
    private boolean prepared;
    private boolean muted;
    private int videoLength;
    /**
     * Position saved by halt and returned by getCurrentPosition once prepared is false; 0 before
     * any play.
     */
    private int stopPosition;
    /**
     * Highest percent reported so far; it only grows, so each percent from 1 to 100 reaches
     * onVideoProgress at most once per view.
     */
    private int lastPercent;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // After halt the loop returns without reposting, which is how it stops; this also
            // keeps it off a released, null player.
            if (!prepared) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                int position = mediaPlayer.getCurrentPosition();
                listener.onVideoUpdateProgress(position);
                // Long math keeps position times 100 from overflowing; 15000 ms of a 60000 ms
                // video gives 25. A length that is not positive reports nothing new.
                reportPercentUpTo(videoLength > 0 ? (int) (position * 100L / videoLength) : 0);
            }
            // Reposts even while paused, so reports pick up again by themselves after start().
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public PlayerView(ViewGroup parent, OnPlayerListener listener) {
        super(parent.getContext());
        this.listener = listener;

        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerView.this.listener.onVideoClick();
            }
        });

        int margin = dp(20);
        muteButton = new TextView(getContext());
        muteButton.setTextColor(Color.WHITE);
        muteButton.setBackgroundColor(0x99000000);
        muteButton.setPadding(margin / 2, margin / 4, margin / 2, margin / 4);
        LayoutParams muteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        muteParams.leftMargin = margin;
        muteParams.topMargin = margin;
        addView(muteButton, muteParams);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                muted = !muted;
                applyMute();
                if (muted) {
                    PlayerView.this.listener.onVideoMute();
                } else {
                    PlayerView.this.listener.onVideoNoMute();
                }
            }
        });
        // Sets the button text now; with no player yet, the volume is applied later in onPrepared.
        applyMute();

        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(ResourceUtil.getResId(getContext(), "myoffer_video_close", "drawable"));
        LayoutParams closeParams = new LayoutParams(dp(29), dp(29));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.rightMargin = margin;
        closeParams.topMargin = margin;
        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerView.this.listener.onVideoCloseClick();
            }
        });

        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Called before load: a video mute of 1 starts the video muted.
     */
    public void setSetting(OfferSetting setting) {
        // A null setting means unmuted; until a player exists only the button text changes.
        muted = setting != null && setting.getVideoMute() == 1;
        applyMute();
    }

    /**
     * Prepares the video and plays it as soon as it is ready.
     */
    public void load(String url) {
        mediaPlayer = new MediaPlayer();
        // The surface is already here if the texture became available first; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before starting, so the progress task and any command the listener issues
                // find the player usable.
                prepared = true;
                videoLength = mp.getDuration();
                // Applies any mute chosen before the player existed.
                applyMute();
                mp.start();
                listener.onVideoPlayStart();
                handler.post(progressTask);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the loop first so no late progress report arrives after the final reports
                // below.
                handler.removeCallbacks(progressTask);
                listener.onVideoUpdateProgress(videoLength);
                // Fills every percent not yet reported up to 100, e.g. from 97 it sends 98, 99 and
                // 100, before the end callbacks.
                reportPercentUpTo(100);
                listener.onVideoPlayEnd();
                listener.onVideoPlayCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail("Video play error: " + what + ", " + extra);
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or player state at this point takes the same failure path as a play error.
            fail("Video load error: " + e.getMessage());
        }
    }

    private void fail(String message) {
        // halt runs before the listener, so any call the listener makes meets a halted player.
        halt();
        OfferError error = OfferErrorFactory.create("40002", message);
        listener.onVideoShowFailed(error);
    }

    /**
     * Keeps the position reached, ends the progress reports and takes no more commands.
     */
    private void halt() {
        // Must come before prepared is cleared, because getCurrentPosition reads the player only
        // while prepared is true.
        stopPosition = getCurrentPosition();
        prepared = false;
        handler.removeCallbacks(progressTask);
    }

    private void reportPercentUpTo(int percent) {
        // Stops at 100, and a percent at or below lastPercent sends nothing.
        while (lastPercent < Math.min(percent, 100)) {
            lastPercent++;
            listener.onVideoProgress(lastPercent);
        }
    }

    private void applyMute() {
        muteButton.setText(muted ? "Unmute" : "Mute");
        // Before load there is no player; the choice stays in muted and is applied in onPrepared.
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void start() {
        // Ignored before preparation and after halt.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops for good and frees the player; the position it stopped at stays readable.
     */
    public void stop() {
        // A second stop, or one before load, does nothing.
        if (mediaPlayer != null) {
            halt();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : stopPosition;
    }

    public int getVideoLength() {
        return videoLength;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window frees the player, ending playback with the view.
        stop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // If load has not run yet, the surface is kept for it.
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detached from the player before the reference is dropped, so the player stops rendering
        // into it.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        surface = null;
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnPlayerListener {
        void onVideoPlayStart();

        void onVideoUpdateProgress(int currentPosition);

        void onVideoPlayEnd();

        void onVideoPlayCompletion();

        void onVideoProgress(int percent);

        void onVideoShowFailed(OfferError error);

        void onVideoCloseClick();

        void onVideoClick();

        void onVideoMute();

        void onVideoNoMute();
    }
}
