package com.pos.mpos.common;

import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.chat.singlechat.fragment.ChatUsersListFragment;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.databinding.DrawerNavHeaderMainBinding;
import com.pos.mpos.orderoverview.activities.OrderOverViewListingActivity;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.settings.SettingsActivity;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.widgets.CustomDialog;

/**
 * The navigation drawer of a screen (drawerLayout / leftDrawerNavView in its layout): the cashier in the header and
 * the screens the cashier may open (home, shop, bookings, settings) and sign out.
 */
public class Drawer implements NavigationView.OnNavigationItemSelectedListener {

    private final SuperActivity activity;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    public Drawer(SuperActivity activity) {
        this.activity = activity;
    }

    public DrawerLayout getDrawerLayout() {
        if (drawerLayout == null)
            drawerLayout = activity.findViewById(R.id.drawerLayout);
        return drawerLayout;
    }

    public void initNavDrawer(int selectedItem) {
        initNavDrawer(selectedItem, activity.toolbar);
    }

    public void initNavDrawer(int selectedItem, Toolbar toolbar) {
        if (!findViews())
            return;
        if (toolbar != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }
        setMenu();
        navigationView.setCheckedItem(selectedItem);
    }

    /**
     * For a screen that is left with the back arrow: the drawer stays closed.
     */
    public void initNavDrawer(Toolbar toolbar, boolean backNavigation) {
        if (!findViews())
            return;
        setMenu();
        if (backNavigation && toolbar != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationIcon(R.drawable.ic_drawer_back);
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }
    }

    /**
     * Shows the distributor's logo in the header.
     */
    public void initNavDrawerDistributorBased(Distributor.DistributorDetail distributorDetail) {
        if (!findViews() || distributorDetail == null || navigationView.getHeaderCount() == 0)
            return;
        DrawerNavHeaderMainBinding header = DataBindingUtil.bind(navigationView.getHeaderView(0));
        MyFireBaseStorage.ImageViewHandler.loadImageIntoImageView(activity, header.distributorLogo,
                MyFireBaseStorage.ImageViewHandler.getDistributorRef(distributorDetail.getId(), 0L), R.drawable.logo_default, false);
    }

    /**
     * Applies the latest distributor and cashier settings to the menu.
     */
    public void refreshCustomMenus() {
        if (findViews())
            setMenu();
    }

    public void setNavItem(String activityName) {
        if (!findViews())
            return;
        if (MainActivity.class.getSimpleName().equals(activityName))
            navigationView.setCheckedItem(R.id.navHome);
        else if (SellTicketActivity.class.getSimpleName().equals(activityName))
            navigationView.setCheckedItem(R.id.navShop);
        else if (BookingOverViewListingActivity.class.getSimpleName().equals(activityName)
                || OrderOverViewListingActivity.class.getSimpleName().equals(activityName))
            navigationView.setCheckedItem(R.id.navBookings);
        else if (SettingsActivity.class.getSimpleName().equals(activityName))
            navigationView.setCheckedItem(R.id.navSettings);
    }

    private boolean findViews() {
        navigationView = activity.findViewById(R.id.leftDrawerNavView);
        return getDrawerLayout() != null && navigationView != null;
    }

    private void setMenu() {
        navigationView.setNavigationItemSelectedListener(this);
        User user = UserManager.getUser();
        if (user == null)
            return;
        if (navigationView.getHeaderCount() > 0) {
            DrawerNavHeaderMainBinding header = DataBindingUtil.bind(navigationView.getHeaderView(0));
            header.username.setText(user.getDisplayName());
            header.email.setText(user.getUserName());
        }
        Distributor.CashierSetting cashierSetting = user.getDistributorData() != null ? user.getDistributorData().getCashierSetting() : null;
        Distributor.DistributorSettings settings = user.getDistributorSettings();
        boolean suspended = settings != null && settings.getCredit_limit_details() != null && settings.getCredit_limit_details().getSuspend_account() == 1;
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.navShop).setVisible(!suspended && (cashierSetting == null || cashierSetting.getAllow_sell_tickets() == LoginPrioDataModal.TAG_SUCCESS));
        menu.findItem(R.id.navBookings).setVisible(cashierSetting == null || cashierSetting.getAllow_order_overview() == LoginPrioDataModal.TAG_SUCCESS);
        // the cashiers' chat opens in the main screen's container
        menu.findItem(R.id.navChat).setVisible(activity instanceof MainActivity);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(Gravity.START);
        int id = item.getItemId();
        if (id == R.id.navHome) {
            if (!(activity instanceof MainActivity))
                activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (id == R.id.navShop) {
            if (!(activity instanceof SellTicketActivity))
                activity.startActivity(new Intent(activity, SellTicketActivity.class).putExtra("startActivatePass", false));
        } else if (id == R.id.navBookings) {
            if (UserManager.getUser().getDistributorSettings() != null
                    && UserManager.getUser().getDistributorSettings().getOrder_overview_type() == Distributor.DistributorSettings.ORDER_OVERVIEW)
                activity.startActivity(new Intent(activity, OrderOverViewListingActivity.class));
            else
                activity.startActivity(new Intent(activity, BookingOverViewListingActivity.class));
        } else if (id == R.id.navChat) {
            activity.getFragmentManager().beginTransaction().replace(R.id.mainContainer, new ChatUsersListFragment()).addToBackStack(null).commit();
        } else if (id == R.id.navSettings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else if (id == R.id.navSignOut) {
            CustomDialog.newInstance(activity.getString(R.string.alert_dialog_signout_title),
                    activity.getString(R.string.alert_dialog_signout_message),
                    activity.getString(R.string.alert_dialog_cancel),
                    activity.getString(R.string.yes),
                    false, activity, activity, true, null)
                    .show(activity.getFragmentManager(), activity.getString(R.string.tag_dialog_signout));
        }
        return true;
    }
}
