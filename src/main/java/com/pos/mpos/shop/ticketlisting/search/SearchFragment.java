/*
 * Fragment that shows ticket search results beneath the shared search view and gives the toolbar a
 * cart action and Up navigation. onCreateView builds the screen in a set order: inflate the
 * layout, set up the search view, copy the stored query into it, read the category from arguments,
 * then set up the list. The base class's ticket and translation callbacks are overridden with
 * empty bodies, so changes to ticket data do not update this screen through them.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketListingBaseFragment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.ShoppingCartFragment;

import java.util.LinkedHashMap;
import java.util.List;

public class SearchFragment extends TicketListingBaseFragment {
    /**
     * Tag string for this screen, for use by the code that adds it to a container.
     */
    public static final String TAG_SEARCH = "SEARCH";
    /**
     * Used as a delay of 250 ms when passed to TicketDataHelper.findSuggestions, which hands it to
     * Thread.sleep.
     */
    public static final long FIND_SUGGESTION_SIMULATED_DELAY = 250;


    // Views
    private ActionBar actionBar;
    private RecyclerView rvTicketsListing;

    // Objects
    private SearchAdapter adapter;
    private TicketCategory selectedCategory;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable the options menu
        setHasOptionsMenu(true);

        // getSupportActionBar can return null when the activity has no action bar; the
        // NullPointerException from that is caught, so the screen still opens with the title
        // showing.
        try {
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            // Hide the action bar title
            actionBar.setDisplayShowTitleEnabled(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must exist before setRecyclerView, which looks up the list inside it.
        rootView = inflater.inflate(R.layout.shop_fragment_sell_ticket_search, container, false);

        // The search view is set up before setQuery, which writes text into
        // searchManager.mSearchView.
        searchManager.initSearchView();

        initViews();

        setQuery();

        setCategory();

        initAdapter();

        setRecyclerView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View getCoordinatorLayout() {
        // Returns null, so this screen offers no coordinator layout to code that asks for one.
        return null;
    }



    @Override
    public void onAllTicketLoaded() {
        // NOP
    }


    @Override
    public void onTicketChanged(Ticket ticket) {
    }


    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slotListToday, Long ticketId) {
    }


    @Override
    public void onTranslatedTicketDetails(String language, long ticketId, long timestamp, Ticket ticket) {
    }


    @Override
    public void onTranslatedCategory(String lang, long timestamp, TicketCategory category) {
    }


    @Override
    public void onSubClusterTicketChanged(SubClusterTickets ticketSubclusterMap) {
    }


    /**
     * Stores the category and runs filterAdapter; setData below does the same.
     */
    public void updateData(TicketCategory cat) {
        this.selectedCategory = cat;
        filterAdapter();
    }

    public void setData(TicketCategory cat) {
        this.selectedCategory = cat;
        filterAdapter();
    }

    private void initViews() {
        Boolean hideCategories = !UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL).getBoolean(getString(R.string.pref_key_ui_enable_categories), true);
    }


    void setCategory() {
        // Reads the category put under "selectedTag" in the arguments; if the fragment was made
        // without arguments, getArguments returns null and this throws.
        selectedCategory = (TicketCategory) getArguments().get("selectedTag");
    }


    private void setQuery() {
        // Only a non-null stored query is copied into the search view.
        if (searchManager.getSearchQuery() != null) {
            searchManager.mSearchView.setSearchText(searchManager.getSearchQuery());
        }
    }


    private void setRecyclerView() {
        rvTicketsListing = rootView.findViewById(R.id.rvTicketsListing);

        // Give first RecyclerView the layout manager
        rvTicketsListing.setLayoutManager(new LinearLayoutManager(getActivity()));

        rvTicketsListing.setHasFixedSize(false);

        // Attach the adapter for the tickets
        rvTicketsListing.setAdapter(adapter);
    }



    private int convertToDp(int pixelUnit) {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Multiplies the given value by the screen density and truncates: 10 at density 2.75 gives
        // 27.5, returned as 27.
        float fpixels = metrics.density * pixelUnit;
        return (int) (fpixels);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments before inflating, so only this
        // menu's items show.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.shop_ticketdetail_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            case R.id.shoppingCartAction:
                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                // Opens the cart in the same main container, tagged "CART" and added to the back
                // stack so Back returns here.
                transaction.replace(R.id.mainContainer, new ShoppingCartFragment(), "CART");
                transaction.addToBackStack("CART");
                transaction.commit();
                return true;

            case android.R.id.home:
                FragmentManager fm = getActivity().getFragmentManager();
                // Pops only when the back stack has an entry; either way the click counts as
                // handled.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                }
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

  private void filterAdapter() {
        if (TicketManager.getTicketMap() != null && adapter != null) {
            // No filtering is applied to the search results
        }
    }

    private void initAdapter() {
        LinkedHashMap<Long, Ticket> ticketMap = TicketManager.getTicketMap();

        if (adapter != null || ticketMap == null) {
            filterAdapter();
        }
    }
}
