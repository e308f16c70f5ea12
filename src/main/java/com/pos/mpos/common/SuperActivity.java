/*
 * Base activity for the app's screens that signs the user in, loads their account data, picks the
 * POS point and shift, takes barcode and NFC input, and builds the shared toolbar, scan button and
 * bottom bar. Sign-in starts in onAuthStateChanged: the local user is built from the Firebase
 * user, token claims are read, and then a chain of async callbacks runs, each starting the next
 * load, until the scanner screen opens or distributor data is requested. Every scanned code,
 * whether from NFC intents or scanner broadcasts, goes through onCodeRetrieved to the registered
 * listener lists. Most callbacks read and change the shared user from UserManager.getUser() and
 * the POS point selection saved in Prefs. Listeners and receivers are added in onResume and
 * removed in onPause, so only the resumed activity gets callbacks.
 */
package com.pos.mpos.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.library.AdyenLibraryInterface;
import com.crashlytics.android.Crashlytics;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.GeneralInfo;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.chat.ChatManager;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseFireStore;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.hostapp.callbacks.OnButtonCallBacks;
import com.pos.mpos.hostapp.model.CommonBottomViewModel;
import com.pos.mpos.hostapp.model.HostAppGuestDetailsModel;
import com.pos.mpos.hostapp.model.HostAppTicketsModel;
import com.pos.mpos.management.Policy;
import com.pos.mpos.management.StartActivity;
import com.pos.mpos.printing.ForcePrintDialogFragment;
import com.pos.mpos.printing.formats.syncingrequest.syncing.receiver.NetworkChangeReceiver;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pdf.CreateEndShiftPdf;
import com.pos.mpos.settings.pospoints.cssendshift.dialog.CSSEndBalanceDialog;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.settings.pospoints.view.PosPointDialog;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.ticketlisting.TicketListingFragment;
import com.pos.mpos.utils.AdyenUtil;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.BatteryUtil;
import com.pos.mpos.utils.DeviceUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.MyGoogleAPI;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.NotificationUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.CustomFloatingActionButton;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An abstract class that all the activities inherit from. It contains all the common functions and concepts
 */
public abstract class SuperActivity extends AppCompatActivity implements FirebaseAuth.AuthStateListener, UserManager.UserManagerCallBack,
        ConnectionClassManager.ConnectionClassStateChangeListener, CustomDialog.CustomDialogListener, NFCUtil.CodeListener,
        MyFireBaseFireStore.GeneralInfoCallBack, BatteryUtil.BatteryStatusListener, MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener, UserManager.CashierSettingCallBack, UserManager.SupplierCashierCallBacK, UserManager.ShiftReportListener, UserManager.CashierCommissionListener, MyFireBaseRealTimeDatabase.UserDatabase.FirebaseSupplierCashierCallBack {
    private static final String TAG = SuperActivity.class.getSimpleName();
    /**
     * One id for the slow-connection notification, so checkBandWidth can post it and later cancel
     * the same one. A second post with this id replaces the first.
     */
    public static int INTERNET_SPEED_NOTIFICATION_ID = 12305882;
    /**
     * Static, so a callback set through one activity instance is seen by all others. The last call
     * to setPermissionCallback wins, and onRequestPermissionsResult forwards every result to it.
     */
    private static CreateEndShiftPdf.PermissionCallback permissionCallback;
    /**
     * The getter and setter pass this list by reference. setCustomAppIds replaces the list object
     * itself, and callers that keep the returned list can change it in place.
     */
    private static ArrayList<Integer> CUSTOM_APP_IDS = new ArrayList<>();
    public AppBarLayout appbar;
    /**
     * Rebuilt in several places: onCreate when a user exists, onResume when still null,
     * onUserSettingsChanged and newInstanceOfDrawer. Code that holds an older reference may be
     * left with a stale drawer.
     */
    public Drawer drawer;
    ForcePrintDialogFragment forcePrintDialogFragment;
    /**
     * Kept so checkBattery can dismiss the dialog once the device is charging or the level is
     * allowed again. Each showBatteryDialog call overwrites it.
     */
    CustomDialog batteryDialog;
    /**
     * Holds the one update prompt so onSettingsLoaded can replace it instead of stacking dialogs.
     * Both dialog buttons set it back to null so a later settings load can show it again.
     */
    private DialogFragment versionDialogFragment;
    private LinearLayout design_bottom_sheet;
    private Button btnPositive;
    private Button btnNegative;
    private FrameLayout mainContainer;
    private CoordinatorLayout cordinationLayout;
    public Toolbar toolbar;
    /**
     * Progress dialog created in onAuthStateChanged while the user loads. Several load callbacks,
     * onResume, onDestroy and the remote-logout receiver dismiss it, so each of those checks it
     * for null.
     */
    private ProgressBarDialog loadUserDialog;
    private CSSEndBalanceDialog endBalanceTabDialog;
    /**
     * Null on devices without NFC. Every use in onPause and onResume checks it first.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Static, so it holds one guest model that any activity can read. Nothing here clears it, so a
     * value stays until the next set.
     */
    public static HostAppGuestDetailsModel mTempGuestDetailsModel;
    private LinearLayout llRoundButtons, llCustomView1, llCustomView2;
    private ImageView ivCustom1, ivCustom2;
    private TextView tvCustom1, tvCustom2;

    public static HostAppTicketsModel mTempBookingDetailsModel;
    /**
     * Used to communicate between activities and between fragments for all the original clicks
     */
    public ArrayList<OnButtonCallBacks> onfabclick = new ArrayList<>();
    /**
     * Gets every scanned code after the onfabclick listeners, through onCodeITOSRetrieved.
     */
    public ArrayList<OnITOSScan> onITOSScans = new ArrayList<>();
    /**
     * Checked in showPosPointDialog so a second picker is not opened while one is showing.
     */
    public PosPointDialog posPointDialog;
    /**
     * Used for receiving message broadcasts from firebase cloud messaging
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Registered for the local "MyFireBaseMessageService" broadcast in addListeners and
        // removed in removeListeners, so messages only open a ticket while this activity is
        // resumed.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().get("ticketID") != null) {
                Intent ticketsListing = new Intent(SuperActivity.this, SellTicketActivity.class);
                // The extra may be of any type. Its string form is parsed as a long, so an Integer
                // 42 becomes 42L; text that is not a number throws NumberFormatException.
                long ticketID = Long.valueOf(intent.getExtras().get("ticketID").toString());
                ticketsListing.putExtra("openTicket", ticketID);
                //now setup to change the activity.
                SuperActivity.this.startActivity(ticketsListing);
            }
        }
    };
    /**
     * A new receiver is made in every onResume and unregistered in onPause. The pair must stay
     * balanced or unregisterReceiver throws.
     */
    private NetworkChangeReceiver mReceiver;

    /**
     * Appends without checking for duplicates, so a listener added twice gets every click and scan
     * twice. Fragments should remove themselves when they go away; an entry left behind keeps
     * receiving callbacks.
     */
    public void addFabClickListener(OnButtonCallBacks onbcl) {
        this.onfabclick.add(onbcl);

    }

    /**
     * ArrayList.remove(Object) removes only the first equal entry, so one call undoes one add.
     */
    public void removeFabClickListener(OnButtonCallBacks onbcl) {
        this.onfabclick.remove(onbcl);

    }

    /**
     * Scanner listeners get codes from onCodeRetrieved after the button listeners. Duplicates are
     * kept as with addFabClickListener.
     */
    public void addITOSScansListener(OnITOSScan onbcl) {
        this.onITOSScans.add(onbcl);

    }


    /**
     * Removes only the first matching entry.
     */
    public void removeITOSScansClickListener(OnITOSScan onbcl) {
        this.onITOSScans.remove(onbcl);

    }

    public static ArrayList<Integer> getCustomAppIds() {
        return CUSTOM_APP_IDS;
    }

    public static void setCustomAppIds(ArrayList<Integer> CUSTOM_APP_IDS) {
        SuperActivity.CUSTOM_APP_IDS = CUSTOM_APP_IDS;
    }

    /**
     * Static setter; the value is shared by every activity that reads mTempGuestDetailsModel.
     */
    public static void setmTempGuestDetailsModel(HostAppGuestDetailsModel mTempGuestDetailsModel) {
        SuperActivity.mTempGuestDetailsModel = mTempGuestDetailsModel;
    }

    public CreateEndShiftPdf.PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    /**
     * Writes the static field, so the callback stays active after this activity is gone until
     * something replaces it.
     */
    public void setPermissionCallback(CreateEndShiftPdf.PermissionCallback permissionCallbackArg) {
        permissionCallback = permissionCallbackArg;
    }


    /**
     * Gets general settings, e.g. min version for the current build flavor
     */
    private void getGeneralInfo() {
        // The request is async; the result comes back in onSettingsLoaded because this activity is
        // the GeneralInfoCallBack. It is called from both onCreate and onResume, so the version
        // check runs again on each resume.
        MyFireBaseFireStore.retrieveGeneralSettings(this);

    }

    /**
     * Shows the update prompt when the remote minimum version is above the build number hard-coded
     * below. An optional update gets a dismiss button and can be cancelled; a mandatory one gets
     * only the update action.
     */
    @Override
    public void onSettingsLoaded(final GeneralInfo.Settings settings) {
        //found version dialogs. Now compare to this app version
        if (settings.getMinVersion() > 604) {

            //Dismiss any dialogs visible already
            if (versionDialogFragment != null && versionDialogFragment.getDialog() != null && versionDialogFragment.getDialog().isShowing()) {

                // Dismissing and clearing the old prompt first means only the newest settings'
                // dialog is shown.
                versionDialogFragment.dismiss();
                versionDialogFragment = null;
            }

            //show version dialog popup
            FragmentManager manager = getFragmentManager();
            // A held dialog that exists but is not showing is neither dismissed above nor replaced
            // here, so no new prompt appears in that case. isDestroyed stops a show on a torn-down
            // activity, which would throw.
            if (versionDialogFragment == null && manager != null && !isDestroyed()) {
                // The negative label is null for mandatory updates, and settings.isOptional() is
                // passed again further on as a second flag, so both the dismiss button and that
                // flag follow the same setting.
                versionDialogFragment = CustomDialog.newInstance(settings.getTitle(),
                        settings.getMessage(),
                        settings.isOptional() ? getString(R.string.alert_dialog_dismiss) : null,
                        getString(R.string.update), false, new CustomDialog.CustomDialogListener() {
                            @Override
                            public void onDialogPositiveClick(CustomDialog dialog) {

                                final String appPackageName = getPackageName();
                                try {
                                    // The market scheme opens the store app. If no app handles it,
                                    // ActivityNotFoundException is caught and the same package
                                    // page is opened as a web URL instead.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                dialog.dismiss();
                                // Clearing the reference lets the next onSettingsLoaded prompt
                                // again.
                                versionDialogFragment = null;
                            }

                            @Override
                            public void onDialogNegativeClick(CustomDialog dialog) {
                                dialog.dismiss();
                                versionDialogFragment = null;

                            }
                        }, this, settings.isOptional(), null);
                ((CustomDialog) versionDialogFragment).show(manager, "VersionDialogFragment");
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // NFC dispatch is set up with FLAG_ACTIVITY_SINGLE_TOP, so a tag read while this activity
        // is on top arrives here instead of starting a new activity. It is passed to NFCUtil,
        // where this activity is the listener set in onCreate.
        super.onNewIntent(intent);
        NFCUtil.onPassScanned(intent);
    }


    /**
     * Ends a shift. On the simple POS type, or when no POS point is saved in Prefs, the user is
     * logged out at once. Otherwise the cashier end-balance dialog is opened. All logOut arguments
     * match the other logout calls in this class.
     */
    public void showEndShiftDialog(Context context) {
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getPos_type() == Distributor.DistributorSettings.SIMPLE_POS_TYPE) {
            User.logOut(false, this, false, false, true, null, "");
            return;
        }

        SelectedPosPoint selectedPosPoint = Prefs.with(context).getObject(context.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        if (selectedPosPoint == null) {
            User.logOut(false, this, false, false, true, null, "");
            return;
        }
        //show Cashier Balance dialog on log out
        if (getEndBalanceTabDialog() == null || (getEndBalanceTabDialog() != null && getEndBalanceTabDialog().getDialog() != null && !getEndBalanceTabDialog().getDialog().isShowing())) {
            setEndBalanceTabDialog(new CSSEndBalanceDialog(context));
            getEndBalanceTabDialog().posPointsDialog();
        }
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        // Stores the settings on the current user, then asks for the user's FCM tokens. That
        // result arrives in onUserFCMTokensLoaded, the next step of sign-in for non-supplier
        // cashiers. A null value stops the chain here.
        if (distributorSettings != null) {
            UserManager.getUser().getDistributorData().setDistributorSettings(distributorSettings);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserFcmTokens(UserManager.getUser().getUserID());
        }
    }


    /**
     * Can be null until a drawer is built, so callers check it first.
     */
    public Drawer getDrawer() {
        return drawer;
    }

    /**
     * Shows the end shift dialog
     *
     * @param dialog is the dialog that called this function
     */
    @Override
    public void onDialogPositiveClick(CustomDialog dialog) {
        // Any positive click on a dialog that uses this activity as its listener starts the
        // end-shift flow.
        showEndShiftDialog(this);
    }

    @Override
    public void onDialogNegativeClick(CustomDialog dialog) {

    }

    public void newInstanceOfDrawer() {
        // Replaces the drawer with a fresh instance. showPosPointDialog calls this before
        // initNavDrawer so the menu reflects the new POS point.
        drawer = new Drawer(this);
    }

    /**
     * Sends matching NFC tags to this activity while it is in front. The PendingIntent targets the
     * activity's own class with SINGLE_TOP, so tags arrive in onNewIntent instead of launching a
     * new copy.
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        final Intent intent = new Intent(activity, activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);

        IntentFilter[] filters = new IntentFilter[1];
        String[][] techList = new String[][]{};

        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        // This is the only filter passed to the adapter: NDEF tags with any MIME type plus an
        // https data scheme.
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");    /* Handles all MIME based dispatches. */
            ndef.addDataScheme("https");

        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        filters = new IntentFilter[]{
                ndef,
        };
        // A tag matches a tech list when it supports every class in one inner array. That means
        // either MifareUltralight, Ndef and NfcA, or MifareClassic, Ndef and NfcA.
        techList = new String[][]{
                {
                        MifareUltralight.class.getName(),
                        Ndef.class.getName(),
                        NfcA.class.getName()

                },
                {
                        MifareClassic.class.getName(),
                        Ndef.class.getName(),
                        NfcA.class.getName()}};

        // Android requires this call while the activity is resumed, which is why onResume calls it
        // after super.onResume.
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        // Must run before the activity leaves the resumed state, so onPause calls it before
        // super.onPause.
        adapter.disableForegroundDispatch(activity);
    }


    /**
     * Builds the battery warning. ALLOW leaves the text empty. WARNING shows the warning message
     * with an OK button and a cancelable dialog. DISALLOW shows the disallow message with no OK
     * button and cancelable set to false, so the user cannot dismiss it.
     */
    public void showBatteryDialog(BatteryUtil.BatteryStatus batteryStatus) {
        String batteryText = "";
        switch (batteryStatus) {
            case ALLOW:
                break;
            case WARNING:
                batteryText = VenueApp.getAppContext().getString(R.string.battery_warning_message);

                break;
            case DISALLOW:
                batteryText = VenueApp.getAppContext().getString(R.string.battery_disallow_message);
                break;

        }
        batteryDialog = CustomDialog.newInstance(
                getString(R.string.battery_dialog_title),
                batteryText,
                null,
                !batteryStatus.equals(BatteryUtil.BatteryStatus.DISALLOW) ? VenueApp.getAppContext().getString(R.string.alert_dialog_ok) : null,
                false,
                null, this, !batteryStatus.equals(BatteryUtil.BatteryStatus.DISALLOW), null);
        // Each call shows a new dialog and overwrites batteryDialog, so an older one can stay on
        // screen.
        batteryDialog.show(getFragmentManager(), CustomDialog.class
                .getSimpleName());

    }


    /**
     * Reads the battery state on each check. With a held dialog and the level allowed or the
     * device charging, the dialog is dismissed. When the level is not allowed and the device is
     * not charging, a dialog is shown. A missing dialog with an allowed level does nothing.
     */
    public void checkBattery() {


        if (batteryDialog != null && (BatteryUtil.getBatteryStatus(this).equals(BatteryUtil.BatteryStatus.ALLOW) || BatteryUtil.getIsCharging(this))) {
            batteryDialog.dismiss();
        } else if (!BatteryUtil.getBatteryStatus(this).equals(BatteryUtil.BatteryStatus.ALLOW) && !BatteryUtil.getIsCharging(this)) {
            showBatteryDialog(BatteryUtil.getBatteryStatus(this));
        }

    }

    @Override
    public void onCodeRetrieved(final String barcode, NFCUtil.CodeType type) {
        // Sends each code to every button listener first and then to every scanner listener. The
        // list size is read again on each loop, so a listener added during dispatch is also
        // called, while one removed during dispatch can make the next one be skipped.
        if (onfabclick != null && onfabclick.size() > 0)
            for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                onfabclick.get(fabIndex).onCodeRetrieved(barcode, type);

            }
        if (onITOSScans != null && onITOSScans.size() > 0)
            for (int fabIndex = 0; fabIndex < onITOSScans.size(); fabIndex++) {
                onITOSScans.get(fabIndex).onCodeITOSRetrieved(barcode, type);

            }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Sent before super.onCreate. It only starts the async settings request; the reply comes
        // later in onSettingsLoaded.
        getGeneralInfo();

        Policy mDPM = new Policy(this);
        // When device administration should be active but the device is not secured, the user is
        // sent to StartActivity in a fresh task and this activity finishes.
        if (!mDPM.isDeviceSecured() && mDPM.isAdminShouldBeActive()) {
            Intent intent = new Intent();
            intent.setClass(this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
        // NFCUtil holds one listener, so the most recently created activity receives the codes.
        NFCUtil.setNfcListener(this);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mNfcAdapter != null) {
            mNfcAdapter.isEnabled();
        }

        // The intent that launched the activity may itself carry a scanned tag, so it is handled
        // the same way as onNewIntent.
        NFCUtil.onPassScanned(getIntent());
        // The theme must be set before super.onCreate, which starts view setup, or it would not
        // apply to this activity's views.
        ThemeUtil.setTheme(this);
        super.onCreate(savedInstanceState);
        Log.d(TAG, "SuperActivity Created");
        // Locale, drawer and keep-screen-on are only set up when a user is already loaded. On a
        // cold start, onResume and onUserSettingsChanged build the drawer later.
        if (UserManager.getUser() != null) {
            LocaleUtil.setLocale(this);
            drawer = new Drawer(this);

            DeviceUtil.setKeepScreenOn(this);
        }

        MyGoogleAPI.getInstance().buildGoogleAPIClient(SuperActivity.this);

        try {
            setTaskDescription();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Unlike the other receivers, this one lives from onCreate to onDestroy. A remote logout
        // is handled even while the activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(remoteLogoutListener, new IntentFilter("REMOTE_LOGOUT"));
        MyFireBaseRealTimeDatabase.getFmcToken();


    }


    /**
     * A POOR connection quality posts the slow-internet notification. Any other known quality
     * cancels it, and UNKNOWN leaves it as it is.
     */
    private void checkBandWidth() {
        if (ConnectionClassManager.getInstance().getCurrentBandwidthQuality() == ConnectionQuality.POOR) {
            NotificationUtil.createNotification(this, NotificationUtil.Channel.GENERAL_NOTIFICATION_CHANNEL_ID, "Internet Speed", "It seems that your internet speed is slow, this may impact app performance", null, INTERNET_SPEED_NOTIFICATION_ID, 0, null);
        } else if (ConnectionClassManager.getInstance().getCurrentBandwidthQuality() != ConnectionQuality.UNKNOWN) {

            NotificationUtil.cancelNotification(this, INTERNET_SPEED_NOTIFICATION_ID);
        }
    }

    /**
     * Super method for switching to new activities from another activity
     *
     * @param oldContext         is the actual context of the activity that calls this method
     * @param cls                is the new activity to go to
     * @param extras             is the data to be sent to the new activity
     * @param removeCallerTicket is used to remove the previous activity. For example when the new activity is the login activity or the main login activity, in order to close the app properly
     */
    public void switchToNewActivity(Context oldContext, Class<?> cls, Bundle extras, boolean removeCallerTicket) {
        // Extras are copied onto the intent before starting. When removeCallerTicket is true this
        // activity finishes right after, so back does not return to it.
        Intent intent = new Intent(oldContext, cls);
        intent.putExtras(extras);
        startActivity(intent);

        if (removeCallerTicket)
            finish();

    }

    /**
     * Initializes Toolbar in every activity
     */
    public void initToolbar() {
        // The layout must contain toolbar and appbar ids. Both fields stay null until this runs,
        // and setToolbarInfo uses them.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appbar = (AppBarLayout) findViewById(R.id.appbar);

        // The host app variant hides the toolbar title, raises both bars to elevation 10 and uses
        // its own drawer icon. Other variants only set appbar elevation to 5.
        if (AppUtil.isHostApp()) {

            toolbar.setTitle("");
            toolbar.setElevation(10);
            appbar.setElevation(10);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_host_app_drawer_icon));

        } else {

            appbar.setElevation(5F);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * initToolbar must run first because appbar and toolbar are read here. The title goes into
     * tvTitle instead of the toolbar title. Click listeners are set again on each call, so calling
     * it many times does not stack handlers.
     */
    public void setToolbarInfo(final String title, boolean hideAppbar, boolean displayIvActive, boolean displayIvEdit, boolean displayShoppingCart) {

        if (!hideAppbar) {

            appbar.setVisibility(View.VISIBLE);
        } else {
            appbar.setVisibility(View.GONE);
        }

        toolbar.setTitle("");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        Button btnActive = (Button) findViewById(R.id.btnActive);
        if (!displayIvActive)
            btnActive.setVisibility(View.GONE);
        else
            btnActive.setVisibility(View.VISIBLE);

        // The active button does nothing itself; every registered listener gets
        // onActiveButtonClick.
        btnActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onfabclick != null && onfabclick.size() > 0)
                    for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                        onfabclick.get(fabIndex).onActiveButtonClick();
                    }


            }
        });


        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title works as the back button.
                onBackPressed();
            }
        });

        ImageView ivEdit = (ImageView) findViewById(R.id.ivEdit);
        if (displayIvEdit)
            ivEdit.setVisibility(View.VISIBLE);
        else
            ivEdit.setVisibility(View.GONE);


        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onfabclick != null && onfabclick.size() > 0)
                    for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                        onfabclick.get(fabIndex).onEditButtonClick();
                    }


            }
        });


        ImageView ivShop = (ImageView) findViewById(R.id.ivShop);
        if (displayShoppingCart) {
            // The cart stays hidden, even when asked for, if the cashier setting's
            // allow_sell_tickets differs from TAG_SUCCESS. A user with no distributor or cashier
            // setting still sees the cart.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && UserManager.getUser().getDistributorData().getCashierSetting().getAllow_sell_tickets() != LoginPrioDataModal.TAG_SUCCESS) {
                ivShop.setVisibility(View.GONE);

            } else {
                ivShop.setVisibility(View.VISIBLE);

            }
        } else {

            ivShop.setVisibility(View.GONE);
        }

        ivShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onfabclick != null && onfabclick.size() > 0)
                    for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                        onfabclick.get(fabIndex).onShoppingCartClick();
                    }


            }
        });

    }


    @Override
    protected void onPause() {
        // Done in reverse of onResume. Listeners, NFC dispatch and the two receivers it registered
        // are all removed before super.onPause.
        removeListeners();
        if (mNfcAdapter != null) {
            stopForegroundDispatch(this, mNfcAdapter);

        }
        // Both receivers were registered in onResume. Unregistering one that is not registered
        // throws, so these calls depend on onResume having run.
        this.unregisterReceiver(itosScanReceiver);
        this.unregisterReceiver(mReceiver);
        super.onPause();
    }


    @Override
    public void onResume() {
        // Listeners go in first, so the FirebaseAuth listener, which fires once when added, can
        // start loading the user.
        addListeners();
        getGeneralInfo();
        mReceiver = new NetworkChangeReceiver();
        this.registerReceiver(mReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        super.onResume();

        // Subclasses get onAppOffline with a null view when there is no connection at resume, so
        // their code must accept null.
        if (NetworkUtil.TYPE_NOT_CONNECTED == NetworkUtil.getConnectivityStatus((this))) {
            onAppOffline(null);
        }

        /**
         * Updates the text of the fragmentName to be shown in the top of the app bar
         */
        if (getDrawer() != null)
            drawer.setNavItem(getClass().getSimpleName());
        else
            drawer = new Drawer(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(m_Broadcastname);
        // The scanner broadcast is only received while resumed, matching the unregister call in
        // onPause.
        this.registerReceiver(itosScanReceiver, filter);
        if (UserManager.getUser() != null) {
            // If the user logged out earlier but could not finish, their FCM token is deleted once
            // online and all data is synced. Offline, only a toast is shown, and the step runs
            // again on the next resume.
            if (Prefs.with(this).getBoolean(this.getString(R.string.pref_key_is_logged_out), false)) {
                if (NetworkUtil.getConnectivityStatusString(this)) {
                    if (Prefs.isAllDataSynched(this)) {
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), this, false);
                    }
                } else {
                    Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                }
            }
            if (loadUserDialog != null)
                loadUserDialog.dismissDialog();
        }
        // Enabled after super.onResume because Android only allows foreground dispatch on a
        // resumed activity.
        if (mNfcAdapter != null)
            setupForegroundDispatch(this, mNfcAdapter);
    }

    /**
     * Sets the recent-apps entry to the app icon, app name and primary dark colour. The icon comes
     * from the package's own info, so NameNotFoundException would only occur if the package itself
     * were missing. onCreate catches it.
     */
    void setTaskDescription() throws PackageManager.NameNotFoundException {
        int icon = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).icon;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), icon);
        // ActivityManager.TaskDescription needs API 21; older devices keep the default entry.
        if (Build.VERSION.SDK_INT >= 21) {
            setTaskDescription(new ActivityManager.TaskDescription(getString(R.string.app_name), bitmap, getResources().getColor(R.color.colorPrimaryDark)));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Chat queries start only for a loaded user. onDestroy clears the chat listeners again.
        if (UserManager.getUser() != null) {
            ChatManager.setQueryOnChat();
        }

    }

    /**
     * Each registration here is undone in removeListeners, except the four UserManager setter
     * callbacks. Those are not reset on pause; the next resumed activity sets them again.
     */
    private void addListeners() {
        FirebaseAuth.getInstance().addAuthStateListener(this);
        UserManager.addListener(this);
        UserManager.setCashierSettingCallBack(this);
        UserManager.setSupplierCashierCallBacK(this);
        UserManager.setShiftReportListener(this);
        UserManager.setCashierCommissionListener(this);

        ConnectionClassManager.getInstance().register(this);
        // Bandwidth sampling feeds the connection class listener registered just above and is
        // stopped in removeListeners.
        DeviceBandwidthSampler.getInstance().startSampling();
        BatteryUtil.setBatteryStatusListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance();
        MyFireBaseRealTimeDatabase.UserDatabase.setFirebaseSupplierCashierCallBack(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().addConnectionListener(this);

        // Firebase message broadcasts reach mMessageReceiver only between this call and
        // removeListeners.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MyFireBaseMessageService"));


    }

    private void removeListeners() {
        FirebaseAuth.getInstance().removeAuthStateListener(this);
        UserManager.removeListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeConnectionListener(this);
        DeviceBandwidthSampler.getInstance().stopSampling();
        ConnectionClassManager.getInstance().remove(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance();
        // Clearing the supplier cashier callback stops a paused activity from getting supplier
        // results.
        MyFireBaseRealTimeDatabase.UserDatabase.setFirebaseSupplierCashierCallBack(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

    }


    /**
     * Shows a short online or offline snackbar. When keepBehavior is false on the offline one, its
     * CoordinatorLayout behavior is removed before the first draw, so it cannot be swiped away.
     * The cast assumes rootLayout sits in a CoordinatorLayout; other parents give different layout
     * params.
     */
    public void showConnectionStatusSnackbar(View rootLayout, final boolean connectionStatus, final boolean keepBehavior) {
        if (connectionStatus) {
            Snackbar.make(rootLayout, R.string.connection_status_online, Snackbar.LENGTH_SHORT)
                    .show();
        } else {
            final Snackbar snackbar = Snackbar
                    .make(rootLayout, R.string.connection_status_offline, Snackbar.LENGTH_SHORT);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.harley_davidson_orange));
            if (!keepBehavior)
                sbView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself, so the behavior is cleared once.
                                // Returning true lets that first frame draw.
                                snackbar.getView().getViewTreeObserver().removeOnPreDrawListener(this);
                                ((CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams()).setBehavior(null);
                                return true;
                            }
                        }
                );
            snackbar.show();

        }
    }

    /**
     * Creates the local user from the signed in firebase user
     *
     * @param firebaseUser is the signed in firebase user
     */
    private void setUserAuthResponse(FirebaseUser firebaseUser) {
        // Replaces the local user, then copies email, uid and photo URL from Firebase. A missing
        // photo is stored as an empty string, not null.
        UserManager.createUser();
        UserManager.getUser().setUserName(firebaseUser.getEmail());
        UserManager.getUser().setUserID(firebaseUser.getUid());
        if (firebaseUser.getPhotoUrl() != null)
            UserManager.getUser().setPhotoURI(firebaseUser.getPhotoUrl().toString());
        else
            UserManager.getUser().setPhotoURI("");
    }

    private void getTokenAndCustomClaims(FirebaseUser mUser) {
        // getIdToken(false) returns the cached token unless it has expired. Every failure path
        // signs the user out: a failed task, a null result or token, a user cleared while the
        // request was running, or claims that are null.
        mUser.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> tokenTask) {
                if (tokenTask.isSuccessful() && tokenTask.getResult() != null && tokenTask.getResult().getToken() != null) {
                    // The local user can be cleared while the token request is running; in that
                    // case nothing is filled in and the user is signed out.
                    if (UserManager.getUser() == null) {
                        User.signOut(SuperActivity.this, false);
                        return;
                    }
                    UserManager.getUser().setFirebaseAuthToken(tokenTask.getResult().getToken());

                    Map<String, Object> mClaims = tokenTask.getResult().getClaims();
                    if (mClaims != null) {
                        if (mClaims.containsKey("cashierId")) {
                            UserManager.getUser().setCashierId(mClaims.get("cashierId").toString());
                        }

                        if (mClaims.containsKey("cashierType")) {
                            // The claim is read through its string form, so a value of 2, whether
                            // stored as a number or as the text "2", becomes the int 2. A
                            // non-numeric value throws NumberFormatException.
                            UserManager.getUser().setCashierType(Integer.parseInt(mClaims.get("cashierType").toString()));
                        }

                        if (mClaims.containsKey("distributorId")) {
                            UserManager.getUser().setDistributorID(mClaims.get("distributorId").toString());
                            VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_distributor_id), mClaims.get("distributorId").toString());

                        }

                        if (mClaims.containsKey("supplierId")) {
                            UserManager.getUser().setSupplierId(mClaims.get("supplierId").toString());
                            VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_supplier_id), mClaims.get("supplierId").toString());
                        }

                        if (mClaims.containsKey("name")) {
                            UserManager.getUser().setDisplayName(mClaims.get("name").toString());
                        }

                        // Picks the next load. Supplier cashiers load their own record, which
                        // continues in onSpecificSupplierCashierLoaded. Everyone else loads
                        // distributor settings, which continues in onDistributorSettingsLoaded.
                        if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSpecificSupplierCashier(UserManager.getUser().getSupplierId(), UserManager.getUser().getCashierId());

                        } else {

                            //load distributor settings
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadDistributorSettings(UserManager.getUser().getDistributorID());
                        }


                    } else {
                        User.signOut(SuperActivity.this, false);

                    }


                } else {
                    User.signOut(SuperActivity.this, false);
                }
            }
        });

    }

    /**
     * Cross Activity Listener to perform actions after changes occur in the firebase user auth data, e.g. logging out / logging in a user
     *
     * @param firebaseAuth is the firebase instance. This will be changed after the method is called, with a logged in or a logged out user
     */
    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        // Firebase calls this when the listener is added and on every sign-in change. Adding it in
        // each onResume therefore runs it on every resume, and the null-user check stops it from
        // loading the same user twice.
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            Log.d("Authentication", "onAuthStateChanged:signed_in:" + user.getUid());
            // Crash reports get the Firebase uid, email and display name of the signed-in account.
            Crashlytics.setUserIdentifier(user.getUid());
            Crashlytics.setUserEmail(user.getEmail());
            Crashlytics.setUserName(user.getDisplayName());


            //now load the user
            if (UserManager.getUser() == null) {
                // The loading dialog stays until one of the later callbacks dismisses it:
                // onUserSettingsChanged, onUserFCMTokensLoaded for supplier cashiers, or a logout
                // path.
                loadUserDialog = new ProgressBarDialog(this);
                loadUserDialog.showLoadingDialogSimple(getString(R.string.loading_user_data));

                setUserAuthResponse(user);

                //now go and load the custom claims

                getTokenAndCustomClaims(user);


            } else {
                Log.d(TAG, "User is already loaded!");
            }
        } else {
            Log.d("Authentication", "onAuthStateChanged:signed_out");

            //when User is signed out , lets go to login activity again.

            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // CLEAR_TOP with NEW_TASK sends the user to login from any context. This activity also
            // finishes so back cannot return to a signed-out screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();

        }
    }

    /**
     * Used to retrieve the latest cashier/distributor settings because the user has changed
     *
     * @param cashierSetting is the returned data from Firebase RealTime Database
     */
    @CallSuper
    @Override
    public void onCashierLoaded(Distributor.CashierSetting cashierSetting) {
        // Location tracking reads this user's local preferences. It defaults to on, and
        // LocationUtil.FORCED_LOCATION_SHARING turns it on whatever the preference says.
        SharedPreferences mPrefs = UserPref.getPreferences(
                UserManager.getUser().getUserID()).get(UserPref.PrefType.LOCAL);
        if (mPrefs.getBoolean(getString(R.string.pref_key_location_settings_enable), true) || LocationUtil.FORCED_LOCATION_SHARING)
            LocationUtil.getInstance().startLocationUpdates(this, UserManager.getUser().getUserID());

        // Printers connect only when a POS point is already saved; see forceFullyConnectPrinter.
        forceFullyConnectPrinter(true);
        try {
            // Any exception while building the drawer menu is logged and swallowed, so the role
            // reporting below still runs.
            if (getDrawer() != null)
                getDrawer().initNavDrawer(R.id.navHome);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String userRole = "No user role defined!";
        // Turns the numeric role into a label for analytics and crash reports. For example, 2
        // becomes "Supervisor". A value outside 1 to 7 keeps the default "No user role defined!"
        // text.
        switch (cashierSetting.getUser_role()) {
            case 1:
                //cashier
                userRole = "Cashier";
                break;
            case 2:
                //supervisor
                userRole = "Supervisor";
                break;
            case 3:
                //admin
                userRole = "Admin";
                break;
            case 4:
                //guide
                userRole = "Guide/Bus/Boat/Other";
                break;
            case 5:
                //MPM
                userRole = "MPM";
                break;
            case 6:
                //Street Seller
                userRole = "Street Seller";
                break;
            case 7:
                //Bus Driver
                userRole = "Bus Driver";
                break;
        }
        VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_user_role), userRole);
        Crashlytics.setString("User Role", userRole);

    }


    @Override
    protected void onDestroy() {
        // Matches the remote-logout registration in onCreate and the chat query started in onStart
        // or onDistributorLoaded.
        super.onDestroy();
        if (loadUserDialog != null)
            loadUserDialog.dismissDialog();
        ChatManager.clearListeners();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteLogoutListener);
    }

    /**
     * Used to retrieve the latest cashier/distributor settings because the user has changed
     *
     * @param mDistributorDataData is the returned data from Firebase RealTime Database
     */
    @CallSuper
    @Override
    public void onDistributorLoaded(Distributor mDistributorDataData) {
        // Runs only when distributor detail is present. It registers the payment terminal merchant
        // if the Adyen library is available and not yet registered, fixes the language, enforces
        // required ids, finishes a pending logout, and then starts the user-settings load.
        if (mDistributorDataData != null)
            if (mDistributorDataData.getDistributorDetail() != null) {
                //register the merchant account
                AdyenLibraryInterface adyenLibraryInterface = AdyenUtil.getAdyenLibrary();

                if (adyenLibraryInterface != null && !adyenLibraryInterface.isAppRegistered())
                    AdyenUtil.registerMerchant(new AdyenUtil.AdyenLoginDetails());


                if (UserManager.getUser() != null) {

                    // Preferences are attached to the user on first need, so the language lookup
                    // below has ACCOUNT prefs to read.
                    if (UserManager.getUser().getUserPreferences() == null)
                        UserManager.getUser().setUserPreferences(UserPref.getPreferences(UserManager.getUser().getUserID()));


                    String userlang = null;
                    if (UserManager.getUser() != null
                            && UserManager.getUser().getUserPreferences() != null
                            && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null)
                        userlang = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getString(this.getString(R.string.pref_key_ui_select_language_app), "");
                    if (userlang != null && !userlang.isEmpty()) {

                        // A saved language the distributor does not offer is replaced by the
                        // distributor default. For example, a saved "fr" with offered languages
                        // "en" and "nl" becomes the default code. The new account prefs are pushed
                        // to Firebase and the locale is applied again.
                        if (!UserManager.getUser().getDistributorData().getDistributorSettings().getLanguages().containsKey(userlang)) {

                            UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).edit().putString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), UserManager.getUser().getDistributorSettings().getDefault_language_code()).commit();

                            /*
                             * Preparing user settings for firebase
                             */
                            if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                                Map<String, ?> settings;
                                settings = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT).getAll();
                                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserSettings(UserManager.getUser().getUserID(), settings);
                            }
                            LocaleUtil.setLocale(this);
                        }

                    }

                    //handle the case in which restrictions are necessary... E.g. when we are dealing with a user without a distributor or cashier id
                    if (UserManager.getUser().getDistributorID() == null ||
                            (UserManager.getUser().getDistributorID() != null && UserManager.getUser().getDistributorID().isEmpty())
                            || UserManager.getUser().getCashierId() == null ||
                            (UserManager.getUser().getCashierId() != null && UserManager.getUser().getCashierId().isEmpty())) {
                        Toast.makeText(this, VenueApp.getAppContext().getString(R.string.consult_admin), Toast.LENGTH_SHORT).show();


                        User.logOut(false, this, false, false, true, null, "");

                        return;

                    }
                    // Same pending-logout rule as onResume. When online and all data is synced,
                    // the token is deleted and loading stops here. Offline, the user is warned and
                    // loading goes on.
                    if (Prefs.with(this).getBoolean(this.getString(R.string.pref_key_is_logged_out), false)) {
                        if (NetworkUtil.getConnectivityStatusString(this)) {
                            if (Prefs.isAllDataSynched(this)) {
                                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), this, false);

                                if (loadUserDialog != null)
                                    if (loadUserDialog.isProgressDialogShowing())
                                        loadUserDialog.dismissDialog();
                                return;

                            }
                        } else {
                            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                        }
                    }

                    Crashlytics.setString("Supplier ID", String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()));
                    Crashlytics.setString("Distributor ID", UserManager.getUser().getDistributorID());
                    Crashlytics.setString("Cashier ID", UserManager.getUser().getCashierId());
                    //update firebase analytics user name after retrieving distributor settings
                    VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_user_name), UserManager.getUser().getUserName());

                    DeviceUtil.setKeepScreenOn(SuperActivity.this);
                    // The result comes back in onUserSettingsChanged, which rebuilds the drawer
                    // and closes the loading dialog.
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserSettings(UserManager.getUser().getUserID(), this);


                    ChatManager.setQueryOnChat();


                }


                // Runs whenever distributor settings exist, even on the early-return paths'
                // callers, and applies the distributor's locale setup and custom menus on top of
                // the user locale.
                if (
                        UserManager.getUser() != null &&
                                (
                                        UserManager.getUser().getDistributorData() != null &&
                                                UserManager.getUser().getDistributorData().getDistributorSettings() != null)
                ) {
                    LocaleUtil.setLocale(this);
                    LocaleUtil.initLocale(this, UserManager.getUser().getDistributorData().getDistributorSettings());

                    // The drawer's custom app menus are only refreshed when the theme lists at
                    // least one custom app.
                    if (UserManager.getUser().getDistributorData().getDistributorSettings().getTheme() != null
                            && UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps() != null
                            && UserManager.getUser().getDistributorData().getDistributorSettings().getTheme().getCustom_apps().size() > 0
                            && getDrawer() != null)
                        getDrawer().refreshCustomMenus();
                }
            }
    }

    /***
     * Returns all the current user settings
     *
     * @param userSettings includes the current user settings (e.g. app language) as they are stored in firebase
     */
    @Override
    public void onUserSettingsChanged(Map<String, ?> userSettings, Context context) {
        // This is the last step of user loading. The drawer is rebuilt with the loaded settings
        // and the progress dialog is closed.
        drawer = new Drawer(this);
        if (loadUserDialog != null)
            loadUserDialog.dismissDialog();


    }

    public void connectToPrinters() {
        // Failures and the reconnect prompt are shown as snackbars; successes and the task dialog
        // are not.
        PrinterUtil.NotificationSettings notificationSettings = new PrinterUtil.NotificationSettings();
        notificationSettings.setShowFailed(true);
        notificationSettings.setShowSuccess(false);
        notificationSettings.setShowTaskDialog(false);
        notificationSettings.setShowReConnectDialog(true);
        notificationSettings.setNotificationType(PrinterUtil.NotificationSettings.NotificationType.SNACKBAR);


        PrinterUtil.connectToCurrentPrinters(this, notificationSettings, false);
    }


    /**
     * sets the version name of the app
     */
    public void initVersionName() {
        TextView tvVersionView = (TextView) findViewById(R.id.versionName);
        // Joins the version label with the fixed version text. The layout must contain a
        // versionName view.
        tvVersionView.setText(String.format("%s%s", getString(R.string.drawer_version), "18.0.64"));
    }

    /**
     * Sets up the POS point and shift for the session. Without a user, distributor data or any POS
     * point settings it returns at once. On the simple POS type it picks the first POS point and
     * shift itself. Otherwise it restores the server's selection, opens the picker, or refreshes
     * an already saved choice.
     */
    public void showPosPointDialog() {
        if (UserManager.getUser() == null || UserManager.getUser().getDistributorData() == null || UserManager.getUser().getDistributorData().getPosPointSettingList() == null || UserManager.getUser().getDistributorData().getPosPointSettingList().size() <= 0) {
            return;
        }

        // With no selected shift on the user, any saved selection is dropped, so an old local
        // choice is not reused.
        if (UserManager.getUser().getUserSelectedShifts() == null || (UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift() == null))
            Prefs.with(this).remove(this.getString(R.string.pref_screen_pos_settings_Selected));
        if (UserManager.getUser().getDistributorData().getDistributorSettings() != null
                && UserManager.getUser().getDistributorData().getDistributorSettings().getPos_type() == Distributor.DistributorSettings.SIMPLE_POS_TYPE
        ) {
            SelectedPosPoint selectedPosPoint1 = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
            // Only when nothing was saved is the first POS point's ticket style copied into local
            // prefs.
            if (selectedPosPoint1 == null && UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getPosPointSettingList() != null && UserManager.getUser().getDistributorData().getPosPointSettingList().size() > 0) {
                UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).edit().putInt(this.getString(R.string.pref_key_ui_ticket_style), UserManager.getUser().getDistributorData().getPosPointSettingList().get(0).getGeneral_settings().getTicket_show_style()).commit();

            }

            // In simple POS mode the saved selection is rebuilt on every call, with start balance
            // 0 and start time now in GMT.
            selectedPosPoint1 = new SelectedPosPoint();
            selectedPosPoint1.setStartBalance(0.0);

            if (UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().size() > 0) {
                // The label joins the first cashier shift's name and times. For example, name
                // "Morning", start "08:00" and end "16:00" give "Morning 08:00 - 16:00". With no
                // shifts, the label is empty and the shift id is 0.
                selectedPosPoint1.setStartTime(UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().get(0).getShift_name() + " " + UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().get(0).getStart_time() + " - " + UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().get(0).getEnd_time());
                selectedPosPoint1.setShiftId(UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().get(0).getShift_id());

            } else {
                selectedPosPoint1.setStartTime("");
                selectedPosPoint1.setShiftId(0);


            }


            selectedPosPoint1.setStartShiftTime(LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());
            selectedPosPoint1.setPosPointSettings(UserManager.getUser().getDistributorData().getPosPointSettingList().get(0));
            Prefs.with(this).save(getString(R.string.pref_screen_pos_settings_Selected), selectedPosPoint1);
            // Old shift listeners are removed before new reports are requested, so results for a
            // previous POS point or shift do not keep arriving.
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftListeners(MyFireBaseRealTimeDatabase.getShiftRefDatabase());
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftGorOtherDateListeners(MyFireBaseRealTimeDatabase.getShiftRefOtherDateDatabase());
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReport(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), String.valueOf(selectedPosPoint1.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint1.getShiftId()));
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getCommissionTargets(UserManager.getUser().getDistributorID(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), selectedPosPoint1, UserManager.getUser().getCashierId());
            // The second report is for another GMT date, and getOriginalHours() <= 0 decides
            // whether it is the previous or the next day. Its result comes back in
            // onOtherDateShiftLoaded.
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportForOtherDate(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getPreviousOrNextGMTDate((ShiftConstants.getOriginalHours() <= 0)), String.valueOf(selectedPosPoint1.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint1.getShiftId()));

            this.newInstanceOfDrawer();

            getDrawer().initNavDrawer(R.id.navHome);
            Crashlytics.log(Log.INFO, "Pos Point ID", String.valueOf(selectedPosPoint1.getPosPointSettings().getPos_point_id()));
            Crashlytics.log(Log.INFO, "Pos Point Name", selectedPosPoint1.getPosPointSettings().getPos_point_name());
            Crashlytics.log(Log.INFO, "Shift ID", String.valueOf(selectedPosPoint1.getShiftId()));
            //Log Shift in analytics
            MyFireBaseAnalytics.sendShiftEvent(selectedPosPoint1);
            return;
        }

        // Stops a second picker from opening over one that is already showing.
        if (posPointDialog != null && posPointDialog.getDialog() != null && posPointDialog.getDialog().isShowing()) {
            return;
        }

        SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        if (selectedPosPoint == null) {
            // A shift chosen on the server, with a non-zero POS point id, is turned into a local
            // selection without showing the picker. Start amount, start time and shift id come
            // from it; the label and POS point settings come from the first entries whose ids
            // match.
            if (UserManager.getUser().getUserSelectedShifts() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift() != null && UserManager.getUser().getUserSelectedShifts().getSelectedShift().getPosPointId() != 0) {
                //Add Selected Pos Point and shift to view
                selectedPosPoint = new SelectedPosPoint();
                selectedPosPoint.setStartBalance(UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartAmount());
                selectedPosPoint.setStartShiftTime(UserManager.getUser().getUserSelectedShifts().getSelectedShift().getStartTime());
                selectedPosPoint.setShiftId(UserManager.getUser().getUserSelectedShifts().getSelectedShift().getShiftId());

                for (int index = 0; index < UserManager.getUser().getDistributorSettings().getCashier_shifts().size(); index++) {
                    if (UserManager.getUser().getUserSelectedShifts().getSelectedShift().getShiftId() == UserManager.getUser().getDistributorSettings().getCashier_shifts().get(index).getShift_id()) {
                        selectedPosPoint.setStartTime(UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().get(index).getShift_name() + " " + UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().get(index).getStart_time() + " - " + UserManager.getUser().getDistributorData().getDistributorSettings().getCashier_shifts().get(index).getEnd_time());

                        break;
                    }
                }

                for (int index = 0; index < UserManager.getUser().getDistributorData().getPosPointSettingList().size(); index++) {
                    if (UserManager.getUser().getUserSelectedShifts().getSelectedShift().getPosPointId() == UserManager.getUser().getDistributorData().getPosPointSettingList().get(index).getPos_point_id()) {

                        selectedPosPoint.setPosPointSettings(UserManager.getUser().getDistributorData().getPosPointSettingList().get(index));
                        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null)
                            UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).edit().putInt(this.getString(R.string.pref_key_ui_ticket_style), UserManager.getUser().getDistributorData().getPosPointSettingList().get(index).getGeneral_settings().getTicket_show_style()).commit();


                        break;
                    }
                }
                // The rebuilt selection is saved before the reports are requested, because
                // onShiftLoaded reads it back from Prefs.
                Prefs.with(this).save(getString(R.string.pref_screen_pos_settings_Selected), selectedPosPoint);
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftListeners(MyFireBaseRealTimeDatabase.getShiftRefDatabase());
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftGorOtherDateListeners(MyFireBaseRealTimeDatabase.getShiftRefOtherDateDatabase());
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReport(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint.getShiftId()));
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getCommissionTargets(UserManager.getUser().getDistributorID(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), selectedPosPoint, UserManager.getUser().getCashierId());
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportForOtherDate(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getPreviousOrNextGMTDate((ShiftConstants.getOriginalHours() <= 0)), String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint.getShiftId()));

                this.newInstanceOfDrawer();

                getDrawer().initNavDrawer(R.id.navHome);
                Crashlytics.log(Log.INFO, "Pos Point ID", String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()));
                Crashlytics.log(Log.INFO, "Pos Point Name", selectedPosPoint.getPosPointSettings().getPos_point_name());
                Crashlytics.log(Log.INFO, "Shift ID", String.valueOf(selectedPosPoint.getShiftId()));
                //Log Shift in analytics
                MyFireBaseAnalytics.sendShiftEvent(selectedPosPoint);

                return;
            }

            // With no local or server selection, the user chooses in PosPointDialog. The listener
            // and report requests are not made on this path.
            posPointDialog = new PosPointDialog();
            posPointDialog.posPointsDialog(this, false);
            return;
        } else {
            if (selectedPosPoint != null) {
                // A saved selection gets the latest settings of the POS point with the same id and
                // is saved again. If that id is no longer in the list, nothing changes.
                for (int index = 0; index < UserManager.getUser().getDistributorData().getPosPointSettingList().size(); index++) {
                    if (UserManager.getUser().getDistributorData().getPosPointSettingList().get(index).getPos_point_id() == selectedPosPoint.getPosPointSettings().getPos_point_id()) {

                        selectedPosPoint.setPosPointSettings(UserManager.getUser().getDistributorData().getPosPointSettingList().get(index));
                        Prefs.with(this).save(getString(R.string.pref_screen_pos_settings_Selected), selectedPosPoint);
                        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null)
                            UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).edit().putInt(this.getString(R.string.pref_key_ui_ticket_style), selectedPosPoint.getPosPointSettings().getGeneral_settings().getTicket_show_style()).commit();

                        TicketListingFragment ticketListingFragment = (TicketListingFragment) getFragmentManager().findFragmentByTag("TICKETLISTING");
                        if (ticketListingFragment != null)
                            try {

                                // Detach and attach are queued on the same transaction, so
                                // committing it rebuilds a visible ticket listing with the new
                                // ticket style. An IllegalStateException, for example after state
                                // was saved, is only logged.
                                if (ticketListingFragment.isAdded() && ticketListingFragment.isVisible() && getFragmentManager() != null) {
                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    FragmentTransaction fragmentTransactionDetached = fragmentTransaction.detach(ticketListingFragment);
                                    fragmentTransaction = FragmentTransaction.class.cast(fragmentTransaction.attach(ticketListingFragment));
                                    fragmentTransactionDetached.commit();
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }

                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftListeners(MyFireBaseRealTimeDatabase.getShiftRefDatabase());
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeShiftGorOtherDateListeners(MyFireBaseRealTimeDatabase.getShiftRefOtherDateDatabase());
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReport(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint.getShiftId()));
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getCommissionTargets(UserManager.getUser().getDistributorID(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), selectedPosPoint, UserManager.getUser().getCashierId());
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().getShiftReportForOtherDate(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getPreviousOrNextGMTDate((ShiftConstants.getOriginalHours() <= 0)), String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint.getShiftId()));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onUserSelectedShifts(@Nullable User.UserSelectedShifts selectedShifts) {
        if (UserManager.getUser() != null) {
            // The selected shifts are stored first because showPosPointDialog reads them once the
            // POS point settings this requests arrive.
            UserManager.getUser().setUserSelectedShifts(selectedShifts);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadDistributorPosPointSettings(UserManager.getUser().getDistributorID());
        }

    }

    @Override
    public void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers supplierCashier) {
        // For supplier cashiers, a record with a supplier id leads to loadSupplierSettings and
        // then onSupplierSettingsLoaded. Without a supplier id the scanner opens at once. A null
        // record or missing user falls through to sign-out.
        if (supplierCashier != null) {
            //set the cashier settings for the logged in user

            if (UserManager.getUser() != null) {
                UserManager.getUser().setSupplierCashier(supplierCashier);
                if (UserManager.getUser().getSupplierId() != null && !UserManager.getUser().getSupplierId().isEmpty()) {
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSupplierSettings(UserManager.getUser().getSupplierId());
                    return;
                } else {
                    startActivity(new Intent(this, PrioScanner.class));
                    finish();
                    return;
                }

            }


        }

        User.signOut(this, false);
        if (loadUserDialog != null)
            loadUserDialog.dismissDialog();

    }

    @Override
    public void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> supplierCashiers) {
        // Chooses the active supplier cashier. A default_supplier_cashier of 0 means the supplier
        // saved in general info is used. Any other value is used directly and written back to
        // general info. For example, a default of 0 with a saved supplier 77 selects the cashier
        // whose user_id is 77.
        if (supplierCashiers != null) {
            UserManager.getUser().getDistributorData().setSupplierCashiers(supplierCashiers);
            if (UserManager.getUser().getDistributorData().getCashierSetting() != null) {
                //find the supplier cashier to select: the default one, otherwise the one saved in general info
                long selectedSupplierUserId = 0;
                if (UserManager.getUser().getDistributorData().getCashierSetting().getDefault_supplier_cashier() == 0) {
                    if (UserManager.getUser().getGeneralInfo() != null && UserManager.getUser().getGeneralInfo().getSelectedSupplier() != null)
                        selectedSupplierUserId = UserManager.getUser().getGeneralInfo().getSelectedSupplier().getUserId();
                } else {
                    selectedSupplierUserId = UserManager.getUser().getDistributorData().getCashierSetting().getDefault_supplier_cashier();
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateGenralSupplierInfo(UserManager.getUser().getUserID(), selectedSupplierUserId);
                }

                // Only the first cashier with a matching user_id is chosen. If no id was found,
                // the id stays 0 and only a cashier with user_id 0 would match.
                for (int index = 0; index < supplierCashiers.size(); index++) {
                    if (supplierCashiers.get(index).getUser_id() == selectedSupplierUserId) {
                        UserManager.getUser().setSupplierCashier(supplierCashiers.get(index));
                        break;
                    }
                }
            }

            //refresh the selected supplier cashier with the latest data
            if (UserManager.getUser().getSupplierCashier() != null) {
                // Whatever was chosen, the stored cashier is swapped for the fresh entry with the
                // same email, compared ignoring case, so it holds the latest data.
                for (int index = 0; index < supplierCashiers.size(); index++) {
                    if (supplierCashiers.get(index).getEmail().equalsIgnoreCase(UserManager.getUser().getSupplierCashier().getEmail())) {
                        UserManager.getUser().setSupplierCashier(supplierCashiers.get(index));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onSupplierCashierPartnerLoaded(List<Distributor.SupplierPartners> supplierPartners) {

    }

    @Override
    public void onCommissionLoaded(List<TargetDataModal> targetDataModals) {

    }


    @Override
    public void onOtherDateShiftLoaded(CashierShiftReport selectedCashierShift) {
        // The report may be null and is stored as it is.
        if (UserManager.getUser() != null)
            UserManager.getUser().setOtherDateCashierShiftReport(selectedCashierShift);

    }

    @Override
    public void onShiftLoaded(CashierShiftReport selectedCashierShift) {
        // A null report means no shift exists yet for the saved POS point. A new one is written to
        // Firebase. With no saved POS point, nothing happens.
        SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);

        if (selectedCashierShift == null) {
            if (selectedPosPoint != null) {
                // One timestamp is used for both the start and the last-updated time, so a new
                // report starts with the two equal.
                long startTime = System.currentTimeMillis();
                CashierShiftReport cashierShiftReport = new CashierShiftReport();
                // An empty shift label means no cashier shift was found, so the current GMT time
                // is used as the start. Otherwise the label text is stored as the start.
                if (selectedPosPoint.getStartTime().isEmpty())
                    cashierShiftReport.setStartShiftTime(LocaleUtil.getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(startTime));
                else
                    cashierShiftReport.setStartShiftTime(selectedPosPoint.getStartTime());

                cashierShiftReport.setStartAmount(selectedPosPoint.getStartBalance());
                cashierShiftReport.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone().getDisplayName(false, TimeZone.SHORT));
                cashierShiftReport.setLastUpdated(LocaleUtil.getGMTCurrentDateWithTime_yyyy_MM_dd_HH_mm_ss(startTime));
                ArrayList<PaymentShiftModal> payment = new ArrayList<>();
                payment.add(new PaymentShiftModal(2, 0.0, 0.0));
                HashMap<String, ArrayList<PaymentShiftModal>> hashMap = new HashMap<>();
                // The new report has one peak-hour entry, keyed by the current peak-hour slot from
                // ShiftConstants, holding one zero-amount payment.
                hashMap.put(ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition()), payment);
                cashierShiftReport.setPeakHours(hashMap);

                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateShift(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint.getShiftId()), cashierShiftReport);
                return;
            }
            return;
        }


        if (UserManager.getUser() != null) {
            UserManager.getUser().setCashierShiftReport(selectedCashierShift);
            // An older report with payments but no peak hours gets its whole payment list moved
            // under the current peak-hour key and is written back. A report that already has peak
            // hours is only stored.
            if (selectedPosPoint != null && (selectedCashierShift.getPeakHours() == null || (selectedCashierShift.getPeakHours() != null && selectedCashierShift.getPeakHours().size() == 0)) && selectedCashierShift.getPayments() != null && selectedCashierShift.getPayments().size() > 0) {
                HashMap<String, ArrayList<PaymentShiftModal>> hashMap = new HashMap<>();
                hashMap.put(ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition()), selectedCashierShift.getPayments());
                selectedCashierShift.setPeakHours(hashMap);
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateShift(UserManager.getUser().getUserID(), UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()), String.valueOf(selectedPosPoint.getShiftId()), selectedCashierShift);

            }
        }
    }

    public CSSEndBalanceDialog getEndBalanceTabDialog() {
        return endBalanceTabDialog;
    }

    public void setEndBalanceTabDialog(CSSEndBalanceDialog endBalanceTabDialog) {
        this.endBalanceTabDialog = endBalanceTabDialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to the shared callback first, whatever the request code.
        if (getPermissionCallback() != null)
            getPermissionCallback().onPermissionResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3543:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //nothing to do.
                }
                return;

        }
    }

    /**
     * Used to place the new fragment into the container and display it on the UI
     *
     * @param fragment          is the fragment instance that we want to set
     * @param bundle            is the data for the fragment if any
     * @param addToBackStackNow is true if we whish to add this fragment to the backstack or not
     */
    public void setFragment(Fragment fragment, Bundle bundle, boolean addToBackStackNow) {
        try {
            android.app.FragmentTransaction fragTransac = getFragmentManager().beginTransaction();
            // setArguments throws IllegalStateException on a fragment that is already added. The
            // catch below absorbs that as well as a commit after state was saved, and the fragment
            // is then not shown.
            fragment.setArguments(bundle);
            fragTransac.replace(com.pos.mpos.R.id.mainContainer, fragment, fragment.getClass()
                    .getSimpleName());

            if (addToBackStackNow)
                fragTransac.addToBackStack(fragment.getClass().getSimpleName());

            fragTransac.commit();
        } catch (IllegalStateException ed) {

        }
    }

    public void forceFullyConnectPrinter(boolean isAppLoading) {
        // the printers are the chosen POS point's (the Boca's address): they connect once one is chosen
        if (Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null) != null)
            connectToPrinters();
    }

    /**
     * This and the following empty callbacks do nothing here; subclasses override the ones they
     * need.
     */
    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {

    }

    @Override
    public void onBatteryLevelChange(BatteryUtil.BatteryStatus level) {

    }

    @Override
    public void onPowerConnectionChange(Boolean isCharging) {

    }

    @Override
    public void onCountriesListLoaded(HashMap<String, String> countries) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnect() {

    }


    @Override
    public void onUserFCMTokensLoaded(@Nullable Map<String, ?> tokens) {
        // Stops the same account from being used on two devices. Login goes on when multi-user
        // login is allowed, no tokens exist, or the tokens include this device's ANDROID_ID;
        // otherwise the user is signed out. For example, with tokens for devices A and B, device B
        // goes on and device C is signed out.
        if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            ///supplier cashier locking
            if (UserManager.getUser().getSupplierSettings().isMulti_user_login() || tokens == null || tokens.size() <= 0) {
                //No tokens exits
                FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);

                // Supplier cashiers go straight to the scanner, and the loading dialog is closed
                // just below.
                startActivity(new Intent(this, PrioScanner.class));
                finish();
            } else {
               /*
                 * Tokens exits
                 */
                if (tokens.containsKey(Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID))) {
                    //No need to do anything
                    FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
                    startActivity(new Intent(this, PrioScanner.class));
                    finish();

                } else {
                    User.signOut(this, false);

                }
            }
            if (loadUserDialog != null)
                loadUserDialog.dismissDialog();
        } else {
            if (UserManager.getUser().getDistributorData().getDistributorSettings().isMulti_user_login() || tokens == null || tokens.size() <= 0) {
                //No tokens exits
                FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
                // Other cashiers start the connection listener and hand the distributor, cashier,
                // own supplier and user ids to UserManager.loadDistributorData. Their loading
                // dialog stays open until a later callback closes it.
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().setConnectionListener(UserManager.getUser().getUserID());
                UserManager.loadDistributorData(UserManager.getUser().getDistributorID(), UserManager.getUser().getCashierId(), String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()), UserManager.getUser().getUserID());

            } else {
               /*
                 * Tokens exits
                 */
                if (tokens.containsKey(Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID))) {
                    //No need to do anything
                    FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().setConnectionListener(UserManager.getUser().getUserID());
                    UserManager.loadDistributorData(UserManager.getUser().getDistributorID(), UserManager.getUser().getCashierId(), String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()), UserManager.getUser().getUserID());

                } else {
                    User.signOut(this, false);

                }
            }
        }


    }

    @Override
    public void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings) {
        // Supplier settings are stored before the token check because onUserFCMTokensLoaded reads
        // isMulti_user_login from them.
        UserManager.getUser().setSupplierSettings(supplierSettings);
        if (UserManager.getUser().getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER)
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserFcmTokens(UserManager.getUser().getUserID());
    }

    @Override
    public void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> supplier_capacity_details) {
        if (UserManager.getUser() != null) UserManager.getUser().setSupplier_capacity_details(supplier_capacity_details);
    }

    /**
     * Returns all the current user
     *
     * @param user includes the current user  as they are stored in firebase
     */
    @Override
    public void onUserLoaded(@Nullable User user) {

    }


    /**
     * The tint arguments are colour resource ids, not colour values, because they go through
     * getColorStateList. The click listener is set again on every call.
     */
    public void setFabScanButton(boolean showFab, int backGroundTintList, int imageTintList) {
        CustomFloatingActionButton fabScan = (CustomFloatingActionButton) findViewById(R.id.fabScan);
        if (showFab) {
            fabScan.setVisibility(View.VISIBLE);
        } else {
            fabScan.setVisibility(View.GONE);

        }
        fabScan.setBackgroundTintList(getResources().getColorStateList(backGroundTintList));
        fabScan.setImageTintList(getResources().getColorStateList(imageTintList));

        fabScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onfabclick != null && onfabclick.size() > 0)
                    for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                        onfabclick.get(fabIndex).onFabClick();
                    }

            }
        });
    }

    /**
     * Must run once before setRoundedBottomView, setBottomData or setCoardinatorLayoutColor, since
     * those use the views looked up here. The two buttons only pass clicks on to the onfabclick
     * listeners.
     */
    public void initBottomView() {
        design_bottom_sheet = (LinearLayout) findViewById(R.id.design_bottom_sheet);
        design_bottom_sheet.setElevation(16);
        btnPositive = (Button) findViewById(R.id.btnPositive);
        btnNegative = (Button) findViewById(R.id.btnNegative);
        mainContainer = (FrameLayout) findViewById(R.id.mainContainer);
        cordinationLayout = (CoordinatorLayout) findViewById(R.id.cordinationLayout);
        llRoundButtons = (LinearLayout) findViewById(R.id.llRoundButtons);
        llCustomView1 = (LinearLayout) findViewById(R.id.llCustomView1);
        llCustomView2 = (LinearLayout) findViewById(R.id.llCustomView2);
        ivCustom1 = (ImageView) findViewById(R.id.ivCustom1);
        ivCustom2 = (ImageView) findViewById(R.id.ivCustom2);
        tvCustom1 = (TextView) findViewById(R.id.tvCustom1);
        tvCustom2 = (TextView) findViewById(R.id.tvCustom2);
        // Capture button clicks
        //bottom app bar start
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onfabclick != null && onfabclick.size() > 0)
                    for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                        onfabclick.get(fabIndex).onNegativeButtonClick();
                    }
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onfabclick != null && onfabclick.size() > 0)
                    for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                        onfabclick.get(fabIndex).onPositiveButtonClick();
                    }
            }
        });
        //bottom app bar end


    }

    public void setCoardinatorLayoutColor(int color) {
        // Colours both the coordinator and the fragment container, so gaps between them do not
        // show a different colour.
        cordinationLayout.setBackgroundColor(color);
        mainContainer.setBackgroundColor(color);

    }

    public void setRoundedBottomView(CommonBottomViewModel commonBottomViewModel) {
        // Showing the round buttons also shows the bottom sheet. Hiding them leaves the sheet as
        // it was.
        if (commonBottomViewModel.getShowRoundedButton()) {
            llRoundButtons.setVisibility(View.VISIBLE);
            design_bottom_sheet.setVisibility(View.VISIBLE);
        } else {
            llRoundButtons.setVisibility(View.GONE);
        }
        if (commonBottomViewModel.getShowCustomView1()) {
            llCustomView1.setVisibility(View.VISIBLE);
        } else {
            llCustomView1.setVisibility(View.GONE);
        }
        if (commonBottomViewModel.getShowCustomView2()) {
            llCustomView2.setVisibility(View.VISIBLE);
        } else {
            llCustomView2.setVisibility(View.GONE);
        }


        // A disabled custom view is made non-clickable, its text turns grey, and its click handler
        // checks the enable flag again before passing the click on.
        llCustomView1.setClickable(commonBottomViewModel.getEnableCustom1());
        llCustomView2.setClickable(commonBottomViewModel.getEnableCustom2());


        tvCustom1.setText(commonBottomViewModel.getTextCustom1());
        tvCustom2.setText(commonBottomViewModel.getTextCustom2());

        if (commonBottomViewModel.getEnableCustom1()) {
            tvCustom1.setTextColor(getResources().getColor(R.color.black));

        } else {
            tvCustom1.setTextColor(getResources().getColor(R.color.grey_400));

        }
        if (commonBottomViewModel.getEnableCustom2()) {
            tvCustom2.setTextColor(getResources().getColor(R.color.black));

        } else {
            tvCustom2.setTextColor(getResources().getColor(R.color.grey_400));

        }
        // The model provides drawable resource ids; each one must exist or getDrawable throws.
        ivCustom1.setImageDrawable(getResources().getDrawable(commonBottomViewModel.getDrawableCustom1()));
        ivCustom2.setImageDrawable(getResources().getDrawable(commonBottomViewModel.getDrawableCustom2()));

        llCustomView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (commonBottomViewModel.getEnableCustom1()) {
                    if (onfabclick != null && onfabclick.size() > 0)
                        for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                            onfabclick.get(fabIndex).onCustomView1Click();
                        }
                }
            }
        });


        llCustomView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonBottomViewModel.getEnableCustom2()) {

                    if (onfabclick != null && onfabclick.size() > 0)
                        for (int fabIndex = 0; fabIndex < onfabclick.size(); fabIndex++) {
                            onfabclick.get(fabIndex).onCustomView2Click();
                        }
                }
            }
        });


    }

    /**
     * Switches the bottom bar to its two-button form. The round buttons are always hidden, and
     * each button and the sheet are shown or hidden by its own flag.
     */
    public void setBottomData(String title, String negativeTitle, boolean showPositive, boolean showNegative, boolean showSView, Drawable positiveBackgroundTime, Drawable negativeBackgroundTime, int positiveTextColor, int negativeTextColor) {
        llRoundButtons.setVisibility(View.GONE);

        btnPositive.setText(title);
        btnNegative.setText(negativeTitle);
        if (showNegative) {
            btnNegative.setVisibility(View.VISIBLE);
        } else {
            btnNegative.setVisibility(View.GONE);

        }
        if (showPositive) {
            btnPositive.setVisibility(View.VISIBLE);
        } else {
            btnPositive.setVisibility(View.GONE);

        }
        if (showSView) {
            design_bottom_sheet.setVisibility(View.VISIBLE);
        } else {
            design_bottom_sheet.setVisibility(View.GONE);

        }
        btnPositive.setBackground(positiveBackgroundTime);
        btnNegative.setBackground(negativeBackgroundTime);
        btnPositive.setTextColor(positiveTextColor);
        btnNegative.setTextColor(negativeTextColor);

    }


    /**
     * Reads "errorMessage" first, then "message", and falls back to the generic string. For
     * example, an object with both keys returns its errorMessage. A null object or a read error
     * also gives the generic text.
     */
    public String getErrorMessage(JSONObject errorobj) {
        String errormsg = getString(R.string.something_went_wrong);
        if (errorobj != null && errorobj.has("errorMessage")) {
            try {
                errormsg = errorobj.getString("errorMessage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (errorobj != null && errorobj.has("message")) {
            try {
                errormsg = errorobj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return errormsg;
    }

    /**
     * Called from onResume with a null view when there is no network.
     */
    public abstract void onAppOffline(View view);

    public void clearFragments() {
        try {
            FragmentManager fm = getFragmentManager();
            // Pops the back stack immediately down to and including the entry with id 0. Any
            // exception is logged and the stack stays as it was.
            fm.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Used for broadcast of ITOS Handheld scanner
     */
    String m_Broadcastname = "com.barcode.sendBroadcast";
    /**
     * Registered in onResume for the "com.barcode.sendBroadcast" action and removed in onPause.
     */
    ITOSScanReceiver itosScanReceiver = new ITOSScanReceiver();

    public class ITOSScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked again, so only the scanner's own broadcast is handled.
            if (intent.getAction().equals(m_Broadcastname)) {

                String barcodeText = intent.getStringExtra("BARCODE");
                // Only an empty string is dropped; a missing extra arrives as null and is still
                // passed on. Every code is reported as a QR type to all listeners.
                if (!"".equals(barcodeText)) {
                    onCodeRetrieved(barcodeText, NFCUtil.CodeType.QR);
                }
            }
        }
    }


    /**
     * Handles a remote logout at any point in the activity's life. It closes the loading dialog,
     * then deletes the user's FCM token when online and all data is synced. When offline it only
     * warns; when unsynced it does nothing.
     */
    private BroadcastReceiver remoteLogoutListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (loadUserDialog != null)
                if (loadUserDialog.isProgressDialogShowing())
                    loadUserDialog.dismissDialog();
            if (NetworkUtil.getConnectivityStatusString(SuperActivity.this)) {
                if (Prefs.isAllDataSynched(SuperActivity.this))
                    if (UserManager.getUser() != null) {
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), SuperActivity.this, false);
                    }
            } else {
                Toast.makeText(SuperActivity.this, SuperActivity.this.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
            }

        }
    };


}
