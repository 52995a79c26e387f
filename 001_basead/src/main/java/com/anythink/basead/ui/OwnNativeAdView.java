/*
 * Frame container for a native ad that records the raw screen position, as ints, of the latest
 * touch-down and the latest touch-up or cancel as events pass through it. It returns these
 * positions as one array.
 */
package com.anythink.basead.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class OwnNativeAdView extends FrameLayout {
    int downX, downY;

    int upX, upY;


    public OwnNativeAdView(@NonNull Context context) {
        super(context);
    }

    public OwnNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OwnNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording happens before dispatch to children, so a child that consumes the touch does
        // not hide it here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upX = (int) ev.getRawX();
                upY = (int) ev.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int[] getRecentlyTouchEvent() {
        // Returns downX, downY, upX, upY. Each value is 0 until its event has occurred.
        return new int[]{downX, downY, upX, upY};
    }


}
