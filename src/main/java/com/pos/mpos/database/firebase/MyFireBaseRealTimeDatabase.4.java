package com.pos.mpos.database.firebase;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import androidx.annotation.WorkerThread;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.EnableDisableDateModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {
    public static ArrayList<TicketDatabase.ProcessTicketTimeslotsDataAsyncTask> processTicketTimeslotsDataAsyncTasks;
    public static ArrayList<TicketDatabase.ProcessBothCaseTicketTimeslotsDataAsyncTask> processBothCaseTicketTimeslotsDataAsyncTasks;
    public static Executor mCustomThreadPoolExecutor;


    public static class TicketDatabase {

        static FireBaseTicketCallback fireBaseTicketCallback;

        /**
         * raises the bookings of the given slot to the higher count stored for the same slot of the ticket
         */
        private TimeSlot updateBooking(TimeSlot slot, long ticketId, SlotsPerDate perDate) {
            List<SlotsPerDate> slotsPerDates = TicketManager.getTicketMap().get(ticketId).getTime_slots_all_days();
            if (slotsPerDates != null) {
                for (int i = 0; i < slotsPerDates.size(); i++) {
                    if (slotsPerDates.get(i).getDate().equalsIgnoreCase(perDate.getDate())) {
                        for (int j = 0; j < slotsPerDates.get(i).getTimeslots().size(); j++) {
                            if (slot.getFrom_time().equalsIgnoreCase(slotsPerDates.get(i).getTimeslots().get(j).getFrom_time())
                                    && slot.getTo_time().equalsIgnoreCase(slotsPerDates.get(i).getTimeslots().get(j).getTo_time())
                                    && slot.getBookings() < slotsPerDates.get(i).getTimeslots().get(j).getBookings()) {
                                slot.setBookings(slotsPerDates.get(i).getTimeslots().get(j).getBookings());
                            }
                        }
                    }
                }
            }
            return slot;
        }

        public interface FireBaseBookingOverViewCallback {
            @WorkerThread
            void onBookingListingUpdate(ArrayList<BookingOverviewListDataModel> bookings);
        }

        /**
         * firebase ticket events
         * callbacks are called on a background thread.
         */
        public interface FireBaseTicketCallback {
            /**
             * a ticket was created or updated. The Ticket object will contain the full set of up to date ticket data.
             */
            @WorkerThread
            void onTicketChanged(Ticket ticket);

            @WorkerThread
            void onTimeSlotsChanged(List<SlotsPerDate> timeslot , Long ticketId);

            /**
             * all tickets were loaded
             */
            @WorkerThread
            void onAllTicketLoaded();

            /**
             * the ticket details changed
             */
            @WorkerThread
            void onTicketDetailsChanged(Ticket.Details details);

            /**
             * A subcluster was created or updated. The SubCluster object will contain a list of all tickets in this subcluster.
             */
            @WorkerThread
            void onSubClusterTicketChanged(SubClusterTickets subCluster);

            /**
             * a category was created or updated.
             */
            @WorkerThread
            void onCategoryChanged(TicketCategory category);

            /**
             * the category was translated
             */
            @WorkerThread
            void onTranslatedCategory(String language, long categoryId, TicketCategory category);
        }

        static class ExternalCapacityIdMappingModel {
            private Long ticketID;
            private Long ownCapacityId;
            private Long sharedCapacityId;
            private ArrayList<SlotsPerDate> slotsPerDates;
            private boolean sharedOnlineStatus;

            public ExternalCapacityIdMappingModel(Long ticketID, Long ownCapacityId, Long sharedCapacityId) {
                this.ticketID = ticketID;
                this.ownCapacityId = ownCapacityId;
                this.sharedCapacityId = sharedCapacityId;
            }

            public ExternalCapacityIdMappingModel(Long ticketID, Long ownCapacityId, Long sharedCapacityId, ArrayList<SlotsPerDate> slotsPerDates, boolean sharedOnlineStatus) {
                this.ticketID = ticketID;
                this.ownCapacityId = ownCapacityId;
                this.sharedCapacityId = sharedCapacityId;
                this.slotsPerDates = slotsPerDates;
                this.sharedOnlineStatus = sharedOnlineStatus;
            }

            public Long getTicketID() {
                return ticketID;
            }

            public void setTicketID(Long ticketID) {
                this.ticketID = ticketID;
            }

            public Long getOwnCapacityId() {
                return ownCapacityId;
            }

            public void setOwnCapacityId(Long ownCapacityId) {
                this.ownCapacityId = ownCapacityId;
            }

            public Long getSharedCapacityId() {
                return sharedCapacityId;
            }

            public void setSharedCapacityId(Long sharedCapacityId) {
                this.sharedCapacityId = sharedCapacityId;
            }

            public ArrayList<SlotsPerDate> getSlotsPerDates() {
                return slotsPerDates;
            }

            public void setSlotsPerDates(ArrayList<SlotsPerDate> slotsPerDates) {
                this.slotsPerDates = slotsPerDates;
            }

            public boolean isSharedOnlineStatus() {
                return sharedOnlineStatus;
            }

            public void setSharedOnlineStatus(boolean sharedOnlineStatus) {
                this.sharedOnlineStatus = sharedOnlineStatus;
            }
        }

        /**
         * processes the time slots of one capacity on a background thread
         * **/
        public static class ProcessTicketTimeslotsDataAsyncTask extends AsyncTask<String, String, ArrayList<SlotsPerDate>> {
            private DataSnapshot dataSnapshot;
            private long capacityId;
            ArrayList<SlotsPerDate> timeSlots = new ArrayList<>();
            private boolean isListenerCall;
            ArrayList<Long> ticketIds = new ArrayList<>();
            private OfflineBookingManager offlineBookingManager;
            private boolean status = false;

            public ProcessTicketTimeslotsDataAsyncTask(Long capacityId1, DataSnapshot dataSnapshot, ArrayList<SlotsPerDate> timeSlotsList, boolean isListenerCall1) {
                this.dataSnapshot = dataSnapshot;
                this.isListenerCall = isListenerCall1;
                if (isListenerCall1){
                    this.capacityId = Long.parseLong(dataSnapshot.getKey());
                } else {
                    this.capacityId = capacityId1;
                }
                this.timeSlots = timeSlotsList;
                ticketIds = getTicketIdsWithSimilarCapacityIds(capacityId);

            }

            @Override
            protected void onPreExecute() {
                Log.d("SLOTSCASES sharedOrOWnCapcityId Async running","pre"+ System.currentTimeMillis());
                status = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                super.onPreExecute();
            }

            @SuppressLint("LongLogTag")
            @Override
            protected ArrayList<SlotsPerDate> doInBackground(String... strings) {
                offlineBookingManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);

                if (offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap() != null && offlineBookingManager.getLongTicketHashMap().size() > 0 && offlineBookingManager.getLongTicketHashMap().containsKey(capacityId)
                        && status) {
                    offlineBookingManager.getLongTicketHashMap().remove(capacityId);
                    Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), offlineBookingManager);
                }

                if (isListenerCall){
                    if (this.timeSlots == null) {
                        this.timeSlots = new ArrayList<>();
                    }
                    this.timeSlots.clear();

                    Log.d("SLOTSCASES sharedOrOWnCapcityId Async running capacity", String.valueOf(capacityId)+ticketIds);
                    Log.d("SLOTSCASES sharedOrOWnCapcityId Async running capacity", String.valueOf(capacityId)+ticketIds);
                    for (DataSnapshot child : dataSnapshot.getChildren()){
                        Date strDate = null;
                    try {
                        strDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(child.getKey());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar c = Calendar.getInstance(); 
                    Calendar calendar = Calendar.getInstance();
                    System.out.println("Current time => " + calendar.getTime());

                    String dateString = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(calendar.getTime());
                    Date today = null;
                    try {
                        today = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    boolean after = false;
                    if ((UserManager.allowPastBooking()) || (today != null && !strDate.before(today))) {
                        after = true;
                    }

                    if (strDate != null && after) {
                        SlotsPerDate data = new SlotsPerDate();
                        data.setDate(child.getKey());
                        Log.d("time slot", child.getKey()+" "+ String.valueOf(capacityId)+ticketIds);
                        EnableDisableDateModel enableDisableDateModel = child.getValue(EnableDisableDateModel.class);
                        if (enableDisableDateModel != null && enableDisableDateModel.getTimeslots().size() > 0) {
                            data.setTimeslots(enableDisableDateModel.getTimeslots());
                            data.setActive(enableDisableDateModel.isActive());
                            if (ticketIds.size() > 0) {
                                if (status) {
                                    data = updateBooking(data,ticketIds.get(0));
                                } else {
                                    data = updateBooking(data,ticketIds.get(0),offlineBookingManager,capacityId);
                                }
                            }
                            timeSlots.add(data);
                        }
                    }
                }


                ArrayList<SlotsPerDate> mTimeSlotsList = new ArrayList<>();

                if (timeSlots != null && timeSlots != null && timeSlots.size() > 0) {
                    ArrayList<TimeSlot> slotTimes = null;
                    for (SlotsPerDate slots : timeSlots) {
                        slotTimes = slots.getTimeslots();
                        try {
                            Collections.sort(slotTimes, new Comparator<TimeSlot>() {
                                @Override
                                public int compare(TimeSlot o1, TimeSlot o2) {

                                    String time1 = o1.getFrom_time();
                                    String time2 = o2.getFrom_time();

                                    String[] date1Array = time1.split(":");
                                    String[] date2Array = time2.split(":");

                                    Calendar cal1 = Calendar.getInstance();
                                    cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date1Array[0].trim()));
                                    cal1.set(Calendar.MINUTE, Integer.parseInt(date1Array[1].trim()));

                                    Calendar cal2 = Calendar.getInstance();
                                    cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date2Array[0].trim()));
                                    cal2.set(Calendar.MINUTE, Integer.parseInt(date2Array[1].trim()));

                                    Date date1 = cal1.getTime();
                                    Date date2 = cal2.getTime();

                                    return date1.compareTo(date2);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        slots.setDate(slots.getDate());
                        slots.setTimeslots(slotTimes);
                        mTimeSlotsList.add(slots);
                    }
                }
                TicketManager.getSlotsDataListMap().put(capacityId, mTimeSlotsList);
                timeSlots = mTimeSlotsList;
                }
                return timeSlots;
            }

            @SuppressLint("LongLogTag")
            @Override
            protected void onPostExecute(ArrayList<SlotsPerDate> timeSlots) {
                super.onPostExecute(timeSlots);
                Log.d("SLOTSCASES sharedOrOWnCapcityId Async running","post"+ System.currentTimeMillis());
                for (int i=0; i<ticketIds.size(); i++) {
                    Crashlytics.log(Log.ERROR, "ticketId", ticketIds.get(i)+"--"+timeSlots);
                    fireBaseTicketCallback.onTimeSlotsChanged(timeSlots, ticketIds.get(i));
                }

                if (processTicketTimeslotsDataAsyncTasks.size() > 0)
                    processTicketTimeslotsDataAsyncTasks.remove(0);

                if (processTicketTimeslotsDataAsyncTasks.size() > 0)
                    processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);

                ArrayList<Long> ticketIdsWithBothCapacity = getTicketIdsWithBothCapacityIds(capacityId);
                if (ticketIdsWithBothCapacity != null && ticketIdsWithBothCapacity.size() > 0) {
                    for (int j = 0; j < ticketIdsWithBothCapacity.size(); j++) {
                        if (TicketManager.getTicketMap().containsKey(ticketIdsWithBothCapacity.get(j))) {
                            Ticket ticket = TicketManager.getTicketMap().get(ticketIdsWithBothCapacity.get(j));
                            if (ticket != null && ticket.getDetails() != null) {
                                if (TicketManager.getSlotsDataListMap().containsKey(capacityId)) {
                                    processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(null, TicketManager.getSlotsDataListMap().get(capacityId), null, ticket.getDetails().getTicket_id(), ticket.getDetails().getShared_capacity_id(), ticket.getDetails().getOwn_capacity_id(), NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext()), false, true));
                                    /** start thread queue only if both case async task size is 1  **/
                                    if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1) {
                                        processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                                    }
                                }
                            }
                        }
                    }
                }

                getPendingTicketSlots();
            }
        }

        /**
         * processes the shared and own capacity time slots of one ticket on a background thread
         * **/
        public static class ProcessBothCaseTicketTimeslotsDataAsyncTask extends AsyncTask<String, String, ArrayList<SlotsPerDate>> {
            private DataSnapshot dataSnapshot;
            private Long sharedCapacityId;
            private Long ownCapacityId;
            private ArrayList<SlotsPerDate> mSharedTimeSlotList;
            private boolean sharedOnlineStatus;
            private boolean ownOnlineStatus;
            private boolean isSharedCapacityCall;
            private ArrayList<SlotsPerDate> mOwnTimeSlotList;
            private Long ticketID;

            public ProcessBothCaseTicketTimeslotsDataAsyncTask(DataSnapshot dataSnapshot1, ArrayList<SlotsPerDate> mSharedTimeSlotList, ArrayList<SlotsPerDate> mOwnTimeSlotList, Long ticketId, Long sharedCapacityId, Long ownCapacityId, boolean sharedOnlineStatus, boolean ownOnlineStatus, boolean isSharedCapacityCall) {
                this.dataSnapshot = dataSnapshot1;
                this.mSharedTimeSlotList = mSharedTimeSlotList;
                this.mOwnTimeSlotList = mOwnTimeSlotList;
                this.ticketID = ticketId;
                this.sharedCapacityId = sharedCapacityId;
                this.ownCapacityId = ownCapacityId;
                this.sharedOnlineStatus = sharedOnlineStatus;
                this.ownOnlineStatus = ownOnlineStatus;
                this.isSharedCapacityCall = isSharedCapacityCall;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (!isSharedCapacityCall)
                    Log.d("SLOTSCASES bothOwn Async running","pre");
                else
                    Log.d("SLOTSCASES bothShared Async running","pre");
            }

            @Override
            protected ArrayList<SlotsPerDate> doInBackground(String... strings) {
                ArrayList<SlotsPerDate> timeSlots = new ArrayList<>();
                if (isSharedCapacityCall && dataSnapshot == null) {
                    return mSharedTimeSlotList;
                } else  if (!isSharedCapacityCall && dataSnapshot== null){
                    return manageSharedAndOwnTimeSlots(sharedCapacityId, ownCapacityId, ticketID, mSharedTimeSlotList, mOwnTimeSlotList, ownOnlineStatus, sharedOnlineStatus);
                } else {

                    for (DataSnapshot child : dataSnapshot.getChildren()) {

                        Date strDate = null;
                        try {
                            strDate = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(child.getKey());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Calendar c = Calendar.getInstance();
                         Calendar calendar = Calendar.getInstance();
                        System.out.println("Current time => " + calendar.getTime());

                        String dateString = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().format(calendar.getTime());
                        Date today = null;
                        try {
                            today = LocaleUtil.getDefaultDateFormatWithDistributorTimeZone().parse(dateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        boolean after = false;
                        if ((UserManager.allowPastBooking()) || !strDate.before(today)) {
                            after = true;
                        }

                        if (after) {
                            SlotsPerDate data = new SlotsPerDate();
                            data.setDate(child.getKey());
                            EnableDisableDateModel enableDisableDateModel = child.getValue(EnableDisableDateModel.class);
                            if (enableDisableDateModel != null && enableDisableDateModel.getTimeslots().size() > 0) {
                                data.setTimeslots(enableDisableDateModel.getTimeslots());
                                data.setActive(enableDisableDateModel.isActive());
                                timeSlots.add(data);
                            }
                        }
                    }

                    ArrayList<SlotsPerDate> mTimeSlotsList = new ArrayList<>();

                    if (timeSlots != null && timeSlots.size() > 0) {
                        ArrayList<TimeSlot> timeSlotsa = null;
                        for (SlotsPerDate slots : timeSlots) {
                            timeSlotsa = slots.getTimeslots();
                            try {
                                Collections.sort(timeSlotsa, new Comparator<TimeSlot>() {
                                    @Override
                                    public int compare(TimeSlot o1, TimeSlot o2) {

                                        String time1 = o1.getFrom_time();
                                        String time2 = o2.getFrom_time();

                                        String[] date1Array = time1.split(":");
                                        String[] date2Array = time2.split(":");

                                        Calendar cal1 = Calendar.getInstance();
                                        cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date1Array[0].trim()));
                                        cal1.set(Calendar.MINUTE, Integer.parseInt(date1Array[1].trim()));

                                        Calendar cal2 = Calendar.getInstance();
                                        cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(date2Array[0].trim()));
                                        cal2.set(Calendar.MINUTE, Integer.parseInt(date2Array[1].trim()));

                                        Date date1 = cal1.getTime();
                                        Date date2 = cal2.getTime();

                                        return date1.compareTo(date2);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            slots.setDate(slots.getDate());
                            slots.setTimeslots(timeSlotsa);
                            mTimeSlotsList.add(slots);
                        }
                    }
                    TicketManager.getSlotsDataListMap().put(isSharedCapacityCall ? sharedCapacityId : ownCapacityId, mTimeSlotsList);
                    if (isSharedCapacityCall) {
                        mSharedTimeSlotList = mTimeSlotsList;
                        timeSlots = mSharedTimeSlotList;
                    }else
                        mOwnTimeSlotList = mTimeSlotsList;

                }
                    if (!isSharedCapacityCall)
                        timeSlots = manageSharedAndOwnTimeSlots(sharedCapacityId, ownCapacityId, ticketID, mSharedTimeSlotList, mOwnTimeSlotList, ownOnlineStatus, sharedOnlineStatus);
                return timeSlots;
            }

            @Override
            protected void onPostExecute(ArrayList<SlotsPerDate> timeSlots) {
                super.onPostExecute(timeSlots);
if (!isSharedCapacityCall)
    Log.d("SLOTSCASES bothOwn Async running","post");
else
    Log.d("SLOTSCASES bothShared Async running","post");
                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() > 0)
                    processBothCaseTicketTimeslotsDataAsyncTasks.remove(0);

                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() > 0)
                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);


                if (isSharedCapacityCall) {
                    readTicketTimeSlotsForOwnCapacity(ticketID, sharedCapacityId, ownCapacityId, timeSlots, sharedOnlineStatus);
                } else {
                    fireBaseTicketCallback.onTimeSlotsChanged(timeSlots, ticketID);
                    getPendingTicketSlots();
                }
            }
        }
    }


    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {
        static final String USERS = "users";
        public static final String SHIFT_REPORTS = "shiftreports";

        static final String GENERAL = "general";

        static final String SHIFTS = "shifts";
        static final String LOGGED_IN_DEVICES = "loggedInDevices";
        static final String SETTINGS = "settings";

        private static CashierCommissionListener cashierCommissionListener;
        public interface CashierCommissionListener {
            /**
             * new commission targets available
             */
            void onCommissionLoaded(List<TargetDataModal> targets);
        }

    }

}
