/*
 * Manages security settings: a switch that shows and changes whether the app is an active device
 * administrator, plus smart-lock entries. The switch is read from DevicePolicyManager on creation
 * and again when the system's add-admin screen returns. When Policy requires the admin to be
 * active, the switch is locked. Turning the switch on goes through the system screen, while
 * turning it off removes the admin directly.
 */
package com.pos.mpos.settings;

import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;

import com.pos.mpos.R;
import com.pos.mpos.management.DeviceAdmin;
import com.pos.mpos.management.Policy;

public class SecurityFragment extends BaseFragment {
    DevicePolicyManager mDPM;
    ComponentName componentName;
    SwitchPreference deviceAdmin;

    /**
     * Needs mDPM and componentName, which are only set in onCreate.
     */
    private boolean isActiveAdmin () {
        return mDPM.isAdminActive(componentName);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Reads the switch back from the real admin state whatever the result code, so a declined
        // request leaves it unchecked.
        if (requestCode == DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN)
            deviceAdmin.setChecked(isActiveAdmin());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("args", "Arguments: " + getArguments());
        PreferenceManager.setDefaultValues(getActivity(), R.xml.settings_security, false);
        addPreferencesFromResource(R.xml.settings_security);
        setPreferenceBehaviour();
        // The component name and the manager must be set before isActiveAdmin is first called just
        // below.
        componentName = new DeviceAdmin().getWho(getActivity());
        mDPM = (DevicePolicyManager)getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        deviceAdmin = ((SwitchPreference) findPreference(getString(R.string.pref_key_device_administrator)));
        deviceAdmin.setChecked(isActiveAdmin());
        // When policy requires an active admin, the switch is disabled and no change listener is
        // attached, so it can't be turned off here.
        if(new Policy(getActivity()).isAdminShouldBeActive()){
            deviceAdmin.setEnabled(false);
        }else {
            deviceAdmin.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean checked = (Boolean) newValue;
                    // Nothing happens when the new value already matches the admin state, and the
                    // change is accepted.
                    if (checked != isActiveAdmin()) {
                        if (checked) {
                            Intent add = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            add.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                            add.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.pref_key_device_admin_summary));
                            startActivityForResult(add, DeviceAdmin.REQUEST_CODE_ENABLE_ADMIN);
                            // Returning false keeps the switch unchecked for now. onActivityResult
                            // sets it once the system screen reports the outcome.
                            return false;
                        } else {
                            // Removal happens at once, and returning true lets the switch show as
                            // off.
                            mDPM.removeActiveAdmin(componentName);
                        }
                    }
                    return true;
                }
            });
        }
    }

    void setPreferenceBehaviour() {
        Preference smartlock_delete = findPreference(getString(R.string.pref_key_smartlock_delete));
        // The delete entry is shown greyed out and cannot be selected while these flags are set.
        smartlock_delete.setEnabled(false);
        smartlock_delete.setSelectable(false);
        smartlock_delete.setShouldDisableView(true);
        smartlock_delete.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.pref_key_smartlock_delete_title))
                        .setMessage(R.string.smartlock_remove_account)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                return true;
            }
        });
        // Below Android N (API 24), the fingerprint option is shown disabled and cannot be
        // selected.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            Preference smartlock_pinForFingerprint = findPreference(getString(R.string.pref_enable_fingerprint_to_authenticate_key));
            smartlock_pinForFingerprint.setEnabled(false);
            smartlock_pinForFingerprint.setSelectable(false);
            smartlock_pinForFingerprint.setShouldDisableView(true);
        }
    }
}
