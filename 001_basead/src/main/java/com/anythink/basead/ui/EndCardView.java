/*
 * Builds a full-size ad end card with three layers: a blurred copy of the ad's end-card image
 * fills the background, the sharp image sits centred at the given size, and a round close button
 * sits top right. The constructor stores the listener and size, builds the children, inserts
 * itself into the parent, and only then starts the image load. The load's success callback fills
 * both image views. Clicks on the card report onEndCardClick and clicks on the close button report
 * onCloseClick, both to the same listener.
 */
package com.anythink.basead.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anythink.basead.ui.component.RoundImageView;
import com.anythink.core.common.entity.OfferAd;
import com.anythink.core.common.res.ImageLoader;
import com.anythink.core.common.res.ResourceEntry;

public class EndCardView extends RelativeLayout {

    /**
     * Child indices fix the drawing order. Later children draw on top, so the close button covers
     * the image, which covers the blurred backdrop.
     */
    private int blurIndex = 0;
    private int imageIndex = 1;
    private int closeIndex = 2;

    EndCardListener listener;

    RoundImageView blurredImage;

    ImageView endCardImage;

    private int width;

    private int height;


    public EndCardView(ViewGroup parent, int width, int height, OfferAd adInfo, EndCardListener l) {
        super(parent.getContext());
        listener = l;

        // Width and height must be stored before initViews, which reads them for the centred
        // image's layout params and for the size of the bitmap requested from the loader.
        this.width = width;
        this.height = height;
        initViews();

        attachTo(parent);
        loadImage(adInfo);
    }

    private void loadImage(final OfferAd adInfo) {
        try {
            // Any error or out-of-memory thrown while starting the load is printed and swallowed,
            // leaving both image views empty.
            ImageLoader.getInstance(getContext()).load(new ResourceEntry(1, adInfo.getEndCardImageUrl()), this.width, this.height, new ImageLoader.ImageLoaderListener() {
                @Override
                public final void onSuccess(String url, Bitmap bitmap) {
                    // ignore results for an image other than this ad's
                    if (TextUtils.equals(url, adInfo.getEndCardImageUrl())) {
                        // The same decoded bitmap feeds the sharp image and, after BlurUtil.blur,
                        // the full-size backdrop.
                        endCardImage.setImageBitmap(bitmap);
                        Bitmap blurredBitmap = com.anythink.core.common.g.BlurUtil.blur(getContext(), bitmap);
                        blurredImage.setImageBitmap(blurredBitmap);
                    }
                }


                @Override
                public final void onFail(String url, String message) {

                }
            });
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViews() {
        blurredImage = new RoundImageView(getContext());
        blurredImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        endCardImage = new RoundImageView(getContext());

        RelativeLayout.LayoutParams blurredLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout.LayoutParams endCardLayoutParams = new RelativeLayout.LayoutParams(
                width,
                height);
        endCardLayoutParams.addRule(CENTER_IN_PARENT);

        addView(blurredImage, blurIndex, blurredLayoutParams);
        addView(endCardImage, imageIndex, endCardLayoutParams);

        // A click anywhere on the card reports onEndCardClick. The close button is clickable and
        // handles its own taps, so they report only onCloseClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEndCardClick();
                }
            }
        });

        addCloseButton();
    }

    private void addCloseButton() {
        // Replaces any view already at the close index. During construction only two children
        // exist, so getChildAt returns null and nothing is removed.
        if (getChildAt(closeIndex) != null) {
            removeViewAt(closeIndex);
        }
        ImageView closeButton = new ImageView(getContext());
        closeButton.setImageResource(com.anythink.core.common.utils.ResourceUtil.getResId(getContext(), "myoffer_video_close", "drawable"));
        // Sizes are converted from dp to pixels. For example, at density 2.0 the icon is 58 px
        // square, with a 60 px top margin and a 38 px right margin.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, getContext().getResources().getDisplayMetrics());
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getContext().getResources().getDisplayMetrics());
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getContext().getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.rightMargin = rightMargin;
        lp.topMargin = topMargin;
        addView(closeButton, closeIndex, lp);
        // A clip radius of half the icon size makes the square button a circle, for example a 29
        // px radius for a 58 px icon.
        com.anythink.basead.ui.a.ViewUtil.clipToRoundRect(closeButton, iconSize / 2);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
    }

    private void attachTo(ViewGroup parent) {
        // A parent holding exactly two children loses its first child before this card is inserted
        // at index 0, so [A, B] becomes [this, B]. The parent's other children therefore draw
        // above the card.
        if (parent.getChildCount() == 2) {
            parent.removeViewAt(0);
        }
        parent.addView(this, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public interface EndCardListener {
        void onEndCardClick();

        void onCloseClick();
    }

}
