/*
 * Shows the current cashier's bookings for today and yesterday in a tabbed list. Each list joins
 * the bookings held by BookingOverViewHandler, which are loaded from the Firebase realtime
 * database, with offline bookings stored in Prefs, keeps only the current cashier's offline
 * entries, and sorts them newest first. Tab selection, onResume, a local broadcast and the
 * today/previous load callbacks all rebuild the bookingOverviewListDataModels field through
 * preparedBookingList, push it into the adapter and toggle the "no booking" text. A typed or
 * scanned code is searched locally in SearchingData; when nothing matches, the paged online search
 * API is called instead, and its results arrive in onSuccessSearch, which adds a third "search"
 * tab. The listeners, background tasks and callbacks share selectedTab, PAGE, isDataFromAPI and
 * isAsynStart, so selectedTab must already name a tab when a load finishes, or the callback
 * ignores it.
 */
package com.pos.mpos.bookingoverview.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.bookingoverview.OfflineBookingOverViewHandler;
import com.pos.mpos.bookingoverview.SearchBookingOnline;
import com.pos.mpos.bookingoverview.adapter.BookingOverviewListAdapter;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.printing.formats.syncingrequest.ticketrequest.RequestModel;
import com.pos.mpos.prioscanner.fragments.ScannerFragment;
import com.pos.mpos.prioscanner.listener.CodeScannerListener;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NFCUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.utils.ThemeUtil;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements the online search result callbacks, the Firebase booking load callbacks, the code
 * scanner listener and the ticket manager listener, so this one screen receives all of them.
 */
public class BookingOverViewListingActivity extends SuperActivity implements View.OnClickListener, SearchBookingOnline, UserManager.BookingOverviewManagerCallBack, CodeScannerListener, TicketManager.TicketManagerListener {

    private RecyclerView rvBooking;
    private Toolbar toolbar;
    public TabLayout tabLayout;
    /**
     * Page counter for the online search. The value 1 marks the first page, whose results replace
     * the list; higher pages are appended. The counter is sent as "offset" in prepareSearchJSON
     * and is reset to 0 whenever a local list is shown.
     */
    public int PAGE = 0;
    private EditText edSearch;
    private TextView tvNoBookingFound;
    private BookingOverviewListAdapter bookingAdapter;
    /**
     * Becomes true once the online search has returned rows and enables the pagination scroll
     * listener. Every local rebuild sets it back to false.
     */
    public boolean isDataFromAPI = false;
    /**
     * The list currently shown for the Today or Yesterday tab. preparedBookingList replaces it as
     * a whole, and SearchingData searches it.
     */
    ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();
    CardView searchCardView;
    ImageView ivSearch, ivScan;
    /**
     * Latch for pagination: it is cleared when a next page is requested and set again when the
     * scroll position moves back one item before the end.
     */
    boolean loading = true;
    FrameLayout mainContainer;
    /**
     * Minimum number of items before scrolling can request another page; this equals the page size
     * of 10 sent in prepareSearchJSON.
     */
    private static final int START_PAGINATION_COUNT = 10;
    /**
     * Holds the string resource id used as the tab tag (R.string.today, R.string.yesterday or
     * R.string.tab_search), not a tab index. It is 0 until initTabLayout sets it.
     */
    private int selectedTab = 0;
    /**
     * True while a PreparingTodayList or PreparingYesterdayList is running. The text watcher then
     * skips starting another rebuild.
     */
    private boolean isAsynStart = false;
    /**
     * Set in onResume and cleared in onDestroy; load callbacks and scanner results start no work
     * while it is false.
     */
    private boolean isActivityRunning = false;
    /**
     * Read once, when the field is initialized, from the theme of the application context;
     * setColors uses it for the selected tab text and the indicator.
     */
    private int colorPrimary = ThemeUtil.getCustomTheme(VenueApp.getAppContext()).getColors().getColorPrimary();
    private ScannerFragment scannerFragment;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_camera = 2;
    private boolean isGranted;
    /**
     * Handles to the running background tasks, kept so a tab switch, a new load or onDestroy can
     * cancel them.
     */
    SearchingData searchingData;
    private PreparingTodayList preparingTodayList;
    private PreparingYesterdayList preparingYesterdayList;
    /**
     * Kept as a field so the pagination listener can read the visible and total item positions.
     */
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views exist before the tabs are built; initTabLayout sets selectedTab
        // to today before the Firebase fetch, so the today callback passes its tab check; the
        // adapter is created only after the first list is ready.
        super.onCreate(savedInstanceState);

        AppUtil.setOrientation(this);
        ThemeUtil.setContentView(R.layout.activity_booking_overview, this);

        // Static flag that tells BookingOverViewHandler this screen is open.
        BookingOverViewHandler.isActivityRunning=true;

        // Registers this screen so that Firebase loads report back through
        // onTodayBookingOverViewLoaded and onPreviousBookingOverViewLoaded.
        UserManager.setBookingOverviewManagerCallBack(this);

        initToolBar();
        initView();

        initTabLayout();
        setColors();

        fetchTodayDataFromFirebase();
        // The tab listener is attached only after initTabLayout has added the tabs, so adding them
        // does not fire its loading logic.
        setTabListener();
        setBookingData();

        // The receiver listens on the same string that serves as the Prefs key for the offline
        // booking handler, so a broadcast under that action refreshes the visible day.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPosPointReceiver,
                new IntentFilter(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager)));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver and clears both running flags before cancelling the background
        // tasks. It also asks the Firebase singleton to cancel its pending today and previous
        // loads.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPosPointReceiver);
        isActivityRunning = false;
        BookingOverViewHandler.isActivityRunning=false;
        super.onDestroy();
        if (searchingData != null) {
            searchingData.cancel(true);
        }
        if (preparingYesterdayList!=null){
            preparingYesterdayList.cancel(true);
        }
        if (preparingTodayList!=null){
            preparingTodayList.cancel(true);
        }
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().cancelTodayLoadingAsync();
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().cancelPreviousLoadingAsync();
    }

    @Override
    public void onCodeRetrieved(String code, NFCUtil.CodeType type) {
        if (isActivityRunning) {
            edSearch.setText(code);
            // Checks the trimmed field text rather than the raw code, so a code made only of
            // spaces gets the "please enter text" prompt.
            if (edSearch.getText().toString().trim().isEmpty()) {
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
                return;
            }

            searchingData = new SearchingData();
            searchingData.execute();
        }
    }

    /**
     * Rebuilds the visible day's list synchronously on the main thread when a broadcast arrives.
     * When the search tab is selected, no case matches and the broadcast is ignored.
     */
    private BroadcastReceiver mPosPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (selectedTab) {
                case R.string.today:
                    // Drops the search tab if it exists and resets paging, so the list returns to
                    // plain local data for this day.
                    clearSearchTabAndReviewTabLayout();
                    isDataFromAPI=false;
                    PAGE=0;
                    preparedBookingList(true);

                    // The adapter can still be null if a broadcast arrives before setBookingData
                    // has created it.
                    if (bookingAdapter != null) {
                        bookingAdapter.setBookingList(bookingOverviewListDataModels);
                    }
                    if (bookingOverviewListDataModels.size() == 0) {
                        tvNoBookingFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoBookingFound.setVisibility(View.GONE);
                    }

                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
                    break;
                case R.string.yesterday:

                    clearSearchTabAndReviewTabLayout();
                    isDataFromAPI=false;
                    PAGE=0;
                    preparedBookingList(false);
                    selectedTab = R.string.yesterday;

                    if (bookingAdapter != null) {
                        bookingAdapter.setBookingList(bookingOverviewListDataModels);
                    }
                    if (bookingOverviewListDataModels.size() == 0) {
                        tvNoBookingFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoBookingFound.setVisibility(View.GONE);
                    }

                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Builds today's list synchronously for the first screen, creates the adapter around that list
     * and attaches the search listeners last, once the adapter exists.
     */
    private void setBookingData() {
        preparedBookingList(true);
        if (bookingOverviewListDataModels.size() == 0) {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        } else {
            tvNoBookingFound.setVisibility(View.GONE);
        }
        bookingAdapter = new BookingOverviewListAdapter(this, bookingOverviewListDataModels, findViewById(R.id.rlRoot));
        rvBooking.setAdapter(bookingAdapter);
        searchFilter();
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_button);
        toolbar.setTitle(getString(R.string.booking_overview));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The navigation arrow goes through onBackPressed, so an open scanner overlay is closed
        // before the activity finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the string resource id stored by initTabLayout or addSearchTab.
                // Selecting the search tab matches no case, so it triggers no reload.
                int tag = (int) tab.getTag();
                switch (tag) {
                    case R.string.today:

                        // A cancelled AsyncTask does not run onPostExecute, so a list prepared for
                        // another tab cannot be pushed into the adapter after this switch.
                        if (searchingData != null) {
                            searchingData.cancel(true);
                        }

                        if (preparingYesterdayList!=null){
                            preparingYesterdayList.cancel(true);
                        }
                        if (preparingTodayList!=null){
                            preparingTodayList.cancel(true);
                        }

                        selectedTab = R.string.today;
                        hideSoftKeyboard();
                        clearSearchTabAndReviewTabLayout();
                        boolean isConnectedToInternet_today = NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this);
                        // When today's data has not yet been merged and the device is online, a
                        // Firebase load is started and the handler's current contents are shown
                        // straight away; the load callback rebuilds again later. In every other
                        // case the list is rebuilt in the background.
                        if (!BookingOverViewHandler.isTodayDataConcatinated && isConnectedToInternet_today) {
                            fetchTodayDataFromFirebase();
                            preparedBookingList(true);
                            if (bookingAdapter != null) {
                                bookingAdapter.setBookingList(bookingOverviewListDataModels);
                            }
                            if (bookingOverviewListDataModels.size() == 0) {
                                tvNoBookingFound.setVisibility(View.VISIBLE);
                            } else {
                                tvNoBookingFound.setVisibility(View.GONE);
                            }
                        } else {
                            // Clears any leftover search text before the background rebuild, so
                            // the field matches the list shown.
                            edSearch.setText("");

                            preparingTodayList = new PreparingTodayList();
                            preparingTodayList.execute();

                        }
                        break;
                    case R.string.yesterday:

                        if (searchingData != null) {
                            searchingData.cancel(true);
                        }

                        if (preparingYesterdayList!=null){
                            preparingYesterdayList.cancel(true);
                        }
                        if (preparingTodayList!=null){
                            preparingTodayList.cancel(true);
                        }
                        selectedTab = R.string.yesterday;
                        hideSoftKeyboard();
                        clearSearchTabAndReviewTabLayout();
                        boolean isConnectedToInternet = NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this);
                        // Yesterday is computed in GMT with the shared formatter
                        // LocaleUtil.ORDER_OVERVIEW, so it matches the date key used for the
                        // Firebase load. For example, at 00:30 GMT on the 5th, this gives the 4th.
                        Calendar yesterday = Calendar.getInstance();
                        yesterday.setTimeZone(TimeZone.getTimeZone("GMT"));
                        yesterday.add(Calendar.DATE, -1);
                        // Sets the time zone on the static formatter, which also changes it for
                        // any other code that uses LocaleUtil.ORDER_OVERVIEW.
                        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
                        // A Firebase load starts only when yesterday's data has not yet been
                        // merged and the device is online; otherwise the stored date is compared
                        // below.
                        if (!BookingOverViewHandler.isPreviousDataConcatinated && isConnectedToInternet) {
                            fetchPreviousDataFromFirebase();

                            preparedBookingList(false);
                            if (bookingAdapter != null) {
                                bookingAdapter.setBookingList(bookingOverviewListDataModels);
                            }
                            if (bookingOverviewListDataModels.size() == 0) {
                                tvNoBookingFound.setVisibility(View.VISIBLE);
                            } else {
                                tvNoBookingFound.setVisibility(View.GONE);
                            }

                        } else {
                            // The held previous data belongs to a different day than the current
                            // GMT yesterday, for example after midnight GMT has passed. Both flags
                            // are reset and the data reloaded; without a cashier id nothing
                            // happens and the old list stays.
                            if (!LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime()).equalsIgnoreCase(BookingOverViewHandler.getPreviousDate())) {

                                if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                                        && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {


                                    BookingOverViewHandler.isPreviousFetched = false;
                                    BookingOverViewHandler.isPreviousDataConcatinated = false;

                                    if (isConnectedToInternet) {
                                        // The result arrives in onPreviousBookingOverViewLoaded,
                                        // which rebuilds the list only if Yesterday is still the
                                        // selected tab.
                                        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(
                                                UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(),
                                                LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime()), BookingOverViewListingActivity.this, false);

                                    } else {
                                        // Offline, only the handler's current previous list and
                                        // the offline bookings for yesterday are shown.
                                        edSearch.setText("");
                                        preparedBookingList(false);
                                        if (bookingAdapter != null) {
                                            bookingAdapter.setBookingList(bookingOverviewListDataModels);
                                        }
                                        if (bookingOverviewListDataModels.size() == 0) {
                                            tvNoBookingFound.setVisibility(View.VISIBLE);
                                        } else {
                                            tvNoBookingFound.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                // The stored date still matches, so the cached data is only
                                // re-merged and sorted in the background.
                                edSearch.setText("");
                                preparingYesterdayList = new PreparingYesterdayList();
                                preparingYesterdayList.execute();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds the Today and Yesterday tabs, each tagged with its string resource id, and marks
     * Today as selected. The text watcher calls this again to rebuild the tabs after leaving
     * search mode.
     */
    private void initTabLayout() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getString(R.string.today));
        tab.setTag(R.string.today);
        selectedTab = R.string.today;
        tabLayout.addTab(tab);

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(getString(R.string.yesterday));
        tab1.setTag(R.string.yesterday);
        tabLayout.addTab(tab1);
    }

    private void initView() {

        mainContainer = (FrameLayout) findViewById(R.id.mainContainer);
        searchCardView = (CardView) findViewById(R.id.searchCardView);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ivScan = (ImageView) findViewById(R.id.ivScan);
        edSearch = (EditText) findViewById(R.id.edSearch);

        tvNoBookingFound = (TextView) findViewById(R.id.tvNoBookingFound);

        // The RecyclerView shares the stored layout manager with the pagination listener.
        rvBooking = (RecyclerView) findViewById(R.id.rvBooking);
        linearLayoutManager =new LinearLayoutManager(this);
        rvBooking.setLayoutManager(linearLayoutManager);

        ivSearch.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        tvNoBookingFound.setTextColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimary());
    }

    /**
     * The toolbar uses the dark primary color; tab text is grey when unselected and colorPrimary
     * when selected.
     */
    private void setColors() {
        toolbar.setBackgroundColor(ThemeUtil.getCustomTheme(this).getColors().getColorPrimaryDark());
        tabLayout.setSelectedTabIndicatorColor(colorPrimary);
        tabLayout.setTabTextColors(VenueApp.getAppContext().getResources().getColor(R.color.grey_600), colorPrimary);
    }

    @Override
    public void onPreviousBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> listDataModels) {
        if (selectedTab == R.string.yesterday) {
            isDataFromAPI = false;
            PAGE = 0;

            // Cancels a running local search so that its result cannot replace the freshly loaded
            // list.
            if (searchingData != null) {
                searchingData.cancel(true);
            }

            // Starts no task or Snackbar once the activity has been destroyed.
            if (isActivityRunning) {

                preparingYesterdayList = new PreparingYesterdayList();
                preparingYesterdayList.execute();
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onTodayBookingOverViewLoaded(ArrayList<BookingOverviewListDataModel> listDataModels) {
        if (selectedTab == R.string.today) {
            isDataFromAPI = false;
            PAGE = 0;

            if (searchingData != null) {
                searchingData.cancel(true);
            }

            if (isActivityRunning) {

                preparingTodayList = new PreparingTodayList();
                preparingTodayList.execute();
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.booking_overview_updated), Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The watcher reacts only when the field becomes blank and then restores the unfiltered list
     * for the current tab. A non-blank text starts no search; searching needs the search icon, the
     * keyboard search action or a scanned code.
     */
    private void searchFilter() {
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                switch (selectedTab) {
                    case R.string.today:
                        if (edSearch.getText().toString().trim().isEmpty()) {
                            isDataFromAPI = false;
                            PAGE = 0;

                            // A rebuild is already running and will produce the same list, so no
                            // second task is started.
                            if (isAsynStart) {
                                return;
                            }

                            if (preparingTodayList!=null){
                                preparingTodayList.cancel(true);
                            }

                            preparingTodayList = new PreparingTodayList();
                            preparingTodayList.execute();
                        }
                        break;
                    case R.string.yesterday:
                        if (edSearch.getText().toString().trim().isEmpty()) {
                            isDataFromAPI = false;
                            PAGE = 0;

                            if (isAsynStart) {
                                return;
                            }

                            if (preparingYesterdayList!=null){
                                preparingYesterdayList.cancel(true);
                            }

                            preparingYesterdayList = new PreparingYesterdayList();
                            preparingYesterdayList.execute();
                        }
                        break;
                    // Clearing the text while in search mode leaves it. The listener is removed
                    // before the tabs are rebuilt, so removing, adding and selecting tabs cannot
                    // fire the tab loading logic; it is re-attached afterwards, and today's list
                    // is shown synchronously.
                    case R.string.tab_search:
                        if (edSearch.getText().toString().trim().isEmpty()) {
                            isDataFromAPI = false;
                            PAGE = 0;
                            tabLayout.clearOnTabSelectedListeners();
                            tabLayout.removeAllTabs();
                            initTabLayout();
                            tabLayout.getTabAt(0).select();
                            setTabListener();
                            selectedTab = R.string.today;
                            isDataFromAPI = false;
                            PAGE = 0;
                            setTodayData();
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard's search action follows the same path as tapping the search icon.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ivSearch.callOnClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds the list for one day into a new local list and assigns it to the field only at the
     * end, so readers see either the old list or the finished new one. The offline date key uses
     * LocaleUtil.getTimeZone(true), not the GMT used for the Firebase date.
     */
    private void preparedBookingList(boolean isToday) {
        // This local list shadows the field on purpose until the final assignment.
        ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(LocaleUtil.getTimeZone(true));

        if (isToday){
            bookingOverviewListDataModels.addAll(BookingOverViewHandler.getInstance().getTodayBookingOverviewListDataModels());
        }else {
            calendar.add(Calendar.DATE,-1);
            bookingOverviewListDataModels.addAll(BookingOverViewHandler.getInstance().getPreviousBookingOverviewListDataModels());
        }

        // Reads the offline handler that Prefs stores under the booking overview key; it is null
        // when nothing has been saved.
        OfflineBookingOverViewHandler orderViewHandler = Prefs.with(BookingOverViewListingActivity.this).getObject(VenueApp.getAppContext().getString(R.string.pref_key_ui_booking_overview_manager), OfflineBookingOverViewHandler.class, null);
        // Offline bookings are grouped by date string in DEFAULT_DATE_FORMAT. When there is no
        // entry for the day, only the handler's bookings are shown.
        if (orderViewHandler != null && orderViewHandler.getStringBookingOverviewListDataModelHashMap().containsKey(LocaleUtil.DEFAULT_DATE_FORMAT.format(calendar.getTime()))) {
            ArrayList<BookingOverviewListDataModel> listDataModels = orderViewHandler.getStringBookingOverviewListDataModelHashMap().get(LocaleUtil.DEFAULT_DATE_FORMAT.format(calendar.getTime()));
            for (BookingOverviewListDataModel model : listDataModels) {
                String json = model.getJsoRequest();

                // Each offline entry keeps the request it was made with as JSON. Gson parses it
                // here to read the cashier id.
                RequestModel requestModel = new Gson().fromJson(json, RequestModel.class);

                // Keeps only offline bookings whose get_id equals the logged-in cashier's id,
                // ignoring case.
                if (requestModel.getGet_id().equalsIgnoreCase(UserManager.getUser().getCashierId())) {
                    bookingOverviewListDataModels.add(model);
                }
            }
        }

        try {
            // The comparator compares the second argument against the first, so the newest booking
            // date comes first; for example, 14:00 is sorted above 09:30.
            Collections.sort(bookingOverviewListDataModels, new Comparator<BookingOverviewListDataModel>() {
                @Override
                public int compare(BookingOverviewListDataModel bookingOverviewListDataModel, BookingOverviewListDataModel bookingOverviewListDataModel1) {

                    return bookingOverviewListDataModel1.getBookingDateTime(bookingOverviewListDataModel1.getBooking_date_time()).compareTo(bookingOverviewListDataModel.getBookingDateTime(bookingOverviewListDataModel.getBooking_date_time()));
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        this.bookingOverviewListDataModels = bookingOverviewListDataModels;
    }

    private void setTodayData() {
        preparedBookingList(true);
        updateBookingData();
    }

    private void setPreviousData() {
        preparedBookingList(false);
        updateBookingData();
    }

    /**
     * Pushes the current field into the adapter and shows the "no booking" text when the list is
     * empty.
     */
    private void updateBookingData() {
        if (bookingAdapter != null) {
            bookingAdapter.setBookingList(bookingOverviewListDataModels);
        }
        if (bookingOverviewListDataModels.size() == 0) {
            tvNoBookingFound.setVisibility(View.VISIBLE);
        } else {
            tvNoBookingFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccessSearch(ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels) {
        if (bookingAdapter != null && bookingOverviewListDataModels.size() > 0) {
            if (PAGE == 1) {
                bookingAdapter.setBookingList(bookingOverviewListDataModels);
            } else {
                bookingAdapter.addBookingList(bookingOverviewListDataModels);
            }
        }
        // An empty first page still opens the search tab and shows the empty text. An empty later
        // page changes nothing and leaves isDataFromAPI as it was.
        if (bookingOverviewListDataModels.size() == 0) {
            if (PAGE == 1) {
                addSearchTab();
                tvNoBookingFound.setVisibility(View.VISIBLE);
            }
        } else {
            if (PAGE == 1) {
                addSearchTab();
            }
            // Non-empty results enable the pagination scroll listener.
            isDataFromAPI = true;
            tvNoBookingFound.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        // Rolls the page back so that the next scroll asks for the failed page again; for example,
        // a failed page 3 leaves PAGE at 2.
        PAGE = PAGE - 1;

        // Only a failed first search, with PAGE back at 0 or below, while the search tab is shown
        // turns on the empty text.
        if (PAGE < 1) {
            if (tabLayout.getTabCount() == 3) {
                tvNoBookingFound.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // Marks the screen as running again. It then checks whether the GMT day has changed since
        // the shown day's data was merged, and if so reloads it.
        super.onResume();

        isActivityRunning = true;
        BookingOverViewHandler.isActivityRunning=true;

        switch (selectedTab) {
            case R.string.today:
                // The check runs only when today's data was already merged. For example, data
                // loaded late on the 4th and resumed after midnight GMT on the 5th no longer
                // matches getTodayDate.
                if (BookingOverViewHandler.isTodayDataConcatinated) {
                    Calendar today = Calendar.getInstance();
                    today.setTimeZone(TimeZone.getTimeZone("GMT"));
                    LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
                    if (!LocaleUtil.ORDER_OVERVIEW.format(today.getTime()).equalsIgnoreCase(BookingOverViewHandler.getTodayDate())) {

                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                                && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {

                            // Yesterday's cached data also belongs to the old day, so it is
                            // emptied and marked unfetched; switching to Yesterday will load it
                            // again.
                            BookingOverViewHandler.isPreviousFetched = false;
                            BookingOverViewHandler.isPreviousDataConcatinated = false;
                            BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());

                            BookingOverViewHandler.isTodayFetched = false;
                            BookingOverViewHandler.isTodayDataConcatinated = false;

                            if (NetworkUtil.getConnectivityStatusString(this)) {
                                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadTodayBookingOverViewListing(
                                        UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(),
                                        LocaleUtil.ORDER_OVERVIEW.format(today.getTime()), this, false);

                            } else {
                                // Offline, the stale today list is emptied, so only offline
                                // bookings for the new day remain.
                                BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());

                                preparedBookingList(true);
                                if (bookingAdapter != null) {
                                    bookingAdapter.setBookingList(bookingOverviewListDataModels);
                                }
                                if (bookingOverviewListDataModels.size() == 0) {
                                    tvNoBookingFound.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoBookingFound.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                break;
            case R.string.yesterday:
                if (BookingOverViewHandler.isPreviousDataConcatinated) {

                    Calendar yesterday = Calendar.getInstance();
                    yesterday.setTimeZone(TimeZone.getTimeZone("GMT"));
                    yesterday.add(Calendar.DATE, -1);
                    LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));

                    if (!LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime()).equalsIgnoreCase(BookingOverViewHandler.getPreviousDate())) {

                        if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                                && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {

                            // Mirrors the Today case: after a day change the today cache is
                            // cleared and yesterday is reloaded, or, when offline, rebuilt from
                            // offline bookings only.
                            BookingOverViewHandler.isTodayFetched = false;
                            BookingOverViewHandler.isTodayDataConcatinated = false;
                            BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());

                            BookingOverViewHandler.isPreviousFetched = false;
                            BookingOverViewHandler.isPreviousDataConcatinated = false;

                            if (NetworkUtil.getConnectivityStatusString(this)) {
                                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(
                                        UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(),
                                        LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime()), this, false);
                            } else {
                                BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());

                                preparedBookingList(false);
                                if (bookingAdapter != null) {
                                    bookingAdapter.setBookingList(bookingOverviewListDataModels);
                                }
                                if (bookingOverviewListDataModels.size() == 0) {
                                    tvNoBookingFound.setVisibility(View.VISIBLE);
                                } else {
                                    tvNoBookingFound.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The search icon runs a local search on non-blank text. The scan icon opens the scanner
        // when the camera permission is held; otherwise it requests the permission and
        // onRequestPermissionsResult opens the scanner.
        switch (view.getId()) {
            case R.id.ivSearch:
                hideSoftKeyboard();
                if (edSearch.getText().toString().trim().isEmpty()) {
                    Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
                    return;
                }

                searchingData = new SearchingData();
                searchingData.execute();
                break;
            case R.id.ivScan:
                if (checkPermission()) {
                    openScanner();
                }
                break;
        }
    }

    /**
     * Searches the current day list in the background, shows matches sorted newest first, and
     * falls back to the online search API when nothing matches.
     */
    private class SearchingData extends AsyncTask<Void, Void, Void> {

        ProgressBarDialog progressBarDialog;
        ArrayList<BookingOverviewListDataModel> listDataModels = new ArrayList<>();
        String searchText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes the search text on the main thread before the background work begins.
            searchText = edSearch.getText().toString().trim();
            progressBarDialog = new ProgressBarDialog(BookingOverViewListingActivity.this);
            progressBarDialog.showLoadingDialogFull(null, BookingOverViewListingActivity.this.getString(R.string.progress_dialog_please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Reads the shared field from the background thread. Order ids match as case-sensitive
            // substrings and booking names ignoring case: "smi" finds "Smith", and "234" finds
            // order "12345". A null field counts as empty.
            for (int i = 0; i < bookingOverviewListDataModels.size(); i++) {
                String getOrderId = "", getBookingName = "";
                if (bookingOverviewListDataModels.get(i).getOrder_id() != null) {
                    getOrderId = bookingOverviewListDataModels.get(i).getOrder_id();
                }
                if (bookingOverviewListDataModels.get(i).getBooking_name() != null) {
                    getBookingName = bookingOverviewListDataModels.get(i).getBooking_name();
                }

                if (getOrderId.contains(searchText) || getBookingName.toLowerCase().contains(searchText.toLowerCase())) {
                    listDataModels.add(bookingOverviewListDataModels.get(i));
                }
            }

            try {
                // Uses the same newest-first order and the same handling of
                // IllegalArgumentException as preparedBookingList.
                Collections.sort(listDataModels, new Comparator<BookingOverviewListDataModel>() {
                    @Override
                    public int compare(BookingOverviewListDataModel bookingOverviewListDataModel, BookingOverviewListDataModel bookingOverviewListDataModel1) {

                        return bookingOverviewListDataModel1.getBookingDateTime(bookingOverviewListDataModel1.getBooking_date_time()).compareTo(bookingOverviewListDataModel.getBookingDateTime(bookingOverviewListDataModel.getBooking_date_time()));
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only a non-empty result replaces the adapter list; with no match the previous list
            // stays visible until the online search answers.
            if (bookingAdapter != null && listDataModels.size() > 0) {
                bookingAdapter.setBookingList(listDataModels);
            }
            if (listDataModels.size() != 0) {
                tvNoBookingFound.setVisibility(View.GONE);
            }
            progressBarDialog.dismissDialog();

            // nothing found locally, fall back to the online search
            if (listDataModels.size() == 0) {
                // PAGE 1 makes onSuccessSearch treat the response as the first page. The online
                // search runs only when connected and when the field was not cleared during the
                // local search.
                PAGE = 1;
                if (NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this) && !edSearch.getText().toString().trim().isEmpty()) {
                    progressBarDialog = new ProgressBarDialog(BookingOverViewListingActivity.this);
                    progressBarDialog.showLoadingDialogFull(null, BookingOverViewListingActivity.this.getString(R.string.progress_dialog_searching_online));
                    JSONObject searchJSON = prepareSearchJSON();
                    // prepareSearchJSON returns null when building the request threw, for example
                    // when there is no user; no request is sent then.
                    if (searchJSON == null) {
                        return;
                    }
                    // The request gets the progress dialog and this activity as its
                    // SearchBookingOnline callback, so the results come back through
                    // onSuccessSearch or onError.
                    new ApiHandler(BookingOverViewListingActivity.this).provideSearchBookingApi().requestSearch(findViewById(R.id.rlRoot), progressBarDialog, searchJSON, BookingOverViewListingActivity.this);
                } else {
                    Toast.makeText(BookingOverViewListingActivity.this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Shows the mainContainer overlay and adds a ScannerFragment that reports to this activity.
     * The internet check is switched off because the code only fills the search field.
     */
    private void openScanner() {
        hideSoftKeyboard();
        mainContainer.setVisibility(View.VISIBLE);
        scannerFragment = new ScannerFragment();
        scannerFragment.setCodeScannerListener(this);
        scannerFragment.setCheckInternetConnection(false);
        scannerFragment.setAlertTitle(getResources().getString(R.string.search));
        scannerFragment.setHint(getResources().getString(R.string.alert_dialog_please_enter_text));
        setFragment(scannerFragment, new Bundle(), false);
    }

    /**
     * The keyboard is hidden only when a view has focus, since a window token is needed.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is registered only between onStart and onStop, so translation updates
        // refresh the list only while the screen is visible.
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TicketManager.removeListener(this);
    }

    //set pagination
    public void setPagination() {

        // Requests the next online page when the user scrolls down to the end of search results,
        // and only once isDataFromAPI is true and at least 10 items are shown. For example, with
        // 20 items, the first visible at 12 and 8 visible, 12 + 8 >= 20 fires the request for PAGE
        // + 1.
        rvBooking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isDataFromAPI && dy > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (totalItemCount >= START_PAGINATION_COUNT) {
                        if (loading) {
                            // After firing, loading stays false until the check below sets it
                            // again, so one scroll gesture cannot request several pages.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                loading = false;
                                Crashlytics.log(Log.ERROR, "...", "Last Item Reached... !");
                                PAGE = PAGE + 1;

                                if (NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this)) {
                                    ProgressBarDialog progressBarDialog = new ProgressBarDialog(BookingOverViewListingActivity.this);
                                    progressBarDialog.showLoadingDialogFull(null, BookingOverViewListingActivity.this.getString(R.string.progress_dialog_searching_online));
                                    JSONObject searchJSON = prepareSearchJSON();
                                    if (searchJSON == null) {
                                        return;
                                    }

                                    new ApiHandler(BookingOverViewListingActivity.this).provideSearchBookingApi().requestSearch(findViewById(R.id.rlRoot), progressBarDialog, searchJSON, BookingOverViewListingActivity.this);

                                }
                            }
                        } else {
                            // Re-arms the latch when the visible end sits one item before the last
                            // item, for example 19 with 20 items.
                            if ((visibleItemCount + pastVisibleItems) == totalItemCount - 1) {
                                loading = true;
                            }
                        }
                    }
                }
            }
        });
    }

    //set JSON data
    private JSONObject prepareSearchJSON() {
        try {

            Calendar calendar = Calendar.getInstance();
            switch (selectedTab) {
                case R.string.today:
                    break;
                case R.string.yesterday:
                    calendar.add(Calendar.DATE, -1);
                    break;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cashier_id", UserManager.getUser().getCashierId());
            jsonObject.put("from_date", "");
            jsonObject.put("to_date", "");
            jsonObject.put("limit", 10);
            jsonObject.put("offset", PAGE);
            jsonObject.put("search", edSearch.getText().toString());
            jsonObject.put("user_role", UserManager.getUser().getDistributorData().getCashierSetting().getUser_role());
            jsonObject.put("hotel_id", UserManager.getUser().getDistributorID());

            return jsonObject;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts a Firebase load of today's bookings (GMT date) if none has been fetched and the
     * device is online; otherwise it handles a day change against the stored today date.
     */
    private void fetchTodayDataFromFirebase() {

        Calendar today = Calendar.getInstance();
        today.setTimeZone(TimeZone.getTimeZone("GMT"));
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (!BookingOverViewHandler.isTodayFetched && NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this)) {

            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                    && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {

                // Guards every step of the user → distributor data → cashier setting → cashier ids
                // chain; when any step is missing, no load starts.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null &&
                        UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                        UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null)
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadTodayBookingOverViewListing(
                            UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(),
                            LocaleUtil.ORDER_OVERVIEW.format(today.getTime()), this, false);

            }
        } else {
            // Already fetched, or offline: when the stored date differs from today's GMT date, the
            // flags are reset and the data reloaded online. Offline, the handler list is emptied
            // and only offline bookings are shown; for example, data fetched on the 4th and opened
            // offline on the 5th shows only the 5th's offline bookings.
            if (!LocaleUtil.ORDER_OVERVIEW.format(today.getTime()).equalsIgnoreCase(BookingOverViewHandler.getTodayDate())) {
                if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                        && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {

                    BookingOverViewHandler.isTodayFetched = false;
                    BookingOverViewHandler.isTodayDataConcatinated = false;

                    if (NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this)) {

                        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null &&
                                UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                                UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null)
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadTodayBookingOverViewListing(
                                    UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(),
                                    LocaleUtil.ORDER_OVERVIEW.format(today.getTime()), this, false);

                    } else {
                        BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());

                        preparedBookingList(true);
                        if (bookingAdapter != null) {
                            bookingAdapter.setBookingList(bookingOverviewListDataModels);
                        }
                        if (bookingOverviewListDataModels.size() == 0) {
                            tvNoBookingFound.setVisibility(View.VISIBLE);
                        } else {
                            tvNoBookingFound.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like fetchTodayDataFromFirebase for yesterday's GMT date, but also requires a
     * non-empty list of cashier ids before loading.
     */
    private void fetchPreviousDataFromFirebase() {

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeZone(TimeZone.getTimeZone("GMT"));

        yesterday.add(Calendar.DATE, -1);
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (!BookingOverViewHandler.isPreviousFetched && NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this)) {

            if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                    && !UserManager.getUser().getCashierId().equalsIgnoreCase("") && UserManager.getUser() != null &&
                    UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                    UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null &&
                    UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size() > 0) {

                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(
                        UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(),
                        LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime()), this, false);
            }
        } else {
            if (!LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime()).equalsIgnoreCase(BookingOverViewHandler.getPreviousDate())) {
                if (UserManager.getUser() != null && UserManager.getUser().getCashierId() != null
                        && !UserManager.getUser().getCashierId().equalsIgnoreCase("")) {

                    BookingOverViewHandler.isPreviousFetched = false;
                    BookingOverViewHandler.isPreviousDataConcatinated = false;

                    if (NetworkUtil.getConnectivityStatusString(BookingOverViewListingActivity.this)) {

                        if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null &&
                                UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                                UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() != null &&
                                UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size() > 0) {

                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(
                                    UserManager.getUser().getDistributorID(), UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids(),
                                    LocaleUtil.ORDER_OVERVIEW.format(yesterday.getTime()), this, false);
                        }
                    } else {
                        BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(new ArrayList<BookingOverviewListDataModel>());

                        preparedBookingList(false);
                        if (bookingAdapter != null) {
                            bookingAdapter.setBookingList(bookingOverviewListDataModels);
                        }
                        if (bookingOverviewListDataModels.size() == 0) {
                            tvNoBookingFound.setVisibility(View.VISIBLE);
                        } else {
                            tvNoBookingFound.setVisibility(View.GONE);
                        }
                    }
                }
            }

        }
    }

    // add search tab
    private void addSearchTab() {
        // The search tab is added only once; a count below 3 means it is missing. Its tag matches
        // no case in the tab listener, so selecting it triggers no reload. selectedTab is set even
        // when the tab already existed.
        if (tabLayout.getTabCount() < 3) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(getString(R.string.tab_search));
            tab.setTag(R.string.tab_search);
            tabLayout.addTab(tab);
            tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
        }
        selectedTab = R.string.tab_search;
    }

    private void clearSearchTabAndReviewTabLayout() {
        // The search tab is always the third and last tab, so removing the last tab when there are
        // three removes it.
        if (tabLayout.getTabCount() == 3) {
            tabLayout.removeTabAt(tabLayout.getTabCount() - 1);
        }
    }

    public void setTodayTabAfterGoingToDetail() {
        // selectedTab is set to today before the text is cleared, so the text watcher rebuilds
        // today's list for the empty field instead of leaving search mode.
        selectedTab = R.string.today;
        edSearch.setText("");
        hideSoftKeyboard();
        clearSearchTabAndReviewTabLayout();
    }

    @Override
    public void onBackPressed() {
        // Back closes the scanner overlay first and finishes the activity only when no overlay is
        // shown.
        if (mainContainer.getVisibility() == View.VISIBLE) {
            closeScanner();
        } else {
            finish();
        }
    }

    /**
     * Hides the overlay, resets the scanner fragment's values and pops the framework fragment back
     * stack when it has entries.
     */
    private void closeScanner() {
        mainContainer.setVisibility(View.GONE);
        if (scannerFragment != null) {
            scannerFragment.resetValues();
        }
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        }
    }

    @Override
    public void onCodeRetrieved(String code) {
        closeScanner();
        if (isActivityRunning && code != null) {

            edSearch.setText(code);
            hideSoftKeyboard();
            if (edSearch.getText().toString().trim().isEmpty()) {
                Snackbar.make(findViewById(R.id.rlRoot), getString(R.string.alert_dialog_please_enter_text), Snackbar.LENGTH_SHORT).show();
                return;
            }

            searchingData = new SearchingData();
            searchingData.execute();
        }
    }

    @Override
    public void onTranslatedTicketDetails(String language, long ticketCategoryId, long ticketId, Ticket translatedTicket) {

        // Only translations into the default language change the visible rows, so only they redraw
        // the list.
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(language)) {
            if (bookingAdapter != null) {
                bookingAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The other TicketManager callbacks need no reaction on this screen.
     */
    @Override
    public void onTicketChanged(Ticket ticket) {

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slots, Long ticketId) {

    }

    @Override
    public void onAppOffline(View from) {

    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {

    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {

    }

    @Override
    public void onCategoryChanged(TicketCategory category) {

    }

    @Override
    public void onAllTicketLoaded() {

    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subSubcluster) {

    }

    @Override
    public void onTranslatedCategory(String language, long ticketCategoryId, TicketCategory translatedCategory) {

    }

    /**
     * Returns true only when the camera permission is already held. Otherwise it starts a
     * permission request and returns false, and opening the scanner waits for
     * onRequestPermissionsResult.
     */
    public boolean checkPermission() {

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            isGranted = false;

            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_camera);

        } else {
            isGranted = true;
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_camera: {
                // Opens the scanner on a grant. A denial, or a cancelled request with empty
                // arrays, only records isGranted as false.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isGranted = true;
                    openScanner();

                    return;

                } else {
                    isGranted = false;
                }
            }
        }
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings settings) {
        super.onDistributorSettingsLoaded(settings);

        // Redraws the rows once distributor settings arrive, because the adapter may display
        // values that depend on them.
        if (bookingAdapter != null) {
            bookingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds today's list off the main thread and pushes it into the adapter afterwards.
     * isAsynStart stays true in between, so the text watcher starts no duplicate; when cancelled,
     * onPostExecute does not run.
     */
    private class PreparingTodayList extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isAsynStart=true;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            preparedBookingList(true);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (bookingAdapter != null) {
                bookingAdapter.setBookingList(bookingOverviewListDataModels);
            }
            if (bookingOverviewListDataModels.size() == 0) {
                tvNoBookingFound.setVisibility(View.VISIBLE);
            } else {
                tvNoBookingFound.setVisibility(View.GONE);
            }

            isAsynStart = false;
        }
    }

    /**
     * The same as PreparingTodayList, but for yesterday's bookings.
     */
    private class PreparingYesterdayList extends AsyncTask<Void, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            isAsynStart=true;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            preparedBookingList(false);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (bookingAdapter != null) {
                bookingAdapter.setBookingList(bookingOverviewListDataModels);
            }
            if (bookingOverviewListDataModels.size() == 0) {
                tvNoBookingFound.setVisibility(View.VISIBLE);
            } else {
                tvNoBookingFound.setVisibility(View.GONE);
            }

            isAsynStart = false;
        }
    }
}
