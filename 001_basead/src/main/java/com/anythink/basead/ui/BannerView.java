/*
 * Creating a banner is what shows it: the constructor builds the row and adds it to the parent.
 * The banner keeps no state of its own; all it does on a tap is call the listener, and on close
 * also remove itself.
 */
package com.anythink.basead.ui;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.core.common.entity.OfferAd;

/**
 * The offer's title and call to action along the bottom of the parent; half the screen wide in
 * landscape. A tap on it clicks the ad; its close control takes it away.
 */
public class BannerView extends LinearLayout {

    public BannerView(final ViewGroup parent, OfferAd offerAd, int orientation, final BannerListener listener) {
        super(parent.getContext());
        // 12dp in pixels, e.g. 24 at density 2; the call-to-action uses half of it above and
        // below.
        int padding = dp(12);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(Color.WHITE);

        TextView title = new TextView(getContext());
        title.setText(offerAd.getTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 lets the title fill whatever the other two texts leave, pushing
        // them to the right end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView cta = new TextView(getContext());
        // TextUtils.isEmpty covers both null and empty, so a missing call-to-action text shows
        // Open.
        cta.setText(TextUtils.isEmpty(offerAd.getCtaText()) ? "Open" : offerAd.getCtaText());
        cta.setTextColor(Color.WHITE);
        cta.setBackgroundColor(0xFF1565C0);
        cta.setPadding(padding, padding / 2, padding, padding / 2);
        addView(cta);

        TextView close = new TextView(getContext());
        close.setText("Close");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(padding, 0, 0, 0);
        addView(close);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        // The close text has its own listener and so consumes its taps; a tap on it closes the
        // banner without also counting as a click on the banner.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removed before the listener runs, so the listener already sees the banner gone.
                parent.removeView(BannerView.this);
                listener.onBannerDisappear();
            }
        });

        // Landscape takes half the display width in pixels, e.g. 960 on a display 1920 pixels
        // wide; otherwise the banner spans the parent.
        int width = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? getResources().getDisplayMetrics().widthPixels / 2 : ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These rules take effect only when the parent is a RelativeLayout.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parent.addView(this, lp);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface BannerListener {
        void onClick();

        void onBannerDisappear();
    }
}
