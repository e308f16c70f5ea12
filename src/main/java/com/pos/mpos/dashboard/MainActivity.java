/*
 * Hosts the dashboard, which is a DashBoardFragment placed in mainContainer, and keeps it and the
 * navigation drawer in step with data loaded through SuperActivity callbacks. onCreate sets up the
 * layout, theme, toolbar and back-stack listener. It also binds a device service to get a printer
 * interface, opens a ticket from a Firebase dynamic link, and registers a local receiver for
 * "pos_point_loaded". onResume finishes any order flagged as completed in prefs, clears cancel
 * receipts, and, for a cashier with a saved POS point, requests that day's shift report and
 * commission targets from the realtime database. The loaded callbacks check for a user, its
 * distributor data and a DashBoardFragment in mainContainer before refreshing the fragment, and
 * draw bar data only for the graph dashboard type. Pressing back at the root of the back stack
 * leads to ending the shift.
 */
package com.pos.mpos.dashboard;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.daldelin.ypos.usdk.aidl.AidlDeviceService;
import com.daldelin.ypos.usdk.aidl.AidlPrinter;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.cancelbooking.modal.cancelreceipts.CancelReceiptManager;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.cpos.endshift.activity.CPosCloseShiftActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.databinding.MainActivityBinding;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.payment.HandleBooking;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MainActivity extends SuperActivity {
    private static final String TAG = "MainActivity";
    LinearLayout llBtn;
    ImageButton ibDownArrow;
    Button btn;
    ImageButton ibUpArrow;
    LinearLayout llWidgets;
    BottomSheetBehavior behavior;
    /**
     * Both are set in conn.onServiceConnected, so they stay null until the asynchronous bind
     * finishes; mPrinter also stays null if getPrinter throws RemoteException.
     */
    AidlDeviceService mAidlDeviceService;
    AidlPrinter mPrinter;
    boolean isButtonCall = false;

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            mAidlDeviceService = AidlDeviceService.Stub.asInterface(iBinder);
            try {
                mPrinter = AidlPrinter.Stub.asInterface(mAidlDeviceService.getPrinter());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs; mAidlDeviceService and mPrinter keep whatever references they held.
            Log.d(TAG, "===onServiceDisconnected===");
        }
    };

    /**
     * The drawer is rebuilt once supplier settings arrive; the null check covers the case where no
     * drawer exists yet.
     */
    @Override
    public void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings) {
        super.onSupplierSettingsLoaded(supplierSettings);
        if (getDrawer() != null) {
            getDrawer().initNavDrawer(R.id.navHome, toolbar);
            getDrawer().setNavItem(this.getClass().getSimpleName());
        }
    }

    /**
     * Used by onBackPressed when the back stack is empty and in-app POS is not enabled for the
     * user.
     */
    private void showEndShiftDialog() {
        CustomDialog.newInstance(this.getString(R.string.alert_dialog_signout_title),
                this.getString(R.string.alert_dialog_signout_message),
                this.getString(R.string.alert_dialog_cancel),
                this.getString(R.string.yes),
                false, this, this, true, null)
                .show(getFragmentManager(), getString(R.string.tag_dialog_signout));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(this);
        // The content view is set before the toolbar and snackbar code because both look up views
        // in this layout, including mainContainer.
        MainActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.main_activity);
        binding.setColors(ThemeUtil.getCustomTheme(this).getColors());
        initVersionName();
        initToolbar();
        connectBinderPoolService();
        // Any server mode other than LIVE is announced briefly, with the mode's enum name placed
        // in the message.
        if (VenueApp.getServerMode() != VenueApp.ServerMode.LIVE) {
            Snackbar.make(findViewById(R.id.mainContainer), getString(R.string.alert_dialog_server_message, VenueApp.getServerMode().name()), Snackbar.LENGTH_SHORT).show();
        }
        getDynamicLink();
        setUpAction();
        // Paired with the unregister call in onDestroy; the receiver is registered before
        // showPosPointDialog runs.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPosPointReceiver, new IntentFilter("pos_point_loaded"));
        showPosPointDialog();
        AppUtil.isHostApp();
    }

    /**
     * Bound through the application context with BIND_AUTO_CREATE, which creates the service if it
     * isn't running and ties the binding to the application rather than to this activity. The
     * result arrives later in conn.
     */
    private synchronized void connectBinderPoolService() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.daldelin.ypos.usdk", "com.daldelin.ypos.usdk.MyService"));
        getApplicationContext().bindService(intent, conn, BIND_AUTO_CREATE);
    }

    private void initBottomBar() {
    }


    @Override
    public void initToolbar() {
        super.initToolbar();
        // The drawer is built only when a user is logged in.
        if (UserManager.getUser() != null)
            getDrawer().initNavDrawer(R.id.navHome, toolbar);
    }

    @Override
    public void onCodeRetrieved(String barcode, NFCUtil.CodeType codeType) {

    }

    @Override
    public void onConnected() {

    }

    void setUpAction() {
        // Whenever the support back stack changes, the up/home button is shown if the framework
        // fragment manager's back stack has entries, and hidden otherwise.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportActionBar().setHomeButtonEnabled(true);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    getSupportActionBar().setHomeButtonEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        });
    }

    @Override
    public void onAppOffline(View v) {
        showConnectionStatusSnackbar(findViewById(R.id.mainContainer), false, false);
    }

    /**
     * Passing the activity to the Task listeners scopes them to this activity, so they are removed
     * when it stops.
     */
    private void getDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                            try {
                                Intent i = new Intent(MainActivity.this, SellTicketActivity.class);
                                // The last path segment is read as the ticket id: a link ending in
                                // "/1234" opens SellTicketActivity with openTicket = 1234L. A
                                // non-numeric or missing segment makes Long.valueOf throw
                                // NumberFormatException, which is only logged.
                                i.putExtra("openTicket", Long.valueOf(deepLink.getLastPathSegment()));
                                startActivity(i);
                            } catch (NumberFormatException e) {
                                Log.w(TAG, "getDynamicLink:invalid ticket id", e);
                            }
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }

    @Override
    public void onDisconnect() {
        showConnectionStatusSnackbar(findViewById(R.id.mainContainer), false, false);
    }

    @Override
    public void onBackPressed() {
        // At the root of the back stack, users with in-app POS enabled go to the close-shift
        // screen and everyone else gets the sign-out dialog; otherwise one framework back-stack
        // entry is popped.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().isEnable_inApp_pos())
                startActivity(new Intent(getApplicationContext(), CPosCloseShiftActivity.class));
            else
                showEndShiftDialog();
        } else
            getFragmentManager().popBackStack();
    }

    @Override
    public void onDistributorLoaded(Distributor distributor) {
        super.onDistributorLoaded(distributor);
        // The distributor's theme is saved to prefs only when the distributor, its settings and
        // its theme are all non-null.
        if (distributor != null && distributor.getDistributorSettings() != null && distributor.getDistributorSettings().getTheme() != null)
            Prefs.with(this).save(getString(R.string.pref_key_theme), distributor.getDistributorSettings().getTheme());
        if (getDrawer() != null && distributor != null)
            getDrawer().initNavDrawerDistributorBased(distributor.getDistributorDetail());
        // Ticket data is fetched on every distributor load, whatever the distributor's value.
        TicketManager.fetchAllTicketData(this);
        if (getFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashBoardFragment) {
            DashBoardFragment fragment = (DashBoardFragment) getFragmentManager().findFragmentById(R.id.mainContainer);
            // The dashboard is refreshed only if the logged-in user's own distributor data carries
            // settings; the distributor passed in is not used for this check.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null
                    && UserManager.getUser().getDistributorData().getDistributorSettings() != null)
                if (fragment != null)
                    fragment.refreshFragment();
        }
    }

    @Override
    public void onUserSettingsChanged(Map<String, ?> result, Context context) {
        super.onUserSettingsChanged(result, context);
        getDrawer().initNavDrawer(R.id.navHome, toolbar);
        getDrawer().setNavItem(this.getClass().getSimpleName());
        // The welcome title, such as "<welcome> <display name>", is set only when this is not the
        // host app; the same rule is applied in onResume.
        if (!AppUtil.isHostApp())
            toolbar.setTitle(String.format("%s %s", getString(R.string.welcome), UserManager.getUser().getDisplayName()));
        Fragment f = getFragmentManager().findFragmentById(R.id.mainContainer);
        // The instanceof test yields null for any other fragment or an empty container, so
        // setOptions runs only on a dashboard.
        DashBoardFragment fragment = f instanceof DashBoardFragment ? (DashBoardFragment) f : null;
        if (fragment != null)
            fragment.setOptions(UserManager.getUser());
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the running ticket-database task stopped before
        // super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPosPointReceiver);
        MyFireBaseRealTimeDatabase.TicketDatabase.killRunningAsyncInstance(false);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true "order completed" flag in prefs triggers processBooking and then finishOrder, in
        // that order, each time the activity resumes.
        if (Prefs.with(VenueApp.getAppContext()).getBoolean(VenueApp.getAppContext().getString(R.string.pref_key_is_order_completed), false)) {
            HandleBooking.processBooking();
            OrderHandler.finishOrder();
        }
        CancelReceiptManager.clearReceiptDetails();

        // Printer connection and title refresh run only for a logged-in user.
        if (UserManager.getUser() != null) {
            forceFullyConnectPrinter(true);
            if (!AppUtil.isHostApp())
                toolbar.setTitle(String.format("%s %s", getString(R.string.welcome), UserManager.getUser().getDisplayName()));
        }

        // Dashboard refreshes and data requests need a cashier setting and a DashBoardFragment in
        // mainContainer.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            if (getFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashBoardFragment) {
                DashBoardFragment fragment = (DashBoardFragment) getFragmentManager().findFragmentById(R.id.mainContainer);
                if (fragment != null) {
                    fragment.setOptions(UserManager.getUser());
                    SelectedPosPoint selectedPosPoint = Prefs.with(this).getObject(getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                    // Requests run only when a POS point was saved in prefs. The shift report is
                    // keyed by user id, cashier id, today's date as yyyy-MM-dd in GMT, and the POS
                    // point and shift ids turned into strings.
                    if (selectedPosPoint != null) {
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance()
                                .getShiftReport(UserManager.getUser().getUserID(),
                                        UserManager.getUser().getCashierId(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(),
                                        String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()),
                                        String.valueOf(selectedPosPoint.getShiftId()));
                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance()
                                .getCommissionTargets(UserManager.getUser().getDistributorID(), LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT(), selectedPosPoint, UserManager.getUser().getCashierId());
                    }
                    // The bar chart is drawn only when the distributor's dashboard type is
                    // GRAPH_DASHBOARD.
                    if (UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                        fragment.showBarData();
                    }
                }
                // Inside the dashboard check, so the drawer is rebuilt only while the dashboard is
                // showing.
                if (getDrawer() != null) {
                    getDrawer().initNavDrawer(R.id.navHome, toolbar);
                    getDrawer().setNavItem(this.getClass().getSimpleName());
                }
            }
        }
    }

    private BroadcastReceiver mPosPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            // Any message other than "PosPointsUpdated" (case ignored, so "pospointsupdated" also
            // matches) reopens the POS point dialog.
            if (!message.equalsIgnoreCase("PosPointsUpdated"))
                MainActivity.this.showPosPointDialog();
            if (getFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashBoardFragment) {
                DashBoardFragment fragment = (DashBoardFragment) getFragmentManager().findFragmentById(R.id.mainContainer);
                if (fragment != null && UserManager.getUser() != null)
                    fragment.notifyCancellable();
                // A new drawer instance is created before initNavDrawer, so the menu is rebuilt
                // from scratch after a POS point change.
                if (getDrawer() != null) {
                    newInstanceOfDrawer();
                    getDrawer().initNavDrawer(R.id.navHome, MainActivity.this.toolbar);
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Returns false for every item, leaving all handling to the framework and fragments.
        return false;
    }

    @Override
    public void onCashierLoaded(Distributor.CashierSetting cashierSetting) {
        super.onCashierLoaded(cashierSetting);
        // Uses the same gating as onResume: a cashier setting plus a DashBoardFragment in
        // mainContainer.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            if (getFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashBoardFragment) {
                DashBoardFragment fragment = (DashBoardFragment) getFragmentManager().findFragmentById(R.id.mainContainer);
                if (fragment != null)
                    fragment.setOptions(UserManager.getUser());
                if (getDrawer() != null) {
                    getDrawer().initNavDrawer(R.id.navHome, toolbar);
                    getDrawer().setNavItem(this.getClass().getSimpleName());
                }
            }
        }

    }

    @Override
    public void onShiftLoaded(CashierShiftReport cashierShiftReport) {
        super.onShiftLoaded(cashierShiftReport);
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            Fragment f = getFragmentManager().findFragmentById(R.id.mainContainer);
            // Unlike onCashierLoaded, this path leaves the drawer alone and only updates the
            // fragment.
            if (f != null && f instanceof DashBoardFragment) {
                DashBoardFragment fragment = (DashBoardFragment) f;
                fragment.setOptions(UserManager.getUser());
                if (UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                    fragment.showBarData();
                }
            }
        }
    }

    @Override
    public void onOtherDateShiftLoaded(CashierShiftReport cashierShiftReport) {
        super.onOtherDateShiftLoaded(cashierShiftReport);
        // A null report is ignored, and the drawer is rebuilt even when the dashboard is not
        // showing.
        if (cashierShiftReport != null && UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null) {
            Fragment f = getFragmentManager().findFragmentById(R.id.mainContainer);
            DashBoardFragment fragment = f instanceof DashBoardFragment ? (DashBoardFragment) f : null;
            if (fragment != null) {
                fragment.setOptions(UserManager.getUser());
                if (UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                    fragment.showBarData();
                }
            }
            if (getDrawer() != null) {
                getDrawer().initNavDrawer(R.id.navHome, toolbar);
                getDrawer().setNavItem(this.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        super.onDistributorSettingsLoaded(distributorSettings);
        if (getFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashBoardFragment) {
            DashBoardFragment fragment = (DashBoardFragment) getFragmentManager().findFragmentById(R.id.mainContainer);
            // A null settings object leaves the dashboard as it is.
            if (distributorSettings != null)
                if (fragment != null)
                    fragment.refreshFragment();
        }
    }

    @Override
    public void onCommissionLoaded(List<TargetDataModal> targetDataModalList) {

        if (getFragmentManager().findFragmentById(R.id.mainContainer) instanceof DashBoardFragment) {
            DashBoardFragment fragment = (DashBoardFragment) getFragmentManager().findFragmentById(R.id.mainContainer);
            if (fragment != null) {
                List<TargetDataModal> targetDataModalCompleteList = new ArrayList<>();
                // Only targets whose is_active equals TAG_SUCCESS are kept. A null or empty list
                // produces an empty list, which still replaces the user's stored targets below.
                if (targetDataModalList != null && targetDataModalList.size() > 0) {
                    for (int t = 0; t < targetDataModalList.size(); t++) {
                        if (targetDataModalList.get(t).getIs_active() == LoginPrioDataModal.TAG_SUCCESS)
                            targetDataModalCompleteList.add(targetDataModalList.get(t));
                    }
                    // The comparison uses only the integer part of each min amount, and
                    // Collections.sort is stable. For example, 250.0, 100.5, 100.2 sorts to 100.5,
                    // 100.2, 250.0: both 100s compare equal and keep their input order.
                    Collections.sort(targetDataModalCompleteList, new Comparator<TargetDataModal>() {
                        @Override
                        public int compare(TargetDataModal obj1, TargetDataModal obj2) {
                            // Ascending order
                            return (int) obj1.getMin_amount() - (int) obj2.getMin_amount();
                        }
                    });
                }
                if (UserManager.getUser() != null)
                    UserManager.getUser().setCommissionTargets(targetDataModalCompleteList);
                // The commission adapter is refreshed only for the graph dashboard type, after the
                // targets are stored on the user.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getDistributorSettings() != null && UserManager.getUser().getDistributorData().getDistributorSettings().getDashboard_type() == Distributor.DistributorSettings.GRAPH_DASHBOARD) {
                    fragment.setCommissionAdapter();
                }
            }
        }
    }
}
