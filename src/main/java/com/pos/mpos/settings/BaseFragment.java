/*
 * Base for the settings screens. It keeps the summary of each list and text preference in step
 * with its stored value and reacts to changes. onCreate gets the analytics instance and registers
 * with UserManager, and onDestroy undoes that registration. onResume listens on the screen's
 * SharedPreferences and walks the whole preference tree to fill summaries, and onPause stops
 * listening. Subclasses call setupSettings before inflating their XML so that the screen reads a
 * per-user preferences file. The UserManager callbacks are empty, for subclasses to override.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.shop.SellTicketActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base settings fragment which listens to changes of settings
 */
public class BaseFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener, UserManager.UserManagerCallBack {

    //Obtain the FirebaseAnalytics instance.
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        UserManager.addListener(this);
    }

    /**
     * Points the preference manager at the file that UserPref names for the current user and type,
     * and returns that name so callers can reuse it, as PaymentFragment does for setDefaultValues.
     * Without a user or user ID, the name stays the initial empty value.
     */
    final String setupSettings(UserPref.PrefType prefType){
        String prefID = "";
        if (UserManager.getUser() != null && UserManager.getUser().getUserID() != null)
            prefID = UserPref.getsInstance(UserManager.getUser().getUserID()).getmPreferenceName(prefType);
        getPreferenceManager().setSharedPreferencesName(prefID);
        return prefID;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.removeListener(this);
    }

    /**
     * Overrides must call super so the summary still gets set. A list shows the label of its
     * chosen entry and a text field shows its raw text. Other preference types are left unchanged,
     * and any exception is only printed.
     */
    @CallSuper
    public void updatePreference(Preference preference, String key) {
        if (preference == null) return;

        try {
            if (preference instanceof ListPreference) {
                ListPreference listPref = (ListPreference) preference;

                preference.setSummary(listPref.getEntry());
            } else if (preference instanceof EditTextPreference) {
                EditTextPreference editPreference = (EditTextPreference) preference;

                preference.setSummary(editPreference.getText());
            }
        }catch (Exception ex)
            {ex.printStackTrace();}
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updatePreference(findPreference(key), key);

        // Changing the ticket-concatenation setting sets a static flag on SellTicketActivity,
        // which reads it there.
        if (key.equals(getString(R.string.pref_key_ui_concat_tickets))){
            SellTicketActivity.ticketSizeChanged = true;
        }
    }

    @Override
    public void onDistributorLoaded(Distributor oDistributor) {
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
    }

    @Override
    public void onUserSelectedShifts(@Nullable User.UserSelectedShifts userSelectedShifts) {
    }

    @Override
    public void onUserFCMTokensLoaded(@Nullable Map<String, ?> tokens) {
    }

    @Override
    public void onUserLoaded(@Nullable User user) {
    }

    @Override
    public void onUserSettingsChanged(Map<String, ?> settingsMap, Context context) {
    }

    @Override
    public void onCountriesListLoaded(HashMap<String, String> currentVAT) {
    }

    /**
     * Recurses through groups and categories so that every leaf preference gets a summary, each
     * through the possibly overridden updatePreference.
     */
    private void initSummary(Preference p) {
        if (p instanceof PreferenceGroup) {
            PreferenceGroup pGrp = (PreferenceGroup) p;
            for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
                initSummary(pGrp.getPreference(i));
            }
        } else {
            updatePreference(p, p.getKey());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the removal in onPause, so changes are only heard while the
        // screen is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        initSummary(getPreferenceScreen());
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
