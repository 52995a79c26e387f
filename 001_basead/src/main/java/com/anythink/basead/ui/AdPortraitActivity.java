package com.anythink.basead.ui;

/**
 * The full-screen ad in portrait.
 */
public class AdPortraitActivity extends BaseAdActivity {
}
