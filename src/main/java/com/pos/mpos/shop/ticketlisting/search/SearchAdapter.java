/*
 * Binds tickets from a LinkedHashMap into search-result rows and turns row clicks into screen
 * changes. Each ViewHolder looks up its views once and sends every click to its own onClick.
 * populateRow fills the row each time it is bound, so it also undoes what a click changed, such as
 * an open panel or a selected expand button. Reservation tickets can expand to show today's time
 * slots in a nested horizontal list. The details and quick-add buttons put a TicketDetailFragment,
 * given the ticket id, into the main container.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.LinkedHashMapAdapter;
import com.pos.mpos.shop.ticketlisting.ticketdetail.TicketDetailFragment;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

class SearchAdapter extends LinkedHashMapAdapter {
    /**
     * Held by the adapter, not by a holder, so each expand in any row replaces it with the adapter
     * for the row most recently opened.
     */
    private SearchAvailabilityAdapter searchAvailabilityAdapter;

    SearchAdapter(LinkedHashMap<Long, Ticket> data, Context context) {
        super(context, data);
    }

    @Override
    public long getItemId(int position) {
        // Returns the ticket's own id rather than the position, so an item id stays tied to the
        // ticket when the map order changes.
        return ((Ticket) getItem(position)).getTicket_id();
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.shop_single_ticket_item_search2, parent, false);
        return new SearchAdapter.ViewHolder(view);
    }


    public class ViewHolder extends LinkedHashMapAdapter.ViewHolder {
        private TextView title;
        private TextView price;
        private TextView ticketNewPrice;
        private ImageView image;
        private ImageButton expandButton;
        private LinearLayout llExpandedTicket;
        private TextView ticketSubtitle;
        private LinearLayout llAvailableTickets;
        private TextView ticketVacancies;
        private RecyclerView rvAvailabilities;
        private Button btnQuickAddCart;
        private Button btnDetails;


        public ViewHolder(View itemView) {
            super(itemView);

            initViews(itemView);

            // Titles are capped at two lines so long names keep row heights alike.
            title.setMaxLines(2);
            // Must run after initViews, since it registers listeners on views that initViews looks
            // up.
            setOnClickListeners(itemView);
        }


        void initViews(View v) {
            // Cardview
            title = (TextView) v.findViewById(R.id.ticketTitle);
            price = (TextView) v.findViewById(R.id.ticketPrice);
            ticketNewPrice = (TextView) v.findViewById(R.id.ticketNewPrice);
            image = (ImageView) v.findViewById(R.id.ticketImage);
            expandButton = (ImageButton) v.findViewById(R.id.expandButton);
            llExpandedTicket = (LinearLayout) v.findViewById(R.id.llExpandedTicket);
            ticketSubtitle = (TextView) v.findViewById(R.id.ticketSubtitle);
            llAvailableTickets = (LinearLayout) v.findViewById(R.id.llAvailableTickets);
            ticketVacancies = (TextView) v.findViewById(R.id.ticketVacancies);
            rvAvailabilities = (RecyclerView) v.findViewById(R.id.rvAvailabilities);
            btnQuickAddCart = (Button) v.findViewById(R.id.btnQuickAddCart);
            btnDetails = (Button) v.findViewById(R.id.btnDetails);


            // Defaults
            llExpandedTicket.setVisibility(View.GONE);
            // Starts the quick-add button usable; nothing in populateRow changes it later.
            setBtnQuickAddCartEnabled(true);
        }


        void initRvAvailabilities(SearchAvailabilityAdapter adapter) {
            // A new horizontal manager is set on each expand, so slots scroll sideways inside the
            // vertical results list.
            LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            rvAvailabilities.setLayoutManager(lm);

            rvAvailabilities.setHasFixedSize(false);

            rvAvailabilities.setAdapter(adapter);
        }


        void setBtnQuickAddCartEnabled(boolean enabled) {
            // Sets both flags so a disabled button neither looks active nor takes clicks.
            btnQuickAddCart.setClickable(enabled);

            btnQuickAddCart.setEnabled(enabled);
        }


        void setOnClickListeners(View v) {
            // The row, both buttons and the expand button all share this holder as listener;
            // onClick tells them apart by view id.
            v.setOnClickListener(this);

            btnQuickAddCart.setOnClickListener(this);

            btnDetails.setOnClickListener(this);

            expandButton.setOnClickListener(this);
        }


        public boolean checkPurchasedBarcodeOrQrCode(Ticket ticket) {
            // True only for pass type 2 or 3; the first test adds nothing, since those values
            // already differ from 1.
            return ticket.getDetails().getPass_type() != 1 && (ticket.getDetails().getPass_type() == 2 || ticket.getDetails().getPass_type() == 3);
        }




        /**
         * Returns true at the first ticket type whose start and end strings are both non-empty,
         * whose range holds the given date, and whose day is 0 or equals the weekday. Otherwise it
         * returns false, also when details or the type list is null. For example, day 2 with
         * Calendar.MONDAY equal to 2 matches only on Mondays.
         */
        private boolean checkWeatherInDateRange(Date date, Ticket ticket) {
            boolean inRange = false;

            Calendar calendar = Calendar.getInstance();
            // The weekday in the day check comes from this zone, so a moment near midnight can
            // count as a different day than on the device clock.
            calendar.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
            calendar.setTime(date);
            Ticket.Details details = ticket.getDetails();
            if (details != null && ticket.getDetails().getTicket_type_details() != null) {
                for (int i = 0; i < ticket.getDetails().getTicket_type_details().size(); i++) {
                    String startDateString = ticket.getDetails().getTicket_type_details().get(i).getStart_date();
                    String endDateString = ticket.getDetails().getTicket_type_details().get(i).getEnd_date();
                    if (startDateString != null && !startDateString.isEmpty() &&
                            endDateString != null && !endDateString.isEmpty()) {
                        Date startDate = LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(
                                startDateString, false);
                        Date endDate = LocaleUtil
                                .convertGMTOnlyDateFormatToLocalonlyDateFormat(endDateString, false);
                        Date dateToday = LocaleUtil
                                .setTimeToO(calendar.getTime());
                        if (LocaleUtil.dateIsInBetweenRange(startDate, endDate, dateToday, ticket.getDetails().getTicket_type_details().get(i).getDay())) {
                            if (ticket.getDetails().getTicket_type_details().get(i).getDay() == 0 || calendar.get(Calendar.DAY_OF_WEEK) == ticket.getDetails().getTicket_type_details().get(i).getDay()) {
                                return true;
                            }
                        }
                    }
                }
            }

            return inRange;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.verticalTicket:
                case R.id.expandButton:
                    // -1 means the holder is no longer bound to an adapter position, such as
                    // during a removal animation, so there is no ticket to read.
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    Ticket ticket = (Ticket) getItem(getAdapterPosition());

                    //if ticket is a reservation ticket
                    if (ticket.getDetails().getIs_reservation() == 1) {
                        // The button's selected state records whether this row is expanded, so a
                        // second click collapses the row.
                        if (expandButton.isSelected()) {
                            expandButton.setSelected(false);
                            llExpandedTicket.setVisibility(View.GONE);
                        } else {
                            // Getting timeslot list for current date
                            expandButton.setSelected(true);
                            llExpandedTicket.setVisibility(View.VISIBLE);
                            // Slots are taken for the current moment, not for any date the user
                            // picked.
                            searchAvailabilityAdapter = new SearchAvailabilityAdapter(filterTimeSlotListOnDate(new Date(), ticket), context);
                            initRvAvailabilities(searchAvailabilityAdapter);
                        }
                    }

                    break;
                case R.id.btnDetails: {
                    if (getAdapterPosition() == -1) {
                        return;
                    }
                    // The date range check runs only when seasonal dates are on and only for
                    // non-reservation tickets; reservation tickets skip straight to the detail
                    // screen.
                    if (VenueApp.IS_WITH_SEASONAL_DATES) {
                        if (((Ticket) getItem(getAdapterPosition())).getDetails().getIs_reservation() != 1) {
                            // Today is built from the distributor's local date string, not from
                            // the device date, then passed to the check with its time set by
                            // setTimeToO.
                            Date todayDate = LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false);
                            if (!checkWeatherInDateRange(LocaleUtil.setTimeToO(todayDate), (Ticket) getItem(getAdapterPosition()))) {
                                Toast.makeText(context, context.getString(R.string.ticket_not_available_for_today), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }


                    TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
                    Bundle bundle = new Bundle();
                    try {
                        // If this lookup throws, only a log entry is written, and the fragment
                        // still opens with no selectedTicket argument.
                        bundle.putLong("selectedTicket", ((Ticket) getItem(getAdapterPosition())).getTicket_id());
                    } catch (IndexOutOfBoundsException e) {
                        Crashlytics.log(Log.ERROR, "Not loaded", "TicketDetails or Availabilities still loading");
                    }

                    ticketDetailFragment.setArguments(bundle);
                    // context must be a FragmentActivity or this cast throws; the transaction uses
                    // the platform fragment manager to match android.app.FragmentTransaction.
                    FragmentTransaction transaction = ((FragmentActivity) context).getFragmentManager().beginTransaction();
                    transaction.replace(R.id.mainContainer, ticketDetailFragment, SellTicketActivity.TAG_TICKETDETAIL);
                    // Adding to the back stack lets Back return to the search results.
                    transaction.addToBackStack(SellTicketActivity.TAG_TICKETDETAIL);
                    transaction.commit();
                    break;
                }

                case R.id.btnQuickAddCart: {
                    // Opens the same detail screen as btnDetails, but without the position guard
                    // or the seasonal date check.
                    TicketDetailFragment ticketDetailFragment = new TicketDetailFragment();
                    Bundle bundle = new Bundle();
                    try {
                        bundle.putLong("selectedTicket", ((Ticket) getItem(getAdapterPosition())).getTicket_id());
                    } catch (IndexOutOfBoundsException e) {
                        Crashlytics.log(Log.ERROR, "Not loaded", "TicketDetails or Availabilities still loading");
                    }

                    ticketDetailFragment.setArguments(bundle);
                    FragmentTransaction transaction = ((FragmentActivity) context).getFragmentManager().beginTransaction();
                    transaction.replace(R.id.mainContainer, ticketDetailFragment, SellTicketActivity.TAG_TICKETDETAIL);
                    transaction.addToBackStack(SellTicketActivity.TAG_TICKETDETAIL);
                    transaction.commit();
                    break;
                }

                default:
                    // Shown for any id not listed above, which would be a view given this listener
                    // without a case here.
                    Toast.makeText(context, "No valid view", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void populateRow(Object ticketi) {

            try
            {
            Ticket.Details ticketInfo = ((Ticket) ticketi).getDetails();

            // Holders are reused, so the expanded state from an earlier ticket is cleared before
            // this one is shown.
            expandButton.setSelected(false);
            llExpandedTicket.setVisibility(View.GONE);

            title.setText(TranslationManager.getDefaultTicketKeyTranslation(ticketInfo.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticketInfo.getTitle()));

            // Finds the ticket type with the lowest discounted price; the -1 start value makes the
            // first entry always taken, and ties keep the earlier index. For prices 12.5, 9.0, 9.0
            // the index ends at 1. An empty list leaves index 0, and the next get throws.
            int theCheapestIndex = 0;
            double cheapest = -1;
            for (int i = 0; i < ticketInfo.getTicket_type_details().size(); i++) {
                if (cheapest < 0 || ticketInfo.getTicket_type_details().get(i).getPrice_after_discount() < cheapest) {
                    cheapest = ticketInfo.getTicket_type_details().get(i).getPrice_after_discount();
                    theCheapestIndex = i;
                }
            }

            // Logs the chosen ticket type's text form at error level on every bind.
            Crashlytics.log(Log.ERROR, "Large_number", "" + String.valueOf(ticketInfo.getTicket_type_details().get(theCheapestIndex)));

            // With a discount, the original price is shown struck through and the discounted price
            // appears beside it; without one, only the discounted price is shown.
            if (ticketInfo.getTicket_type_details().get(theCheapestIndex).getDiscount() > 0) {
                price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketInfo.getTicket_type_details().get(theCheapestIndex).getPrice())));

                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                ticketNewPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketInfo.getTicket_type_details().get(theCheapestIndex).getPrice_after_discount())));
                ticketNewPrice.setVisibility(View.VISIBLE);
            } else {
                price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketInfo.getTicket_type_details().get(theCheapestIndex).getPrice_after_discount())));

                // The strike-through flag is cleared on purpose, since a reused view may still
                // carry it from a discounted ticket.
                price.setPaintFlags(price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                price.setAlpha(0.87f);

                ticketNewPrice.setVisibility(View.GONE);
            }

            // Get tickets image
            MyFireBaseStorage.ImageViewHandler.loadImageIntoImageView(context, image, MyFireBaseStorage.ImageViewHandler.getTicketRef(((Ticket) ticketi).getTicket_id(), 0L), R.drawable.logo_default, false);

                ticketSubtitle.setText(TranslationManager.getDefaultTicketKeyTranslation(ticketInfo.getTicket_id(), TranslationManager.TranslationTicketKeys.SHORT_DESCRIPTION, ticketInfo.getShort_description().toString()));
            // Check if ticket is a reservation
            if (ticketInfo.getIs_reservation() == 1) {
                // Shows the total capacity of the first slot on the first day in the list, not a
                // sum over slots; missing days or slots throw and end up in the catch below.
                long vacancyCount = ((Ticket) ticketi).getTime_slots_all_days().get(0).getTimeslots().get(0).getTotal_capacity();
                ticketVacancies.setText(vacancyCount + "");

                llAvailableTickets.setVisibility(View.VISIBLE);
            } else {
                llAvailableTickets.setVisibility(View.GONE);
            }

            // Set expand button if ticket is a reservation
            if (((Ticket) ticketi).getDetails().getIs_reservation() == 1) {
                expandButton.setVisibility(View.VISIBLE);
                expandButton.setEnabled(true);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so text lines up across
                // reservation and non-reservation rows.
                expandButton.setVisibility(View.INVISIBLE);
                expandButton.setEnabled(false);
            }

        }
        catch(NullPointerException | IndexOutOfBoundsException e){
            // Catching here leaves the row only partly filled: fields set before the failure show
            // this ticket, and later ones keep values from the view's earlier use.
            e.printStackTrace();
        }
    }


        private ArrayList<TimeSlot> filterTimeSlotListOnDate(Date date, Ticket ticket) {
            // A null date falls back to now; a null ticket or null slot list gives an empty list,
            // so the nested adapter never gets null.
            if (date == null) {
                date = new Date();
            }

            ArrayList<TimeSlot> timeslotList = null;
            if (ticket != null) {
                timeslotList = ticket.getTimeSlotsPerDays(date).getTimeslots();
            }

            if (timeslotList != null) {
                return timeslotList;
            }

            return new ArrayList<TimeSlot>();
        }
    }
}
