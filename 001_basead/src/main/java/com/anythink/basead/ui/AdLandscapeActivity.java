package com.anythink.basead.ui;

/**
 * The full-screen ad in landscape.
 */
public class AdLandscapeActivity extends BaseAdActivity {
}
