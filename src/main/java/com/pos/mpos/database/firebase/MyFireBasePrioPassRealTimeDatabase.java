/*
 * Keeps ticket details and per-date timeslot capacity in step with the Firebase Realtime Database
 * and hands the results to one registered callback. Each read method builds a path under
 * ticket/details or ticket/availabilities/<capacity id>/<date>/timeslots, hands over any listener
 * already kept for that reference, and records the new one so clearData can detach it. Timeslot
 * snapshots are decoded and sorted off the main thread by AsyncTasks on a static pool, cached per
 * capacity id in slotsDataList and then delivered through onTimeSlotsChanged. For tickets with
 * both own and shared capacity, the shared path is read first; its task then registers the
 * own-capacity listener, whose task merges the two lists slot by slot.
 */
package com.pos.mpos.database.firebase;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.VenueApp;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.prioscanner.ExtraValueEventManagerPrio;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyFireBasePrioPassRealTimeDatabase {
    /**
     * Only one callback is held for the whole process and addCallBack replaces it; the listener
     * and tasks that deliver results read this field at delivery time, so results arriving after
     * removeCallBack are dropped.
     */
    private static FireBaseTicketDetailsCallback fireBaseTicketCallback;
    private static final String TAG = MyFireBaseRealTimeDatabase.class.getSimpleName();
    /**
     * Lazily created singleton; the instance methods work only on static state, so the instance
     * mainly supplies getDatabase.
     */
    private static MyFireBasePrioPassRealTimeDatabase myFireBasePrioPassRealTimeDatabase;

    // define variables for Custom Thread Pool Executor
    private static int mCorePoolSize = 60;

    /**
     * Upper bound on pool threads, also used as the capacity of workQueue below.
     */
    private static int mMaximumPoolSize = 80;

    /**
     * Threads above the 60 core threads are ended after being idle this many seconds.
     */
    private static int mKeepAliveTime = 10;

    /**
     * With 60 core threads and this queue bounded at 80, the first 60 concurrent tasks each get a
     * thread, the next 80 wait here, and only then does the pool grow toward 80 threads; a task
     * arriving while 80 threads are busy and 80 wait is refused by ThreadPoolExecutor's default
     * policy with RejectedExecutionException, thrown from executeOnExecutor inside the listener.
     */
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(mMaximumPoolSize);

    // custom thread pool the time slot tasks run on
    public static Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS, workQueue);
    /**
     * Holds only the most recently started single-capacity task, so that is the one clearData can
     * cancel; earlier instances are no longer referenced.
     */
    private static ProcessTicketTimeslotsDataAsyncTask processTicketTimeslotsDataAsyncTask;
    /**
     * Shared by both the shared and the own listener, so it holds whichever of their tasks was
     * started last.
     */
    private static ProcessBothCaseTicketTimeslotsDataAsyncTask processBothCaseTicketTimeslotsDataAsyncTask;
    /**
     * Keyed by the string form of a timeslots reference, so a listener can recover the ticket and
     * capacity ids from snapshot.getRef().toString(); an entry is overwritten when the same path
     * is read again and removed only by clearData.
     */
    public static LinkedHashMap<String, ExternalCapacityIdMappingModel> externalSharedCapacityIdMappingModelLinkedHashMap = new LinkedHashMap<>();
    /**
     * Latest decoded and sorted timeslots per capacity id, written by both task types from worker
     * threads; for shared-capacity tickets it holds the shared and own lists under their separate
     * ids, not the merged result.
     */
    private final static LinkedHashMap<Long, ArrayList<SlotsPerDate>> slotsDataList = new LinkedHashMap<>();
    /**
     * Shared ticket whose details readTicket overwrites; ProcessTicketTimeslotsDataAsyncTask takes
     * the ticket id for its callback from here.
     */
    public static Ticket ticket = new Ticket();
    /**
     * Every listener currently attached by this class, keyed by the reference it sits on; a later
     * read of the same path passes the old listener to ExtraValueEventManagerPrio and stores the
     * new one under that key.
     */
    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener = new HashMap<>();

    /**
     * Detaches everything this class set up: clears both maps, cancels the last task of each kind
     * with interruption (AsyncTask then skips its onPostExecute), removes each stored listener
     * from its reference and asks ExtraValueEventManagerPrio to clear its references. The
     * registered callback is left in place.
     */
    public static void clearData() {
        externalSharedCapacityIdMappingModelLinkedHashMap.clear();
        slotsDataList.clear();
        if (processTicketTimeslotsDataAsyncTask != null) {
            processTicketTimeslotsDataAsyncTask.cancel(true);
            processTicketTimeslotsDataAsyncTask = null;
        }
        if (processBothCaseTicketTimeslotsDataAsyncTask != null) {
            processBothCaseTicketTimeslotsDataAsyncTask.cancel(true);
            processBothCaseTicketTimeslotsDataAsyncTask = null;
        }
        // Listeners are removed before the map is cleared because the map is the only record of
        // which listener sits on which reference.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : ValueEventListener.entrySet()) {
            DatabaseReference key = entry.getKey();
            ValueEventListener value = entry.getValue();
            key.removeEventListener(value);
        }
        ValueEventListener.clear();
        ExtraValueEventManagerPrio.Companion.clearExtraRef();
    }

    /**
     * Returns the live map, not a copy, so callers see later task writes.
     */
    public static LinkedHashMap<Long, ArrayList<SlotsPerDate>> getSlotsDataList() {
        return slotsDataList;
    }

    public static MyFireBasePrioPassRealTimeDatabase getInstance() {
        if (myFireBasePrioPassRealTimeDatabase == null) {
            myFireBasePrioPassRealTimeDatabase = new MyFireBasePrioPassRealTimeDatabase();
        }
        return myFireBasePrioPassRealTimeDatabase;
    }

    public FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    /**
     * A single slot, not a list: a second caller replaces the first.
     */
    public void addCallBack(FireBaseTicketDetailsCallback mTicketDetailsCallback) {
        fireBaseTicketCallback = mTicketDetailsCallback;
    }

    public void removeCallBack() {
        fireBaseTicketCallback = null;
    }

    /**
     * Listens lastingly to ticket/details/<ticketID>; on each change the snapshot is decoded into
     * Ticket.Details and, when it has ticket type details and a callback is set, stored in the
     * shared ticket and passed to onTicketDetailsChanged.
     */
    public void readTicket(long ticketID) {
        DatabaseReference myRef = getDatabase().getReference().child("ticket").child("details").child(String.valueOf(ticketID));

        // Passes the reference and whatever listener the map holds for it (null on the first read)
        // to ExtraValueEventManagerPrio before a new listener is added and stored under the same
        // key.
        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(myRef, ValueEventListener.get(myRef));
        ValueEventListener.put(myRef, myRef.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshotTicketDetails) {
                // A missing node decodes to null, and null details or null ticket type details end
                // the event without a callback.
                final Ticket.Details mTicketDetails = snapshotTicketDetails.getValue(Ticket.Details.class);
                if (mTicketDetails != null && mTicketDetails.getTicket_type_details() != null) {
                    ArrayList<Ticket.Details.TicketTypeDetails> temp = new ArrayList<>();
                    temp.addAll(mTicketDetails.getTicket_type_details());
                    // The comparator puts the larger number before the first hyphen of the age
                    // range first: for lhs "65-99" and rhs "18-64" it returns 18 - 65 = -47, so
                    // "65-99" comes first. An age range not starting with an integer makes
                    // parseInt throw inside the listener.
                    Collections.sort(mTicketDetails.getTicket_type_details(), new Comparator<Ticket.Details.TicketTypeDetails>() {
                        @Override
                        public int compare(Ticket.Details.TicketTypeDetails lhs, Ticket.Details.TicketTypeDetails rhs) {
                            // -1 - less than, 1 - greater than, 0 - equal, all inversed for descending
                            int value = 0;
                            value = Integer.parseInt(rhs.getActualAge_range().split("-")[0]) - Integer.parseInt(lhs.getActualAge_range().split("-")[0]);
                            return value;
                        }
                    });
                    mTicketDetails.setTicket_type_details(temp);

                    if (mTicketDetails != null) {
                        // Without a callback nothing is stored in ticket either.
                        if (fireBaseTicketCallback != null) {
                            ticket.setDetails(mTicketDetails);
                            fireBaseTicketCallback.onTicketDetailsChanged(mTicketDetails);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        }));
    }

    /**
     * One-shot read of ticket/availabilities/<readingCapId>/<date>/timeslots for a ticket with a
     * single capacity; a ProcessTicketTimeslotsDataAsyncTask then decodes, sorts, caches and
     * reports the slots.
     */
    public void readTicketTimeslots(Long ticketID, Long readingCapId, String date) {
        Query myRef = getDatabase().getReference().child("ticket").child("availabilities").child(readingCapId.toString()).child(date).child("timeslots");
        Log.d("SLOTSCASES sOrOwnCapId", "listener set up" + readingCapId);

        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(myRef.getRef(), ValueEventListener.get(myRef.getRef()));
        ValueEventListener.put(myRef.getRef(), myRef.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshotTimeSlot) {
                // Removing itself on the first event makes this read deliver once; the map entry
                // still points at this listener until the next read of the path or clearData.
                myRef.removeEventListener(this);
                Log.d("SLOTSCASES sOrOWnCapId", snapshotTimeSlot.getKey());
                // The capacity id comes from the snapshot path rather than readingCapId: for
                // .../availabilities/42/<date>/timeslots the parent key is the date and the
                // grandparent key is "42". With isListenerCall true the constructor derives the
                // same id again from the snapshot.
                processTicketTimeslotsDataAsyncTask = new ProcessTicketTimeslotsDataAsyncTask(Long.parseLong(snapshotTimeSlot.getRef().getParent().getParent().getKey()), snapshotTimeSlot, null, true);
                processTicketTimeslotsDataAsyncTask.executeOnExecutor(mCustomThreadPoolExecutor);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        }));


    }

    /**
     * Registers a lasting listener on the own-capacity timeslots for the date string LocaleUtil
     * returns, after recording the ticket id, both capacity ids, the already decoded shared slots
     * and the shared online flag under the path's URL. Each data event merges the newly decoded
     * own slots with those recorded shared slots; it is called from the shared-case onPostExecute
     * of ProcessBothCaseTicketTimeslotsDataAsyncTask.
     */
    @SuppressLint("LongLogTag")
    public static void readTicketTimeSlotsForOwnCapacity(Long ticketID, Long sharedId, Long readingCapId, ArrayList<SlotsPerDate> preSlots, boolean sharedStatus) {


        // Connectivity is sampled once, at registration, and that value goes to every later merge
        // from this listener.
        boolean ownStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());


        Query myRef = MyFireBasePrioPassRealTimeDatabase.getInstance().getDatabase().getReference().child("ticket").child("availabilities").child(readingCapId.toString()).child(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT()).child("timeslots");
        // Recorded before the listener is added so the first event finds its entry; a later call
        // for the same path overwrites the shared slots this listener merges with.
        MyFireBasePrioPassRealTimeDatabase.externalSharedCapacityIdMappingModelLinkedHashMap.put(myRef.getRef().toString(), new MyFireBasePrioPassRealTimeDatabase.ExternalCapacityIdMappingModel(ticketID, readingCapId, sharedId, preSlots, sharedStatus));
        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(myRef.getRef(), ValueEventListener.get(myRef.getRef()));

        Log.d("SLOTSCASES bothOwnCapacityId", "listener set up" + readingCapId);
        ValueEventListener.put(myRef.getRef(), myRef.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshotTimeSlot) {
                if (snapshotTimeSlot != null) {
                    Log.d("SLOTSCASES bothOwnCapacityId", snapshotTimeSlot.getKey());
                    // The snapshot's reference URL equals the key stored above because both come
                    // from the same path.
                    ExternalCapacityIdMappingModel externalCapacityIdMappingModel = externalSharedCapacityIdMappingModelLinkedHashMap.get(snapshotTimeSlot.getRef().toString());
                    // The recorded shared slots go in as the shared list, the own list is null
                    // until this snapshot is decoded, and isSharedCall is false, so the task ends
                    // with the merge and the callback rather than another read.
                    processBothCaseTicketTimeslotsDataAsyncTask = new ProcessBothCaseTicketTimeslotsDataAsyncTask(snapshotTimeSlot, externalCapacityIdMappingModel.getSlotsPerDates(), null, externalCapacityIdMappingModel.getTicketID(), externalCapacityIdMappingModel.getSharedCapacityId(), Long.parseLong(snapshotTimeSlot.getRef().getParent().getParent().getKey()), externalCapacityIdMappingModel.isSharedOnlineStatus(), ownStatus, false);
                    processBothCaseTicketTimeslotsDataAsyncTask.executeOnExecutor(mCustomThreadPoolExecutor);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        }));
    }

    /**
     * Builds the slot list for a ticket with both capacities, driven only by the own-capacity
     * dates and slots: shared dates or slots with no own counterpart are dropped and output order
     * follows the own list. Dates match after trimming, ignoring case; slots match when both from
     * and to times are equal ignoring case. Every slot in the result is a fresh copy, so later
     * edits to the source slot objects do not reach it.
     */
    private static ArrayList<SlotsPerDate> manageSharedAndOwnTimeSlots(Long sharedId, Long ownId, Long ticketId, List<SlotsPerDate> sharedCapacityTimeSlots, List<SlotsPerDate> ownCapacityTimeSlots, boolean ownCapacityStatus, boolean sharedCapacityStatus) {
        ArrayList<SlotsPerDate> filledSlotsPerDates = new ArrayList<>();
        Log.d("SLOTSCASES manage", "start");
        Log.d("SLOTSCASES manage", "prefs");

        for (SlotsPerDate ownDate : ownCapacityTimeSlots) {
            // Only the first shared date that matches is used, because of the break after it is
            // merged.
            boolean isFilled = false;
            for (SlotsPerDate shareDate : sharedCapacityTimeSlots) {
                if (ownDate.getDate().trim().equalsIgnoreCase(shareDate.getDate().trim())) {
                    SlotsPerDate mSlotsPerDate = new SlotsPerDate();
                    mSlotsPerDate.setDate(ownDate.getDate());
                    mSlotsPerDate.setActive(true);
                    for (TimeSlot ownCapacitySlot : ownDate.getTimeslots()) {
                        boolean isFilledSlot = false;
                        for (TimeSlot sharedCapacitySlot : shareDate.getTimeslots()) {
                            if (ownCapacitySlot.getFrom_time().equalsIgnoreCase(sharedCapacitySlot.getFrom_time()) && ownCapacitySlot.getTo_time().equalsIgnoreCase(sharedCapacitySlot.getTo_time())) {
                                // For a matched pair the slot with less remaining capacity (total
                                // minus bookings minus blocked) is copied, ties going to own: own
                                // 50 - (10 + 5) = 35 against shared 100 - (60 + 10) = 30 picks the
                                // shared slot.
                                TimeSlot mTimeSlot = new TimeSlot();
                                // take the slot with the least remaining capacity
                                mTimeSlot = ownCapacitySlot.getTotal_capacity() - (ownCapacitySlot.getBookings() + ownCapacitySlot.getBlocked()) <=
                                        sharedCapacitySlot.getTotal_capacity() - (sharedCapacitySlot.getBookings() + sharedCapacitySlot.getBlocked()) ? deepCloneTimeSlot(ownCapacitySlot) : deepCloneTimeSlot(sharedCapacitySlot);
                                mSlotsPerDate.getTimeslots().add(mTimeSlot);
                                isFilledSlot = true;
                                break;
                            }
                        }
                        // An own slot with no shared slot at the same times is kept unchanged.
                        if (!isFilledSlot) {

                            mSlotsPerDate.getTimeslots().add(deepCloneTimeSlot(ownCapacitySlot));
                        }
                    }
                    filledSlotsPerDates.add(mSlotsPerDate);
                    isFilled = true;
                    break;
                }
            }

            if (!isFilled) {
                // no shared slots for this date, copy the own slots
                SlotsPerDate mSlotsPerDate = new SlotsPerDate();
                mSlotsPerDate.setDate(ownDate.getDate());
                mSlotsPerDate.setActive(true);
                ArrayList<TimeSlot> mTimeSlots = new ArrayList<>();

                for (TimeSlot slot : ownDate.getTimeslots()) {
                    mTimeSlots.add(deepCloneTimeSlot(slot));
                }

                mSlotsPerDate.setTimeslots(mTimeSlots);
                filledSlotsPerDates.add(mSlotsPerDate);
            }
        }
        Log.d("SLOTSCASES manage", "stop");
        return filledSlotsPerDates;
    }

    /**
     * Copies the ten listed fields one by one into a new TimeSlot; any field not listed keeps its
     * default in the copy, so a field added to TimeSlot must be added here to survive the merge.
     */
    private static TimeSlot deepCloneTimeSlot(TimeSlot slotToClone) {
        TimeSlot timeSlot = new TimeSlot();
        timeSlot.setBlocks(slotToClone.getBlocks());
        timeSlot.setBlocked(slotToClone.getBlocked());
        timeSlot.setBookings(slotToClone.getBookings());
        timeSlot.setFrom_time(slotToClone.getFrom_time());
        timeSlot.setID(slotToClone.getID());
        timeSlot.setIs_active(slotToClone.is_active());
        timeSlot.setOffline_bookings(slotToClone.getOffline_bookings());
        timeSlot.setTo_time(slotToClone.getTo_time());
        timeSlot.setTotal_capacity(slotToClone.getTotal_capacity());
        timeSlot.setType(slotToClone.getType());
        return timeSlot;
    }

    /**
     * Starts the shared-and-own flow: listens lastingly to the shared capacity's timeslots for
     * date and records the ticket and both capacity ids under that path's URL. Each event runs a
     * shared-case task that caches the decoded shared slots under sharedId and then calls
     * readTicketTimeSlotsForOwnCapacity with them, which attaches or replaces the own-capacity
     * listener.
     */
    public void readTicketTimeSlotsForShareCapacity(Long ticketID, Long sharedId, Long readingCapId, boolean status, String date) {
        // Sampled once at registration and passed as the shared online flag on every later event.
        boolean sharedapacityStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
        final Query myRef = getDatabase().getReference().child("ticket").child("availabilities").child(sharedId.toString()).child(date).child("timeslots");
        externalSharedCapacityIdMappingModelLinkedHashMap.put(myRef.getRef().toString(), new ExternalCapacityIdMappingModel(ticketID, readingCapId, sharedId));
        Log.d("SLOTSCASES bothSharedCapacityId", "listener set up" + sharedId);

        ExtraValueEventManagerPrio.Companion.clearSingleValueEventListener(myRef.getRef(), ValueEventListener.get(myRef.getRef()));
        ValueEventListener.put(myRef.getRef(), myRef.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshotTimeSlot) {
                if (snapshotTimeSlot != null) {
                    Log.d("SLOTSCASES bothSharedCapacityId", snapshotTimeSlot.getKey());

                    // The three ids are read from the map entry for this path at event time, so a
                    // later call for the same shared path with other ids changes what this
                    // listener passes on; both lists start null because the task fills the shared
                    // list from the snapshot.
                    processBothCaseTicketTimeslotsDataAsyncTask = new ProcessBothCaseTicketTimeslotsDataAsyncTask(snapshotTimeSlot, null, null, externalSharedCapacityIdMappingModelLinkedHashMap.get(snapshotTimeSlot.getRef().toString()).getTicketID(), externalSharedCapacityIdMappingModelLinkedHashMap.get(snapshotTimeSlot.getRef().toString()).getSharedCapacityId(), externalSharedCapacityIdMappingModelLinkedHashMap.get(snapshotTimeSlot.getRef().toString()).getOwnCapacityId(), sharedapacityStatus, false, true);
                    processBothCaseTicketTimeslotsDataAsyncTask.executeOnExecutor(mCustomThreadPoolExecutor);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        }));
    }

    /**
     * onTicketDetailsChanged is called from readTicket's listener; onTimeSlotsChanged is called
     * from the onPostExecute of either task.
     */
    public interface FireBaseTicketDetailsCallback {
        @WorkerThread
        void onTicketDetailsChanged(Ticket.Details ticketDetails);
        void onTimeSlotsChanged(ArrayList<SlotsPerDate> timeSlots, Long ticketId);
    }

    /**
     * Decodes one timeslots snapshot for a single capacity, sorts the slots by start time, caches
     * them per capacity id and reports them with the ticket id held in the shared ticket. When
     * isListenerCall is false, doInBackground skips all of this and passes preSlots to the
     * callback as given.
     */
    public static class ProcessTicketTimeslotsDataAsyncTask extends AsyncTask<String, String, ArrayList<SlotsPerDate>> {
        private DataSnapshot dataSnapshot;
        private boolean status = false;
        private boolean isListenerCall;
        ArrayList<SlotsPerDate> timeSlots = new ArrayList<>();
        private long capacityId;
        private OfflineBookingManager offlineBookingManager;

        public ProcessTicketTimeslotsDataAsyncTask(Long capacityId, DataSnapshot dataSnapshot, ArrayList<SlotsPerDate> preSlots, boolean isListenerCall) {
            this.dataSnapshot = dataSnapshot;
            this.isListenerCall = isListenerCall;
            if (isListenerCall) {
                this.capacityId = Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey());
            } else {
                this.capacityId = capacityId;
            }
            // preSlots may be null; on the listener path the list is created if needed, cleared
            // and then replaced by the sorted list.
            this.timeSlots = preSlots;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {
            Log.d("SLOTSCASES shaOrOWnCapcityId Async running", "pre");
            // Runs on the main thread before doInBackground.
            status = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
            super.onPreExecute();

        }

        @SuppressLint("LongLogTag")
        @Override
        protected ArrayList<SlotsPerDate> doInBackground(String... strings) {

            if (isListenerCall) {
                if (timeSlots == null) {
                    timeSlots = new ArrayList<>();
                }
                timeSlots.clear();
                SlotsPerDate slotsPerDate = new SlotsPerDate();
                // The snapshot sits at .../<date>/timeslots, so its parent key is the date string.
                slotsPerDate.setDate(dataSnapshot.getRef().getParent().getKey());

                GenericTypeIndicator<ArrayList<TimeSlot>> t = new GenericTypeIndicator<ArrayList<TimeSlot>>() {
                };

                ArrayList<TimeSlot> timeSlot = dataSnapshot.getValue(t);


                // A missing or empty timeslots node adds no date, so the cached and returned list
                // is empty rather than null.
                if (timeSlot != null && timeSlot != null && timeSlot.size() > 0) {
                    slotsPerDate.setTimeslots(timeSlot);
                    slotsPerDate.setActive(true);
                    timeSlots.add(slotsPerDate);
                }

                ArrayList<SlotsPerDate> mSlotesDatev2 = new ArrayList<>();
                if (timeSlots != null && timeSlots != null && timeSlots.size() > 0) {
                    for (SlotsPerDate posts : timeSlots) {
                        ArrayList<TimeSlot> postsL1 = posts.getTimeslots();
                        try {
                            // Orders slots by the hour and minute of from_time, both set on a
                            // Calendar for today so only the time of day counts: "09:30" sorts
                            // before "14:00". A time without a colon or with non-numeric parts
                            // throws inside the comparator; the exception is printed and the slots
                            // keep whatever order the sort had reached.
                            Collections.sort(postsL1, new Comparator<TimeSlot>() {
                                @Override
                                public int compare(TimeSlot emp1, TimeSlot emp2) {
                                    int val = 0;
                                    String slot1[] = emp1.getFrom_time().split(":");
                                    String slot2[] = emp2.getFrom_time().split(":");
                                    Calendar calendar1 = Calendar.getInstance();
                                    calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(slot1[0].trim()));
                                    calendar1.set(Calendar.MINUTE, Integer.parseInt(slot1[1].trim()));

                                    Calendar calendar2 = Calendar.getInstance();
                                    calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(slot2[0].trim()));
                                    calendar2.set(Calendar.MINUTE, Integer.parseInt(slot2[1].trim()));

                                    val = calendar1.getTime().compareTo(calendar2.getTime());
                                    return val;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        posts.setDate(posts.getDate());
                        posts.setTimeslots(postsL1);
                        mSlotesDatev2.add(posts);
                    }
                }

                // Written from the worker thread on every event, replacing the previous list for
                // this capacity id.
                MyFireBasePrioPassRealTimeDatabase.getSlotsDataList().put(capacityId, mSlotesDatev2);
                timeSlots = mSlotesDatev2;
            }

            return timeSlots;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(ArrayList<SlotsPerDate> timeSlots) {
            super.onPostExecute(timeSlots);
            Log.d("SLOTSCASES sharedOrOWnCapcityId Async running", "post");
            if (fireBaseTicketCallback != null) {
                fireBaseTicketCallback.onTimeSlotsChanged(timeSlots,
                        ticket.getDetails().getTicket_id());
            }
        }
    }

    /**
     * Runs one step of the shared-and-own flow. With isSharedCall true it decodes the shared
     * snapshot and, on the main thread, starts the own-capacity read with the result; with it
     * false it decodes the own snapshot, merges it with the shared list it was given and reports
     * the merge. A null snapshot skips decoding and uses the lists passed in.
     */
    public static class ProcessBothCaseTicketTimeslotsDataAsyncTask extends AsyncTask<String, String, ArrayList<SlotsPerDate>> {
        private DataSnapshot dataSnapshot;
        private boolean ownOnlineStatus;
        private boolean isSharedCapacityCall;
        private boolean sharedOnlineStatus;
        private Long sharedCapacityId;
        private Long ownCapacityId;
        private Long ticketID;
        private ArrayList<SlotsPerDate> mSharedTimeSlotList;
        private ArrayList<SlotsPerDate> mOwnTimeSlotList;

        /**
         * Argument order matters: the second list is the shared slots and the third the own slots,
         * followed by ticket, shared and own ids, then the shared online flag before the own one.
         */
        public ProcessBothCaseTicketTimeslotsDataAsyncTask(DataSnapshot dataSnapshot, ArrayList<SlotsPerDate> sharedTimeSlotList, ArrayList<SlotsPerDate> slotsPerDates, Long ticketId, Long sharedCapacityId
                , Long ownCapacityId, boolean sharedStatus, boolean ownStatus, boolean isSharedCall) {
            this.dataSnapshot = dataSnapshot;
            this.mSharedTimeSlotList = sharedTimeSlotList;
            this.mOwnTimeSlotList = slotsPerDates;
            this.ticketID = ticketId;
            this.sharedCapacityId = sharedCapacityId;
            this.ownCapacityId = ownCapacityId;
            this.sharedOnlineStatus = sharedStatus;
            this.ownOnlineStatus = ownStatus;
            isSharedCapacityCall = isSharedCall;
        }

        @Override
        @SuppressLint("LongLogTag")
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isSharedCapacityCall) {
                Log.d("SLOTSCASES bothOwn Async running", "pre");
            } else {
                Log.d("SLOTSCASES bothShared Async running", "pre");
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        protected ArrayList<SlotsPerDate> doInBackground(String... strings) {
            ArrayList<SlotsPerDate> mSlotsData = new ArrayList<>();

            // Both listeners in this class pass a non-null snapshot, so they always reach the
            // decoding branch.
            if (isSharedCapacityCall && dataSnapshot == null) {
                return mSharedTimeSlotList;
            } else if (!isSharedCapacityCall && dataSnapshot == null) {
                return manageSharedAndOwnTimeSlots(sharedCapacityId, ownCapacityId, ticketID, mSharedTimeSlotList, mOwnTimeSlotList, ownOnlineStatus, sharedOnlineStatus);
            } else {
                SlotsPerDate slotsPerDate = new SlotsPerDate();
                slotsPerDate.setDate(dataSnapshot.getRef().getParent().getKey());

                GenericTypeIndicator<ArrayList<TimeSlot>> t = new GenericTypeIndicator<ArrayList<TimeSlot>>() {
                };

                ArrayList<TimeSlot> timeSlot = dataSnapshot.getValue(t);
                if (timeSlot != null && timeSlot != null && timeSlot.size() > 0) {

                    slotsPerDate.setTimeslots(timeSlot);
                    slotsPerDate.setActive(true);
                    mSlotsData.add(slotsPerDate);
                }

                ArrayList<SlotsPerDate> mSlotesDatev2 = new ArrayList<>();
                if (mSlotsData.size() > 0) {
                    for (SlotsPerDate posts : mSlotsData) {
                        ArrayList<TimeSlot> postsL1 = posts.getTimeslots();
                        try {
                            Collections.sort(postsL1, new Comparator<TimeSlot>() {
                                @Override
                                public int compare(TimeSlot emp1, TimeSlot emp2) {
                                    int val = 0;
                                    String slot1[] = emp1.getFrom_time().split(":");
                                    String slot2[] = emp2.getFrom_time().split(":");
                                    Calendar calendar1 = Calendar.getInstance();
                                    calendar1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(slot1[0].trim()));
                                    calendar1.set(Calendar.MINUTE, Integer.parseInt(slot1[1].trim()));
                                    Calendar calendar2 = Calendar.getInstance();
                                    calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(slot2[0].trim()));
                                    calendar2.set(Calendar.MINUTE, Integer.parseInt(slot2[1].trim()));
                                    val = calendar1.getTime().compareTo(calendar2.getTime());
                                    return val;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                        posts.setDate(posts.getDate());
                        posts.setTimeslots(postsL1);
                        mSlotesDatev2.add(posts);
                    }
                }
                // Cached under the id of the capacity this snapshot belongs to, before any merge,
                // so the map keeps each capacity's unmerged view.
                MyFireBasePrioPassRealTimeDatabase.getSlotsDataList().put((isSharedCapacityCall) ? sharedCapacityId : ownCapacityId, mSlotesDatev2);

                if (isSharedCapacityCall) {
                    mSharedTimeSlotList = mSlotesDatev2;
                    return mSharedTimeSlotList;
                } else {
                    mOwnTimeSlotList = mSlotesDatev2;
                    // Merges with the shared slots handed in from the earlier shared step; the own
                    // slots now come from this snapshot.
                    return manageSharedAndOwnTimeSlots(sharedCapacityId, ownCapacityId, ticketID, mSharedTimeSlotList, mOwnTimeSlotList, ownOnlineStatus, sharedOnlineStatus);

                }
            }

        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(ArrayList<SlotsPerDate> slotsPerDates) {
            super.onPostExecute(slotsPerDates);
            if (!isSharedCapacityCall) {
                Log.d("SLOTSCASES bothOwn Async running", "post");
            } else {
                Log.d("SLOTSCASES bothShared Async running", "post");
            }

            // The shared step chains into the own-capacity read here instead of reporting, so this
            // task's callback only ever receives merged slots.
            if (isSharedCapacityCall) {
                readTicketTimeSlotsForOwnCapacity(ticketID, sharedCapacityId, ownCapacityId, slotsPerDates, sharedOnlineStatus);
            } else {
                if (fireBaseTicketCallback != null) {
                    fireBaseTicketCallback.onTimeSlotsChanged(slotsPerDates,
                            ticketID);
                }
            }

        }
    }

    /**
     * Carries what a listener needs when its data arrives: the ticket and both capacity ids and,
     * for own-capacity reads, the shared slots and the shared online flag; stored in
     * externalSharedCapacityIdMappingModelLinkedHashMap by path URL.
     */
    static class ExternalCapacityIdMappingModel {
        private Long ticketID;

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

        private Long ownCapacityId;
        private Long sharedCapacityId;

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

        private ArrayList<SlotsPerDate> slotsPerDates;
        private boolean sharedOnlineStatus;

        /**
         * Used for shared-capacity reads; slotsPerDates stays null and sharedOnlineStatus false.
         */
        public ExternalCapacityIdMappingModel(Long ticketID, Long ownCapacityId, Long sharedCapacityId) {
            this.ticketID = ticketID;
            this.ownCapacityId = ownCapacityId;
            this.sharedCapacityId = sharedCapacityId;
        }

        /**
         * Used for own-capacity reads, where the shared slots from the previous step must travel
         * to the merge.
         */
        public ExternalCapacityIdMappingModel(Long ticketID, Long ownCapacityId, Long sharedCapacityId, ArrayList<SlotsPerDate> slots, boolean status) {
            this.ticketID = ticketID;
            this.ownCapacityId = ownCapacityId;
            this.sharedCapacityId = sharedCapacityId;
            this.slotsPerDates = slots;
            this.sharedOnlineStatus = status;
        }
    }
}
