/*
 * Screen for configuring one ticket before it goes into the shopping cart. onCreateView looks the
 * ticket up in TicketManager's map, builds a Booking with one BookingDetails per ticket type, and
 * wires the type list, the favourite toggle, the date and slot strips and the combi sub-ticket
 * list. Quantity changes in the inner TicketTypeAdapter write straight into the booking and
 * refresh the total, while date and slot picks arrive through the DateSelectedCallback methods
 * with mainPosition -1 for the main ticket. The fragment listens to TicketManager only between
 * onStart and onStop, so time-slot updates redraw the dates only while it is started. addToCart
 * validates through canBook and, when that passes, hands the booking to the cart and then to the
 * hosting activity.
 */
package com.pos.mpos.shop.ticketlisting.ticketdetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.CombiTicketsModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.BaseTicketFragment;
import com.pos.mpos.shop.ticketlisting.SubCombiTicketListener;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.shop.ticketlisting.shoppingcart.CombiShoppingCartEditAdapter;
import com.pos.mpos.shop.ticketlisting.shoppingcart.DateSelectedCallback;
import com.pos.mpos.shop.ticketlisting.shoppingcart.EditCartTicketCombiDateListAdapter;
import com.pos.mpos.shop.ticketlisting.shoppingcart.OtherDateClickListener;
import com.pos.mpos.shop.ticketlisting.ticketdetail.timeslot.adapter.TicketTimeSlotCombiTicketListAdapter;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A ticket's detail: its types with quantities, the date and time slot (reservation tickets), the
 * dates/slots of a combi ticket's sub tickets, the total, and "add to cart".
 */
public class TicketDetailFragment extends BaseTicketFragment implements DateSelectedCallback, SubCombiTicketListener, TicketManager.TicketManagerListener {

    /**
     * Upper bound on how many bookable dates go into a date strip, for the main ticket and for
     * each combi sub ticket; with 20 bookable dates only the first 14 are shown, which are the
     * earliest because bookableDates sorts them.
     */
    private static final int DATES_ON_SCREEN = 14;

    /**
     * Implemented by the hosting activity; addToCart calls it only when getActivity() is an
     * instance of it, so a host that doesn't implement it gets no notification.
     */
    public interface TicketDetailListener {
        void onProductAddedToShoppingCart(Booking product, boolean showShoppingCartFragment);
    }

    /**
     * Kept as a field so onTicketDetailsChanged can rebind the type rows; stays null when
     * onCreateView returned early.
     */
    public RecyclerView.Adapter adapter;
    private View rootView;
    private Ticket ticket;
    /**
     * Built once in onCreateView and then changed in place by quantities, date and slot; stays
     * null when the ticket or its details were missing, which is why addTotalPrice, addToCart and
     * onTimeSlotsChanged check it.
     */
    private Booking booking;
    /**
     * Date chosen for the main ticket; null until showDates takes the first bookable date or the
     * user picks one, and kept across redraws so a time-slot update doesn't reset the choice.
     */
    private Calendar selectedCalendar;
    private TextView totalPrice;
    private TextView tvError;
    private RecyclerView rvDateList;
    private RecyclerView rvTimeSlots;
    private TextView tvNoDate;
    private TextView tvNoTimeSlot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_ticket_detail_fragment, container, false);
        // getLong returns 0 when the key is absent, and the map lookup for that id then decides
        // whether the screen can be built.
        long ticketId = getArguments().getLong("selectedTicket");
        ticket = TicketManager.getTicketMap().get(ticketId);
        // Without details there are no types or prices to show, so the inflated layout is returned
        // with nothing wired and booking left null.
        if (ticket == null || ticket.getDetails() == null) {
            Toast.makeText(getActivity(), getString(R.string.ticket_details_not_loaded_yet), Toast.LENGTH_SHORT).show();
            return rootView;
        }
        // The reference joins the ticket id and the current time in milliseconds, e.g. ticket 42
        // gives ref_42_<millis>, so opening the same ticket twice yields two distinct references.
        booking = new Booking(ticket, "ref_" + ticketId + "_" + System.currentTimeMillis());
        // Defaults to 0 when the screen was opened without a cluster parent argument.
        booking.setImmediateClusterParentID(getArguments().getLong("selectedClusterParent", 0));
        // One BookingDetails per ticket type, in the order of getTicket_type_details, each with
        // the ticket-level tax; TicketTypeAdapter positions index this same list.
        for (Ticket.Details.TicketTypeDetails type : ticket.getDetails().getTicket_type_details()) {
            booking.getBookingType().getBookingDetails().add(new Booking.BookingType.BookingDetails(type, ticket.getDetails().getTax()));
        }
        ((TextView) rootView.findViewById(R.id.ticketTitle)).setText(TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(),
                TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle()));
        ((TextView) rootView.findViewById(R.id.venueName)).setText(ticket.getDetails().getVenue_name());
        totalPrice = rootView.findViewById(R.id.totalPrice);
        tvError = rootView.findViewById(R.id.tvError);
        rvDateList = rootView.findViewById(R.id.rvDateList);
        rvTimeSlots = rootView.findViewById(R.id.rvTimeSlots);
        tvNoDate = rootView.findViewById(R.id.tvNoDate);
        tvNoTimeSlot = rootView.findViewById(R.id.tvNoTimeSlot);
        rvDateList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvTimeSlots.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        RecyclerView ticketTypeList = rootView.findViewById(R.id.ticketTypeList);
        ticketTypeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TicketTypeAdapter();
        ticketTypeList.setAdapter(adapter);

        final ImageButton favorite = rootView.findViewById(R.id.favorite);
        favorite.setSelected(TicketManager.isFavorite(getActivity(), ticketId));
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketManager.toggleFavorite(getActivity(), ticket.getTicket_id());
                favorite.setSelected(TicketManager.isFavorite(getActivity(), ticket.getTicket_id()));
            }
        });
        // The -1 given here is the same main-ticket marker that onDateSelected and onSlotSelected
        // test for.
        rootView.findViewById(R.id.tvOtherDate).setOnClickListener(new OtherDateClickListener(this, -1));
        ((Button) rootView.findViewById(R.id.addToCart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        // Date and slot pickers exist only when is_reservation is 1; for other tickets
        // selectedCalendar stays null and no date or slot is set on the booking.
        rootView.findViewById(R.id.llTicketTimeSlot).setVisibility(ticket.getDetails().getIs_reservation() == 1 ? View.VISIBLE : View.GONE);
        if (ticket.getDetails().getIs_reservation() == 1) {
            showDates();
        }
        // Called for every ticket; the method hides the combi list itself when the ticket isn't a
        // combi ticket.
        initCombiTickets();
        // Fills the total label once before any quantity has been changed.
        addTotalPrice(0, 0);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so TicketManager events reach this fragment only
        // while it is started.
        TicketManager.addListener(this);
    }

    @Override
    public void onStop() {
        TicketManager.removeListener(this);
        super.onStop();
    }

    @Override
    public View getCoordinatorLayout() {
        // Null before onCreateView has inflated the layout.
        return rootView != null ? rootView.findViewById(R.id.ticketDetailContainer) : null;
    }

    /**
     * @return the active dates from today on that have time slots
     */
    static ArrayList<Calendar> bookableDates(Ticket ticket) {
        ArrayList<Calendar> dates = new ArrayList<>();
        // Today is formatted in the same distributor-zone format as the stored dates and compared
        // as text, so a day equal to today (compareTo 0) is kept and textually earlier days are
        // dropped.
        String today = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(new Date());
        for (SlotsPerDate slotsPerDate : ticket.getTime_slots_all_days()) {
            if (slotsPerDate.isActive() && slotsPerDate.getDate() != null && slotsPerDate.getDate().compareTo(today) >= 0
                    && !slotsPerDate.getTimeslots().isEmpty()) {
                try {
                    // A fresh Calendar per day, so every entry is its own object that callers can
                    // keep as a selection.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(slotsPerDate.getDate()));
                    dates.add(calendar);
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Calendar compares by instant, so the list ends earliest first; showDates and
        // initCombiTickets rely on index 0 being the nearest bookable day.
        java.util.Collections.sort(dates);
        return dates;
    }

    private void showDates() {
        // Recomputed on every call, so onTimeSlotsChanged and onDateSelected redraw from the
        // ticket's current time-slot data.
        ArrayList<Calendar> dates = bookableDates(ticket);
        tvNoDate.setVisibility(dates.isEmpty() ? View.VISIBLE : View.GONE);
        // Copied because subList is only a view of dates; Math.min keeps the end index valid, e.g.
        // 3 dates give subList(0, 3) and no dates an empty list.
        ArrayList<Calendar> onScreen = new ArrayList<>(dates.subList(0, Math.min(DATES_ON_SCREEN, dates.size())));
        EditCartTicketCombiDateListAdapter dateAdapter = new EditCartTicketCombiDateListAdapter(-1, onScreen, getActivity(), this);
        rvDateList.setAdapter(dateAdapter);
        // Only the first call, or a call after an empty list, picks the earliest day; later calls
        // keep the user's choice.
        if (selectedCalendar == null && !dates.isEmpty()) {
            selectedCalendar = dates.get(0);
        }
        // showSlots formats selectedCalendar, so it is called only once a date exists; with no
        // bookable dates the slot strip is left unset.
        if (selectedCalendar != null) {
            dateAdapter.setSelectedDate(selectedCalendar, (LinearLayoutManager) rvDateList.getLayoutManager());
            showSlots();
        }
    }

    private void showSlots() {
        // The booking gets the date in the same format bookableDates parses with, so it matches
        // the ticket's stored day strings.
        String date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(selectedCalendar.getTime());
        booking.setSelectedDate(date);
        SlotsPerDate day = ticket.getTimeSlotsPerDays(selectedCalendar.getTime());
        // An inactive day is shown as an empty slot list, which also makes the no-time-slot label
        // visible.
        ArrayList<TimeSlot> slots = day.isActive() ? day.getTimeslots() : new ArrayList<TimeSlot>();
        tvNoTimeSlot.setVisibility(slots.isEmpty() ? View.VISIBLE : View.GONE);
        // The quantity passed here is what the adapter uses to enable rows; it stays fixed until
        // showSlots builds the next adapter.
        TicketTimeSlotCombiTicketListAdapter slotAdapter = new TicketTimeSlotCombiTicketListAdapter(-1, slots, getActivity(), selectedCalendar, booking.getQuantity(), this);
        rvTimeSlots.setAdapter(slotAdapter);
        // The previous slot belonged to the old date, so it is cleared first; if no slot qualifies
        // below, the booking keeps none and canBook reports that.
        booking.setSelectedTimeSlot(null);
        // Preselects the first slot that isTimeSlotAvailable accepts for the current quantity and
        // that still has free places, e.g. capacity 50 with 30 online and 20 offline bookings
        // leaves 0 and is skipped.
        for (int i = 0; i < slots.size(); i++) {
            TimeSlot slot = slots.get(i);
            if (slot.isTimeSlotAvailable(slot, selectedCalendar, booking.getQuantity())
                    && slot.getTotal_capacity() - (slot.getBookings() + slot.getOffline_bookings()) > 0) {
                slotAdapter.setSelection(i);
                booking.setSelectedTimeSlot(slot);
                break;
            }
        }
    }

    private void initCombiTickets() {
        RecyclerView rvCombiTickets = rootView.findViewById(R.id.rvCombiTickets);
        List<Long> subTickets = ticket.getDetails().getCluster_tickets();
        // Only a combi ticket with at least one sub-ticket id shows the list; every other case
        // hides it and leaves the booking's combi models unset.
        if (ticket.getDetails().getProduct_type() != Ticket.Details.COMBI_TICKET || subTickets == null || subTickets.isEmpty()) {
            rvCombiTickets.setVisibility(View.GONE);
            return;
        }
        ArrayList<CombiTicketsModel> models = new ArrayList<>();
        for (Long id : subTickets) {
            Ticket sub = TicketManager.getTicketMap().get(id);
            // A sub ticket missing from the map or lacking details is treated as non-reservation,
            // so its model gets no dates or slots.
            int reservation = sub != null && sub.getDetails() != null && sub.getDetails().getIs_reservation() == 1 ? 1 : 0;
            CombiTicketsModel model = new CombiTicketsModel(id, reservation);
            if (reservation == 1) {
                ArrayList<Calendar> dates = bookableDates(sub);
                model.setCalendars(dates);
                // Same 14-day window as the main strip, copied out of the sorted list.
                model.setOnScreenDateModelListing(new ArrayList<>(dates.subList(0, Math.min(DATES_ON_SCREEN, dates.size()))));
                // With no bookable days the model keeps no selected date and no slots.
                if (!dates.isEmpty()) {
                    model.setSelectedCalendar(dates.get(0));
                    model.setSlots(model.filterTimeSlotListOnDate(dates.get(0).getTime()));
                }
            }
            models.add(model);
        }
        // The booking and the adapter below receive the same list object, so changes made to these
        // models through the adapter are seen by the booking.
        booking.setCombiTicketsModels(models);
        rvCombiTickets.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The booking quantity is read once here, when the adapter is created.
        rvCombiTickets.setAdapter(new CombiShoppingCartEditAdapter(models, getActivity(), booking.getQuantity(), this));
    }

    /**
     * Recomputes the total after the quantity of a ticket type changed
     */
    public void addTotalPrice(int position, long quantityChange) {
        // The guard covers the early return in onCreateView, where neither the booking nor the
        // label was set.
        if (booking == null || totalPrice == null) {
            return;
        }
        // The total is read from booking.getPrice() after the new count has already been written
        // into its BookingDetails, then converted and formatted.
        totalPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(booking.getPrice())));
        // Any earlier validation error is hidden as soon as a quantity changes.
        tvError.setVisibility(View.GONE);
    }

    private boolean canBook() {
        // Checks run in order and the first failure wins: nothing selected, below minimum, above
        // maximum, then for reservation tickets a missing or too small slot; a limit of 0 means no
        // limit, e.g. with min 2 and max 10 a quantity of 1 fails the minimum and 12 the maximum.
        long quantity = booking.getQuantity();
        Ticket.Details details = ticket.getDetails();
        String error = null;
        if (quantity == 0) {
            error = getString(R.string.please_Select_any_ticket_again);
        } else if (details.getBook_size_min() != 0 && quantity < details.getBook_size_min()) {
            error = String.valueOf(details.getBook_size_min());
        } else if (details.getBook_size_max() != 0 && quantity > details.getBook_size_max()) {
            error = String.valueOf(details.getBook_size_max());
        } else if (details.getIs_reservation() == 1) {
            TimeSlot slot = booking.getTimeSlot();
            if (slot == null) {
                error = getString(R.string.ticket_detail_no_available_time_slot);
            } else if (slot.getTotal_capacity() - (slot.getBookings() + slot.getOffline_bookings()) < quantity) {
                error = getString(R.string.ticket_not_available);
            }
        }
        // The message stays visible until the next quantity change hides it in addTotalPrice.
        if (error != null) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(error);
            return false;
        }
        return true;
    }

    void addToCart() {
        if (booking == null || !canBook()) {
            return;
        }
        // Reached only after canBook passed; the cart gets the booking before the host is told,
        // with true passed as showShoppingCartFragment.
        TicketManager.getShoppingCart().addBooking(booking);
        Activity activity = getActivity();
        if (activity instanceof TicketDetailListener) {
            ((TicketDetailListener) activity).onProductAddedToShoppingCart(booking, true);
        }
    }

    @Override
    public void onDateSelected(Calendar calendar, int mainPosition) {
        // -1 is the main ticket; positions of combi sub tickets are not handled here. showDates
        // rebuilds both strips for the new day and reruns the slot preselection.
        if (mainPosition == -1) {
            selectedCalendar = calendar;
            showDates();
        }
    }

    @Override
    public void onSlotSelected(TimeSlot slot, int mainPosition) {
        if (mainPosition == -1) {
            // Stores the pick on the booking, where canBook later checks it against the quantity,
            // then rebinds every row of the strip.
            booking.setSelectedTimeSlot(slot);
            ((TicketTimeSlotCombiTicketListAdapter) rvTimeSlots.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onTimeSlotsChanged(List<SlotsPerDate> slots, Long ticketId) {
        // Redraws only for this ticket, only for reservation tickets and only while added, since
        // showDates needs getActivity() and the inflated views.
        if (ticket != null && booking != null && ticket.getTicket_id().equals(ticketId) && ticket.getDetails().getIs_reservation() == 1 && isAdded()) {
            showDates();
        }
    }

    @Override
    public void onTicketDetailsChanged(Ticket.Details details) {
        // Only rebinds the existing rows; the BookingDetails list built in onCreateView is kept as
        // it is.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The remaining TicketManager events don't change anything on this screen and are left empty.
     */
    @Override
    public void onAllTicketLoaded() {
    }

    @Override
    public void onCategoryChanged(TicketCategory category) {
    }

    @Override
    public void onSubClusterTicketChanged(SubClusterTickets subClusterTickets) {
    }

    @Override
    public void onTicketChanged(Ticket ticket) {
    }

    @Override
    public void onTicketDetailsAdded(Ticket.Details details) {
    }

    @Override
    public void onTranslatedCategory(String languageKey, long categoryId, TicketCategory category) {
    }

    @Override
    public void onTranslatedTicketDetails(String languageKey, long categoryId, long ticketId, Ticket ticket) {
    }

    /**
     * One row per ticket type: label, age, price and the quantity with + and -
     */
    class TicketTypeAdapter extends RecyclerView.Adapter<TicketTypeAdapter.TypeHolder> {

        @Override
        public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_ticket_detail_single_ticket_type, parent, false));
        }

        @Override
        public void onBindViewHolder(final TypeHolder holder, int position) {
            // Rows map one to one onto the booking's BookingDetails by position.
            final Booking.BookingType.BookingDetails details = booking.getBookingType().getBookingDetails().get(position);
            holder.ticketType.setText(Ticket.getTicketTypeText(details.getTicketType(), details.getTicket_type_label()));
            holder.ticketAge.setText(details.getAge_range());
            holder.ticketPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getPrice_after_discount())));
            holder.tvBeforeDiscountPrice.setVisibility(details.getDiscount() > 0 ? View.VISIBLE : View.GONE);
            holder.tvBeforeDiscountPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(details.getOriginal_price())));
            holder.purchaseQuantity.setText(String.valueOf(details.getCount()));
            // Listeners are replaced on every bind and capture this row's details, so a recycled
            // holder always acts on the details it currently shows.
            holder.addAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change(holder, details, 1);
                }
            });
            holder.subAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change(holder, details, -1);
                }
            });
        }

        void change(TypeHolder holder, Booking.BookingType.BookingDetails details, int delta) {
            // Clamped at 0, so minus on 0 leaves 0; there is no upper bound here, the booking
            // limits are checked only in canBook.
            long count = Math.max(0, details.getCount() + delta);
            details.setCount(count);
            holder.purchaseQuantity.setText(String.valueOf(count));
            // Only this row's text was updated directly; the total label is refreshed through
            // addTotalPrice.
            addTotalPrice(holder.getAdapterPosition(), delta);
        }

        @Override
        public int getItemCount() {
            return booking.getBookingType().getBookingDetails().size();
        }

        class TypeHolder extends RecyclerView.ViewHolder {
            final TextView ticketType;
            final TextView ticketAge;
            final TextView ticketPrice;
            final TextView tvBeforeDiscountPrice;
            final EditText purchaseQuantity;
            final ImageButton addAmount;
            final ImageButton subAmount;

            TypeHolder(View itemView) {
                super(itemView);
                ticketType = itemView.findViewById(R.id.ticketType);
                ticketAge = itemView.findViewById(R.id.ticketAge);
                ticketPrice = itemView.findViewById(R.id.ticketPrice);
                tvBeforeDiscountPrice = itemView.findViewById(R.id.tvBeforeDiscountPrice);
                purchaseQuantity = itemView.findViewById(R.id.purchaseQuantity);
                addAmount = itemView.findViewById(R.id.addAmount);
                subAmount = itemView.findViewById(R.id.subAmount);
            }
        }
    }
}
