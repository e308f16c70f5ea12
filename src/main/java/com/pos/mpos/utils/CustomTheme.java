/*
 * Holds a distributor theme: optional color strings, a list of custom apps and a flag that turns
 * the custom colors on. Colors are resolved each time a getter is read. A stored string is parsed
 * only when it is non-null and the flag is set on the theme returned by ThemeUtil.getCustomTheme;
 * otherwise the app's resource color is used.
 */
package com.pos.mpos.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;

import java.util.ArrayList;

/**
 * Custom colors and apps of the distributor's theme
 */

public class CustomTheme {

    /**
     * The public field and getColors expose the same Colors instance.
     */
    public Colors colors = new Colors();
    private ArrayList<Distributor.DistributorSettings.CustomApps> custom_apps;

    public ArrayList<Distributor.DistributorSettings.CustomApps> getCustom_apps() {
        return custom_apps;
    }

    public void setCustom_apps(ArrayList<Distributor.DistributorSettings.CustomApps> custom_apps) {
        this.custom_apps = custom_apps;
    }

    /**
     * Defaults to false, so stored colors are ignored until this is set to true.
     */
    private boolean custom_colors = false;

    public Colors getColors() {
        return colors;
    }

    private boolean isCustom_colors() {
        return custom_colors;
    }

    public void setCustom_colors(boolean custom_colors) {
        this.custom_colors = custom_colors;
    }

    /**
     * Stores raw strings and does not check them. A string that Color.parseColor rejects throws
     * IllegalArgumentException when a getter runs, not when it is set.
     */
    public static class Colors {
        private String colorPrimary;
        private String colorPrimaryDark;
        private String colorAccent;


        @ColorInt
        public int getColorPrimary() {
            // The flag is read from ThemeUtil's theme, not from the enclosing instance. For
            // example, "#FF0000" with the flag set returns 0xFFFF0000; with the flag unset,
            // R.color.colorPrimary is returned.
            if (colorPrimary != null && ThemeUtil.getCustomTheme(VenueApp.getAppContext()).isCustom_colors())
                return Color.parseColor(colorPrimary);

            return VenueApp.getAppContext().getResources().getColor(R.color.colorPrimary);
        }

        public void setColorPrimary(String colorPrimary) {
            this.colorPrimary = colorPrimary;
        }

        @ColorInt
        public int getColorPrimaryDark() {
            if (colorPrimaryDark != null && ThemeUtil.getCustomTheme(VenueApp.getAppContext()).isCustom_colors())
                return Color.parseColor(colorPrimaryDark);

            return VenueApp.getAppContext().getResources().getColor(R.color.colorPrimaryDark);
        }

        public void setColorPrimaryDark(String colorPrimaryDark) {
            this.colorPrimaryDark = colorPrimaryDark;
        }

        @ColorInt
        public int getColorAccent() {
            if (colorAccent != null && ThemeUtil.getCustomTheme(VenueApp.getAppContext()).isCustom_colors())
                return Color.parseColor(colorAccent);

            return VenueApp.getAppContext().getResources().getColor(R.color.colorAccent);
        }

        public void setColorAccent(String colorAccent) {
            this.colorAccent = colorAccent;
        }
    }
}
