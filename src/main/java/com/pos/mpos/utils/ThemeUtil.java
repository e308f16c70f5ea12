/*
 * Holds theme helpers that work from the application context. getColor resolves a theme attribute
 * once and memoises it, getCustomTheme reads a stored CustomTheme from preferences, and
 * setStatusBarColor paints the status bar with that theme's primary dark colour. The multi-pane
 * flag is read from a boolean resource when the class loads and can be overridden through
 * setMultiPane.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.AttrRes;
import androidx.annotation.CallSuper;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.Prefs;

import java.util.HashMap;
import java.util.Map;

public class ThemeUtil {

    /**
     * Caches values by attribute id and is never cleared here, so later theme changes on the app
     * context are not picked up.
     */
    private static Map<Integer, Integer> themeResMap = new HashMap<>();
    private static boolean multiPane = VenueApp.getAppContext().getResources().getBoolean(R.bool.has_multiple_panes);


    @IntegerRes
    public static int getColor(@AttrRes int themedAttributeId) {
        if (themeResMap.get(themedAttributeId) == null) {
            TypedValue value = new TypedValue();
            // resolveRefs true follows attribute references down to the final value; if the
            // attribute is not found, value.data keeps its default 0, and that 0 is cached.
            VenueApp.getAppContext().getTheme().resolveAttribute(themedAttributeId, value, true);
            themeResMap.put(themedAttributeId, value.data);
            return value.data;
        }

        return themeResMap.get(themedAttributeId);
    }

    public static void setTheme(Context context) {
        String layout = PreferenceManager.getDefaultSharedPreferences(VenueApp.getAppContext()).getString(VenueApp.getAppContext().getString(R.string.pref_key_latest_layout),
                Distributor.DistributorSettings.Layout.DEFAULT.name());
        // An unknown stored layout name makes valueOf throw IllegalArgumentException.
        Distributor.DistributorSettings.Layout.valueOf(layout);
    }

    @CallSuper
    public static void setContentView(@LayoutRes int layoutResId, Activity activity) {
        DataBindingUtil.setContentView(activity, layoutResId);
    }

    public static CustomTheme getCustomTheme(Context context) {
        // Falls back to a new default CustomTheme when nothing is stored under the theme key.
        return Prefs.with(context).getObject(context.getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme());
    }

    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color

        window.setStatusBarColor(getCustomTheme(activity).getColors().getColorPrimaryDark());
    }

    public static boolean isMultiPane() {
        return multiPane;
    }

    public static void setMultiPane(boolean multiPane) {
        ThemeUtil.multiPane = multiPane;
    }
}
