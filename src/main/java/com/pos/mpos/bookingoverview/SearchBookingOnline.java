package com.pos.mpos.bookingoverview;

import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;

import java.util.ArrayList;

/**
 * Answer of the server's booking search (one page).
 */
public interface SearchBookingOnline {
    void onSuccessSearch(ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels);

    /**
     * Called instead of onSuccessSearch when the search fails. No list is passed.
     */
    void onError();
}
