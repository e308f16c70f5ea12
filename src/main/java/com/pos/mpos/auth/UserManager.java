/*
 * Holds the current user and its distributor data as process-wide static state, and passes
 * database load results on to screens that registered for them. One shared instance, made when the
 * class loads, is handed to the database layer as its user, distributor, shift-report and
 * commission callback. Each result therefore reaches an instance method here, is stored on USER
 * where that applies, and is then forwarded to the static listeners. loadDistributorData starts a
 * batch of loads and keeps a counter, so that the distributor-loaded notice goes out once the
 * counted loads have reported back. Settings move both ways: onUserSettingsChanged copies remote
 * values into local preferences, and syncPrefs uploads the local printer and payment choices.
 */
package com.pos.mpos.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.printing.Printer;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.PrinterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserManager implements MyFireBaseRealTimeDatabase.UserDatabase.FireBaseUserCallback,
                        MyFireBaseRealTimeDatabase.UserDatabase.FireBaseDistributorCallback

        ,
        MyFireBaseRealTimeDatabase.UserDatabase.ShiftReportListener,
        MyFireBaseRealTimeDatabase.UserDatabase.CashierCommissionListener

{
    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * The shared current user. Most callbacks below check it for null and drop their result if no
     * user is set, so setUser or createUser must run before loads start.
     */
    private static User USER;
    /**
     * Count of counted loads still pending. loadDistributorData sets it, and onUserSelectedShifts,
     * onDistributorDetailsLoaded and onDistributorPosSettingsLoaded each lower it by one.
     */
    private static int runningDistributorTasks = 0;
    /**
     * Created eagerly, because the static block below registers this instance with the database
     * layer.
     */
    private static UserManager ourInstance = new UserManager();
    /**
     * A plain ArrayList, so the same listener can be added twice and is then notified twice, in
     * the order it was added.
     */
    private static List<UserManagerCallBack> userManagerCallBacks = new ArrayList<>();
    /**
     * Each of these single-slot listeners holds at most one receiver. Setting one replaces the
     * previous receiver, and while one is null its results are dropped.
     */
    private static ShiftReportListener shiftReportListener;
    private static CashierCommissionListener cashierCommissionListener;
    private static SupplierCashierCallBacK supplierCashierCallBacK;
    private static CashierSettingCallBack cashierSettingCallBack;
    private static BookingOverviewManagerCallBack bookingOverviewManagerCallBack;
    /**
     * Starts as an empty map rather than null, so getCountriesList returns a map until a setter
     * passes null.
     */
    private static HashMap<String, String> countriesList = new HashMap<>();
    /**
     * Starts as a default instance, so getResellerSettings returns an object before any setter
     * runs.
     */
    private static Distributor.ResellerSettings resellerSettings = new Distributor.ResellerSettings();

    static {
        // Hands the single shared instance to the database layer for all four callback kinds; this
        // runs once, when the class is first initialised.
        MyFireBaseRealTimeDatabase.UserDatabase.setFireBaseDistributorCallback(ourInstance);
        MyFireBaseRealTimeDatabase.UserDatabase.setFireBaseUserCallback(ourInstance);
        MyFireBaseRealTimeDatabase.UserDatabase.setShiftReportListener(ourInstance);
        MyFireBaseRealTimeDatabase.UserDatabase.setCashierCommissionListener(ourInstance);
    }

    public static Distributor.ResellerSettings getResellerSettings() {
        return resellerSettings;
    }

    public static void setResellerSettings(Distributor.ResellerSettings resellerSettings) {
        UserManager.resellerSettings = resellerSettings;
    }

    /**
     * Returns the stored map itself, so a caller that changes it changes the shared map.
     */
    public static HashMap<String, String> getCountriesList() {
        return countriesList;
    }

    public static void setCountriesList(HashMap<String, String> countriesList) {
        UserManager.countriesList = countriesList;
    }

    public static User getUser() {
        return USER;
    }

    public static void setUser(User user) {
        USER = user;
    }

    /**
     * Listeners notified from a for-each loop must not add or remove listeners during that loop,
     * because the ArrayList iterator would then throw ConcurrentModificationException.
     */
    public static void addListener(UserManagerCallBack userManagerCallBack) {
        userManagerCallBacks.add(userManagerCallBack);
    }

    public static void setShiftReportListener(ShiftReportListener shiftReportListener) {
        UserManager.shiftReportListener = shiftReportListener;
    }

    public static void setCashierCommissionListener(CashierCommissionListener cashierCommissionListener) {
        UserManager.cashierCommissionListener = cashierCommissionListener;
    }

    public static void setSupplierCashierCallBacK(SupplierCashierCallBacK supplierCashierCallBacK) {
        UserManager.supplierCashierCallBacK = supplierCashierCallBacK;
    }

    public static void setCashierSettingCallBack(CashierSettingCallBack cashierSettingCallBack) {
        UserManager.cashierSettingCallBack = cashierSettingCallBack;
    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once; it
     * does nothing if the listener is absent.
     */
    public static void removeListener(UserManagerCallBack userManagerCallBack) {
        userManagerCallBacks.remove(userManagerCallBack);
    }

    public static BookingOverviewManagerCallBack getBookingOverviewManagerCallBack() {
        return bookingOverviewManagerCallBack;
    }

    public static void setBookingOverviewManagerCallBack(BookingOverviewManagerCallBack bookingOverviewManagerCallBack) {
        UserManager.bookingOverviewManagerCallBack = bookingOverviewManagerCallBack;
    }

    /**
     * Replaces any existing user, so distributor data and preferences held on the old object are
     * no longer reachable through getUser.
     */
    public static User createUser() {
        USER = new User();
        return USER;
    }

    /**
     * Notifies only on the call that brings the counter to exactly zero. From 3 the calls go 2, 1,
     * 0, and the third call notifies. Any further calls push it below zero and stay silent until
     * loadDistributorData resets it.
     */
    private static void removeDistributorTask() {
        runningDistributorTasks -= 1;
        if (runningDistributorTasks == 0) {
            for (UserManagerCallBack callBack : userManagerCallBacks) {
                Log.i(TAG, "userManagerCallBackDetails notified: " + callBack.getClass().getSimpleName());
                callBack.onDistributorLoaded(USER.getDistributorData());
            }
        }
    }

    /**
     * distributorID must not be null, because isEmpty is called on it. Guides, cashier settings
     * and supplier partners are requested here but do not lower the counter.
     */
    public static void loadDistributorData(String distributorID, String cashiereID, String selectedDates, String shiftIDs) {
        // listeners are notified once three distributor loads have finished
        runningDistributorTasks = 3;

        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadDistributorDetails(distributorID);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSelectedShifts(shiftIDs);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadGuides(distributorID);
        // Cashier settings are fetched only when both IDs are non-empty; a null cashiereID simply
        // skips this request.
        if (!(distributorID.isEmpty()) && (cashiereID != null && !(cashiereID.isEmpty()))) {
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadCashierSettings(distributorID, cashiereID);
        }
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSupplierPartners(distributorID);
    }

    /**
     * Only forwards the user to listeners and does not store it in USER; code that wants it kept
     * must call setUser.
     */
    @CallSuper
    @Override
    public void onUserLoaded(@Nullable User user) {

        for (UserManagerCallBack callBack : userManagerCallBacks) {
            Log.i(TAG, "userManagerCallBackUsers notified: " + callBack.getClass().getSimpleName());
            callBack.onUserLoaded(user);
        }

    }

    @Override
    public void onUserGeneralInfoLoaded(@Nullable User.GeneralInfo generalInfo) {
        // General info is attached only if a user exists; a null info leaves the previous one in
        // place.
        if (generalInfo != null && getUser() != null)
            getUser().setGeneralInfo(generalInfo);

        // Supplier cashiers are requested only when the distributor has a non-zero own supplier id
        // and the list is still null or empty. This keeps later general-info callbacks from
        // fetching a list that is already filled.
        if (getUser() != null &&
                getUser().getDistributorSettings() != null
                && getUser().getDistributorSettings().getOwn_supplier_id() != 0
                && (getUser().getDistributorData().getSupplierCashiers() == null
                || (getUser().getDistributorData().getSupplierCashiers() != null && getUser().getDistributorData().getSupplierCashiers().size() == 0))) {
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSupplierCashiers(String.valueOf(getUser().getDistributorSettings().getOwn_supplier_id()));
        }
    }



    /**
     * FCM tokens are forwarded only and are not kept on the user.
     */
    @Override
    public void onUserFCMTokensLoaded(@Nullable Map<String, ?> fcmTokens) {

        for (UserManagerCallBack callBack : userManagerCallBacks) {
            Log.i(TAG, "userManagerCallBackUsers notified: " + callBack.getClass().getSimpleName());
            callBack.onUserFCMTokensLoaded(fcmTokens);
        }

    }

    /**
     * Listeners get the shifts before the counter drops. When this is the last counted load, they
     * see onUserSelectedShifts before onDistributorLoaded.
     */
    @Override
    public void onUserSelectedShifts(@Nullable User.UserSelectedShifts userSelectedShifts) {

        for (UserManagerCallBack callBack : userManagerCallBacks) {
            Log.i(TAG, "userManagerCallBackUsers notified: " + callBack.getClass().getSimpleName());
            callBack.onUserSelectedShifts(userSelectedShifts);
        }

        removeDistributorTask();
    }

    /**
     * Does nothing, and notifies no one, while USER is null. Otherwise it first applies default
     * settings and the locale, then takes one of two paths depending on whether remote settings
     * exist.
     */
    @Override
    @CallSuper
    public void onUserSettingsChanged(Map<String, ?> userPreferencesMap, Context context) {
        if (USER != null) {
            UserPref.setDefaultSettings(USER.getUserID(), context);
            LocaleUtil.setLocale(context);
            // A null map means there are no remote settings yet. Defaults are seeded, uploaded,
            // and announced to listeners with a null map.
            if (userPreferencesMap == null) {
                Log.i(TAG, "FireBase User Settings NULL");
                // Loads the user's local preference stores on first use.
                if (getUser() != null && getUser().getUserPreferences() == null) {

                    USER.setUserPreferences(UserPref.getPreferences(USER.getUserID()));
                }
                // Writes the distributor's default language into the ACCOUNT preferences. commit
                // writes synchronously, before the upload below reads them.
                if (getUser().getUserPreferences() != null && getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null
                        && getUser().getDistributorSettings() != null)
                    getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit().putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app),
                            getUser().getDistributorSettings().getDefault_language_code()).commit();

                // If ACCOUNT preferences exist, every stored account preference is uploaded
                // together with the defaults. Otherwise the else branch uploads only the printer
                // and payment entries.
                if (getUser() != null && getUser().getUserPreferences() != null
                        && getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                    Map<String, Object> allPrefs = (Map<String, Object>) getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getAll();
                    Map<String, Object> printerSetting = new HashMap<String, Object>();
                    // Every printer slot defaults to printer id 1. The payment provider defaults
                    // to 2 when AppUtil.isBlueApp() is true, and to 1 otherwise.
                    printerSetting.put(context.getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt("1"));
                    printerSetting.put(context.getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt("1"));
                    printerSetting.put(context.getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt("1"));
                    printerSetting.put(context.getString(R.string.pref_key_printer_shift_selected), Integer.parseInt("1"));
                    printerSetting.put(context.getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt("1"));
                    allPrefs.put(context.getString(R.string.pref_key_ui_printer_settings), printerSetting);
                    allPrefs.put(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? Integer.parseInt("2") : Integer.parseInt("1"));
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(USER.getUserID(), allPrefs);

                    for (UserManagerCallBack callBack : userManagerCallBacks) {
                        Log.i(TAG, "userManagerCallBackUsers notified: " + callBack.getClass().getSimpleName());
                        callBack.onUserSettingsChanged(null, context);
                    }

                } else {
                    // Here printerSetting is the outer map that gets uploaded, and printerSettings
                    // is the nested printer map; this is the reverse of the names used in the
                    // branch above.
                    Map<String, Object> printerSetting = new HashMap<String, Object>();
                    Map<String, Object> printerSettings = new HashMap<String, Object>();
                    printerSettings.put(context.getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt("1"));
                    printerSettings.put(context.getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt("1"));
                    printerSettings.put(context.getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt("1"));
                    printerSettings.put(context.getString(R.string.pref_key_printer_shift_selected), Integer.parseInt("1"));
                    printerSettings.put(context.getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt("1"));
                    printerSetting.put(context.getString(R.string.pref_key_ui_printer_settings), printerSettings);
                    printerSetting.put(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? Integer.parseInt("2") : Integer.parseInt("1"));
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(USER.getUserID(), printerSetting);

                    for (UserManagerCallBack callBack : userManagerCallBacks) {
                        Log.i(TAG, "userManagerCallBackUsers notified: " + callBack.getClass().getSimpleName());
                        callBack.onUserSettingsChanged(null, context);
                    }
                }
            } else {

                // Loads local preference stores on first use, so the ACCOUNT store used just below
                // is available.
                if (getUser() != null && getUser().getUserPreferences() == null) {
                    USER.setUserPreferences(UserPref.getPreferences(USER.getUserID()));
                }

                // Picks the app language. For example, with distributor default "en" and languages
                // {en, de}, "de" is kept, while "fr" falls back to "en". A missing key leaves
                // langCode empty, and it then gets the same lookup.
                String langCode = "";
                if (userPreferencesMap.containsKey(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app))) {
                    langCode = (String) userPreferencesMap.get(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app));
                }
                // The language is written only when distributor settings are known; otherwise the
                // stored language stays as it was.
                if (getUser().getDistributorSettings() != null) {
                    if (langCode != null && langCode.equalsIgnoreCase(getUser().getDistributorSettings().getDefault_language_code())) {
                        getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit().putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app),
                                getUser().getDistributorSettings().getDefault_language_code()).commit();
                    } else if (langCode != null && getUser().getDistributorData().getDistributorSettings().getLanguages().containsKey(langCode)) {
                        getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit().putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), langCode).commit();
                    } else {
                        getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit().putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app),
                                getUser().getDistributorSettings().getDefault_language_code()).commit();
                    }
                }

                // Copies the nested printer map into LOCAL preferences as strings. For example
                // {ticket: 3} stores ticket as "3". Any slot missing from the map is stored as
                // "null", because String.valueOf turns a null into "null". The value must be a
                // HashMap, or the cast throws.
                if (userPreferencesMap != null && userPreferencesMap.containsKey(context.getString(R.string.pref_key_ui_printer_settings))) {
                    Map<String, Object> printSettingMap = (HashMap<String, Object>) userPreferencesMap.get(context.getString(R.string.pref_key_ui_printer_settings));
                    if (getUser() != null && getUser().getUserPreferences() != null
                            && getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                        SharedPreferences sharedPreferences = getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
                        sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_ticket_selected), String.valueOf(printSettingMap.get(context.getString(R.string.pref_key_printer_ticket_selected)))).commit();
                        sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_receipt_selected), String.valueOf(printSettingMap.get(context.getString(R.string.pref_key_printer_receipt_selected)))).commit();
                        sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_cancel_receipt_selected), String.valueOf(printSettingMap.get(context.getString(R.string.pref_key_printer_cancel_receipt_selected)))).commit();
                        sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_shift_selected), String.valueOf(printSettingMap.get(context.getString(R.string.pref_key_printer_shift_selected)))).commit();
                        sharedPreferences.edit().putString(context.getString(R.string.pref_key_printer_supplier_receipt_selected), String.valueOf(printSettingMap.get(context.getString(R.string.pref_key_printer_supplier_receipt_selected)))).commit();
                    }
                }
                // The stored value must be a Long for this cast to succeed. It is saved locally as
                // a string, so 2 becomes "2"; syncPrefs later reads it back with Long.parseLong.
                if (userPreferencesMap != null && userPreferencesMap.containsKey(context.getString(R.string.pref_key_payment_provider_selected))) {
                    long typeodPayment = (Long) userPreferencesMap.get(VenueApp.getAppContext().getString(R.string.pref_key_payment_provider_selected));
                    if (getUser() != null && getUser().getUserPreferences() != null
                            && getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                        SharedPreferences sharedPreferences = getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
                        sharedPreferences.edit().putString(context.getString(R.string.pref_key_payment_provider_selected), String.valueOf(typeodPayment)).commit();
                    }
                }

                // After the specific keys above have been handled, the whole remote map is passed
                // to UserPref for syncing.
                if (getUser() != null && getUser().getUserPreferences() != null
                        && getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                    UserPref.syncPreferences(userPreferencesMap);
                }


                // Unlike the null-map path, listeners here receive the remote map they were given.
                for (UserManagerCallBack callBack : userManagerCallBacks) {
                    Log.i(TAG, "userManagerCallBackUsers notified: " + callBack.getClass().getSimpleName());
                    callBack.onUserSettingsChanged(userPreferencesMap, context);
                }
            }
        }
    }




    /**
     * The counter drops only while USER is set. A distributor ID that is not numeric makes
     * Long.parseLong throw before the counter is lowered, so onDistributorLoaded would not fire.
     */
    @Override
    public void onDistributorDetailsLoaded(Distributor.DistributorDetail distributorDetail) {
        if (USER != null) {

            USER.getDistributorData().setDistributorDetail(distributorDetail);
            // Load Distributor Logo
            if (getUser() != null) {
                MyFireBaseStorage.ImageViewHandler.downloadDistributorLogo(MyFireBaseStorage.ImageViewHandler
                        .getDistributorRef(Long.parseLong(getUser().getDistributorID()), 0L));
            }

            removeDistributorTask();
        }
    }

    /**
     * Settings are stored only when a user and distributor data exist, but listeners are notified
     * in every case.
     */
    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        if (getUser() != null && getUser().getDistributorData() != null)
            getUser().getDistributorData().setDistributorSettings(distributorSettings);
        if (userManagerCallBacks != null && userManagerCallBacks.size() > 0) {
            // Indexed loop, so a listener removed during notification does not throw; it can,
            // however, cause the next listener to be skipped.
            for (int i = 0; i < userManagerCallBacks.size(); i++) {
                userManagerCallBacks.get(i).onDistributorSettingsLoaded(distributorSettings);
            }
        }
    }

    /**
     * The pos point list is stored, an in-process broadcast "pos_point_loaded" is queued for
     * receivers, and then the counter is lowered.
     */
    @Override
    public void onDistributorPosSettingsLoaded(List<Distributor.PosPointSettings> list) {
        if (USER != null) {

            USER.getDistributorData().setPosPointSettingList(list);

            Intent intent = new Intent("pos_point_loaded");
            intent.putExtra("message", "PosPointsLoaded");
            LocalBroadcastManager.getInstance(VenueApp.getAppContext()).sendBroadcast(intent);
            removeDistributorTask();
        }
    }


    /**
     * A null setting is ignored completely. Otherwise it is stored, the current user's general
     * details are requested, and the single cashier-setting callback is told.
     */
    @Override
    public void onCashierSettingLoaded(Distributor.CashierSetting cashierSetting) {
        if (USER != null && cashierSetting != null) {
            USER.getDistributorData().setCashierSetting(cashierSetting);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadGeneralUserDetails(getUser().getUserID());
            if (cashierSettingCallBack != null)
                cashierSettingCallBack.onCashierLoaded(cashierSetting);
        }
    }

    /**
     * Guides are stored only; no listener is notified and the counter is unchanged.
     */
    @Override
    public void onGuidesLoaded(List<Distributor.Guide> list) {
        if (USER != null && USER.getDistributorData() != null)
            USER.getDistributorData().setGuides(list);
    }

    /**
     * Stores supplier cashiers on the distributor data, then passes them to the single supplier
     * callback if one is set.
     */
    @Override
    public void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> supplierCashiersList) {
        if (USER != null) {

            USER.getDistributorData().setSupplierCashiers(supplierCashiersList);
            if (supplierCashierCallBacK != null) {
                supplierCashierCallBacK.onSupplierCashierLoaded(supplierCashiersList);
            }
        }
    }

    /**
     * Partners go to the same single supplier callback as the supplier cashiers, through its
     * second method.
     */
    @Override
    public void onSupplierPartnerLoaded(List<Distributor.SupplierPartners> supplierPartnersList) {
        if (USER != null) {
            USER.getDistributorData().setSupplierPartners(supplierPartnersList);
            if (supplierCashierCallBacK != null) {
                supplierCashierCallBacK.onSupplierCashierPartnerLoaded(supplierPartnersList);
            }
        }
    }


    /**
     * Stored before notifying, so a listener that calls getCountriesList sees the new map.
     */
    @Override
    public void onCountriesListLoaded(HashMap<String, String> countries) {
        setCountriesList(countries);
        if (userManagerCallBacks != null && userManagerCallBacks.size() > 0) {
            for (int i = 0; i < userManagerCallBacks.size(); i++) {
                userManagerCallBacks.get(i).onCountriesListLoaded(countries);
            }
        }
    }

    @Override
    public void onDistributorResellerSettingsLoaded(Distributor.DistributorSettings.CreditLimitDetails creditLimitDetails) {
    }

    /**
     * Shift reports are not kept; a report that arrives while no listener is set is lost.
     */
    @Override
    public void onShiftLoaded(CashierShiftReport cashierShiftReport) {
        if (shiftReportListener != null)
            shiftReportListener.onShiftLoaded(cashierShiftReport);

    }

    @Override
    public void onOtherDateShiftLoaded(CashierShiftReport cashierShiftReport) {
        if (shiftReportListener != null)
            shiftReportListener.onOtherDateShiftLoaded(cashierShiftReport);
    }

    /**
     * Commission lists are forwarded only and are dropped while no listener is set.
     */
    @Override
    public void onCommissionLoaded(List<TargetDataModal> commissionList) {
        if (cashierCommissionListener != null)
            cashierCommissionListener.onCommissionLoaded(commissionList);
    }

    public interface ShiftReportListener {
        void onShiftLoaded(CashierShiftReport cashierShiftReport);

        void onOtherDateShiftLoaded(CashierShiftReport cashierShiftReport);
    }

    public interface CashierCommissionListener {
        void onCommissionLoaded(List<TargetDataModal> commissionList);
    }

    public interface CashierSettingCallBack {
        void onCashierLoaded(Distributor.CashierSetting cashierSetting);
    }

    public interface SupplierCashierCallBacK {

        void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> supplierCashiersList);

        void onSupplierCashierPartnerLoaded(List<Distributor.SupplierPartners> supplierPartnersList);
    }

    /**
     * Uploads the current printer and payment choices to the user's remote settings. It is the
     * reverse of the non-null branch of onUserSettingsChanged, and does nothing without ACCOUNT
     * preferences.
     */
    public static void syncPrefs(Context context) {
        if (getUser() != null && getUser().getUserPreferences() != null
                && getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
            Map<String, Object> allPrefs = (Map<String, Object>) getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getAll();

            // Printer types 1, 2, 3, 4 and 7 are mapped to the ticket, receipt, shift report,
            // cancel ticket and supplier receipt slots.
            Printer ticketPrinter = PrinterUtil.getSupportingPrinter(context, 1);
            Printer receiptPrinter = PrinterUtil.getSupportingPrinter(context, 2);
            Printer shiftReportPrinter = PrinterUtil.getSupportingPrinter(context, 3);
            Printer cancelTicketPrinter = PrinterUtil.getSupportingPrinter(context, 4);

            Printer supplierReceiptPrinter = PrinterUtil.getSupportingPrinter(context, 7);

            Map<String, Object> printSettingsMap = new HashMap<>();

            // Only slots that have a printer are added, so an absent printer drops its key from
            // the uploaded map. Printer ids must be numeric strings for Integer.parseInt.
            if (ticketPrinter != null) {
                printSettingsMap.put(context.getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt(ticketPrinter.getId()));
            }
            if (receiptPrinter != null) {
                printSettingsMap.put(context.getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt(receiptPrinter.getId()));
            }
            if (cancelTicketPrinter != null) {
                printSettingsMap.put(context.getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt(cancelTicketPrinter.getId()));
            }
            if (shiftReportPrinter != null) {
                printSettingsMap.put(context.getString(R.string.pref_key_printer_shift_selected), Integer.parseInt(shiftReportPrinter.getId()));
            }
            if (supplierReceiptPrinter != null) {
                printSettingsMap.put(context.getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt(supplierReceiptPrinter.getId()));
            }
            allPrefs.put(context.getString(R.string.pref_key_ui_printer_settings), printSettingsMap);
            // The payment provider is read from LOCAL as a string and parsed to a long; for
            // example "2" becomes 2L. If nothing is stored, the default is "2" when isBlueApp() is
            // true and "1" otherwise.
            if (getUser() != null && getUser().getUserPreferences() != null
                    && getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                SharedPreferences sharedPreferences = getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
                allPrefs.put(context.getString(R.string.pref_key_payment_provider_selected), Long.parseLong(sharedPreferences.getString(context.getString(R.string.pref_key_payment_provider_selected),
                        AppUtil.isBlueApp() ? "2" : "1")));

            }
            // Uploads the account preferences together with the printer map and payment entry
            // built above.
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(getUser().getUserID(), allPrefs);
        }
    }

    /**
     * Receivers for user and distributor events. They are registered with addListener, can be
     * several at once, and are notified in the order they were registered.
     */
    public interface UserManagerCallBack {
        void onUserLoaded(@Nullable User user);

        void onUserFCMTokensLoaded(@Nullable Map<String, ?> fcmTokens);

        void onUserSettingsChanged(@Nullable Map<String, ?> userPreferencesMap, Context context);

        void onUserSelectedShifts(@Nullable User.UserSelectedShifts userSelectedShifts);

        void onDistributorLoaded(Distributor distributor);

        void onCountriesListLoaded(HashMap<String, String> countries);

        void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings);
    }

    /**
     * Receives today's and previous booking overview lists. Its holder here is only stored and
     * returned, never called.
     */
    public interface BookingOverviewManagerCallBack {
        void onTodayBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> todayList);

        void onPreviousBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> previousList);
    }

    /**
     * Always returns false, whatever the user or distributor settings.
     */
    public static boolean allowPastBooking() {
     return false;
    }
}
