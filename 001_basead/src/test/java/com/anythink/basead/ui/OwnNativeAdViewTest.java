/*
 * Checks that OwnNativeAdView reports the last down and up points as whole numbers: a down at
 * (10.7, 20) and an up at (30, 40) give {10, 20, 30, 40}, so the fraction is dropped.
 */
package com.anythink.basead.ui;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OwnNativeAdViewTest {

    @Test
    public void givesTheRawCoordinatesOfTheLastTouch() {
        OwnNativeAdView view = new OwnNativeAdView(RuntimeEnvironment.getApplication());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10.7f, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 30, 40, 0));
        assertArrayEquals(new int[]{10, 20, 30, 40}, view.getRecentlyTouchEvent());
    }
}
