/*
 * Shows a shop's sellable tickets as a tabbed list that is split into sections. Each ticket
 * category gets one adapter section, keyed by its id. A tab row selects "ALL", "FAVORITES",
 * "SEARCHRESULTS" or a single category, and the selected tab's tag decides which sections are
 * shown and how a search query filters them. onCreateView inflates the layout, prepares the search
 * manager and tabs, and builds the adapter through initViews only if categories are already
 * loaded. If they are not, onCategoryChanged builds it later. Callbacks from the ticket,
 * translation and connectivity layers then refresh sections, tabs and titles. All of these work on
 * state held in the base class: adapter, rootView, mTabCategories, currentSelectedTab and
 * searchManager.
 */
package com.pos.mpos.shop.ticketlisting;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.widgets.AutoFitRecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class TicketListingFragment extends TicketListingBaseFragment {

    /**
     * Screen name reported to Firebase Analytics in onResume.
     */
    public static final String TAG = "TICKETLISTING";

    /**
     * Assigned only in setRecyclerView, so it stays null until the adapter is first built;
     * onTabReselected checks for that.
     */
    public AutoFitRecyclerView rvTicketsListing;
    private TextView tvNoSearchResults;
    private RelativeLayout rlVoucherExceptionTag;

    boolean initNoCategoryRv = false;
    /**
     * Category ids that updateAdapter added a section for after their details arrived;
     * onCategoryChanged reacts only to categories in this list, and the contains check in
     * updateAdapter keeps ids unique.
     */
    ArrayList<Long> categoriesToShow;

    public TicketListingFragment() {
        categoriesToShow = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        // A missing action bar, search view or tab row throws NullPointerException, which is
        // swallowed so the screen keeps its current state; the casts still require the host
        // activity to be a SellTicketActivity.
        try{
            ((SellTicketActivity) getActivity()).getSupportActionBar().setTitle("");
            ((SellTicketActivity) getActivity()).getSupportActionBar().show();
            searchManager.mSearchView.setVisibility(View.VISIBLE);
            ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.VISIBLE);
            mTabCategories.setVisibility(View.VISIBLE);
        } catch (NullPointerException ignore){}
    }

    /**
     * The base class's checkSearch runs first, and then the sections are filtered for the current
     * tab and the no-results view is updated.
     */
    public void searchTicketOnQuery() {
        checkSearch();
        setSectionsOnQuery();
    }

    @CallSuper
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        // Reselecting a tab before any adapter exists does nothing here beyond the base class
        // handling.
        if (rvTicketsListing != null) {
            rvTicketsListing.smoothScrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView must be set here before initViews, which looks up every child view through it.
        rootView = setDataBinder(inflater, container, R.layout.shop_fragment_sell_ticket);
        initAppbar();

        // Reuses a search manager kept from an earlier view; otherwise one is created first so
        // initSearchView has a target.
        if(searchManager != null){
            searchManager.initSearchView();
        }else{
            initSearchManager();
            searchManager.initSearchView();
        }



        // Tabs are prepared before initViews because setRecyclerView can call resetTabCategories
        // on them.
        initTabCategories();

        initViews();

        return rootView;
    }

    /**
     * The app bar belongs to the activity layout, so this needs the fragment to be attached; this
     * fragment is registered for its offset changes.
     */
    void initAppbar(){
        mAppBar = getActivity().findViewById(R.id.appbar);
        mAppBar.setVisibility(View.VISIBLE);
        mAppBar.addOnOffsetChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is reported on every resume, not only on first creation.
        VenueApp.getmFirebaseAnalytics().setCurrentScreen(getActivity(), TAG, null);

        // The toolbar gets the scroll and enter-always flags, so it hides while the list scrolls
        // up and comes back as soon as it scrolls down. Any NullPointerException here is logged to
        // Crashlytics instead of crashing.
        try{
            Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
            toolbar.setTitle("");
            ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            ((SellTicketActivity) getActivity()).setSupportActionBar(toolbar);
            ((SellTicketActivity) getActivity()).getSupportActionBar().show();
            ((SellTicketActivity) getActivity()).getSearchView().setVisibility(View.VISIBLE);
            searchManager.mSearchView.setVisibility(View.VISIBLE);

            mTabCategories.setVisibility(View.VISIBLE);
        } catch (NullPointerException e){
            Crashlytics.log(Log.ERROR, "toolbar null", e.getMessage());
        }

        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            UserManager.getUser().getUserPreferences()
                    .get(UserPref.PrefType.LOCAL)
                    .getBoolean(getString(R.string.pref_key_filter_by_reservation), false);
        }

    }

    /**
     * Builds a new adapter with one TicketSection per category in the category map, keyed by the
     * category id, then sizes the list from the user's local preferences. Calling it again
     * replaces the adapter and every section it held.
     */
    public void setRecyclerView() {
        adapter = new SectionedRecyclerViewAdapter();
        // Style 1, categories disabled and item size 2 are the values used when there is no user
        // or no LOCAL preferences.
        int ticketStyle = 1;
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
           ticketStyle = UserManager.getUser().getUserPreferences()
                   .get(UserPref.PrefType.LOCAL)
                   .getInt(getActivity().getString(R.string.pref_key_ui_ticket_style), 1);
        }

        // Sections are keyed by the decimal string of the category id, for example id 42 gives
        // "42". onCategoryChanged, updateAdapter and onTabSelected find sections with that same
        // key.
        for (TicketCategory category : TicketManager.getCategoryMap().values()) {
            TicketSection section = new TicketSection(category.getCategory_name(),
                    category.getCategory_id(),
                    ticketStyle,
                    this
            );
            ((SectionedRecyclerViewAdapter) adapter).addSection(String.valueOf(category.getCategory_id()), section);
        }
        // Without preferences this stays false, but when preferences exist and hold no value, the
        // lookup defaults to true.
        boolean enableCategories = false;

        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
            enableCategories = UserManager.getUser().getUserPreferences()
                    .get(UserPref.PrefType.LOCAL)
                    .getBoolean(getString(R.string.pref_key_ui_enable_categories), true);
        }

        // Both branches fetch the same view; only the categories-enabled branch rebuilds the tabs.
        if (enableCategories) {
            rvTicketsListing = rootView.findViewById(R.id.rvTicketsListing);
            resetTabCategories();
        } else {
            rvTicketsListing = rootView.findViewById(R.id.rvTicketsListing);
        }
        rvTicketsListing.setHasFixedSize(false);
        rvTicketsListing.setAdapter(adapter);

        // The toolbar's height is known only after layout, so the bottom padding of parentLayout
        // is applied on the first global layout pass. The listener then removes itself so the
        // padding is not set again on every later layout.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ViewTreeObserver observer = toolbar.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout parentLayout = rootView.findViewById(R.id.parentLayout);
                parentLayout.setPadding(0, 0, 0, toolbar.getHeight());
                // The captured observer can die once the view tree changes, and removing a
                // listener from a dead observer throws, so it is checked with isAlive first.
                if (observer != null && observer.isAlive()) {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Size preference values run from 0 (small) to 3 (large); the fallback comes from an
        // integer resource when the preference is unset.
        int itemSize = 2;
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
            itemSize = UserManager.getUser().getUserPreferences()
                    .get(UserPref.PrefType.LOCAL)
                    .getInt(getActivity().getString(R.string.pref_key_ui_concat_tickets),
                            getResources().getInteger(R.integer.pref_ticket_size_default));
        }

        // Tile style sets a minimum list height, and sizes 2 and 3 share the large height. Other
        // styles set a column width instead, with four distinct widths. A value outside 0..3
        // matches no case and leaves the list unsized.
        if(ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_TILES){
            switch (itemSize) {
                case 3: // LARGE
                case 2:
                    rvTicketsListing.setMinimumHeight(
                            getResources().getDimensionPixelSize(R.dimen.ticket_height_large)
                    );
                    break;
                case 1: // MEDIUM
                    rvTicketsListing.setMinimumHeight(
                            getResources().getDimensionPixelSize(R.dimen.ticket_height_default)
                    );
                    break;
                case 0: // SMALL
                    rvTicketsListing.setMinimumHeight(
                            getResources().getDimensionPixelSize(R.dimen.ticket_height_small)
                    );
                    break;
            }
        } else {

            switch (itemSize) {
                case 3: // LARGE
                    rvTicketsListing.setColumnWidth(
                            getResources().getDimensionPixelSize(R.dimen.ticket_width_large)
                    );
                    break;
                case 2:
                    rvTicketsListing.setColumnWidth(
                            getResources().getDimensionPixelSize(R.dimen.ticket_width_default)
                    );
                    break;
                case 1: // MEDIUM
                    rvTicketsListing.setColumnWidth(
                            getResources().getDimensionPixelSize(R.dimen.ticket_width_medium)
                    );
                    break;
                case 0: // SMALL
                    rvTicketsListing.setColumnWidth(
                            getResources().getDimensionPixelSize(R.dimen.ticket_width_small)
                    );
                    break;
            }

            // The span count is recomputed only after the new column width is set, and span sizes
            // are applied once that count is known. For example, size 2 in a non-tile style uses
            // ticket_width_default before the spans are counted.
            rvTicketsListing.calcSpanCount();
            rvTicketsListing.setCustomSpanSize();
        }
    }


    /**
     * Finds the two status views and builds the list if categories are already loaded; otherwise
     * adapter stays null until onCategoryChanged builds it.
     */
    private void initViews() {
        tvNoSearchResults = rootView.findViewById(R.id.tvNoSearchResults);
        rlVoucherExceptionTag = rootView.findViewById(R.id.rlVoucherExceptionTag);
        // The voucher-exception banner follows a static flag set by the scanner screen, read once
        // each time the view is created.
        if (PrioScannerFragment.VoucherException.voucherException){
            rlVoucherExceptionTag.setVisibility(View.VISIBLE);
        }else{
            rlVoucherExceptionTag.setVisibility(View.GONE);
        }
        if (!TicketManager.getCategoryMap().isEmpty()) {
            setRecyclerView();
        }
    }

    /**
     * Adds one centered TextView with the given text to rootView on each call, which requires
     * rootView to be a FrameLayout.
     */
    private void setNoSearchResultView(String noSearchResultsText) {
        TextView noSearchResults = new TextView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        noSearchResults.setLayoutParams(params);
        noSearchResults.setText(noSearchResultsText);
        ((FrameLayout) rootView).addView(noSearchResults);
    }


    /**
     * Without an adapter, the whole list is built from the category map, which already includes
     * this category. With an adapter, only categories in categoriesToShow are handled. A missing
     * section is created and gets a tab, while an existing section is removed and added again
     * under the same key. The whole list is then redrawn.
     */
    @Override
    public void onCategoryChanged(TicketCategory category) {
        super.onCategoryChanged(category);
        if (adapter == null) {
            setRecyclerView();
        } else {
            if (categoriesToShow.contains(category.getCategory_id())) {
                TicketSection section = (TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().get(category.getCategory_id().toString());
                if (section == null) {
                    int ticketStyle = UserManager.getUser().getUserPreferences()
                            .get(UserPref.PrefType.LOCAL)
                            .getInt(getActivity().getString(R.string.pref_key_ui_ticket_style), 1);

                    section = new TicketSection(category.getCategory_name(), category.getCategory_id(), ticketStyle, this);
                    addTab(TranslationManager.getDefaultCategoryTitleTranslation(category.getCategory_id(),
                            TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME,
                            category.getCategory_name()), category.getCategory_id());
                } else {
                    ((SectionedRecyclerViewAdapter) adapter).removeSection(category.getCategory_id().toString());
                }
                ((SectionedRecyclerViewAdapter) adapter).addSection(String.valueOf(category.getCategory_id()), section);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only translations in the default language trigger a redraw; translations into other
     * languages are ignored here.
     */
    @Override
    public void onTranslatedTicketDetails(String languageKey, long postCategoryId, long postArticleId, Ticket ticket) {
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(languageKey)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Retitles sections and category tabs after a translation arrives in the default language. The
     * loop visits every adapter position, so a section spanning several rows is retitled once per
     * row, and each time its current title is the fallback. Tabs with the fixed tags are skipped;
     * every other tag must hold a category id that parses as a long.
     */
    @Override
    public void onTranslatedCategory(String languageKey, long postCategoryId, TicketCategory category) {
        if (TranslationManager.getDefaultLanguageKey().equalsIgnoreCase(languageKey)) {
            if (adapter != null) {
                for (int i = 0; i < ((SectionedRecyclerViewAdapter) adapter).getItemCount(); i++) {

                    ((TicketSection)(((SectionedRecyclerViewAdapter)adapter).getSectionForPosition(i))).setTitle(TranslationManager.getDefaultCategoryTitleTranslation(((TicketSection)(((SectionedRecyclerViewAdapter)adapter).getSectionForPosition(i))).getSectionID(), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME,((TicketSection)(((SectionedRecyclerViewAdapter)adapter).getSectionForPosition(i))).getTitle()));

                }
            }

            for (int i = 0; i < mTabCategories.getTabCount(); i++) {
                Object tag = mTabCategories.getTabAt(i).getTag();

                if (!tag.equals("ALL") && !tag.equals("FAVORITES") && !tag.equals("SEARCHRESULTS")) {

                    mTabCategories.getTabAt(i).setText(TranslationManager.getDefaultCategoryTitleTranslation(
                            Long.parseLong(String.valueOf(tag)),
                            TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME,
                            mTabCategories.getTabAt(i).getText().toString()));
                }
            }
        }
    }


    /**
     * Keeps the favorites tab in step with the favorites list while the tab row is visible. It
     * adds the tab when favorites exist and the tab is absent, and removes it when the tab exists
     * and favorites are empty. The whole list is refreshed unless the changed ticket is a list
     * ticket.
     */
    @Override
    public void onTicketChanged(Ticket ticket) {

        if (mTabCategories.getVisibility() == View.VISIBLE) {
            // If several tabs carry the favorites tag, the last one found is the one that can be
            // removed.
            int FavoriteTabPosition = -1;
            for (int i = 0; i < mTabCategories.getTabCount(); i++) {
                if (Objects.equals(mTabCategories.getTabAt(i).getTag(), "FAVORITES")) {
                    FavoriteTabPosition = i;
                }
            }

            if (!TicketManager.getAllFavorites(getActivity()).isEmpty() && FavoriteTabPosition == -1) {
                mTabCategories.addTab(mTabCategories.newTab()
                        .setText(getString(R.string.tab_favorites))
                        .setTag("FAVORITES"));
            } else if (FavoriteTabPosition != -1 && TicketManager.getAllFavorites(getActivity()).isEmpty()) {
                mTabCategories.removeTab(mTabCategories.getTabAt(FavoriteTabPosition));
            }
        }
        if (!ticket.isList()) {
            updateWholeAdapter();
        }
    }

    /**
     * New details are announced as a single insertion, not a full redraw, before the cart's
     * city-card permission is updated from them.
     */
    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {
        super.onTicketDetailsAdded(details);
        updateAdapter(details, true);
        Ticket.updateAllowCityCartInShoppingCart(details);
    }

    /**
     * Runs only while the activity is alive and the adapter is a sectioned one. It reloads every
     * section's items, redraws the list and rebuilds the tabs.
     */
    public void updateWholeAdapter() {
        if (getActivity() != null && !getActivity().isDestroyed() && adapter != null && adapter instanceof SectionedRecyclerViewAdapter && ((SectionedRecyclerViewAdapter) adapter) != null) {
            for (Section section :
                    ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                ((TicketSection) section).updateItems();
            }
            adapter.notifyDataSetChanged();
            resetTabCategories();
        }
    }


    /**
     * true shows the list and hides the message; false does the opposite and puts the current
     * query into the localized no-results text.
     */
    public void setSearchResultsView(boolean status) {
        rvTicketsListing.setVisibility(status ? View.VISIBLE : View.GONE);
        tvNoSearchResults.setVisibility(!status ? View.VISIBLE : View.GONE);
        if (!status) {
            String noSearchResultsText = String.format(Locale.getDefault(),
                    this.getString(R.string.no_search_results),
                    searchManager.getSearchQuery());
            tvNoSearchResults.setText(noSearchResultsText);
        }
    }

    /**
     * On the search or favorites tab, every section is filtered; empty sections are hidden and
     * lose their tab, and a result is shown if any section has items. On a category tab, only that
     * section is filtered and its count decides. On "ALL", nothing is filtered and results are
     * always shown. currentSelectedTab and its tag must not be null. Example: a query matching 2
     * tickets in category 5 and none in 7 hides section 7, removes its tab and keeps section 5
     * visible.
     */
    public void setSectionsOnQuery() {
        if (adapter instanceof SectionedRecyclerViewAdapter) {
            boolean isResultAll = false;
            boolean isSearch = Objects.equals(currentSelectedTab.getTag().toString(), "SEARCHRESULTS");
            boolean isFavorite = Objects.equals(currentSelectedTab.getTag().toString(), "FAVORITES");
            boolean isAll = Objects.equals(currentSelectedTab.getTag().toString(), "ALL");
            if (isSearch || isFavorite) {
                for (Section tempSection : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                    ((TicketSection) tempSection).filterOnQuery();
                    if (tempSection.getContentItemsTotal() == 0) {
                        tempSection.setVisible(false);
                        removeEmptyTab(tempSection);
                    } else {
                        tempSection.setVisible(true);
                        isResultAll = true;
                    }
                }
            } else {
                if (!isAll) {
                    // Category tabs are looked up by their tag's string, which is the same id key
                    // the sections are stored under.
                    TicketSection selectedSection = (TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSection(currentSelectedTab.getTag().toString());
                    selectedSection.filterOnQuery();
                    if (selectedSection.getContentItemsTotal() <= 0) {
                        isResultAll = false;
                    } else {
                        isResultAll = true;
                    }
                } else {
                    isResultAll = true;
                }
            }
            setSearchResultsView(isResultAll);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes every tab whose tag string equals the section's id string.
     */
    private void removeEmptyTab(Section section) {
        for (int i = 0; i < mTabCategories.getTabCount(); i++) {
            if (Objects.equals(mTabCategories.getTabAt(i).getTag().toString(), String.valueOf(((TicketSection) section).getSectionID()))) {
                mTabCategories.removeTabAt(i);
            }
        }
    }

    public void resizeCalcSpanCount() {
    }

    /**
     * Saves the tab as current, then picks the visible sections by the tab's tag. "ALL" shows
     * every non-empty section and clears ticketCategoriesList, while every other tag appends
     * itself to that list. A category tab hides all sections and then shows only its own. The
     * whole list is redrawn after each change.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);

        if (getActivity() != null) {
            currentSelectedTab = tab;
            switch (tab.getTag().toString()) {
                case "ALL":

                    // Scrolls the tab row back to its start so the ALL tab is in view.
                    mTabCategories.scrollTo(0, 0);

                    if (adapter != null && ((SectionedRecyclerViewAdapter) adapter) != null
                            && ((SectionedRecyclerViewAdapter) adapter).getSectionsMap() != null) {
                        for (Section section :
                                ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                            ((TicketSection) section).updateItems();
                            if (section.getContentItemsTotal() > 0) {
                                section.setVisible(true);
                            } else {
                                section.setVisible(false);
                            }
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    ticketCategoriesList.clear();
                    break;
                case "FAVORITES":
                    ticketCategoriesList.add(tab.getTag().toString());
                    if (((SectionedRecyclerViewAdapter) adapter) != null && ((SectionedRecyclerViewAdapter) adapter).getSectionsMap() != null) {
                        for (Section section :
                                ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                            ((TicketSection) section).updateItems();
                            if (section.getContentItemsTotal() > 0) {
                                section.setVisible(true);
                            } else {
                                section.setVisible(false);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case "SEARCHRESULTS":
                    ticketCategoriesList.add(tab.getTag().toString());
                    // Items are reloaded before the query filter runs, so filtering starts from
                    // each section's full list rather than from an earlier filtered result.
                    for (Section section :
                            ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                        ((TicketSection) section).updateItems();
                    }
                    searchTicketOnQuery();
                    break;
                default:
                    ticketCategoriesList.add(tab.getTag().toString());
                    for (Section section : ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().values()) {
                    section.setVisible(false);
                }
                    // Category tab tags are cast to long here, so they must be Long objects; the
                    // section key is then built the same way as in setRecyclerView.
                    Section selectedSection = ((SectionedRecyclerViewAdapter) adapter).getSectionsMap().get(String.valueOf(((long) tab.getTag())));
                    ((TicketSection) selectedSection).updateItems();
                    selectedSection.setVisible(true);

                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    }


    /**
     * Reconnecting reloads every section, so content that depends on connectivity is redrawn.
     */
    @Override
    public void onConnected() {
        updateWholeAdapter();
    }

    @Override
    public void onDisconnect() {
        // A disconnect can arrive after the fragment is detached, so the reload happens only while
        // it is added to an activity.
        if (getActivity() != null && isAdded() ) {
            updateWholeAdapter();
        }
    }

    /**
     * If the category's section exists, its items are reloaded. New details are then announced as
     * an insertion at the last index (4 items after reload gives index 3), but only when the
     * section is visible; changed details redraw the whole list. If there is no section and the
     * category is known, the id is remembered, a section is created, filled and given a tab.
     * Details for a category missing from the map are dropped.
     */
    void updateAdapter(Ticket.Details details, boolean isNew) {
        if (getActivity() != null && adapter != null) {
            TicketSection section = (TicketSection) ((SectionedRecyclerViewAdapter) adapter).getSection(String.valueOf(details.getCategory_id()));
            if (section != null) {
                section.updateItems();
                int index = section.getContentItemsTotal() - 1;
                if (isNew) {
                    if (section.isVisible()) {
                        ((SectionedRecyclerViewAdapter) adapter).notifyItemInsertedInSection(section, index);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (TicketManager.getCategoryMap() != null) {
                    TicketCategory category = TicketManager.getCategoryMap().get(details.getCategory_id());
                    if (category != null) {
                        if (!categoriesToShow.contains(details.getCategory_id())) {
                            categoriesToShow.add(details.getCategory_id());
                        }
                        int ticketStyle = 1;
                        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null
                                && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null) {
                            ticketStyle = UserManager.getUser().getUserPreferences()
                                    .get(UserPref.PrefType.LOCAL)
                                    .getInt(getActivity().getString(R.string.pref_key_ui_ticket_style), 1);
                        }
                        section = new TicketSection(
                                category.getCategory_name(),
                                category.getCategory_id(),
                                ticketStyle,
                                this
                        );

                        ((SectionedRecyclerViewAdapter) adapter).addSection(String.valueOf(category.getCategory_id()), section);
                        section.updateItems();


                        addTab(TranslationManager.getDefaultCategoryTitleTranslation(category.getCategory_id(),
                                TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, category.getCategory_name()), category.getCategory_id());
                    }
                }
            }
        }
    }

    /**
     * Changed details take the full-redraw path of updateAdapter, then update the cart's city-card
     * permission.
     */
    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {
        super.onTicketDetailsChanged(details);
        updateAdapter(details, false);
        Ticket.updateAllowCityCartInShoppingCart(details);
    }

    /**
     * Runs the same per-position retitling as onTranslatedCategory once all tickets are loaded,
     * then rebuilds the tabs.
     */
    @Override
    public void onAllTicketLoaded() {
        if (adapter != null) {
            for (int i = 0; i < ((SectionedRecyclerViewAdapter) adapter).getItemCount(); i++) {

                ((TicketSection)(((SectionedRecyclerViewAdapter)adapter).getSectionForPosition(i))).setTitle(TranslationManager.getDefaultCategoryTitleTranslation(((TicketSection)(((SectionedRecyclerViewAdapter)adapter).getSectionForPosition(i))).getSectionID(), TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME,((TicketSection)(((SectionedRecyclerViewAdapter)adapter).getSectionForPosition(i))).getTitle()));

            }
        }

        resetTabCategories();
    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {

    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slots, Long articleId) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // Keeps the current tab's tag in the base class field lastSelectedTabTag, which persists
        // after this pause.
        if (currentSelectedTab != null) lastSelectedTabTag = currentSelectedTab.getTag();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    int getRootViewWidth() {
        // Returns 0 until rootView has been measured.
        return rootView.getMeasuredWidth();
    }

    @Override
    public View getCoordinatorLayout() {
        return null;
    }
}
