/*
 * Payment settings screen. It fills the provider list from PaymentTerminals, prompts for
 * Bluetooth, and lets the user find or add a card terminal through the Adyen library. Tapping the
 * terminal preference runs searchTerminal, which builds a dialog around a RecyclerView backed by
 * the shared devices list; startScan then lists known devices and runs a Bluetooth scan that
 * appends matches. Adding a device by IP builds a DeviceInfo from two text preferences and hands
 * it to AdyenUtil. The adapter receives connection events between onResume and onPause, and
 * scanning stops on pause and on destroy.
 */
package com.pos.mpos.settings;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.BtScanListener;
import com.adyen.library.DeviceInfo;
import com.adyen.library.real.BtConnection;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.PaymentTerminals;
import com.pos.mpos.shop.payment.AdyenDialog;
import com.pos.mpos.shop.payment.TerminalListBaseAdapter;
import com.pos.mpos.shop.payment.checkout.model.PaymentTerminal;
import com.pos.mpos.utils.AdyenUtil;
import com.pos.mpos.utils.NotificationUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class PaymentFragment extends BaseFragment {

    private static final String TAG = PaymentFragment.class.getSimpleName();
    /**
     * The adapter created in onCreate holds this same list, so the list is cleared and refilled in
     * place and never replaced.
     */
    private List<DeviceInfo> devices = new ArrayList<>();
    private TerminalListBaseAdapter adapter;
    TextView emptyText;
    CustomDialog adyenDialog;
    AdyenLibraryInterface adyenLibraryInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupSettings must run before the XML is inflated, so that the defaults and the screen
        // use the same per-user LOCAL file.
        PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.LOCAL), Context.MODE_PRIVATE, R.xml.settings_payment,false);
        addPreferencesFromResource(R.xml.settings_payment);

        adapter = new TerminalListBaseAdapter(getActivity(), devices);
        ListPreference list = (ListPreference) findPreference(getString(R.string.pref_key_payment_provider_selected));
        // The provider entries are built at runtime from PaymentTerminals, replacing whatever the
        // XML set.
        setTerminalTypeList(list, PaymentTerminals.getPaymentTerminals());

        // When Bluetooth is off, a notification tells the user and the library is asked to turn it
        // on, because the terminal search scans over Bluetooth.
        if (!BtConnection.isBluetoothEnabled()) {
            Log.i(TAG, getString(R.string.bluetooth_enabled_message));
            NotificationUtil.createNotification(VenueApp.getAppContext(), NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID,
                    null,
                    getString(R.string.bluetooth_enabled_message),
                    null,
                    null, R.drawable.ic_bluetooth_holo_light, null);
            BtConnection.enable(getActivity());
        }
        // This key is a literal string, unlike the resource-based keys around it, so it must match
        // the key in settings_payment.
        Preference preference = findPreference("pref_key_payment_terminal_selected");
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                searchTerminal();
                return true;
            }
        });

        Preference sumupSettings = findPreference(getString(R.string.pref_key_sumup_settings));
        // The listener only consumes the click and does nothing else.
        sumupSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return true;
            }
        });

        findPreference(getString(R.string.pref_key_adyen_add_device)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DeviceInfo device = new DeviceInfo();
                device.setConnectionType((short) 1);
                //noinspection ConstantConditions
                device.setDeviceId(((EditTextPreference) findPreference(getString(R.string.pref_key_terminal_ip))).getText());
                //noinspection ConstantConditions
                device.setFriendlyName(((EditTextPreference) findPreference(getString(R.string.pref_key_terminal_name))).getText());
                // The connect dialog is shown first and is passed to the listener that
                // createAddDeviceListener builds for the add result.
                AdyenDialog dialog = TerminalListBaseAdapter.getAdyenConnectDialog(getActivity());
                dialog.show(getFragmentManager(), dialog.getTag());
                AdyenUtil.addDevice(device, TerminalListBaseAdapter.createAddDeviceListener(getActivity(), device, dialog));
                return true;
            }
        });
    }

    /**
     * Builds two parallel arrays in the map's insertion order: entry[i] is the display name and
     * entryValues[i] is the ID stored as the preference value. With three terminals, index 0 of
     * both arrays comes from the first one inserted.
     */
    private void setTerminalTypeList(ListPreference list, LinkedHashMap<String, PaymentTerminal> terminals) {
        String[] entry = new String[terminals.values().size()];
        String[] entryValues = new String[terminals.values().size()];
        int i = 0;
        for (PaymentTerminal terminal : terminals.values()) {
            entryValues[i] = terminal.getId();
            entry[i] = terminal.getName();
            i++;
        }
        list.setEntries(entry);
        list.setEntryValues(entryValues);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adyenLibraryInterface != null) {
            adyenLibraryInterface.stopScanBtDevices();
        }
    }

    private void startScan() {
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(getActivity(), 20 * 1000);
        devices.clear();
        // Devices the library already knows come first. With none, a waiting dialog and the empty
        // text are shown; otherwise the terminal dialog opens at once.
        devices.addAll(adyenLibraryInterface.getDeviceList(true));
        if (devices.isEmpty()) {
            progressBarDialog.showLoadingDialogSimple(getString(R.string.terminal_search));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            adyenDialog.show(getFragmentManager(), TAG);
        }
        adyenLibraryInterface.scanAvailableBtDevices(new BtScanListener() {
            @Override
            public void onDeviceFound(final BluetoothDevice device) {
                // Only named devices whose name starts with one of the two fixed prefixes are
                // taken, and devices without a name are skipped.
                if (device.getName() != null && (device.getName().startsWith("adyen") || device.getName().startsWith("payleven"))) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setConnectionType((short) 2);
                    deviceInfo.setFriendlyName(device.getName());
                    deviceInfo.setDeviceId(device.getAddress());
                    // On the first find, the list is still empty, so the terminal dialog is opened
                    // here.
                    if (devices.isEmpty()) {
                        adyenDialog.show(getFragmentManager(), TAG);
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                    // contains relies on DeviceInfo equality, so a device reported again is not
                    // listed twice.
                    if (!devices.contains(deviceInfo)) {
                        devices.add(deviceInfo);
                        Log.i(TAG, "Adyen Device found!\n" + new Gson().toJson(devices));
                        adapter.notifyDataSetChanged();
                        // Closing the waiting dialog once a device is listed stops
                        // onDiscoveryComplete from reopening the terminal dialog.
                        progressBarDialog.dismissDialog();
                    }
                }
            }

            @Override
            public void onDiscoveryStart(int i, String s) {
                Log.i(TAG, "Discovery Started!");
            }

            @Override
            public void onDiscoveryComplete(int i, String s) {
                Log.i(TAG, "Discovery Complete!");
                Log.i(TAG, new Gson().toJson(devices));
                // If the waiting dialog is still up when discovery ends, no matching device was
                // added. It is swapped for the terminal dialog, which shows the empty text.
                if (progressBarDialog.isProgressDialogShowing()) {
                    progressBarDialog.dismissDialog();
                    adyenDialog.show(getFragmentManager(), TAG);
                }
            }
        });

    }


    /**
     * Each call inflates a fresh layout and dialog and rebinds the shared adapter. The scan, and
     * so the dialog, only starts when AdyenUtil returns a library.
     */
    private void searchTerminal() {
        LayoutInflater factory = getActivity().getLayoutInflater();
        View orderView = factory.inflate(R.layout.listterminals, null);
        emptyText = orderView.findViewById(android.R.id.empty);
        RecyclerView terminalList = orderView.findViewById(R.id.terminallist);

        terminalList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        terminalList.setAdapter(adapter);
        adyenDialog = AdyenDialog.newInstance(
                getString(R.string.settings_payment_select_terminal_adyen), null,
                getString(R.string.alert_dialog_server_cancel), null, false,
                new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {
                        // The positive button closes the dialog and starts a new scan, which shows
                        // the dialog again.
                        adyenDialog.dismiss();
                        startScan();
                    }

                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {

                    }
                }, getActivity(), true, orderView);

        adyenLibraryInterface = AdyenUtil.getAdyenLibrary();
        if (adyenLibraryInterface != null) {
            startScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter receives terminal connection events only while the screen is resumed.
        if (AdyenUtil.getAdyenLibrary() != null) {
            AdyenUtil.getAdyenLibrary().registerTerminalConnectionListener(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AdyenUtil.getAdyenLibrary() != null) {
            AdyenUtil.getAdyenLibrary().unregisterTerminalConnectionListener();
        }
        if (adyenLibraryInterface != null) {
            adyenLibraryInterface.stopScanBtDevices();
        }
    }

    /**
     * Every bound preference gets a change listener that sets RESULT_OK on the host activity. For
     * the provider list, the chosen terminal's type goes to analytics, the extra settings entry is
     * enabled only for the type tested below, and prefs are synced through UserManager.
     */
    @Override
    public void updatePreference(Preference preference, String key) {
        // The activity check matters because the listener and the getString lookups below need an
        // attached fragment.
        if (preference == null || getActivity() == null) return;
        super.updatePreference(preference, key);
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                getActivity().setResult(Activity.RESULT_OK);
                return true;
            }
        });
        if (Objects.equals(key, getString(R.string.pref_key_payment_provider_selected))) {
            mFirebaseAnalytics
                    .setUserProperty(getString(R.string.user_property_payment_terminal),
                            PaymentTerminals.getPaymentTerminals().get(((ListPreference) preference).getValue()).getTerminalType().name());
            // The entry is disabled first and re-enabled only for the matching type, so switching
            // to any other provider leaves it disabled.
            findPreference(getString(R.string.pref_key_sumup_settings)).setEnabled(false);

            if (PaymentTerminals.getPaymentTerminals().get(((ListPreference) preference).getValue()).getTerminalType() == PaymentTerminal.TerminalType.SUMUP) {
                findPreference(getString(R.string.pref_key_sumup_settings)).setEnabled(true);
            }

            UserManager.syncPrefs(getActivity());
        }
    }

}
