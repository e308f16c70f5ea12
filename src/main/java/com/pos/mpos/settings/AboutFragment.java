/*
 * Fills a read-only About screen. It inflates the about preference XML and sets each entry's
 * summary either to a fixed build value or to the server mode that VenueApp reports.
 */
package com.pos.mpos.settings;

import android.os.Bundle;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

public class AboutFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_about);
        findPreference(getString(R.string.settings_about_version_name)).setSummary("18.0.64");
        // Only in LOCAL mode does the summary also carry the local server base URL, as the mode
        // name, a space, then the URL. Other modes show just the name.
        if (VenueApp.getServerMode() ==  VenueApp.ServerMode.LOCAL)
            findPreference(getString(R.string.settings_about_server)).setSummary(VenueApp.getServerMode().toString()+" "+ VenueApp.getBaseUrlLocalServer());
        else
            findPreference(getString(R.string.settings_about_server)).setSummary(VenueApp.getServerMode().toString());
        // Only WITHOUTTEST is labelled Live. Every other mode shows the fixed flavor text in upper
        // case.
        if(VenueApp.getServerMode()== VenueApp.ServerMode.WITHOUTTEST){
            findPreference(getString(R.string.settings_about_flavor)).setSummary("Live");
        }else
            findPreference(getString(R.string.settings_about_flavor)).setSummary("liveBlue".toUpperCase());

        findPreference(getString(R.string.settings_about_build_date)).setSummary("2020-04-23T17:27:58.516+0530".toUpperCase());
        findPreference(getString(R.string.settings_about_application_id)).setSummary("com.example.mpos");

    }
}
