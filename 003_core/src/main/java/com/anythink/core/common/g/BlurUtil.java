/*
 * Averages each pixel with its neighbours over a downscaled copy and returns that small blurred
 * bitmap. The result stays an eighth of the source's size and is not scaled back up.
 */
package com.anythink.core.common.g;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur: a box blur over a copy scaled down to an eighth, for a background behind the image.
 */
public class BlurUtil {
    private static final int SCALE = 8;
    private static final int RADIUS = 3;

    public static Bitmap blur(Context context, Bitmap source) {
        // The size is at least 1 pixel, so sources under 8 px still scale; for example, 100x60
        // gives 12x7.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, bl = 0, count = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int px = x + dx, py = y + dy;
                        // Neighbours off the edge are skipped, so a corner averages a 4x4 window
                        // (16 pixels) and an interior pixel a 7x7 one (49); the centre always
                        // counts, so count is never 0.
                        if (px < 0 || py < 0 || px >= width || py >= height) {
                            continue;
                        }
                        int c = pixels[py * width + px];
                        // This is an unsigned shift, because a signed one would carry the sign bit
                        // into alpha.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        bl += c & 0xff;
                        count++;
                    }
                }
                blurred[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | bl / count;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(blurred, 0, width, 0, 0, width, height);
        return result;
    }
}
