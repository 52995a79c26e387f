/*
 * Full-screen ad container that inflates its layout resource into itself. It remembers the raw
 * screen coordinates of the latest touch-down and of the latest touch-up or cancel, which callers
 * read back as one array.
 */
package com.anythink.basead.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.anythink.core.common.utils.ResourceUtil;

public class FullScreenBaseView extends RelativeLayout {

    float downX;
    float downY;
    float upX;
    float upY;


    public FullScreenBaseView(Context context) {
        super(context);
        initView();
    }

    public FullScreenBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FullScreenBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is looked up by name at run time, and the inflated views are attached to this
        // view as their root.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getResId(getContext(), "myoffer_activity_ad", "layout"), FullScreenBaseView.this);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are recorded before the event is passed on, so they update even when a child
        // consumes it. getAction is compared unmasked, so secondary-pointer events fall to
        // default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: 
                upX = ev.getRawX();
                upY = ev.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public int[] getRecentlyTouchEvent() {
        // Order is downX, downY, upX, upY, each truncated to int. All values are zero before any
        // touch.
        return new int[]{(int) downX, (int) downY, (int) upX, (int) upY};
    }



}
