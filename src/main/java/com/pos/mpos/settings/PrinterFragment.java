/*
 * Builds the printer settings screen for five printer roles (ticket, receipt, shift, cancel
 * receipt and supplier receipt), which use the masks 1, 2, 3, 4 and 7. On creation, each role gets
 * a list of matching printers taken from Printers.getPrinters() and a test button that tries to
 * connect the role's current printer. When a role's selection changes, updatePreference reloads
 * the printers and refreshes that role's button. It then disables the whole printer settings
 * category and re-enables only the model screens that the selected printers need. Connect
 * callbacks post back to the UI thread and copy the result onto every role button whose printer
 * has the same model. The test-button fields are shared by all these paths and stay null until
 * setPreferenceBehaviour runs.
 */
package com.pos.mpos.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.printing.ErrorCodes;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.printing.Printers;
import com.pos.mpos.printing.boca.BocaPrinter;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.utils.PrinterUtil;

import java.util.LinkedHashMap;
import java.util.Objects;

public final class PrinterFragment extends BaseFragment {

    /**
     * Test buttons for the five roles. They are found in setPreferenceBehaviour and read by
     * updatePreference, showCategories and the connect callbacks, so none of those may run before
     * onCreate has finished.
     */
    Preference ticketPrinterTestButton, supplierReceiptPrinterTestButton,
            receiptPrinterTestButton, shiftPrinterTestButton, cancelReceiptPrinterTestButton;
    /**
     * Read once when the fragment is constructed. BluetoothAdapter.getDefaultAdapter returns null
     * on hardware without Bluetooth, and setPrinterList relies on that null.
     */
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes the XML defaults into the preference store chosen by setupSettings before the
        // screen is inflated. With readAgain false this happens only the first time, so later user
        // choices are not overwritten.
        PreferenceManager.setDefaultValues(getActivity(), setupSettings(UserPref.PrefType.LOCAL), Context.MODE_PRIVATE, R.xml.settings_printer, false);
        // Preferences must be inflated before setPreferenceBehaviour, because every findPreference
        // there would otherwise return null.
        addPreferencesFromResource(R.xml.settings_printer);
        setPreferenceBehaviour();
    }


    /**
     * Fills a role's list with enabled printers whose type contains every bit of the role mask.
     * For example, mask 3 (bits 1 and 2) accepts a printer of type 7 but not one of type 2, while
     * mask 1 accepts types 1, 3 and 7.
     */
    private void setPrinterList(ListPreference listPreference, int type) {
        // Keyed by printer id, so a repeated id keeps a single entry; being linked, the entries
        // keep the registry's iteration order.
        LinkedHashMap<String, Printer> printers = new LinkedHashMap<String, Printer>();
        for (Printer printer : Printers.getPrinters().values()) {
            if (printer.isEnabled() && ((printer.getPrinterType() & type) == type)) {
                // Bluetooth printers are only listed when the device has a Bluetooth adapter
                if (mBluetoothAdapter != null || ((printer.getConnectionType() & 7) != 7))
                    printers.put(printer.getId(), printer);
            }
        }
        String[] names = new String[printers.size()];
        String[] values = new String[printers.size()];
        int i = 0;
        // Stays -1 when no listed printer is marked default. If several are marked default, the
        // last one wins.
        int defaultIndex = -1;

        for (Printer printer : printers.values()) {
            values[i] = printer.getId();
            if (printer.isDefaultPrinter()) {
                defaultIndex = i;
                // The default printer is shown with the default label appended, while its entry
                // value stays the plain id.
                names[i] = String.format("%s %s", printer.getName(), getString(R.string.printer_default));
            } else {
                names[i] = printer.getName();
            }
            i++;
        }
        listPreference.setEntries(names);
        listPreference.setEntryValues(values);
        // Replaces the stored value only when it matches none of the listed ids, which includes
        // having no value at all, so a valid earlier choice survives. With no default printer, an
        // unmatched value is left as it is.
        if (defaultIndex >= 0 && listPreference.findIndexOfValue(listPreference.getValue()) < 0)
            listPreference.setValueIndex(defaultIndex);
    }



    @Override
    public void updatePreference (Preference preference, String key) {
        // Base handling runs first for every key. The rest of the method reacts only to the five
        // role selection keys.
        super.updatePreference(preference, key);

        try {
            if (Objects.equals(key, getString(R.string.pref_key_printer_supplier_receipt_selected)) ||
                    Objects.equals(key, getString(R.string.pref_key_printer_cancel_receipt_selected)) ||
                    Objects.equals(key, getString(R.string.pref_key_printer_shift_selected)) ||
                    Objects.equals(key, getString(R.string.pref_key_printer_ticket_selected)) ||
                    Objects.equals(key, getString(R.string.pref_key_printer_receipt_selected))) {
                // Reloads the printers so that getSupportingPrinter below returns the newly
                // selected printer.
                PrinterUtil.loadPrinters(getActivity());
                if (Objects.equals(key, getString(R.string.pref_key_printer_ticket_selected))) {
                    // Re-enables the role's test button and shows whether the new printer is
                    // already connected. The printer's name is also stored as an analytics user
                    // property and, for the ticket and receipt roles, written to the crash log.
                    Printer printerPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 1);
                    ticketPrinterTestButton.setEnabled(true);
                    ticketPrinterTestButton.setSummary(printerPrinter.isConnected() ? getString(R.string.printer_status_connected) : getString(R.string.printer_status_notconnected));
                    mFirebaseAnalytics.setUserProperty(getString(R.string.user_property_printer_ticket), printerPrinter.getName());
                    Crashlytics.log(Log.INFO, getString(R.string.user_property_printer_ticket), printerPrinter.getName());
                } else if (Objects.equals(key, getString(R.string.pref_key_printer_receipt_selected))) {
                    Printer printer = PrinterUtil.getSupportingPrinter(getActivity(), 2);
                    receiptPrinterTestButton.setEnabled(true);
                    receiptPrinterTestButton.setSummary(printer.isConnected() ? getString(R.string.printer_status_connected) : getString(R.string.printer_status_notconnected));
                    mFirebaseAnalytics.setUserProperty(getString(R.string.user_property_printer_receipt), printer.getName());
                    Crashlytics.log(Log.INFO, getString(R.string.user_property_printer_receipt), printer.getName());
                } else if (Objects.equals(key, getString(R.string.pref_key_printer_shift_selected))) {
                    Printer printerPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 3);
                    shiftPrinterTestButton.setEnabled(true);
                    shiftPrinterTestButton.setSummary(printerPrinter.isConnected() ? getString(R.string.printer_status_connected) : getString(R.string.printer_status_notconnected));
                    mFirebaseAnalytics.setUserProperty(getString(R.string.printer_shift), printerPrinter.getName());
                } else if (Objects.equals(key, getString(R.string.pref_key_printer_cancel_receipt_selected))) {
                    Printer printerPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 4);
                    cancelReceiptPrinterTestButton.setEnabled(true);
                    cancelReceiptPrinterTestButton.setSummary(printerPrinter.isConnected() ? getString(R.string.printer_status_connected) : getString(R.string.printer_status_notconnected));
                    mFirebaseAnalytics.setUserProperty(getString(R.string.printer_cancel_receipt), printerPrinter.getName());
                } else if (Objects.equals(key, getString(R.string.pref_key_printer_supplier_receipt_selected))) {
                    Printer printerPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 7);
                    supplierReceiptPrinterTestButton.setEnabled(true);
                    supplierReceiptPrinterTestButton.setSummary(printerPrinter.isConnected() ? getString(R.string.printer_status_connected) : getString(R.string.printer_status_notconnected));
                    mFirebaseAnalytics.setUserProperty(getString(R.string.printer_supplier_receipt), printerPrinter.getName());
                }
                // Disables every entry in the printer settings category first, then re-enables
                // only what the current printers need. In the reverse order, screens for models no
                // longer selected would stay enabled.
                PreferenceCategory preferenceCategory = (PreferenceCategory)findPreference(getString(R.string.pref_screen_printer_settings));
                for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++){
                    Preference perf = preferenceCategory.getPreference(i);
                    perf.setEnabled(false);
                }
                // Each role is checked on its own, so a model screen stays enabled if any role
                // uses that model.
                showCategories(PrinterUtil.getSupportingPrinter(getActivity(), 2));
                showCategories(PrinterUtil.getSupportingPrinter(getActivity(), 1));
                showCategories(PrinterUtil.getSupportingPrinter(getActivity(), 3));
                showCategories(PrinterUtil.getSupportingPrinter(getActivity(), 4));
                showCategories(PrinterUtil.getSupportingPrinter(getActivity(), 7));

                // Runs after every role selection change, once the screen reflects the new
                // selection.
                UserManager.syncPrefs(getActivity());
                // When the settings screen was opened to connect a printer, the activity result is
                // RESULT_OK if at least one role has a printer whose model is not NONE. It is
                // RESULT_CANCELED if every role has no printer or a NONE model.
                if (SettingsActivity.isConnectingPrinter) {
                    Printer ticketPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 1);
                    Printer receiptPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 2);
                    Printer shiftPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 3);
                    Printer cancelledPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 4);
                    Printer supplierReceiptPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 7);
                    if ((ticketPrinter != null && ticketPrinter.getPrinterModel() != Printer.PrinterModel.NONE) ||
                            (receiptPrinter != null && receiptPrinter.getPrinterModel() != Printer.PrinterModel.NONE) ||
                            (shiftPrinter != null && shiftPrinter.getPrinterModel() != Printer.PrinterModel.NONE) ||
                            (cancelledPrinter != null && cancelledPrinter.getPrinterModel() != Printer.PrinterModel.NONE) ||
                            (supplierReceiptPrinter != null && supplierReceiptPrinter.getPrinterModel() != Printer.PrinterModel.NONE)) {
                        getActivity().setResult(Activity.RESULT_OK);
                    } else {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Enables the settings screen that matches the printer's model, and does nothing for a null
     * printer. For NONE it disables a role's test button instead.
     */
    void showCategories(Printer printer){
        if(printer == null)
            return;
        switch(printer.getPrinterModel()){
            case BOCA:
                setBocaViews(printer);
                break;
            case RP2000L:
                ((PreferenceScreen)findPreference(getString(R.string.pref_screen_rp2000_settings))).setEnabled(true);
                break;
            case RONGTA:
                ((PreferenceScreen)findPreference(getString(R.string.pref_screen_rongta_settings))).setEnabled(true);
                // setOnPreferenceClickListener replaces any earlier listener. Since showCategories
                // runs for roles 2, 1, 3, 4 and 7 in that order, the last Rongta role in that
                // order decides which type both Rongta test buttons connect for.
                setPrinterTestButton(findPreference(getString(R.string.pref_key_printer_rongta_bluetooth_test)),
                        printer.getPrinterType(), true);
                setPrinterTestButton(findPreference(getString(R.string.pref_key_printer_rongta_wifi_test)),
                        printer.getPrinterType(), true);
                final Preference connectionTypeBT = findPreference(getString(R.string.pref_key_printer_rongta_connectiontype_bt));

                // Wi-Fi and Bluetooth connection switches are kept mutually exclusive
                findPreference(getString(R.string.pref_key_printer_rongta_connectiontype_wifi)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        ((SwitchPreference) connectionTypeBT).setChecked(!((SwitchPreference) preference).isChecked());
                        return true;
                    }
                });
                // The switch has already toggled when its click listener runs, so the other switch
                // is set to the opposite of this one's new state.
                connectionTypeBT.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        ((SwitchPreference) findPreference(getString(R.string.pref_key_printer_rongta_connectiontype_wifi)))
                                .setChecked(!((SwitchPreference) preference).isChecked());
                        return true;
                    }
                });
                break;
            case NONE:
                // Compares the printer's type exactly against each role mask. A type equal to none
                // of 1, 2, 3, 4 or 7 disables nothing.
                if(Objects.equals(printer.getPrinterType(), 1))
                    ticketPrinterTestButton.setEnabled(false);
                else if(Objects.equals(printer.getPrinterType(), 2))
                    receiptPrinterTestButton.setEnabled(false);
                else if(Objects.equals(printer.getPrinterType(), 3))
                    shiftPrinterTestButton.setEnabled(false);
                else if(Objects.equals(printer.getPrinterType(), 4))
                    cancelReceiptPrinterTestButton.setEnabled(false);
                else if(Objects.equals(printer.getPrinterType(), 7))
                    supplierReceiptPrinterTestButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a connect callback bound to the given printer, created with printer.new because
     * ConnectCallBack is an inner class of Printer. A null printer throws NullPointerException
     * here.
     */
    private Printer.ConnectCallBack getCallback(final Printer printer, final Preference printerTestButton, final int printerType){
        return Objects.requireNonNull(printer).new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                // Skipped when the fragment is no longer attached. The summary change is posted to
                // the UI thread, whatever thread reports the result.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            printerTestButton.setSummary(getString(R.string.printer_status_connected));
                            setSummaryonTestButtonIfHavingSamePrinter(printer, printerType, printerTestButton, getString(R.string.printer_status_connected));
                        }
                    });
                }
            }

            @Override
            public void onConnectFailed(ErrorCodes.ConnectErrors error) {
                super.onConnectFailed(error);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            printerTestButton.setSummary(getString(R.string.printer_status_notconnected));
                            setSummaryonTestButtonIfHavingSamePrinter(printer, printerType, printerTestButton, getString(R.string.printer_status_notconnected));
                        }
                    });
                }
            }
        };
    }

    /**
     * Copies a connection result onto every role button whose selected printer has the same model
     * as the tested one. Matching is by model, so two different printers of the same model both
     * get the summary. Roles without a printer are left unchanged.
     */
    private void setSummaryonTestButtonIfHavingSamePrinter(Printer printer, int printerType, Preference printerTestButton, String summary) {
        Printer ticketPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 1);
        if(ticketPrinter != null) {
            setSummary(ticketPrinter.getPrinterModel() == printer.getPrinterModel(), summary, ticketPrinterTestButton);
        }
        Printer receiptPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 2);
        if(receiptPrinter != null) {
            setSummary(receiptPrinter.getPrinterModel() == printer.getPrinterModel(), summary, receiptPrinterTestButton);
        }
        Printer shiftPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 3);
        if(shiftPrinter != null) {
            setSummary(shiftPrinter.getPrinterModel() == printer.getPrinterModel(), summary, shiftPrinterTestButton);
        }
        Printer cancelledReceiptPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 4);
        if(cancelledReceiptPrinter != null) {
            setSummary(cancelledReceiptPrinter.getPrinterModel() == printer.getPrinterModel(), summary, cancelReceiptPrinterTestButton);
        }

        Printer supplierReceiptPrinter = PrinterUtil.getSupportingPrinter(getActivity(), 7);
        if(supplierReceiptPrinter != null) {
            setSummary(supplierReceiptPrinter.getPrinterModel() == printer.getPrinterModel(), summary, supplierReceiptPrinterTestButton);
        }
    }

    /**
     * Leaves the summary unchanged when condition is false.
     */
    private void setSummary(boolean condition, String summary, Preference preference){
        if(condition)
            preference.setSummary(summary);
    }

    /**
     * Binds a click to a connect attempt for the role's printer, with toast notices for success,
     * failure and the failure reason. The printer is looked up at click time, so a later change of
     * selection takes effect. When the role has no printer, the click is still consumed and
     * nothing happens.
     */
    private void setPrinterTestButton(final Preference printerTestButton, final int printerType, final boolean dialogShow){
        printerTestButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
                notificationSettings.setShowFailed(true);
                notificationSettings.setShowSuccess(true);
                notificationSettings.setShowFailReason(true);
                notificationSettings.setShowTaskDialog(true);
                notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.TOAST);
                Printer printer = PrinterUtil.getSupportingPrinter(getActivity(), printerType);
                if(printer != null)
                    PrinterUtil.connectToCurrentPrinter(getActivity(), printerType, notificationSettings,
                            dialogShow, getCallback(printer, printerTestButton, printerType));
                return true;
            }
        });
    }

    /**
     * Masks follow the roles in order: ticket 1, receipt 2, shift 3, cancel receipt 4 and supplier
     * receipt 7. The same values are used in updatePreference, showCategories and the test
     * buttons.
     */
    void setPreferenceBehaviour() {
        ListPreference list = (ListPreference) findPreference(getString(R.string.pref_key_printer_ticket_selected));
        setPrinterList(list, 1);
        list = (ListPreference) findPreference(getString(R.string.pref_key_printer_receipt_selected));
        setPrinterList(list, 2);
        list = (ListPreference) findPreference(getString(R.string.pref_key_printer_shift_selected));
        setPrinterList(list, 3);
        list = (ListPreference) findPreference(getString(R.string.pref_key_printer_cancel_receipt_selected));
        setPrinterList(list, 4);
        list = (ListPreference) findPreference(getString(R.string.pref_key_printer_supplier_receipt_selected));
        setPrinterList(list, 7);

        // The fields filled here are the ones that updatePreference, showCategories and the
        // connect callbacks read later.
        ticketPrinterTestButton = findPreference(getString(R.string.pref_key_printer_ticket_test));
        receiptPrinterTestButton = findPreference(getString(R.string.pref_key_printer_receipt_test));
        shiftPrinterTestButton = findPreference(getString(R.string.pref_key_printer_shift_test));
        cancelReceiptPrinterTestButton = findPreference(getString(R.string.pref_key_printer_cancel_order_test));
        supplierReceiptPrinterTestButton = findPreference(getString(R.string.pref_key_printer_supplier_receipt_test));

        setPrinterTestButton(ticketPrinterTestButton, 1, true );
        setPrinterTestButton(receiptPrinterTestButton, 2, true);
        setPrinterTestButton(shiftPrinterTestButton, 3, true);
        setPrinterTestButton(cancelReceiptPrinterTestButton, 4, true);
        setPrinterTestButton(supplierReceiptPrinterTestButton, 7, true);
    }

    /**
     * Only reached for BOCA printers, and the cast to BocaPrinter below relies on that.
     */
    void setBocaViews(Printer printer){
        ((PreferenceScreen)findPreference(getString(R.string.pref_screen_boca_settings))).setEnabled(true);
        findPreference(getString(R.string.pref_key_selected_boca_name)).setSummary(printer.getName());

        // A saved POS point's Boca IP is shown in preference to the printer's own port address.
        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext())
                .getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        Preference selectedBocaIP = findPreference(getString(R.string.pref_key_selected_boca_ip));
        if (selectedPosPoint != null) {
            selectedBocaIP.setSummary(selectedPosPoint.getPosPointSettings().getGeneral_settings().getBoca_ip());
        } else {
            selectedBocaIP.setSummary(((BocaPrinter)printer).getPortAddress());
        }

        // The Boca test button always connects for the ticket role (mask 1).
        setPrinterTestButton(findPreference(getString(R.string.pref_key_printer_boca_test)), 1, true );
    }
}
