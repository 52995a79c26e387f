/*
 * show and hide can each be called repeatedly: show adds the view to the parent given at
 * construction only while it has no parent, and hide removes it from whichever parent it is in.
 */
package com.anythink.basead.ui;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress indicator over the whole parent, which also keeps taps from what lies beneath.
 */
public class LoadingView extends FrameLayout {
    private final ViewGroup parent;

    public LoadingView(ViewGroup parent) {
        super(parent.getContext());
        this.parent = parent;
        // Black at alpha 0x66 dims what lies beneath without hiding it.
        setBackgroundColor(0x66000000);
        setClickable(true);
        addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        if (getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
