/*
 * Shared base for the ticket list screens; it drives the activity's category tab bar and search
 * bar. Each tab is tagged "ALL", "FAVORITES", "SEARCHRESULTS" or a category id. The selected tab
 * is tracked in currentSelectedTab, which filterByOptions and the search logic read. Typing a
 * query adds a search-results tab at position 0 and selects it, and clearing the query removes
 * that tab and selects the first one. The fragment registers with TicketManager and with the
 * connection events in onStart and unregisters in onDestroy; many of the listener methods here are
 * empty for subclasses to override.
 */
package com.pos.mpos.shop.ticketlisting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.search.TicketDataHelper;
import com.pos.mpos.shop.ticketlisting.search.TicketSuggestion;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the ticket list screens: the category tabs (all, favorites, search results, one per
 * category), the search bar, and the ticket/connection events.
 */
public abstract class TicketListingBaseFragment extends BaseTicketFragment implements TicketManager.TicketManagerListener,
        TabLayout.OnTabSelectedListener, AppBarLayout.OnOffsetChangedListener, MyFireBaseRealTimeDatabase.UserDatabase.ConnectionListener {

    /**
     * Static, so the last tag outlives any one fragment; resetTabCategories falls back to it when
     * no tab is current.
     */
    public static Object lastSelectedTabTag;

    /**
     * resetTabCategories selects a tab only once this is set.
     */
    public RecyclerView.Adapter adapter;
    public SearchManager searchManager;
    protected TabLayout mTabCategories;
    protected AppBarLayout mAppBar;
    protected View rootView;
    protected TabLayout.Tab currentSelectedTab;
    protected List<String> ticketCategoriesList = new ArrayList<>();

    /**
     * The activity's search bar: filters the list on the typed text and offers ticket titles
     */
    public class SearchManager {
        public FloatingSearchView mSearchView;
        /**
         * Starts empty, so getSearchQuery reports no search until text is typed.
         */
        private String lastQuery = "";

        public void initSearchView() {
            // Casts the host, so this works only inside SellTicketActivity.
            mSearchView = ((SellTicketActivity) getActivity()).getSearchView();
            // The helper is built over the current ticket map and not kept; only its static
            // findSuggestions is used afterwards.
            new TicketDataHelper(TicketManager.getTicketMap());
            mSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
                @Override
                public void onSearchTextChanged(String oldQuery, final String newQuery) {
                    lastQuery = newQuery;
                    // An empty query clears the suggestions; any other text asks for suggestions
                    // and swaps them in when they arrive.
                    if (newQuery.isEmpty()) {
                        mSearchView.clearSuggestions();
                    } else {
                        TicketDataHelper.findSuggestions(getActivity(), newQuery, 5, 0, new TicketDataHelper.OnFindSuggestionsListener() {
                            @Override
                            public void onResults(List<TicketSuggestion> results) {
                                mSearchView.swapSuggestions(results);
                            }
                        });
                    }
                    // Runs on each change of the text, so the search tab appears and disappears as
                    // the user types.
                    refreshSearch();
                }
            });
            mSearchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
                @Override
                public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                    // The clicked suggestion's text becomes both the stored query and the shown
                    // text, and focus leaves the bar before the list is refreshed.
                    setLastQuery(searchSuggestion.getBody());
                    mSearchView.setSearchText(searchSuggestion.getBody());
                    mSearchView.clearSearchFocus();
                    refreshSearch();
                }

                @Override
                public void onSearchAction(String currentQuery) {
                    setLastQuery(currentQuery);
                    refreshSearch();
                }
            });
        }

        /**
         * Shows the search tab for the query; when it is already shown its results are filtered again
         */
        void refreshSearch() {
            // Read before checkSearch, which may select the search tab itself (and so trigger
            // onTabSelected); the direct call below runs only when that tab was already shown, so
            // results are filtered again without running twice.
            boolean onSearchTab = currentSelectedTab != null && "SEARCHRESULTS".equals(String.valueOf(currentSelectedTab.getTag()));
            checkSearch();
            if (onSearchTab && !getSearchQuery().isEmpty()) {
                onTabSelected(currentSelectedTab);
            }
        }

        public String getSearchQuery() {
            // Never returns null: a null stored by setLastQuery reads as empty.
            return lastQuery == null ? "" : lastQuery;
        }

        public void setLastQuery(String query) {
            lastQuery = query;
        }

        public void clearSearchQueries() {
            lastQuery = "";
            // mSearchView stays null until initSearchView has run.
            if (mSearchView != null) {
                mSearchView.clearQuery();
                mSearchView.clearSuggestions();
            }
            checkSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search manager exists from onCreate on, before the tabs, so checkSearch can act as
        // soon as the tabs are set up.
        setHasOptionsMenu(true);
        initSearchManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns rootView as it is, so a subclass has to set it before this runs.
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // addListener ignores a listener that is already present, so repeated onStart calls
        // register it only once.
        TicketManager.addListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().addConnectionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed in onDestroy rather than onStop, so events still arrive while the
        // fragment is stopped.
        TicketManager.removeListener(this);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().removeConnectionListener(this);
        if (mTabCategories != null) {
            mTabCategories.removeOnTabSelectedListener(this);
        }
        super.onDestroy();
    }

    public void initSearchManager() {
        searchManager = new SearchManager();
    }

    /**
     * Shows the search results tab while there is a query, else goes back to the last tab
     */
    public void checkSearch() {
        // Does nothing until both the tabs and the search manager exist.
        if (mTabCategories == null || searchManager == null) {
            return;
        }
        int searchTab = tabPosition("SEARCHRESULTS");
        if (!searchManager.getSearchQuery().isEmpty()) {
            if (searchTab == -1) {
                // Inserted at index 0, ahead of ALL, and selected below unless it is already the
                // current tab.
                mTabCategories.addTab(mTabCategories.newTab().setText(R.string.search_options_title).setTag("SEARCHRESULTS"), 0);
                searchTab = 0;
            }
            if (currentSelectedTab == null || !"SEARCHRESULTS".equals(String.valueOf(currentSelectedTab.getTag()))) {
                mTabCategories.getTabAt(searchTab).select();
            }
        } else if (searchTab != -1) {
            // With an empty query the search tab is removed and the first tab is selected.
            mTabCategories.removeTabAt(searchTab);
            selectTab(0);
        }
    }

    int tabPosition(Object tag) {
        for (int i = 0; i < mTabCategories.getTabCount(); i++) {
            // Tags are compared as strings, so a Long category id matches the same number however
            // it was tagged.
            if (String.valueOf(tag).equals(String.valueOf(mTabCategories.getTabAt(i).getTag()))) {
                return i;
            }
        }
        // -1 means no tab carries the tag.
        return -1;
    }

    public void initTabCategories() {
        mTabCategories = ((SellTicketActivity) getActivity()).getTabCategories();
        // Removing first ensures this fragment is added only once when the tabs are set up again.
        mTabCategories.removeOnTabSelectedListener(this);
        mTabCategories.addOnTabSelectedListener(this);
        resetTabCategories();
    }

    /**
     * Rebuilds the tabs: all, favorites (when there are), then the categories that have tickets
     */
    public void resetTabCategories() {
        if (mTabCategories == null || getActivity() == null) {
            return;
        }
        // Remembers the tag to select again, because all tabs are removed below.
        Object selectTag = currentSelectedTab != null ? currentSelectedTab.getTag() : lastSelectedTabTag;
        // Detached while rebuilding, so adding tabs fires no onTabSelected here.
        mTabCategories.removeOnTabSelectedListener(this);
        mTabCategories.removeAllTabs();
        mTabCategories.addTab(mTabCategories.newTab().setText(R.string.tab_all).setTag("ALL"));
        if (!TicketManager.getAllFavorites(getActivity()).isEmpty()) {
            mTabCategories.addTab(mTabCategories.newTab().setText(R.string.tab_favorites).setTag("FAVORITES"));
        }
        TabLayout.Tab shownTab = currentSelectedTab;
        // Cleared while the categories are checked, so filterByOptions applies no favorites
        // filter; for example, a category holding only non-favorite tickets still gets a tab.
        currentSelectedTab = null;
        for (TicketCategory category : TicketManager.getCategoryMap().values()) {
            if (!filterByOptions(TicketManager.getTicketMap(), category.getCategory_id()).isEmpty()) {
                addTab(TranslationManager.getDefaultCategoryTitleTranslation(category.getCategory_id(),
                        TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME, category.getCategory_name()), category.getCategory_id());
            }
        }
        currentSelectedTab = shownTab;
        mTabCategories.addOnTabSelectedListener(this);
        // A remembered tag that is not found after the rebuild falls back to position 0.
        int position = selectTag != null ? tabPosition(selectTag) : -1;
        // a tab is shown once the list exists: setRecyclerView resets the tabs again
        if (adapter != null) selectTab(position == -1 ? 0 : position);
    }

    public void addTab(String title, long categoryId) {
        // Skips a category id that already has a tab; false adds the tab without selecting it.
        if (tabPosition(categoryId) == -1) {
            mTabCategories.addTab(mTabCategories.newTab().setText(title).setTag(categoryId), false);
        }
    }

    public void selectTab(int position) {
        // A position past the last tab is ignored.
        if (mTabCategories != null && position < mTabCategories.getTabCount()) {
            TabLayout.Tab tab = mTabCategories.getTabAt(position);
            // select() on a tab that is already selected goes to onTabReselected instead, so
            // onTabSelected is called directly to refresh the list.
            if (tab.isSelected()) {
                onTabSelected(tab);
            } else {
                tab.select();
            }
        }
    }

    public List<String> getTicketCategoriesList() {
        return ticketCategoriesList;
    }

    /**
     * @return the tickets of the category (all categories when the favorites tab is on: only favorites)
     * that can be sold: details read, listed, not deleted
     */
    public Map<Long, Ticket> filterByOptions(Map<Long, Ticket> tickets, long categoryId) {
        // Favorites are filtered only while the current tab is tagged FAVORITES; otherwise
        // favoriteIds stays null and lets every ticket through.
        boolean favorites = currentSelectedTab != null && "FAVORITES".equals(String.valueOf(currentSelectedTab.getTag()));
        List<Long> favoriteIds = favorites ? TicketManager.getAllFavorites(getActivity()) : null;
        LinkedHashMap<Long, Ticket> result = new LinkedHashMap<>();
        ArrayList<Map.Entry<Long, Ticket>> entries;
        // Entries are copied while holding the map's lock, the same lock TicketManager takes when
        // it writes its map, and are then filtered outside it.
        synchronized (tickets) {
            entries = new ArrayList<>(tickets.entrySet());
        }
        for (Map.Entry<Long, Ticket> entry : entries) {
            Ticket.Details details = entry.getValue().getDetails();
            // Tickets without details yet are left out, as are those with deleted set to 1; for
            // example, a ticket in category 7 with deleted 0 is kept for categoryId 7.
            if (details != null && details.getCategory_id() == categoryId && details.getDeleted() != 1
                    && (favoriteIds == null || favoriteIds.contains(entry.getKey()))) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * @return the tickets whose title contains the query (all when it is empty)
     */
    public ArrayList<Ticket> filterOnQuery(ArrayList<Ticket> tickets, String query) {
        // A null or blank query returns a new list with all the tickets, so callers may change the
        // result.
        if (query == null || query.trim().isEmpty()) {
            return new ArrayList<>(tickets);
        }
        // Both sides are lower-cased in the device locale and matched as substrings; for example,
        // "mus" finds "Museum Pass".
        String lower = query.trim().toLowerCase(Locale.getDefault());
        ArrayList<Ticket> result = new ArrayList<>();
        for (Ticket ticket : tickets) {
            // Uses the title from TranslationManager, with the details title as the default, so
            // each ticket passed in needs its details.
            String title = TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(),
                    TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle());
            if (title != null && title.toLowerCase(Locale.getDefault()).contains(lower)) {
                result.add(ticket);
            }
        }
        return result;
    }

    @CallSuper
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Subclasses must call super so that the current tab stays tracked.
        currentSelectedTab = tab;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @CallSuper
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // A reselected tab is also recorded as current.
        currentSelectedTab = tab;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onCategoryChanged(TicketCategory category) {
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {
    }
}
