/*
 * Process-wide cache of typefaces keyed by asset path.
 */
package com.pos.mpos.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

// Typefaces from the app's assets, loaded once
public class FontManager {

    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), font);
            } catch (RuntimeException e) {
                // A failed load caches Typeface.DEFAULT under the same key, so a bad path is tried
                // only once per process.
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(font, typeface);
        }
        return typeface;
    }
}
