/*
 * Shows a full-screen modal that moves an existing booking to another date and time slot.
 * reservationDialog builds the dialog. setTicketDateAndCalculateDays then filters the supplied
 * per-date slot lists into two parallel lists: calendar days and their slot sets. initCalendarView
 * uses those lists to bound the calendar and choose a starting date, and initTimeSlotAdapter fills
 * the spinner, enabling only slots with enough free capacity whose time has not passed. The chosen
 * slot's times and type are kept in fields that onClick checks and callApi sends as JSON. For
 * provider type 1, each date pick fetches live slots instead, and onSuccessTimeSlots feeds the
 * returned single date back through the same filtering path.
 */
package com.pos.mpos.bookingoverview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.UpdateTimeSlot;
import com.pos.mpos.bookingoverview.model.BookingOverviewDetailModel;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.ApiResponseListener;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click handler for the close, arrow and update views, and as the listener for the
 * live time-slot request; the reservation and cancel callbacks have empty bodies.
 */
public class EditReservationDialog implements View.OnClickListener, ApiResponseListener {

    private Context context;
    private Dialog dialog;
    private MaterialCalendarView calendarView;
    /**
     * Parallel to slotsPerDates: entry i here is the day of entry i there, and setTimeSlotAdapter
     * relies on this by looking up a day's index with indexOf.
     */
    private ArrayList<CalendarDay> calendars;
    private ArrayList<SlotsPerDate> slotsPerDates;
    /**
     * Holds the date whose slots are on screen; the slot rules compare it with today to decide
     * whether the current clock time limits which slots are bookable.
     */
    private Calendar myCalendar;
    private ImageView ivClose, ivDownArrowShift;
    private BookingOverviewDetailModel.OrderDetails orderDetails;
    private Spinner spTimeSlop;
    private ArrayAdapter timeSlotArrayAdapter;
    private Button updateButton;
    private TextView tvNoTimeSlot;
    private LinearLayout llSpinner;

    /**
     * Set once at least one incoming date passes every filter in setTicketDateAndCalculateDays;
     * reset at the start of each run.
     */
    private boolean isAnyDateAvailable = false;

    /**
     * Holds "from-to" joined by a bare hyphen so callApi can split it back; an empty value means
     * no bookable slot is chosen, and the update button refuses to send.
     */
    private String selectedTimeSlot = "";
    private String selectedTimeSlotType = "";

    /**
     * True when provider_type is 1; such tickets skip day disabling and fetch slots from the
     * server each time a date is picked.
     */
    boolean isTicketThirdParty = false;
    private UpdateTimeSlot updateTimeSlot;

    /**
     * Every assignment before use sets this to false, so the spinner goes to the first bookable
     * slot rather than to the order's current slot.
     */
    private boolean SET_SELECTED_TIME_SLOT = false;

    BookingOverviewDetailModel bookingOverviewDetailModel;

    /**
     * Only stores the context; nothing is built until reservationDialog is called.
     */
    public EditReservationDialog(Context context) {
        this.context = context;
    }

    /**
     * The order matters: the layout must be set before initViews can find views, and initViews
     * must run before the date filtering, which may hide the spinner, show the no-slot text or
     * dismiss the dialog.
     */
    public void reservationDialog(List<SlotsPerDate> slotsPerDateList,
                                  BookingOverviewDetailModel bookingOverviewDetailModel,
                                  long provider_type,
                                  UpdateTimeSlot updateTimeSlot) {

        if (provider_type == 1) {
            this.isTicketThirdParty = true;
        } else {
            this.isTicketThirdParty = false;
        }

        this.bookingOverviewDetailModel = bookingOverviewDetailModel;
        // Reads the order details from the model, so the model and its order details must be
        // non-null.
        long ticket_id = bookingOverviewDetailModel.getOrder_details().getTicket_id();
        this.orderDetails = bookingOverviewDetailModel.getOrder_details();

        this.updateTimeSlot = updateTimeSlot;
        // Uses a translucent, title-less theme and dims what is behind it to 60 percent.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeDialogAnimation;
        dialog.setContentView(R.layout.booking_overview_edit_reservation_dialog);
        dialog.getWindow().getAttributes().dimAmount=0.6f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Outside touches and default cancel handling are turned off, so the key listener below is
        // the only way back closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        initViews();

        setTicketDateAndCalculateDays(ticket_id,
                orderDetails.getSelected_date(),
                orderDetails.getFrom_time(),
                orderDetails.getTo_time(),
                slotsPerDateList);

        // Returns true for every key, which consumes all key events; back dismisses explicitly
        // because the dialog is not cancelable.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });

        dialog.show();
    }

    /**
     * Binds views from the dialog layout and makes this object the click listener for close,
     * update and the arrow that opens the spinner.
     */
    private void initViews() {
        ivDownArrowShift = (ImageView) dialog.findViewById(R.id.ivDownArrowShift);
        llSpinner=(LinearLayout)dialog.findViewById(R.id.llSpinner);
        ivClose = (ImageView) dialog.findViewById(com.priohub.mpos.R.id.ivClose);
        spTimeSlop = (Spinner) dialog.findViewById(R.id.spTimeSlop);
        ivClose.setOnClickListener(this);
        tvNoTimeSlot = (TextView) dialog.findViewById(R.id.tvNoTimeSlot);

        updateButton = (Button) dialog.findViewById(R.id.updateButton);
        updateButton.setOnClickListener(this);
        ivDownArrowShift.setOnClickListener(this);

    }

    /**
     * Decides whether a date passes the seasonal filter. Booked tickets missing a start or an end
     * date are ignored. If no ticket has both, every date passes. Otherwise the date passes only
     * when at least one ticket's range, together with that ticket's day value, accepts it
     * according to LocaleUtil.dateIsInBetweenRange.
     */
    private boolean checkWeatherInDateRange(Date date) {

        Calendar currentDate = Calendar.getInstance();
        // The zone is set before the instant, so the later setTimeToO call works on the date as
        // seen in the distributor's zone.
        currentDate.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
        currentDate.setTime(date);
        boolean hasDateRangeConstraint = false;
        boolean isDateInRange = false;
        for (int i = 0; i < bookingOverviewDetailModel.getOrder_details().getBooked_tickets().size(); i++) {

            String rangeStartDate = bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getStart_date();
            String rangeEndDate =   bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getEnd_date();

            if (rangeStartDate != null && !rangeStartDate.isEmpty() &&
                    rangeEndDate != null && !rangeEndDate.isEmpty()) {
                hasDateRangeConstraint = true;
                if (LocaleUtil.dateIsInBetweenRange(
                        LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(rangeStartDate, false),
                        LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(rangeEndDate, false),
                        LocaleUtil.setTimeToO(currentDate.getTime()),
                        bookingOverviewDetailModel.getOrder_details().getBooked_tickets().get(i).getDay())) {
                    isDateInRange = true;
                    break;
                }
            }
        }
        // With no dated ticket, there is no constraint and the date passes.
        return !hasDateRangeConstraint ? true : isDateInRange;
    }

    /**
     * Rebuilds calendars and slotsPerDates from scratch, then sets up the calendar and spinner. It
     * runs once when the dialog opens, and again with a one-element list after each live-slot
     * fetch.
     */
    private void setTicketDateAndCalculateDays(long ticket_id,
                                               String selected_Date,
                                               String from_time,
                                               String to_Time,
                                               List<SlotsPerDate> slotsPerDateList) {

        calendars = new ArrayList<>();
        slotsPerDates = new ArrayList<>();
        isAnyDateAvailable = false;

        // A null or empty list means there is nothing to reschedule: the user sees a toast and the
        // dialog closes.
        if (slotsPerDateList != null && slotsPerDateList != null && slotsPerDateList.size() > 0) {


            for (int i = 0; i < slotsPerDateList.size(); i++) {
                String holidayDate = slotsPerDateList.get(i).getDate();
                try {
                    // Parses each date string with the distributor-zone formatter so entries line
                    // up with the distributor's calendar rather than the device's.
                    Date eventDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(holidayDate);

                    Calendar calendar = Calendar.getInstance();
                    Calendar cal = Calendar.getInstance();
                    System.out.println("Current time => " + cal.getTime());
                    // Sends now through the same formatter and parses it back, so today and
                    // eventDate share the same precision and zone before they are compared.
                    String currentDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(cal.getTime());
                    Date date = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(currentDate);

                    boolean isDateInRange = true;
                    // The seasonal range test runs only when the global seasonal flag is on;
                    // otherwise every date passes it.
                    if (VenueApp.IS_WITH_SEASONAL_DATES) {
                        isDateInRange = checkWeatherInDateRange(eventDate);
                    }

                    boolean isDatePastOrFutureOrToday = false;

                    // Today and later dates always qualify; earlier dates qualify only when the
                    // user may book in the past.
                    if (UserManager.allowPastBooking() || !eventDate.before(date)) {//allow past booking
                        isDatePastOrFutureOrToday = true;
                    }

                    // A date is kept only if it has at least one slot and passes both filters; it
                    // is appended to both lists at the same index, keeping them parallel.
                    if (slotsPerDateList.get(i).getTimeslots().size() > 0 && isDatePastOrFutureOrToday && isDateInRange) {
                        calendar.setTime(eventDate);
                        CalendarDay day = CalendarDay.from(calendar);
                        calendars.add(day);
                        slotsPerDates.add(slotsPerDateList.get(i));
                        isAnyDateAvailable = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Calendar setup needs at least one kept date, because initCalendarView reads the
            // first entry as its fallback and bound.
            if (isAnyDateAvailable) {
                if (calendars.size() > 0) {
                    initCalendarView(calendars, selected_Date);
                }
            } else {
                if (calendars.size() > 0) {
                    initCalendarView(calendars, selected_Date);
                }
                // When no date survives, the spinner is hidden, the no-slot text is shown and the
                // selection is cleared, so update shows its warning instead of sending.
                selectedTimeSlot = "";
                llSpinner.setVisibility(View.GONE);
                tvNoTimeSlot.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No Available Date", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Ticket Detail Missing", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }


    /**
     * Configures the calendar and picks the starting date. calendars must be non-empty.
     * selected_Date is split on "-" into year, month and day, and the month is stepped down by one
     * for the zero-based month index. A middle part of 3 becomes index 2.
     */
    public void initCalendarView(ArrayList<CalendarDay> calendars, String selected_Date) {

        calendarView = (MaterialCalendarView) dialog.findViewById(R.id.calendarView);
        // For regular tickets, every day missing from the filtered list is disabled; third-party
        // tickets leave all days enabled because slots are fetched per day.
        if (!isTicketThirdParty) {
            calendarView.addDecorator(new PrimeDayDisableDecorator(calendars));
        }
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
        calendarView.setSelectionColor(context.getResources().getColor(R.color.colorPrimaryDark));
        calendarView.setHeaderTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        calendarView.setWeekDayTextAppearance(R.style.TextAppearance_AppCompat_Medium);
        // 36 dp converted to pixels for the current screen density.
        calendarView.setTileSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, context.getResources().getDisplayMetrics()));
        calendarView.setTitleAnimationOrientation(LinearLayout.HORIZONTAL);
        CalendarDay selectedDate = null;


        selectedDate = CalendarDay.from(
                Integer.parseInt(selected_Date.split("-")[0]),
                Integer.parseInt(selected_Date.split("-")[1]) - 1,
                Integer.parseInt(selected_Date.split("-")[2]));  //set the order's date
        // If the order's own date was filtered out, the first kept date is used, so the selection
        // always has slot data behind it.
        if (!calendars.contains(selectedDate)) {
            selectedDate = calendars.get(0);
        }

        calendarView.setCurrentDate(selectedDate);

        calendarView.setSelectedDate(selectedDate);

        myCalendar = Calendar.getInstance();
        myCalendar.setTime(selectedDate.getDate());//used for the same-day check of the time slots
        if (!isTicketThirdParty) {
            // The first and last kept entries become the bounds, so the visible range only matches
            // the data when the incoming list is in date order.
            calendarView.state().edit().setFirstDayOfWeek(Calendar.MONDAY)
                    .setMinimumDate(calendars.get(0))
                    .setMaximumDate(calendars.get(calendars.size() - 1))
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        } else {
            // Third-party tickets can be moved to any day from now on, with no upper bound.
            calendarView.state().edit().setFirstDayOfWeek(Calendar.MONDAY)
                    .setMinimumDate(Calendar.getInstance().getTime())
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();
        }
        // Regular tickets rebuild the spinner from the cached slots. Third-party tickets request
        // that day's live slots, and the response comes back through onSuccessTimeSlots.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                if (isTicketThirdParty == false) {
                    SET_SELECTED_TIME_SLOT = false;
                    setTimeSlotAdapter(date, SET_SELECTED_TIME_SLOT);
                } else {
                    callApiForLiveSlotsForSelectedDate(date.getDate());
                }
            }

        });

        // Fills the spinner for the starting date right away, because this setup does not depend
        // on a date-selection event.
        SET_SELECTED_TIME_SLOT = false;
        setTimeSlotAdapter(selectedDate, SET_SELECTED_TIME_SLOT);
    }

    /**
     * mDate must be one of the entries in calendars, because its index picks the matching slot
     * list. myCalendar is updated so the slot rules know which day is shown.
     */
    private void setTimeSlotAdapter(CalendarDay mDate, boolean set_selected_time_slot) {
        final ArrayList<TimeSlot> slots = slotsPerDates.get(calendars.indexOf(mDate)).getTimeslots();
        myCalendar = Calendar.getInstance();
        myCalendar.setTime(mDate.getDate());
        initTimeSlotAdapter(slots, set_selected_time_slot);
    }

    /**
     * Seats the order needs: the sum over booked tickets of quantity times capacity. Tickets of
     * 3×1 and 1×4 need 7, so a slot must have at least 7 free places.
     */
    private long quantity() {
        long sum = 0;
        for (int j = 0; j < orderDetails.getBooked_tickets().size(); j++) {
            sum += (orderDetails.getBooked_tickets().get(j).getQuantity() * orderDetails.getBooked_tickets().get(j).getCapacity());
        }

        return sum;
    }


    /**
     * Wraps the slots in an adapter whose isEnabled and getDropDownView apply the same bookability
     * rule, then picks the initial spinner selection. The rule also appears a third time in the
     * loop at the end; all three copies must change together.
     */
    private void initTimeSlotAdapter(final ArrayList<TimeSlot> slots, boolean set_selected_time_slot) {

        timeSlotArrayAdapter = new ArrayAdapter<TimeSlot>(context, R.layout.time_slot_view, slots) {

            @Override
            public boolean isEnabled(int position) {
                // Free places are total capacity minus bookings minus blocked places.
                long qty = slots.get(position).getTotal_capacity();
                long bookings = slots.get(position).getBookings();
                // Read from the device clock in the default zone, fresh on every call.
                int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                int minutes = Calendar.getInstance().get(Calendar.MINUTE);

                boolean isTimeSlot = false;

                String toTime = slots.get(position).getTo_time();
                String fromTime = slots.get(position).getFrom_time();

                // Unless past booking is allowed, a slot stays open until its end time. At 14:30,
                // an end of "14:45" is open because the hour matches and 45 ≥ 30, "14:15" is
                // closed, and "16:00" is open.
                if (!UserManager.allowPastBooking()) {

                    if (!toTime.contains(":")) {//parsing below would throw otherwise
                        isTimeSlot = false;
                    } else {
                        String[] mTime = toTime.split(":");
                        int max_time_hour = Integer.parseInt(mTime[0].trim());
                        int max_minutes = Integer.parseInt(mTime[1].trim());

                        if (max_time_hour == hours) {
                            if (max_minutes >= minutes) {
                                isTimeSlot = true;
                            }
                        } else if (max_time_hour > hours) {
                            isTimeSlot = true;
                        } else {
                            isTimeSlot = false;
                        }

                        // An end of "00:00" means midnight but would look like hour 0, so the
                        // start time decides instead. At 14:30, a slot from "22:00" is open and
                        // one from "13:00" is closed.
                        if (!isTimeSlot) {
                            if (toTime.equalsIgnoreCase("00:00")) {
                                String[] mTimeFrom = fromTime.split(":");
                                int max_time_hour_from = Integer.parseInt(mTimeFrom[0].trim());
                                int max_minutes_from = Integer.parseInt(mTimeFrom[1].trim());
                                if (max_time_hour_from == hours) {
                                    if (max_minutes_from >= minutes) {
                                        isTimeSlot = true;
                                    }
                                } else if (max_time_hour_from > hours) {
                                    isTimeSlot = true;
                                }
                            }
                        }
                    }
                } else {
                    isTimeSlot = true;
                }

                // The clock limit applies only when the shown date is today; slots on any other
                // day pass the time test.
                boolean isSameDay = LocaleUtil.isSameDay(myCalendar, Calendar.getInstance());
                if (!isSameDay) {
                    isTimeSlot = true;
                }
                // A row is enabled only when the slot is active, has non-zero capacity, has a
                // non-zero free count, has at least quantity() free places and passes the time
                // test. Total 20, bookings 10 and blocked 3 leave 7 free: enough for an order of
                // 7, not for 8.
                return slots.get(position).is_active() && (qty - bookings - slots.get(position).getBlocked()) >= quantity() && qty != 0 && (qty - bookings - slots.get(position).getBlocked()) != 0 && isTimeSlot;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            // Reuses convertView when one is given. Each row shows the slot text followed by the
            // free count and the "left" label. For total 20, bookings 12 and blocked 3, the count
            // is 5.
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = convertView;
                if (view == null) {
                    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = vi.inflate(R.layout.spinner_item_time_slot, null);
                }
                if (position < slots.size()) {
                    TextView tv = (TextView) view.findViewById(R.id.spinnerTarget);
                    String s = slots.get(position).toString() + " ( " + (slots.get(position).getTotal_capacity() - (slots.get(position).getBookings()
                            + slots.get(position).getBlocked())) + " " + context.getString(R.string.left) + " )";
                    Spannable spannable = new SpannableString(s);
                    // The span starts right after the slot text, so only the count suffix takes
                    // the primary color.
                    spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimary)),
                            slots.get(position).toString().length(), s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(spannable);

                    // Repeats the isEnabled rule so unbookable rows look disabled; keep both
                    // copies in step when changing either one.
                    long qty = slots.get(position).getTotal_capacity();
                    long bookings = slots.get(position).getBookings();
                    int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int minutes = Calendar.getInstance().get(Calendar.MINUTE);

                    boolean isTimeSlot = false;

                    String toTime = slots.get(position).getTo_time();
                    String fromTime = slots.get(position).getFrom_time();

                    if (!UserManager.allowPastBooking()) {
                        if (!toTime.contains(":")) {//parsing below would throw otherwise
                            isTimeSlot = false;
                        } else {
                            String[] mTime = toTime.split(":");
                            int max_time_hour = Integer.parseInt(mTime[0].trim());
                            int max_minutes = Integer.parseInt(mTime[1].trim());

                            if (max_time_hour == hours) {
                                if (max_minutes >= minutes) {
                                    isTimeSlot = true;
                                }
                            } else if (max_time_hour > hours) {
                                isTimeSlot = true;
                            } else {
                                isTimeSlot = false;
                            }

                            if (!isTimeSlot) {
                                if (toTime.equalsIgnoreCase("00:00")) {
                                    String[] mTimeFrom = fromTime.split(":");
                                    int max_time_hour_from = Integer.parseInt(mTimeFrom[0].trim());
                                    int max_minutes_from = Integer.parseInt(mTimeFrom[1].trim());
                                    if (max_time_hour_from == hours) {
                                        if (max_minutes_from >= minutes) {
                                            isTimeSlot = true;
                                        }
                                    } else if (max_time_hour_from > hours) {
                                        isTimeSlot = true;
                                    }
                                }
                            }
                        }
                    } else {
                        isTimeSlot = true;
                    }

                    boolean isSameDay = LocaleUtil.isSameDay(myCalendar, Calendar.getInstance());
                    if (!isSameDay) {
                        isTimeSlot = true;
                    }

                    // Bookable rows are black on white. Rows that are full, short of seats,
                    // inactive or past are charcoal on light gray.
                    if ((qty - bookings - slots.get(position).getBlocked()) >= quantity() && qty != 0 && (qty - bookings - slots.get(position).getBlocked()) != 0) {
                        if (isTimeSlot && slots.get(position).is_active()) {
                            tv.setTextColor(context.getResources().getColor(android.R.color.black));
                            tv.setBackgroundResource(R.color.white);
                        } else {
                            tv.setTextColor(context.getResources().getColor(R.color.charcoal));
                            tv.setBackgroundResource(R.color.light_gray);
                        }
                    } else {
                        tv.setTextColor(context.getResources().getColor(R.color.charcoal));
                        tv.setBackgroundResource(R.color.light_gray);

                    }

                }

                return view;
            }
        };

        // An empty slot list skips everything below, so the spinner keeps its earlier adapter and
        // visibility, and selectedTimeSlot keeps its earlier value.
        if (timeSlotArrayAdapter != null && timeSlotArrayAdapter.getCount() > 0) {

            spTimeSlop.setAdapter(timeSlotArrayAdapter);
            spTimeSlop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the times joined with a bare "-" and the slot's type, which callApi
                    // sends as the new time slot.
                    selectedTimeSlot = slots.get(position).getFrom_time() + "-" + slots.get(position).getTo_time();
                    selectedTimeSlotType = slots.get(position).getType();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Writes the order's booked slot and, below, each candidate slot to the crash log, so
            // a later report shows what the match was tried against.
            Crashlytics.log(Log.ERROR, "BookedTicketTimeSlot", orderDetails.getFrom_time() + " - " + orderDetails.getTo_time());
            if (set_selected_time_slot) {
                for (int i = 0; i < slots.size(); i++) {
                    Crashlytics.log(Log.ERROR, "BookedSlots", slots.get(i).toString());
                    // Matches case-insensitively on the slot's text against "from - to", with
                    // spaces; if nothing matches, the spinner keeps its default position.
                    if (slots.get(i).toString().equalsIgnoreCase(orderDetails.getFrom_time() + " - " + orderDetails.getTo_time())) {
                        spTimeSlop.setSelection(i);
                        break;
                    }
                }
            } else {
                // This flag works the other way round: it starts true and becomes false once a
                // bookable slot is found, so true at the end means nothing could be selected.
                boolean isAnyTimeSlotAvailable = true;
                for (int i = 0; i < slots.size(); i++) {
                    long qty = slots.get(i).getTotal_capacity();
                    // Here bookings already includes blocked places, so qty - bookings is the same
                    // free count used in isEnabled.
                    long bookings = slots.get(i).getBookings() + slots.get(i).getBlocked();
                    int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int minutes = Calendar.getInstance().get(Calendar.MINUTE);

                    boolean isTimeSlot = false;

                    String toTime = slots.get(i).getTo_time();
                    String fromTime = slots.get(i).getFrom_time();

                    if (!UserManager.allowPastBooking()) {
                        // A null end time is caught too and treated as not bookable.
                        if (toTime == null || toTime != null && !toTime.contains(":")) {//parsing below would throw otherwise
                            isTimeSlot = false;
                        } else {
                            String[] mTime = toTime.split(":");
                            int max_time_hour = Integer.parseInt(mTime[0].trim());
                            int max_minutes = Integer.parseInt(mTime[1].trim());

                            if (max_time_hour == hours) {
                                if (max_minutes >= minutes) {
                                    isTimeSlot = true;
                                }
                            } else if (max_time_hour > hours) {
                                isTimeSlot = true;
                            } else {
                                isTimeSlot = false;
                            }
                            if (!isTimeSlot) {
                                if (toTime.equalsIgnoreCase("00:00")) {
                                    String[] mTimeFrom = fromTime.split(":");
                                    int max_time_hour_from = Integer.parseInt(mTimeFrom[0].trim());
                                    int max_minutes_from = Integer.parseInt(mTimeFrom[1].trim());
                                    if (max_time_hour_from == hours) {
                                        if (max_minutes_from >= minutes) {
                                            isTimeSlot = true;
                                        }
                                    } else if (max_time_hour_from > hours) {
                                        isTimeSlot = true;
                                    }
                                }
                            }
                        }
                    } else {
                        isTimeSlot = true;
                    }
                    boolean isSameDay = LocaleUtil.isSameDay(myCalendar, Calendar.getInstance());
                    if (!isSameDay) {
                        isTimeSlot = true;
                    }

                    // The first slot that passes the full rule becomes the selection; the
                    // item-selected callback records its times and type.
                    if ((qty - bookings) >= quantity() && qty != 0 && (qty - bookings) != 0 && isTimeSlot && slots.get(i).is_active()) {
                        isAnyTimeSlotAvailable = false;
                        spTimeSlop.setSelection(i);
                        break;
                    }
                }
                // With no bookable slot, the spinner is hidden, the no-slot text is shown and the
                // selection is cleared, so update is refused.
                if (isAnyTimeSlotAvailable) {
                    llSpinner.setVisibility(View.GONE);
                    tvNoTimeSlot.setVisibility(View.VISIBLE);
                    selectedTimeSlot = "";
                } else {
                    llSpinner.setVisibility(View.VISIBLE);
                    tvNoTimeSlot.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.priohub.mpos.R.id.ivClose) {
            dialog.dismiss();
        } else if (id == R.id.ivDownArrowShift) {
            spTimeSlop.performClick();
        } else if (id == R.id.updateButton) {
            // An empty selection shows a warning and sends nothing.
            if (selectedTimeSlot.isEmpty()) {
                Snackbar.make(dialog.findViewById(R.id.llRoot), context.getString(R.string.select_valid_time_slot), Snackbar.LENGTH_SHORT).show();
            } else {
                callApi();
            }
        }

    }

    /**
     * Sends the new date and slot only when connectivity is reported. Any exception while building
     * or sending is printed and swallowed, so the user sees nothing in that case.
     */
    private void callApi() {
        if (NetworkUtil.getConnectivityStatusString(context)) {
            try {
                ApiHandler apiHandler = new ApiHandler(context);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("order_id", orderDetails.getOrder_id());
                jsonObject.put("ticket_id", orderDetails.getTicket_id());


                CalendarDay calendarDay = calendarView.getSelectedDate();

                // Builds year-month-day with two-digit month and day from the zero-based month.
                // Month index 2 and day 5 give Y-03-05; index 10 and day 12 give Y-11-12.
                String mCalendarDate = calendarDay.getMonth() + 1 < 10 ?
                        (calendarDay.getDay() < 10 ? (calendarDay.getYear() + "-0" + (calendarDay.getMonth() + 1) + "-0" + calendarDay.getDay()) :
                                (calendarDay.getYear() + "-0" + (calendarDay.getMonth() + 1) + "-" + calendarDay.getDay())) :
                        (calendarDay.getDay() < 10 ? (calendarDay.getYear() + "-" + (calendarDay.getMonth() + 1) + "-0" + calendarDay.getDay()) :
                                (calendarDay.getYear() + "-" + (calendarDay.getMonth() + 1) + "-" + calendarDay.getDay()));

                jsonObject.put("selected_date", mCalendarDate);
                // Splitting on "-" returns the from and to parts because selectedTimeSlot was
                // built as from + "-" + to.
                jsonObject.put("from_time", selectedTimeSlot.split("-")[0]);
                jsonObject.put("to_time", selectedTimeSlot.split("-")[1]);
                jsonObject.put("timeslot", selectedTimeSlotType);
                // The original booking time is passed through unchanged.
                jsonObject.put("booking_date_time", bookingOverviewDetailModel.getOrder_details().getBooking_date_time());


                // booking_id is added only when a prepaid ticket id exists, and ticket_status only
                // when it is not the -1 sentinel.
                if(bookingOverviewDetailModel.getOrder_details().getPrepaid_ticket_id()!=null) {
                    jsonObject.put("booking_id", bookingOverviewDetailModel.getOrder_details().getPrepaid_ticket_id());
                }

                if(bookingOverviewDetailModel.getOrder_details().getTicket_status()!=-1) {
                    jsonObject.put("ticket_status", bookingOverviewDetailModel.getOrder_details().getTicket_status());
                }

                // Passes the payload along with the root view, the caller's callback and this
                // dialog; the response is handled inside the booking-details API.
                apiHandler.provideBookingDetailsApi().updateTimeSlot(
                        jsonObject,dialog.findViewById(R.id.llRoot),updateTimeSlot,dialog);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar.make(dialog.findViewById(R.id.llRoot), context.getString(R.string.error_no_internet),
                    Snackbar.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCancelTicketReservation(JSONObject object, Booking bookingHistoryModel, RecyclerView.ViewHolder viewHolder, View view) {

    }

    /**
     * Parses the response as one date with its slots and runs it through the same filtering as on
     * open. This replaces both lists with at most that one day and sets up the calendar and
     * spinner again. If the day fails a filter, the no-date message is shown.
     */
    @Override
    public void onSuccessTimeSlots(JSONObject object) {
        SlotsPerDate slotsPerDate = new Gson().fromJson(object.toString(), SlotsPerDate.class);
        List<SlotsPerDate> mSlotsPerDateList=new ArrayList<>();
        mSlotsPerDateList.add(slotsPerDate);
        setTicketDateAndCalculateDays(orderDetails.getTicket_id(),
                orderDetails.getSelected_date(),
                orderDetails.getFrom_time(),
                orderDetails.getTo_time(),
                mSlotsPerDateList);
    }

    @Override
    public void onErrorTimeSlotsVolley(VolleyError error) {
        Snackbar.make(dialog.findViewById(R.id.llRoot), context.getString(R.string.server_error),
                Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorTimeSlots(String message) {
        Snackbar.make(dialog.findViewById(R.id.llRoot), message,
                Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Formats the picked date with the distributor-zone formatter and shows a full-screen progress
     * dialog. Both, together with this listener, go to the slot request.
     */
    private void callApiForLiveSlotsForSelectedDate(Date mTicketDate) {
        ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_please_wait));

        ApiHandler apiCallLiveSlots = new ApiHandler(context);
        apiCallLiveSlots.provideBookingDetailsApi().requestTimeSlots(
                bookingOverviewDetailModel,
                LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(mTicketDate),
                progressBarDialog,
                this);

    }

    /**
     * Disables every day missing from the given list, so only filtered dates can be picked; it is
     * attached only for regular tickets.
     */
    private class PrimeDayDisableDecorator implements DayViewDecorator {

        ArrayList<CalendarDay> calendars1;

        public PrimeDayDisableDecorator(ArrayList<CalendarDay> calendars) {
            // Keeps the list it was given rather than a copy, so later reassignment of the outer
            // field does not reach this decorator.
            this.calendars1 = calendars;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Matching relies on CalendarDay equality, the same comparison used by indexOf and
            // contains in the outer class.
            return !calendars1.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }


    /**
     * Part of the ApiResponseListener contract; reservation results are not handled here.
     */
    @Override
    public void onReserveTickets(JSONObject object, Booking bookingHistoryModel, RecyclerView.ViewHolder viewHolder, View view) {

    }


    /**
     * Part of the ApiResponseListener contract; reservation errors are not handled here.
     */
    @Override
    public void onReserveError(JSONObject object, VolleyError jsonObject, Booking bookingHistoryModel, RecyclerView.ViewHolder viewHolder, View view) {

    }

    /**
     * Part of the ApiResponseListener contract; cancel errors are not handled here.
     */
    @Override
    public void onCancelTicketError(JSONObject object, VolleyError jsonObject, Booking bookingHistoryModel, RecyclerView.ViewHolder viewHolder, View view) {

    }
}
