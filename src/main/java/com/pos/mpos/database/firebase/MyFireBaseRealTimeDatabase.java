/*
 * Wraps the Firebase Realtime Database for the point-of-sale client and keeps the listener
 * bookkeeping in one place. Two static maps record the value and child listeners attached per
 * reference: a reload hands the recorded listener to ExtraValueEventManager before recording the
 * new one, and removeValueEventListeners detaches them all. TicketDatabase streams categories,
 * tickets, ticket details and capacity time slots, and turns slot snapshots into AsyncTasks held
 * in two static queues where each finished task starts the next. UserDatabase loads distributor,
 * supplier, user, shift, commission and booking-overview data and writes settings, FCM tokens and
 * peak-hour shift transactions. OrderDatabase writes approved orders and then watches them, and
 * ChatDatabase builds chat paths. Results leave through static callback fields, which callers must
 * set before the matching loads deliver data.
 */
package com.pos.mpos.database.firebase;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.shop.model.EnableDisableDateModel;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import java.text.ParseException;
import java.util.Date;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.payment.OrderHandler;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import com.pos.mpos.dashboard.TargetDataModal;
import java.util.Calendar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.widgets.ProgressBarDialog;
import com.google.firebase.database.ServerValue;
import android.provider.Settings;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ordercompleted.CancelCompleteOrderModal;
import com.pos.mpos.utils.AppUtil;
import java.util.Iterator;
import java.util.Set;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.google.android.gms.tasks.OnFailureListener;
import com.pos.mpos.shop.payment.model.Order;

// Shared Firebase real-time database access: listener bookkeeping, token retrieval and ticket reading.
/***
 * class is loading the required data from realtime fire base database
 */
@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {
    
    private static final String TAG = MyFireBaseRealTimeDatabase.class.getSimpleName();
    /**
     * Reference of the shift report watched by getShiftReport. removeValueEventListeners detaches
     * the listener stored for it and resets this field to null.
     */
    private static DatabaseReference shiftRefDatabase;
    /**
     * Reference of the shift report watched by getShiftReportForOtherDate. It is torn down the
     * same way as shiftRefDatabase.
     */
    private static DatabaseReference shiftRefOtherDateDatabase;

    /**
     * Root "distributor" node, resolved through getDatabase when the class is initialised.
     * Firebase must therefore be set up before any code touches this class.
     */
    private static final DatabaseReference mainRef_distributor = getDatabase().getReference("distributor");
    /**
     * Counts tickets: it goes up once for each onChildAdded thread in readTicketList and down once
     * for each onChildRemoved. It is public and static, so other code can read it as a loading
     * gauge.
     */
    public static int amountOfTicketsLoading = 0;

    // Active child listeners per reference, so a reload can detach the previous one
    private static HashMap<DatabaseReference, ChildEventListener> ChildEventListener = new HashMap<>();
    // Active value listeners per reference, so a reload can detach the previous one
    private static HashMap<DatabaseReference, com.google.firebase.database.ValueEventListener> ValueEventListener = new HashMap<>();
    /**
     * Queue of single-capacity slot tasks. Only the task at index 0 is ever executed. A producer
     * starts a task only when its add made the size 1. Each task's onPostExecute removes index 0
     * and starts the new head, so tasks run one after another in insertion order.
     */
    public static ArrayList<TicketDatabase.ProcessTicketTimeslotsDataAsyncTask> processTicketTimeslotsDataAsyncTasks = new ArrayList<>();
    /**
     * Keyed by the string form of an availabilities reference. It holds the ticket and capacity
     * ids, and for the own-capacity stage also the shared slots and the shared online flag, that a
     * two-capacity listener needs once its snapshot arrives. removeValueEventListeners clears it.
     */
    public static LinkedHashMap<String, TicketDatabase.ExternalCapacityIdMappingModel> externalSharedCapacityIdMappingModelLinkedHashMap = new LinkedHashMap<>();
    /**
     * Queue of two-capacity slot tasks, run one at a time by the same head-only rule as
     * processTicketTimeslotsDataAsyncTasks.
     */
    public static ArrayList<TicketDatabase.ProcessBothCaseTicketTimeslotsDataAsyncTask> processBothCaseTicketTimeslotsDataAsyncTasks = new ArrayList<>();

    /**
     * Cleared when readTicketList starts and set again when the one-shot read of the same tickets
     * node returns.
     */
    public static boolean DISTRIBUTOR_TICKET_LISTING_LOADED = false;
    /**
     * Records which commission source supplied the targets now shown: -1 for none yet, or one of
     * the three constants below. getCommissionTargets resets it to -1, and the user and location
     * listeners compare against it to decide whether to report or to restart the chain.
     */
    private static int TARGETLOCATION = -1;
    private static int TARGETSUSERPERLOCATION = 0;
    private static int TARGETSPERUSER = 1;
    private static int TARGETSPERLOCATION = 2;

    //those values are using in concating past and today data for view loading
    public static int mCashierIndexer = -1;
    /**
     * Last valid index into the cashier list of the current today load, set to the list size minus
     * one. For 3 cashiers it is 2, and the recursion stops once mCashierIndexer reaches it.
     */
    public static int mCashierMaxIndex = 0;


    /**
     * Last valid index for the previous-date load, derived the same way as mCashierMaxIndex.
     */
    public static int mCashierMaxPreviousIndex = 0;
    /**
     * Position in the cashier list of the previous-date load. -1 means a fresh load that may show
     * the fetching dialog. The first call moves it to 0, and each first snapshot advances it by
     * one.
     */
    public static int mCashierPreviousIndexer = -1;
    /**
     * Ids of tickets whose details failed while being processed. readTicketDetails adds the id on
     * failure and removes it after a later successful update. readTicketList replaces the list
     * with a new empty one.
     */
    public static ArrayList<Long> exceptionTicketIds = new ArrayList<>();





    /**
     * Last state reported by the .info/connected listener in setConnectionListener. It starts
     * false and is read through isOffline.
     */
    private static boolean offline = false;

    /**
     * Pool settings for the slot AsyncTasks: 60 core threads, at most 80 threads, and idle threads
     * above the core kept for 10 seconds.
     */
    private static int mCorePoolSize = 60;
    private static int mMaximumPoolSize = 80;
    private static int mKeepAliveTime = 10;
    /**
     * Bounded to 80 entries. ThreadPoolExecutor queues work only after all 60 core threads are
     * busy, and adds threads up to 80 only when the queue is full. Beyond 80 running plus 80
     * queued, the default policy rejects with RejectedExecutionException.
     */
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(mMaximumPoolSize);
    public static Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS, workQueue);
    /**
     * Tickets parked by readTicketTimeslots because a listener for their capacity already existed.
     * getPendingTicketSlots serves them from cached slots and removes them from this list.
     */
    public static ArrayList<Long> sharedOrOwnTicketsIds = new ArrayList<>();
    /**
     * Tickets parked by readTicketTimeSlotsForShareCapacity because their shared capacity already
     * had a listener. getPendingTicketSlots drains this list the same way.
     */
    public static ArrayList<Long> bothTicketsIds = new ArrayList<>();

    /**
     * Most recent task started for a previous-date cashier snapshot. Each new snapshot replaces
     * it, so cancelPreviousLoadingAsync and onCancelled can reach only the latest task.
     */
    UserDatabase.LoadingPreviousData loadingPreviousData;
    /**
     * Most recent task started for a today cashier snapshot, replaced in the same way and used by
     * cancelTodayLoadingAsync.
     */
    UserDatabase.LoadingTodayData loadingTodayData;

    
    /**
     * Swaps in a whole new map. Listeners recorded in the old map stay attached to their
     * references, and this call does not detach them.
     */
    public static void setValueEventListener(HashMap<DatabaseReference, com.google.firebase.database.ValueEventListener> valueEventListener) {
        ValueEventListener = valueEventListener;
    }

    public static HashMap<DatabaseReference, ChildEventListener> getChildEventListener() {
        return ChildEventListener;
    }

    /**
     * Swaps the child-listener map in the same way, without detaching the listeners recorded in
     * the old one.
     */
    public static void setChildEventListener(HashMap<DatabaseReference, ChildEventListener> childEventListener) {
        ChildEventListener = childEventListener;
    }

    public static DatabaseReference getMainRef_distributor() {
        return mainRef_distributor;
    }

    
    public static HashMap<DatabaseReference, com.google.firebase.database.ValueEventListener> getValueEventListener() {
        return ValueEventListener;
    }

    public static DatabaseReference getShiftRefOtherDateDatabase() {
        return shiftRefOtherDateDatabase;
    }

    public static void setShiftRefOtherDateDatabase(DatabaseReference shiftRefOtherDateDatabase) {
        MyFireBaseRealTimeDatabase.shiftRefOtherDateDatabase = shiftRefOtherDateDatabase;
    }

    public static DatabaseReference getShiftRefDatabase() {
        return shiftRefDatabase;
    }

    public static void setShiftRefDatabase(DatabaseReference shiftRefDatabase) {
        MyFireBaseRealTimeDatabase.shiftRefDatabase = shiftRefDatabase;
    }

    /**
     * Reflects the last .info/connected event. It stays false until setConnectionListener's
     * listener reports a disconnect.
     */
    public static boolean isOffline() {
        return offline;
    }

    /**
     * Tears down the Realtime Database listeners recorded in both maps, then the Firestore
     * snapshot listeners and the extra references. After that it forgets the two shift references,
     * both maps and the shared-capacity mappings. The two logs show the map size before and after.
     */
    public static void removeValueEventListeners() {
        Log.i("valueEventListeners", "SignInSize: " + String.valueOf(ValueEventListener.size()));

        for (Map.Entry<DatabaseReference, com.google.firebase.database.ValueEventListener> map : ValueEventListener.entrySet()) {
            // The two shift references are ordinary keys of the same map, so their listener is
            // detached here and once more by the generic removal a few lines below.
            if (shiftRefDatabase != null && map.getKey().equals(shiftRefDatabase)) {
                shiftRefDatabase.removeEventListener(map.getValue());
            }

            if (shiftRefOtherDateDatabase != null && map.getKey().equals(shiftRefOtherDateDatabase)) {
                shiftRefOtherDateDatabase.removeEventListener(map.getValue());
            }

            map.getKey().removeEventListener(map.getValue());
        }

        // Child listeners, such as the ticket list and the reseller settings, are detached from
        // their own references.
        for (Map.Entry<DatabaseReference, ChildEventListener> map : ChildEventListener.entrySet()) {
            map.getKey().removeEventListener(map.getValue());
        }


        MyFireBaseFireStore.clearSnapshotListener();
        ExtraValueEventManager.Companion.clearExtraRef();

        // State is reset only after both loops. Clearing a map while iterating its entrySet would
        // make the iterator throw ConcurrentModificationException.
        shiftRefDatabase = null;
        shiftRefOtherDateDatabase = null;
        ValueEventListener.clear();
        ChildEventListener.clear();

        // These mappings describe references whose listeners were just detached, so they go as
        // well. Otherwise a later own-capacity snapshot could be paired with stale ticket data.
        externalSharedCapacityIdMappingModelLinkedHashMap.clear();

        Log.i("valueEventListeners", "SignOutSize: " + String.valueOf(ValueEventListener.size()));
    }

    /**
     * Asks Firebase Instance ID for the token asynchronously and saves it in preferences under the
     * FCM token key, where updateUserFcmToken reads it later. A failed task is only logged, so any
     * token saved earlier stays in place.
     */
    public static void getFmcToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log and store
                        Log.d(TAG+"token", token);
                        Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_fcm_token), token);
                    }
                });
    }




    /**
     * Result of getNewFirebaseToken. On success the callback receives the ID token and the task
     * that produced it. On failure it receives an empty message string, never the exception.
     */
    public interface FireBaseGetTokenCallBack {
        void onFireBaseTokenSuccess(String token, Task<GetTokenResult> task);

        void onFireBaseTokenError(String message);
    }


    private static ValueEventListener baseValueEventListener(Method method, Class clazz) {
        ValueEventListener valueEventListener = new ValueEventListener() {
            @WorkerThread
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d(TAG, "read Data " + dataSnapshot);
                Object object = dataSnapshot.getValue(clazz);

                try {
                    method.invoke(object);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }

            @WorkerThread
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        };

        return valueEventListener;
    }

    private static void read(String reference, Context context) {
        final DatabaseReference myRef = getDatabase().getReference(reference);

        com.google.firebase.database.ValueEventListener valueEventListener = new com.google.firebase.database.ValueEventListener() {
            @WorkerThread
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String value = dataSnapshot.getValue(String.class);
                Toast.makeText(context, value, Toast.LENGTH_LONG).show();
            }

            @WorkerThread
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", databaseError.toException());
            }
        };

        Log.d(TAG, "Listener set on: " + reference);

        ExtraValueEventManager.Companion.clearSingleValueEventListener(myRef, ValueEventListener.get(myRef));
        ValueEventListener.put(myRef, myRef.addValueEventListener(valueEventListener));
    }


    /**
     * Returns the default FirebaseDatabase instance. Every reference in this class comes from
     * here, including the static reference fields set during class initialisation.
     */
    public static FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    /**
     * Runs after each previous-date cashier task finishes. It merges the lists of all cashiers
     * loaded so far, sorts them newest first and publishes them. It then either starts a
     * supplier-cashier round or marks the previous-date load complete. The caller passes the date
     * as the third argument, and this method forwards it as the date of the supplier round. The
     * role parameter is not read.
     */
    private static void arrangePreviousAndSortOrderListData(ArrayList<Long> cashierIds, int role, String distributorId, Context context) {
        // Only IllegalArgumentException and ConcurrentModificationException are caught. Other
        // exceptions, such as a null user while the completion checks run, reach the caller.
        try {
            
           // The keys are copied first, so a task adding another cashier while this loop runs does
           // not disturb the key iteration itself. A map changed during addAll is covered by the
           // ConcurrentModificationException catch below.
           List<Long> keyList = new ArrayList<>(BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.keySet());

           ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();
           // Concatenates per-cashier lists in key order. For cashiers 11 with 2 bookings and 12
           // with 3 bookings, the merged list has 5 entries before sorting.
           for (int counter = 0; counter < keyList.size(); counter++) {
               bookingOverviewListDataModels.addAll(BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.get(keyList.get(counter)));
           }
            // With no bookings at all nothing is published, so the screen keeps whatever list it
            // showed before.
            if (bookingOverviewListDataModels.size() > 0) {

                try {
                    // Descending by booking date-time, so the newest booking comes first. If the
                    // comparator breaks the sort contract, Collections.sort throws
                    // IllegalArgumentException and the list may be left partly sorted.
                    Collections.sort(bookingOverviewListDataModels, new Comparator<BookingOverviewListDataModel>() {
                        @Override
                        public int compare(BookingOverviewListDataModel o1, BookingOverviewListDataModel o2) {
                            return o2.getBookingDateTime(o2.getBooking_date_time()).compareTo(o1.getBookingDateTime(o1.getBooking_date_time()));
                        }
                    });
                }catch (IllegalArgumentException illegalArgumentException){
                    illegalArgumentException.printStackTrace();
                }

                // Without a registered callback the merged list is neither stored in
                // BookingOverViewHandler nor delivered, although the completion checks below still
                // run.
                if (UserManager.getBookingOverviewManagerCallBack() != null) {
                    BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(bookingOverviewListDataModels);
                    UserManager.getBookingOverviewManagerCallBack().onPreviousBookingOverViewLoaded(bookingOverviewListDataModels);
                }
            }




            // Completion check: the map has one entry per cashier whose task has finished. When
            // that count equals the number of own cashier ids, the own round is done. For example,
            // 3 cashier ids and 3 entries enter this branch.
            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                    (BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.size() == UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size())) {
                // A second round for supplier cashiers runs only for user role 2 when the
                // distributor has an own supplier id and at least one supplier cashier. Otherwise
                // the previous-date load is marked fetched and concatenated.
                if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2 && UserManager.getUser().getDistributorSettings() != null &&
                        UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0 && UserManager.getUser().getDistributorData().getSupplierCashiers() != null &&
                        UserManager.getUser().getDistributorData().getSupplierCashiers().size() > 0) {

                    // The supplier cashiers' user ids replace the list passed in, so the recursive
                    // loader walks supplier cashiers next.
                    cashierIds = new ArrayList<>();
                    for (int counter = 0; counter < UserManager.getUser().getDistributorData().getSupplierCashiers().size(); counter++) {
                        cashierIds.add(UserManager.getUser().getDistributorData().getSupplierCashiers().get(counter).getUser_id());
                    }
                    // Resets the shared indexer to 0 rather than -1, so the supplier round starts
                    // at its first cashier without showing the fetching dialog again.
                    mCashierPreviousIndexer = 0;
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(UserManager.getUser().getDistributorID(), cashierIds, distributorId, context, true);
                } else {
                    // No supplier round is needed, so both flags mark the previous-date data as
                    // complete. cancelPreviousLoadingAsync then stops cancelling tasks.
                    BookingOverViewHandler.isPreviousDataConcatinated = true;
                    BookingOverViewHandler.isPreviousFetched = true;
                }
            }else if(UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                    UserManager.getUser().getDistributorData().getSupplierCashiers() != null &&
                    BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.size() == UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size() +  UserManager.getUser().getDistributorData().getSupplierCashiers().size()){
                // Reached when the map holds own plus supplier cashiers. For example, 3 own and 2
                // supplier cashiers give 5 entries, which ends the supplier round.
                BookingOverViewHandler.isPreviousDataConcatinated = true;
                BookingOverViewHandler.isPreviousFetched = true;
            }


        } catch (IllegalArgumentException i) {
            // Exceptions are printed and swallowed, so the completion flags keep their earlier
            // values and the load can stay marked incomplete.
            i.printStackTrace();
        } catch (ConcurrentModificationException c){
            c.printStackTrace();
        }
    }


    /**
     * Ticket-side reads. Listeners feed categories, tickets, ticket details and capacity slots to
     * one static FireBaseTicketCallback. The static slot tasks below share the callback and the
     * two task queues held on the outer class.
     */
    public static class TicketDatabase {

        /**
         * Receiver for all ticket data. Its methods are called from Firebase listener threads,
         * from threads started here and from AsyncTask onPostExecute, so an implementation must
         * not assume one particular thread.
         */
        public interface FireBaseTicketCallback {
            @WorkerThread
            void onAllTicketLoaded();

            @WorkerThread
            void onCategoryChanged(TicketCategory ticketCategory);

            @WorkerThread
            void onSubClusterTicketChanged(SubClusterTickets subClusterTickets);

            @WorkerThread
            void onTicketChanged(Ticket ticket);

            @WorkerThread
            void onTicketDetailsChanged(Ticket.Details details);

            @WorkerThread
            void onTimeSlotsChanged(List<SlotsPerDate> slotsPerDates, Long ticketId);

            @WorkerThread
            void onTranslatedCategory(String language, long categoryId, TicketCategory ticketCategory);
        }

        /**
         * Created lazily by getInstance.
         */
        private static TicketDatabase ourInstance;
        /**
         * Root "ticket" node. Its children used here are cluster_tickets, details and
         * availabilities.
         */
        private final static DatabaseReference mainRef_ticket = getDatabase().getReference("ticket");
        private Long lastMilisecond = 0L;
        /**
         * Static, so one callback serves every TicketDatabase and both static task classes. It
         * must be set through setCallback before a read delivers data, because the listeners call
         * it without a null check.
         */
        static FireBaseTicketCallback fireBaseTicketCallback;

        public static TicketDatabase getInstance() {
            if (ourInstance == null) {
                ourInstance = new TicketDatabase();
            }
            return ourInstance;
        }

        /**
         * Streams the distributor's ticket list. A child listener forwards each added or changed
         * ticket to the callback, and it removes deleted tickets from TicketManager and tells
         * TicketManager's listeners. A one-shot read of the same node sets
         * DISTRIBUTOR_TICKET_LISTING_LOADED when it returns. Firebase delivers the initial child
         * events for a location before that location's value event.
         */
        public static void readTicketList(Distributor.DistributorDetail distributorDetail) {
            DISTRIBUTOR_TICKET_LISTING_LOADED = false;
            exceptionTicketIds = new ArrayList<>();
            DatabaseReference reference = getMainRef_distributor().child("tickets").child(String.valueOf(distributorDetail.getId()));

            // Hands the child listener recorded for this reference to ExtraValueEventManager
            // before the new one is recorded under the same key. Calling this method again
            // therefore keeps a single map entry per distributor.
            ExtraValueEventManager.Companion.clearSingleChildEventListener(reference, ChildEventListener.get(reference));
            ChildEventListener.put(reference, reference.addChildEventListener(new com.google.firebase.database.ChildEventListener() {
                // Every added child is decoded on a new thread. onTicketChanged then runs off the
                // listener thread, and tickets can reach the callback in a different order from
                // the one Firebase delivered them in.
                @WorkerThread
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    new Thread(new Runnable() {
                        @WorkerThread
                        @Override
                        public void run() {
                            Ticket ticket = dataSnapshot.getValue(Ticket.class);
                            amountOfTicketsLoading++;
                            if (ticket != null) {
                                fireBaseTicketCallback.onTicketChanged(ticket);
                            }
                        }
                    }).start();
                }

                // Changes are decoded and reported directly on the listener thread, unlike
                // additions.
                @WorkerThread
                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    Ticket ticket = dataSnapshot.getValue(Ticket.class);
                    if (ticket != null) {
                        fireBaseTicketCallback.onTicketChanged(ticket);
                    }
                }

                // The counter drops before decoding, so the removal is counted even when the
                // snapshot does not decode to a Ticket.
                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    amountOfTicketsLoading--;
                    Ticket ticket = dataSnapshot.getValue(Ticket.class);
                    if (ticket != null) {
                        // Removals bypass fireBaseTicketCallback. The ticket leaves
                        // TicketManager's map, and each registered TicketManager listener receives
                        // the removed ticket through onTicketChanged.
                        TicketManager.getTicketMap().remove(ticket.getTicket_id());
                        for (TicketManager.TicketManagerListener ticketManagerListener : TicketManager.getTicketManagerListeners()) {
                            ticketManagerListener.onTicketChanged(ticket);
                            Log.i("############idOriginal=", "" + ticket.getTicket_id());
                        }
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            }));

            // The one-shot listener is not recorded in any map; Firebase detaches it after its
            // single delivery.
            reference.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    DISTRIBUTOR_TICKET_LISTING_LOADED = true;
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }





        /**
         * Stores the callback in the static field and returns ourInstance. Chaining such as
         * getInstance().setCallback(...).readCategoryList(...) relies on getInstance having
         * created the instance first.
         */
        public TicketDatabase setCallback(FireBaseTicketCallback fireBaseTicketCallback) {
            this.fireBaseTicketCallback = fireBaseTicketCallback;
            return ourInstance;
        }

        
        /**
         * Watches all categories ordered by name. Each update refills TicketManager's category map
         * and requests a Firestore translation for each configured language and category. It then
         * passes every category to the callback, and starts readTicketList once while no tickets
         * are known. distributorId appears only in the log.
         */
        public TicketDatabase readCategoryList(String distributorId) {
            Query myRef = getDatabase().getReference("categories").orderByChild("category_name");

            com.google.firebase.database.ValueEventListener valueEventListener = new com.google.firebase.database.ValueEventListener() {
                @WorkerThread
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // The map is filled before the translation loop, so that loop sees every
                    // category of this snapshot.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        TicketCategory ticketCategory = snapshot.getValue(TicketCategory.class);
                        TicketManager.getCategoryMap().put(ticketCategory.getCategory_id(), ticketCategory);
                    }

                    // Requests go out per language key times per category. For example, 3
                    // languages and 20 categories make 60 Firestore calls on every category
                    // update.
                    if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getLanguages() != null) {
                        for (String language : UserManager.getUser().getDistributorSettings().getLanguages().keySet()) {

                            for (Long categoryId : TicketManager.getCategoryMap().keySet()) {
                                
                                // Translations answer asynchronously through the listener, so
                                // onTranslatedCategory can reach the callback before or after the
                                // onCategoryChanged calls below.
                                MyFireBaseFireStore.getCategoriesTranslations(language, categoryId, TicketManager.getCategoryMap().get(categoryId), new TicketManager.TranslationManagerListener() {
                                    @WorkerThread
                                    @Override
                                    public void onTranslatedCategory(String language, long categoryId, TicketCategory ticketCategory) {
                                        fireBaseTicketCallback.onTranslatedCategory(language, categoryId, ticketCategory);
                                    }

                                    @Override
                                    public void onTranslatedTicketDetails(String language, long categoryId, long ticketId, Ticket ticket) {

                                    }
                                });
                            }
                            
                        }
                    }
                    

                    // A second pass over the same snapshot decodes every child again and reports
                    // it, including categories that were already in the map.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        fireBaseTicketCallback.onCategoryChanged(snapshot.getValue(TicketCategory.class));
                    }

                    // The ticket list is started only while TicketManager's ticket map is empty,
                    // so later category updates do not restart it. UserManager must hold a user
                    // with distributor details at this point.
                    if (TicketManager.getTicketMap().isEmpty()) {
                        readTicketList(UserManager.getUser().getDistributorDetail());
                    }
                }

                @WorkerThread
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            };

            Log.d(TAG, "Listener set on: CategoryList " + distributorId);

            // The listener is recorded under the plain reference behind the query, so the
            // orderByChild ordering is not part of the map key.
            ExtraValueEventManager.Companion.clearSingleValueEventListener(myRef.getRef(), ValueEventListener.get(myRef.getRef()));
            ValueEventListener.put(myRef.getRef(), myRef.addValueEventListener(valueEventListener));
            return this;
        }

        
        /**
         * Watches one cluster node and walks cluster trees recursively. A node that decodes to
         * SubClusterTickets is reported, and each child id it lists is read the same way. A
         * missing or undecodable node whose key is not a known ticket is reported as a bare Ticket
         * carrying only that id.
         */
        public void readSubClusterTickets(@NonNull long key) {
            DatabaseReference myRef = mainRef_ticket.child("cluster_tickets").child(String.valueOf(key));

            com.google.firebase.database.ValueEventListener valueEventListener = new com.google.firebase.database.ValueEventListener() {
                @WorkerThread
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    try {

                        // Decoding and recursion run on a new thread for each update. If creating
                        // or starting that thread raises OutOfMemoryError, the key is logged to
                        // Crashlytics and the update is dropped.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (dataSnapshot.getValue() != null) {
                                    SubClusterTickets subClusterTickets = dataSnapshot.getValue(SubClusterTickets.class);
                                    if (subClusterTickets != null) {
                                        // The snapshot key becomes the object's key, so cluster
                                        // keys must be numeric or Long.parseLong throws inside the
                                        // thread.
                                        subClusterTickets.setKey(Long.parseLong(dataSnapshot.getKey()));
                                        fireBaseTicketCallback.onSubClusterTicketChanged(subClusterTickets);
                                        if (subClusterTickets.getCluster_tickets() != null && subClusterTickets.getCluster_tickets().size() > 0) {
                                            for (int i = 0; i < subClusterTickets.getCluster_tickets().size(); i++) {
                                                // Each listed child id gets its own listener through
                                                // this same method, keyed by its own reference.
                                                // Re-reading the same id replaces that id's map
                                                // entry instead of adding another one.
                                                readSubClusterTickets(subClusterTickets.getCluster_tickets().get(i));
                                            }
                                        }
                                    } else if (!TicketManager.getTicketMap().containsKey(Long.valueOf(dataSnapshot.getKey()))) {
                                        // Leaf case: the key is taken as a ticket id. A
                                        // placeholder Ticket holding only that id is reported so
                                        // the callback can fill it in, unless TicketManager
                                        // already has the ticket.
                                        Ticket ticket = new Ticket();
                                        ticket.setTicket_id(Long.valueOf(dataSnapshot.getKey()));
                                        fireBaseTicketCallback.onTicketChanged(ticket);
                                    }

                                } else if (!TicketManager.getTicketMap().containsKey(Long.valueOf(dataSnapshot.getKey()))) {
                                    Ticket ticket = new Ticket();
                                    ticket.setTicket_id(Long.valueOf(dataSnapshot.getKey()));
                                    fireBaseTicketCallback.onTicketChanged(ticket);
                                }
                            }
                        }).start();
                    } catch (OutOfMemoryError exception) {
                        Crashlytics.log(6, "Memory Exception", "" + key);
                    }
                }

                @WorkerThread
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            };

            ExtraValueEventManager.Companion.clearSingleValueEventListener(myRef, ValueEventListener.get(myRef));
            ValueEventListener.put(myRef, myRef.addValueEventListener(valueEventListener));

        }

        /**
         * Watches one ticket's details. On each update, on a new thread, it sorts the ticket types
         * by the lower bound of their age range in descending order. It copies prices from the
         * given ticket by tps id and adds the distributor's flat service cost where configured.
         * Finally it reports and indexes the details and starts reads for any cluster tickets. Any
         * exception in that work records the ticket id in exceptionTicketIds.
         */
        public void readTicketDetails(final Long ticketID,final Ticket ticket) {
            DatabaseReference details_ref = mainRef_ticket.child("details").child(ticketID.toString());
            ExtraValueEventManager.Companion.clearSingleValueEventListener(details_ref,ValueEventListener.get(details_ref));
            ValueEventListener.put(details_ref, details_ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    try {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                               try{
                                Ticket.Details ticketDetails = dataSnapshot.getValue(Ticket.Details.class);
                                ArrayList<Ticket.Details.TicketTypeDetails> list = new ArrayList<>();
                                list.addAll(ticketDetails.getTicket_type_details());
                                // Age ranges are split on "-" and only the part before the dash is
                                // parsed. Returning right minus left sorts in descending order:
                                // 0-12, 65-99 and 13-64 become 65-99, 13-64, 0-12. A range whose
                                // first part is not a number throws NumberFormatException, which
                                // the outer catch turns into a failure mark.
                                Comparator<Ticket.Details.TicketTypeDetails> mComparator = (p1, p2) -> {
                                    String[] split1 = p1.getActualAge_range().split("-");
                                    String[] split2 = p2.getActualAge_range().split("-");

                                    int leftlower = Integer.parseInt(split1[0]);

                                    int rightlower = Integer.parseInt(split2[0]);

                                    return rightlower - leftlower;
                                };
                                Collections.sort(list, mComparator);
                                ticketDetails.setTicket_type_details(list);
                                if (ticketDetails != null) {


                                    // Price fields come from the ticket passed in, not from the
                                    // snapshot. For each price, the first type with the same tps
                                    // id receives seven price and discount fields, plus the label
                                    // when the price carries a non-empty one. The inner search
                                    // then stops, so a second type sharing that tps id keeps its
                                    // stored values.
                                    if(ticket.getPrices()!=null&&ticket.getPrices().size()>0){
                                        for (int i = 0; i < ticket.getPrices().size(); i++) {
                                            long tpsID = ticket.getPrices().get(i).getTps_id();
                                            for (int j = 0; j < ticketDetails.getTicket_type_details().size(); j++) {
                                                if (tpsID == ticketDetails.getTicket_type_details().get(j).getTps_id()) {
                                                    ticketDetails.getTicket_type_details().get(j).setPrice(ticket.getPrices().get(i).getPrice());
                                                    ticketDetails.getTicket_type_details().get(j).setCombi_discount(ticket.getPrices().get(i).getCombi_discount());
                                                    ticketDetails.getTicket_type_details().get(j).setDiscount(ticket.getPrices().get(i).getDiscount());
                                                    ticketDetails.getTicket_type_details().get(j).setDiscount_type(ticket.getPrices().get(i).getDiscount_type());
                                                    ticketDetails.getTicket_type_details().get(j).setNet_price_after_discount(ticket.getPrices().get(i).getNet_price_after_discount());
                                                    ticketDetails.getTicket_type_details().get(j).setPrice_after_discount(ticket.getPrices().get(i).getPrice_after_discount());
                                                    ticketDetails.getTicket_type_details().get(j).setNet_price(ticket.getPrices().get(i).getNet_price());
                                                    if(ticket.getPrices().get(i).getTicket_type_label()!=null&&!ticket.getPrices().get(i).getTicket_type_label().isEmpty()){
                                                        ticketDetails.getTicket_type_details().get(j).setTicket_type_label(ticket.getPrices().get(i).getTicket_type_label());
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                    // The service cost is added only when the cost type is 1 and
                                    // the amount is positive, and only to types whose
                                    // apply_service_tax is 1. Both price and price after discount
                                    // rise by the amount, so a price of 20.0 with an amount of 1.5
                                    // becomes 21.5. Each update starts from freshly decoded
                                    // details, so the amount is not added twice across updates.
                                    if(UserManager.getUser().getDistributorSettings()!=null){
                                        if(UserManager.getUser().getDistributorSettings().getService_cost_type()!=0){
                                            if(UserManager.getUser().getDistributorSettings().getService_cost_type()==1){
                                                if(UserManager.getUser().getDistributorSettings().getService_cost_amount()>0){
                                                    for (int j = 0; j < ticketDetails.getTicket_type_details().size(); j++) {
                                                        if(ticketDetails.getTicket_type_details().get(j).getApply_service_tax()==1){
                                                            ticketDetails.getTicket_type_details().get(j).setPrice_after_discount(ticketDetails.getTicket_type_details().get(j).getPrice_after_discount()+UserManager.getUser().getDistributorSettings().getService_cost_amount());
                                                            ticketDetails.getTicket_type_details().get(j).setPrice(ticketDetails.getTicket_type_details().get(j).getPrice()+UserManager.getUser().getDistributorSettings().getService_cost_amount());
                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }

                                    // A successful pass removes an earlier failure mark for this
                                    // ticket.
                                    if (exceptionTicketIds.contains(ticketDetails.getTicket_id())) {
                                        exceptionTicketIds.remove(ticketDetails.getTicket_id());
                                    }
                                    // The callback receives the details after sorting, price
                                    // copying and service cost, and the app-indexing service then
                                    // gets the same object.
                                    fireBaseTicketCallback.onTicketDetailsChanged(ticketDetails);
                                    MyFireBaseAppIndexingService.indexTicket(ticketDetails);

                                    // Combination tickets are resolved through
                                    // readSubClusterTickets, one listener per listed id.
                                    if(ticketDetails.getCluster_tickets()!=null&&ticketDetails.getCluster_tickets().size()>0){
                                        for (final long clusterTicketId : ticketDetails.getCluster_tickets()){
                                            readSubClusterTickets(clusterTicketId);
                                        }
                                    }

                                }
                               }catch (Exception e){
                                   // Any exception, for example missing ticket types or a bad age
                                   // range, records the snapshot key as a failed ticket id. That
                                   // key must itself be numeric, or parseLong throws inside this
                                   // catch.
                                   Log.e("Exception ticket ids",""+Long.parseLong(dataSnapshot.getKey()));
                                   exceptionTicketIds.add(Long.parseLong(dataSnapshot.getKey()));
                                   e.printStackTrace();
                               }
                            }
                        });
                        t.start();
                    }catch (OutOfMemoryError e){
                        // Running out of memory while creating the worker thread marks the ticket
                        // as failed in the same way and logs the id to Crashlytics.
                        exceptionTicketIds.add(Long.parseLong(dataSnapshot.getKey()));
                        Crashlytics.log(Log.ERROR,"Memory Exception",""+String.valueOf(ticketID));
                    }


                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }



        /**
         * Writes the slot's local block count plus one under
         * availabilities/ticket/date/timeslots/slot id/blocks. For example, a TimeSlot holding 4
         * blocks writes 5. The value comes from the caller's TimeSlot, not from the database.
         */
        public void setBlock(Long ticketID, String dateSlug,TimeSlot timeSlot){
            mainRef_ticket.child("availabilities").child(ticketID.toString()).child(dateSlug).child("timeslots").child(String.valueOf(timeSlot.getID())).child("blocks").setValue(timeSlot.getBlocks()+1);
        }

        /**
         * Writes the slot's local block count minus one to the same path, so 5 becomes 4. The date
         * string is used in the path exactly as given.
         */
        public void removeBlock(Long ticketID,String date, TimeSlot timeSlot){
            Date date2 = new Date();
            try {
                date2 = LocaleUtil.DEFAULT_DATE_FORMAT.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mainRef_ticket.child("availabilities").child(ticketID.toString()).child(date).child("timeslots").child(String.valueOf(timeSlot.getID())).child("blocks").setValue(timeSlot.getBlocks()-1);

        }

        /**
         * Watches the availabilities node stored under the ticket id itself. On each update, while
         * online, the ticket's stored offline entry is dropped. Every date child then becomes a
         * SlotsPerDate whose slots receive the current cart's quantities, and offline also the
         * stored offline counts. The resulting list goes to onTimeSlotsChanged.
         */
        public void readTicketTimeslotsforLive(final Long ticketID,final Long capacityID) {
            DatabaseReference availabilities_ref = mainRef_ticket.child("availabilities").child(ticketID.toString());
            ExtraValueEventManager.Companion.clearSingleValueEventListener(availabilities_ref,ValueEventListener.get(availabilities_ref));
            ValueEventListener.put(availabilities_ref, availabilities_ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    boolean online = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                    OfflineBookingManager slotsManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                    if (slotsManager != null&&slotsManager.getLongTicketHashMap()!= null && slotsManager.getLongTicketHashMap().size() > 0) {
                        // The stored entry is removed and the manager saved back only while the
                        // device reports a connection. Offline, the entry stays and feeds the
                        // offline variant of updateLiveBooking below.
                        if (slotsManager.getLongTicketHashMap().containsKey(ticketID) && online) {
                            slotsManager.getLongTicketHashMap().remove(ticketID);
                            Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), slotsManager);

                        }

                    }

                    List<SlotsPerDate> slotsDataList = new ArrayList<>();

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        SlotsPerDate slotsPerDate = new SlotsPerDate();
                        slotsPerDate.setDate(child.getKey());
                        EnableDisableDateModel model = child.getValue(EnableDisableDateModel.class);
                        // A date whose value does not decode keeps a SlotsPerDate with only its
                        // date set.
                        if (model != null) {
                            slotsPerDate.setTimeslots(model.getTimeslots()) ;
                            slotsPerDate.setActive(model.isActive());
                        }
                        // Online, only the cart is counted. Offline, the cart and the stored
                        // offline bookings for this ticket are both added to offline_bookings.
                        SlotsPerDate updatedPerDate = online ? updateLiveBooking(slotsPerDate, ticketID) :  updateLiveBooking(slotsPerDate, ticketID, slotsManager);
                        slotsDataList.add(updatedPerDate);
                    }
                    fireBaseTicketCallback.onTimeSlotsChanged(slotsDataList,ticketID);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }


        /**
         * Serves parked tickets whose capacity slots are now cached in TicketManager. For each one
         * it queues a processing task on the cached list and removes the ticket from its parked
         * list. It iterates copies so the parked lists can shrink during the loops. It is called
         * at the end of every slot task's onPostExecute, which is how parked tickets eventually
         * get their slots.
         */
        public static void getPendingTicketSlots() {

            ArrayList<Long> sharedOrOwnCapacityId = new ArrayList<>();
            for (int i = 0; i < sharedOrOwnTicketsIds.size(); i++) {
                sharedOrOwnCapacityId.add(sharedOrOwnTicketsIds.get(i));
            }
            ArrayList<Long> bothSharedCapacityId = new ArrayList<>();
            for (int i = 0; i < bothTicketsIds.size(); i++) {
                bothSharedCapacityId.add(bothTicketsIds.get(i));
            }


            // Single-capacity parked tickets. The ticket is looked up in TicketManager and needs
            // its details loaded; tickets without details stay parked for a later call.
            for (int i = 0; i < sharedOrOwnCapacityId.size(); i++){
                Ticket ticket = TicketManager.getTicketMap().get(sharedOrOwnCapacityId.get(i));
                if (ticket.getDetails()!=null) {
                    long capacity_id = 0;
                    // The shared capacity id is used when non-zero, otherwise the own capacity id.
                    // For example, shared 0 and own 42 looks up cached slots under 42.
                    if (ticket.getDetails().getShared_capacity_id() == 0) {
                        capacity_id = ticket.getDetails().getOwn_capacity_id();
                    } else {
                        capacity_id = ticket.getDetails().getShared_capacity_id();
                    }

                    if (TicketManager.getSlotsDataListMap().containsKey(capacity_id)) {

                        // A non-listener task reuses the cached list. It starts now only if the
                        // queue was empty; otherwise the running head starts it when it finishes.
                        processTicketTimeslotsDataAsyncTasks.add(new ProcessTicketTimeslotsDataAsyncTask(capacity_id, null, TicketManager.getSlotsDataListMap().get(capacity_id), false));
                        if (processTicketTimeslotsDataAsyncTasks.size() == 1) {
                            processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                        }
                        // Deletes the first parked entry for this ticket and stops searching.
                        for (int j = 0; j < sharedOrOwnTicketsIds.size(); j++) {
                            if (sharedOrOwnTicketsIds.get(j) == sharedOrOwnCapacityId.get(i)) {
                                sharedOrOwnTicketsIds.remove(sharedOrOwnTicketsIds.get(j));
                                break;
                            }
                        }
                    }
                }
            }

            // Two-capacity parked tickets. They are served only once their shared capacity's slots
            // are cached.
            for (int i = 0; i < bothSharedCapacityId.size(); i++){
                Ticket ticket = TicketManager.getTicketMap().get(bothSharedCapacityId.get(i));
                if (ticket != null&&ticket.getDetails() != null) {
                    // Connectivity is sampled here for each parked ticket and passed as the shared
                    // online flag, which the later merge uses.
                    final boolean connected = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                    if (TicketManager.getSlotsDataListMap().containsKey(ticket.getDetails().getShared_capacity_id())) {

                        Log.d("SLOTSCASES bothSharedCapacityId", "listener set up" + ticket.getDetails().getShared_capacity_id());

                        // Queues a shared-stage task over the cached shared slots. When it
                        // finishes, it hands over to readTicketTimeSlotsForOwnCapacity for this
                        // ticket.
                        processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(null, TicketManager.getSlotsDataListMap().get(ticket.getDetails().getShared_capacity_id()), null, ticket.getTicket_id(), ticket.getDetails().getShared_capacity_id(), ticket.getDetails().getOwn_capacity_id(), connected, false, true));
                        if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1) {
                            processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                        }
                        for (int j = 0; j < bothTicketsIds.size(); j++) {
                            if (bothTicketsIds.get(j) == bothSharedCapacityId.get(i)) {
                                bothTicketsIds.remove(bothTicketsIds.get(j));
                                break;
                            }
                        }
                    }

                }

            }
        }

        /**
         * Attaches at most one listener per capacity id. If one is already recorded, the ticket is
         * parked in sharedOrOwnTicketsIds and later served by getPendingTicketSlots from the
         * cache. Otherwise a listener queues a processing task for each snapshot. That task looks
         * up every ticket using the capacity, so one listener serves all of them; ticketID is used
         * only for parking.
         */
        public void readTicketTimeslots(final Long ticketID ,final Long capacityID) {
            final DatabaseReference availabilities_ref = mainRef_ticket.child("availabilities").child(capacityID.toString());
            boolean contains = ValueEventListener.containsKey(availabilities_ref.getRef());

            // A listener already exists for this capacity; remember the ticket so its slots are processed later
            if (contains) {
                if(!sharedOrOwnTicketsIds.contains(ticketID))
                    sharedOrOwnTicketsIds.add(ticketID);

                return;
            }

            ExtraValueEventManager.Companion.clearSingleValueEventListener(availabilities_ref.getRef(),ValueEventListener.get(availabilities_ref.getRef()));
            Log.d("SLOTSCASES sharedOrOWnCapcityId", "listener set up" + capacityID);

            // The capacity reference itself is the key that the contains check above looks for on
            // later calls.
            ValueEventListener.put(availabilities_ref.getRef(),availabilities_ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.d("SLOTSCASES sharedOrOWnCapcityId", dataSnapshot.getKey());


                    // The task takes the capacity id from the snapshot key. For listener calls the
                    // id passed in is ignored.
                    processTicketTimeslotsDataAsyncTasks.add(new ProcessTicketTimeslotsDataAsyncTask(Long.parseLong(dataSnapshot.getKey()), dataSnapshot, null, true));

                    if (processTicketTimeslotsDataAsyncTasks.size() == 1) {
                        processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                    }


                }
                @Override
                public void onCancelled(DatabaseError error) {

                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));

        }
        /**
         * Cancels the head task of each queue, allowing an interrupt. With clearIds it also
         * empties that queue and both parked lists. A cancelled AsyncTask runs onCancelled instead
         * of onPostExecute, and neither task class defines onCancelled. Without clearIds, tasks
         * queued behind a cancelled head are therefore not started by it.
         */
        public static void killRunningAsyncInstance(boolean clearIds) {
            if(processTicketTimeslotsDataAsyncTasks != null && processTicketTimeslotsDataAsyncTasks.size() > 0) {
                try {
                    processTicketTimeslotsDataAsyncTasks.get(0).cancel(true);
                    if (clearIds) {
                        processTicketTimeslotsDataAsyncTasks.clear();
                        sharedOrOwnTicketsIds.clear();
                        bothTicketsIds.clear();
                    }
                    Log.e("ASYNC=", "Cleared");
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (processBothCaseTicketTimeslotsDataAsyncTasks != null && processBothCaseTicketTimeslotsDataAsyncTasks.size() > 0) {
                try {
                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).cancel(true);
                    if (clearIds) {
                        processBothCaseTicketTimeslotsDataAsyncTasks.clear();
                        sharedOrOwnTicketsIds.clear();
                        bothTicketsIds.clear();
                    }
                    Log.e("ASYNC=", "Cleared");
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * Returns tickets that use capacityid as their only capacity. The id must equal the shared
         * or the own id, and one of the two must be 0. For example, shared 0 and own 42 matches
         * 42, while shared 7 and own 42 matches neither 7 nor 42.
         */
        public static ArrayList<Long> getTicketIdsWithSimilarCapacityIds(Long capacityid){
            ArrayList<Long> ids = new ArrayList<>();
            for (Ticket ticket : TicketManager.getTicketMap().values()) {
                if (ticket.getDetails() != null) {

                    if (ticket.getDetails().getShared_capacity_id() == capacityid || ticket.getDetails().getOwn_capacity_id() == capacityid) {
                        if(ticket.getDetails() == null || ticket.getDetails().getShared_capacity_id() == 0 || ticket.getDetails().getOwn_capacity_id() == 0) {
                            ids.add(ticket.getTicket_id());
                        }
                    }
                }
            }
            return ids;
        }

        /**
         * Returns tickets that draw on two capacities with capacityid as the shared one: the
         * shared id equals capacityid and the own id is non-zero. For example, shared 7 and own 42
         * is returned for 7 but not for 42.
         */
        public static ArrayList<Long> getTicketIdsWithBothCapacityIds(Long capacityid){
            ArrayList<Long> ids = new ArrayList<>();

            for (Ticket ticket : TicketManager.getTicketMap().values()) {
                if (ticket.getDetails() != null) {
                    if (ticket.getDetails().getShared_capacity_id() == capacityid) {
                        if(ticket.getDetails() != null && ticket.getDetails().getShared_capacity_id() != 0 && ticket.getDetails().getOwn_capacity_id() != 0) {
                            ids.add(ticket.getTicket_id());
                        }
                    }
                }
            }
            return ids;
        }

        /**
         * First stage of the two-capacity path. With the shared slots cached and is_online false,
         * a task runs on the cache. Otherwise a listener on the shared availabilities node is
         * attached, unless one exists and is_online is false, in which case the ticket is parked
         * in bothTicketsIds. With is_online true the listener is attached again even when one
         * exists.
         */
        public void readTicketTimeSlotsForShareCapacity(Long ticketId, Long id, Long ownCapacityId, boolean is_online){
            boolean sharedCurrentSharedOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext()); //Sharedcase
            if(TicketManager.getSlotsDataListMap().containsKey(id) && is_online==false) {
                // The cached path passes connectivity sampled now as the shared online flag, not
                // the is_online argument.
                Log.d("SLOTSCASES bothSharedCapacityId", "listener set up" + id);
                processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(null, TicketManager.getSlotsDataListMap().get(id), null, ticketId, id, ownCapacityId, sharedCurrentSharedOnlineStatus, false, true));
                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1 ) {
                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                }
            }else {
                // Query over the shared capacity's availabilities. Its underlying reference is the
                // key checked in, and recorded into, the listener map.
                Query boostedQuery = mainRef_ticket.child("availabilities").child(id.toString());
                if (ValueEventListener.containsKey(boostedQuery.getRef()) && is_online==false) {
                    if (!bothTicketsIds.contains(ticketId)) {
                        bothTicketsIds.add(ticketId);
                    }
                    return;
                } else {
                    // Records the ticket and both capacity ids under the string form of the shared
                    // reference.
                    externalSharedCapacityIdMappingModelLinkedHashMap.put(boostedQuery.getRef().toString(), new ExternalCapacityIdMappingModel(ticketId, ownCapacityId, id));
                }
                Log.d("SLOTSCASES bothSharedCapacityId", "listener set up" + id);
                ExtraValueEventManager.Companion.clearSingleValueEventListener(boostedQuery.getRef(), ValueEventListener.get(boostedQuery.getRef()));
                // The listener stays attached, so every later change to the shared capacity queues
                // shared-stage tasks again.
                ValueEventListener.put(boostedQuery.getRef(), boostedQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // This method is called once with the initial value and again
                        // whenever data at this location is updated.
                        if (dataSnapshot != null) {
                            Log.d("SLOTSCASES bothSharedCapacityId", dataSnapshot.getKey());
                            // Looks up, per snapshot, every ticket that pairs this shared capacity
                            // with an own capacity. A ticket that appears after the listener was
                            // attached is included in later updates.
                            ArrayList<Long> valuesList = getTicketIdsWithBothCapacityIds(Long.parseLong(dataSnapshot.getKey())); //capacity id
                            Log.d("SLOTSCASES bothSharedCapacityId", valuesList.toString());
                            for (int i = 0; i < valuesList.size(); i++) { //ticket id
                                // One shared-stage task per ticket. Each re-parses the same
                                // snapshot, and the own capacity id is read from that ticket's
                                // details in TicketManager.
                                processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(dataSnapshot, null, null, valuesList.get(i), Long.parseLong(dataSnapshot.getKey()), TicketManager.getTicketMap().get(valuesList.get(i)).getDetails().getOwn_capacity_id(), sharedCurrentSharedOnlineStatus, false, true));
                                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1) {
                                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                                }
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Failed to read value
                        Log.w(TAG, "Failed to read value.", error.toException());
                    }
                }));
            }
        }
        /**
         * Second stage: merges shared slots that are already computed with the ticket's own
         * capacity slots. With the own slots cached, a task merges immediately. Otherwise a
         * listener on the own availabilities node is attached. The ticket id, shared id, shared
         * slots and shared online flag are stored in the mapping, and each snapshot rebuilds the
         * task from there.
         */
        public static void readTicketTimeSlotsForOwnCapacity(Long ticketId, Long id, Long ownCapacityId, ArrayList<SlotsPerDate> sharedSlotsPerDateArrayList, boolean is_online){
            boolean ownCurrentSharedOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext()); //Owncase

            if(TicketManager.getSlotsDataListMap().containsKey(ownCapacityId)) {
                Log.d("SLOTSCASES bothOwnCapacityId", "listener set up" + ownCapacityId);
                // is_online is the status from the shared stage, while the own status is sampled
                // now. The merge counts only the cart when both are true, and adds the stored
                // offline counts otherwise.
                processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(null, sharedSlotsPerDateArrayList, TicketManager.getSlotsDataListMap().get(ownCapacityId), ticketId, id, ownCapacityId, is_online, ownCurrentSharedOnlineStatus, false));
                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1 ) {
                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                }
            }else {
                Query boostedQuery = mainRef_ticket.child("availabilities").child(ownCapacityId.toString());
                // The mapping is keyed by the own reference's string. A second ticket with the
                // same own capacity overwrites the first ticket's entry, and later snapshots then
                // carry the second ticket's context.
                externalSharedCapacityIdMappingModelLinkedHashMap.put(boostedQuery.getRef().toString(), new ExternalCapacityIdMappingModel(ticketId, ownCapacityId, id, sharedSlotsPerDateArrayList, is_online));
                ExtraValueEventManager.Companion.clearSingleValueEventListener(boostedQuery.getRef(), ValueEventListener.get(boostedQuery.getRef()));
                Log.d("SLOTSCASES bothOwnCapacityId", "listener set up" + ownCapacityId);
                ValueEventListener.put(boostedQuery.getRef(), boostedQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // This method is called once with the initial value and again
                        // whenever data at this location is updated.
                        if (dataSnapshot != null) {
                            Log.d("SLOTSCASES bothOwnCapacityId", dataSnapshot.getKey());
                            // Context comes from the mapping, not from variables captured here, so
                            // snapshots after a newer call use the newest stored shared slots and
                            // flags.
                            ExternalCapacityIdMappingModel externalCapacityIdMappingModel = externalSharedCapacityIdMappingModelLinkedHashMap.get(dataSnapshot.getRef().toString());
                            processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(dataSnapshot, externalCapacityIdMappingModel.getSlotsPerDates(), null, externalCapacityIdMappingModel.getTicketID(), externalCapacityIdMappingModel.getSharedCapacityId(), Long.parseLong(dataSnapshot.getKey()), externalCapacityIdMappingModel.isSharedOnlineStatus(), ownCurrentSharedOnlineStatus, false));
                            if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1) {
                                processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Failed to read value
                        Log.w(TAG, "Failed to read value.", error.toException());
                    }
                }));
            }
        }
        /**
         * Builds the effective slots for a two-capacity ticket, starting from the own list. For
         * each own date also present in the shared list, each own slot is paired with the shared
         * slot that has the same from and to times, and the one with fewer remaining places is
         * cloned. Unpaired own slots and own dates without a shared date are cloned unchanged, and
         * shared-only dates or slots are dropped. Each resulting date then goes through
         * updateBooking.
         */
        private static ArrayList<SlotsPerDate> manageSharedAndOwnTimeSlots(Long ticketId, Long id, Long ownCapacityId, List<SlotsPerDate> sharedSlotsPerDateArrayList, List<SlotsPerDate> ownSlotsPerDateArrayList, boolean is_online, boolean ownCurrentSharedOnlineStatus) {
            ArrayList<SlotsPerDate> slotsPerDateArrayList = new ArrayList<>();
            Log.d("SLOTSCASES manage","start");
            OfflineBookingManager offlineBookingManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager),OfflineBookingManager.class, null);
            // When both statuses are online, stored offline entries under the first two ids are
            // removed and the manager is saved back before merging.
            if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap()!=null && offlineBookingManager.getLongTicketHashMap().size()>0 && is_online && ownCurrentSharedOnlineStatus) {
                if (offlineBookingManager.getLongTicketHashMap().containsKey(ticketId)){
                    offlineBookingManager.getLongTicketHashMap().remove(ticketId);
                }
                if (offlineBookingManager.getLongTicketHashMap().containsKey(id)){
                    offlineBookingManager.getLongTicketHashMap().remove(id);
                }
                Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), offlineBookingManager);
            }
            Log.d("SLOTSCASES manage","prefs");

            // Quadratic in dates and slots: each own date scans the shared dates, and each own
            // slot scans that shared date's slots.
            for (SlotsPerDate own:
                    ownSlotsPerDateArrayList) {
                boolean isFind = false;
                for (SlotsPerDate shared :
                        sharedSlotsPerDateArrayList) {
                    // Dates match after trimming and ignoring case.
                    if (own.getDate().trim().equalsIgnoreCase(shared.getDate().trim())) {
                        SlotsPerDate slotsPerDate = new SlotsPerDate();
                        slotsPerDate.setDate(own.getDate());
                        // Merged dates are marked active whatever either source's active flag
                        // says.
                        slotsPerDate.setActive(true);
                        for (TimeSlot ownTimeSlot :
                                own.getTimeslots()) {
                            boolean isfindSameTime = false;
                            for (TimeSlot firebaseTimeSlot :
                                    shared.getTimeslots()) {
                                // Slots pair on equal from and to times, ignoring case. A slot
                                // with the same start but a different end is treated as unpaired.
                                if (ownTimeSlot.getFrom_time().equalsIgnoreCase(firebaseTimeSlot.getFrom_time()) && ownTimeSlot.getTo_time().equalsIgnoreCase(firebaseTimeSlot.getTo_time())) {
                                    isfindSameTime = true;
                                    TimeSlot timeSlot = new TimeSlot();
                                    // keep the slot with the lower remaining capacity
                                    long ownRemainingSLot = ownTimeSlot.getTotal_capacity() - (ownTimeSlot.getBookings()+ownTimeSlot.getBlocked());
                                    long firebaseRemainingSLot = firebaseTimeSlot.getTotal_capacity() - (firebaseTimeSlot.getBookings()+firebaseTimeSlot.getBlocked());
                                    // Remaining places = total - (bookings + blocked). For
                                    // example, own 50 - (30 + 5) = 15 and shared 40 - (20 + 2) =
                                    // 18, so the own slot is cloned. On a tie the own slot wins.
                                    if(ownRemainingSLot <= firebaseRemainingSLot) {
                                        // Clones are needed because updateBooking below writes
                                        // offline_bookings into these slots. The cached lists in
                                        // TicketManager, which other tickets also read, are left
                                        // unchanged.
                                        timeSlot = deepCloneTimeSlot(ownTimeSlot);
                                    }else if (firebaseRemainingSLot < ownRemainingSLot){
                                        timeSlot = deepCloneTimeSlot(firebaseTimeSlot);
                                    }
                                    slotsPerDate.getTimeslots().add(timeSlot);
                                    break;
                                }
                            }
                            // Own slots without a shared partner keep their own counts.
                            if(!isfindSameTime){
                                slotsPerDate.getTimeslots().add(deepCloneTimeSlot(ownTimeSlot));
                            }
                        }
                        // With both statuses online only the cart is added; otherwise the cart and
                        // the stored offline counts are added.
                        slotsPerDateArrayList.add(is_online && ownCurrentSharedOnlineStatus ? updateBooking(slotsPerDate, ownCapacityId) : updateBooking(slotsPerDate, ownCapacityId, offlineBookingManager, ticketId));
                        isFind = true;
                        break;
                    }
                }
                // An own date missing from the shared list keeps all its own slots as clones.
                if(!isFind) {
                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                    slotsPerDate.setDate(own.getDate());
                    slotsPerDate.setActive(true);
                    ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                    for (TimeSlot timeSlot :
                            own.getTimeslots()) {
                        timeSlots.add(deepCloneTimeSlot(timeSlot));
                    }
                    slotsPerDate.setTimeslots(timeSlots);
                    slotsPerDateArrayList.add(is_online && ownCurrentSharedOnlineStatus ? updateBooking(slotsPerDate, ownCapacityId) : updateBooking(slotsPerDate, ownCapacityId, offlineBookingManager, ticketId));
                }
            }

            Log.d("SLOTSCASES manage","stop");
            return slotsPerDateArrayList;
        }

        /**
         * Copies ten fields one by one. A TimeSlot field not listed here comes out of the clone at
         * its default value.
         */
        private static TimeSlot deepCloneTimeSlot(TimeSlot origial) {
            TimeSlot clone = new TimeSlot();
            clone.setBlocks(origial.getBlocks());
            clone.setBlocked(origial.getBlocked());
            clone.setBookings(origial.getBookings());
            clone.setFrom_time(origial.getFrom_time());
            clone.setID(origial.getID());
            clone.setIs_active(origial.is_active());
            clone.setOffline_bookings(origial.getOffline_bookings());
            clone.setTo_time(origial.getTo_time());
            clone.setTotal_capacity(origial.getTotal_capacity());
            clone.setType(origial.getType());
            return clone;
        }

        /**
         * Adds the current cart's quantities to offline_bookings of matching slots. Only cart
         * bookings that are not third-party tickets, with this ticket id and this date, count. The
         * first matching slot takes the whole quantity. For example, a cart line of 3 for
         * 10:00-11:00 adds 3 to that slot.
         */
        private SlotsPerDate updateLiveBooking(SlotsPerDate slotsPerDate, long ticket_id) {
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ticket_id) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    // A selected time slot containing "-" must match both start
                                    // and end times. Otherwise only the booking's end time is
                                    // compared with the slot's end.
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }

        /**
         * Static copy of the cart adjustment, used by the static tasks and the merge. The id
         * argument is compared with the ticket id of each cart booking.
         */
        private static SlotsPerDate updateBooking( SlotsPerDate slotsPerDate,long ticket_id){
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ticket_id) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }
        /**
         * Applies the cart adjustment, then the stored offline bookings. For the entry under id in
         * the offline manager, each stored slot on the same date adds its offline count to the
         * first slot with equal times. For example, stored 2 plus cart 3 on one slot raises
         * offline_bookings by 5.
         */
        private static SlotsPerDate updateBooking(SlotsPerDate slotsPerDate, long ownCapacityId,OfflineBookingManager offlineBookingManager,long id){
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ownCapacityId) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // With no manager, no map or an empty map, only the cart quantities above are applied.
            if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap()!=null && offlineBookingManager.getLongTicketHashMap().size()>0){
                if(offlineBookingManager.getLongTicketHashMap().containsKey(id)){
                    for (SlotsPerDate slotsPerDate1:
                            offlineBookingManager.getLongTicketHashMap().get(id).getTime_slots_all_days()) {
                        if (slotsPerDate1.getDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                            for (TimeSlot timeSlot :
                                    slotsPerDate1.getTimeslots()) {
                                for (TimeSlot timeSlot2 :
                                        slotsPerDate.getTimeslots()) {
                                    if (timeSlot2.getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time()) && timeSlot2.getTo_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                        timeSlot2.setOffline_bookings(timeSlot2.getOffline_bookings() + timeSlot.getOffline_bookings());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }
        /**
         * Offline variant used by the live listener: the cart adjustment, then stored offline
         * counts from the entry under the id passed in.
         */
        private SlotsPerDate updateLiveBooking(SlotsPerDate slotsPerDate, long ownCapacityId,OfflineBookingManager offlineBookingManager){
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ownCapacityId) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings() + booking.getQuantity());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Unlike the static updateBooking, this inner loop does not break. A stored slot adds
            // its count to every slot with the same times.
            if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap()!=null && offlineBookingManager.getLongTicketHashMap().size()>0){
                if(offlineBookingManager.getLongTicketHashMap().containsKey(ownCapacityId)){
                    for (SlotsPerDate slotsPerDate1:
                            offlineBookingManager.getLongTicketHashMap().get(ownCapacityId).getTime_slots_all_days()) {
                        if (slotsPerDate1.getDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                            for (TimeSlot timeSlot :
                                    slotsPerDate1.getTimeslots()) {
                                for (TimeSlot timeSlot2 :
                                        slotsPerDate.getTimeslots()) {
                                    if (timeSlot2.getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time()) && timeSlot2.getTo_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                        timeSlot2.setOffline_bookings(timeSlot2.getOffline_bookings() + timeSlot.getOffline_bookings());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }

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
         * Context for a two-capacity listener, stored in the external mapping. It records which
         * ticket and shared capacity a snapshot belongs to, the shared slots to merge with, and
         * whether the shared stage was online. The three-id constructor leaves the slots null and
         * the flag false.
         */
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
            /**
             * Set only for listener calls. Calls with cached slots pass null and use timeSlots
             * instead.
             */
            private DataSnapshot dataSnapshot;
            /**
             * Capacity whose slots this task builds; it is also the key of the TicketManager cache
             * entry written in doInBackground.
             */
            private long capacityId;
            ArrayList<SlotsPerDate> timeSlots = new ArrayList<>();
            private boolean isListenerCall;
            /**
             * Computed in the constructor. Tickets added to TicketManager between queueing and
             * running are not reported by this task.
             */
            ArrayList<Long> ticketIds = new ArrayList<>();
            private OfflineBookingManager offlineBookingManager;
            /**
             * Connectivity sampled in onPreExecute. It decides both the offline cleanup and which
             * updateBooking variant runs.
             */
            private boolean status = false;

            /**
             * For listener calls the capacity id is parsed from the snapshot key and capacityId1
             * is ignored. The ticket ids are those whose only capacity is this id, which is what
             * onPostExecute reports to.
             */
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
                // Runs on the main thread just before the background work, so the status reflects
                // connectivity when the task starts rather than when it was queued.
                status = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                super.onPreExecute();
            }

            @SuppressLint("LongLogTag")
            @Override
            protected ArrayList<SlotsPerDate> doInBackground(String... strings) {
                // The offline manager is reloaded from preferences on every run. Online, this
                // capacity's stored entry is removed and the manager saved back before slots are
                // built.
                offlineBookingManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);

                if (offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap() != null && offlineBookingManager.getLongTicketHashMap().size() > 0 && offlineBookingManager.getLongTicketHashMap().containsKey(capacityId)
                        && status) {
                    offlineBookingManager.getLongTicketHashMap().remove(capacityId);
                    Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), offlineBookingManager);
                }

                // Only listener calls rebuild slots from the snapshot. Calls with a cached list
                // return it as it is, with no sort and no cache write.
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
                        // Date keys are parsed in the distributor's time zone. Today is obtained
                        // by formatting now in that zone and parsing it again, which drops the
                        // time of day.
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
                    // With past booking allowed every parsed date passes. Otherwise the date must
                    // not be before today, so today's key passes and yesterday's is skipped.
                    if ((UserManager.allowPastBooking()) || (today != null && !strDate.before(today))) {
                        after = true;
                    }

                    if (strDate != null && after) {
                        SlotsPerDate data = new SlotsPerDate();
                        data.setDate(child.getKey());
                        Log.d("time slot", child.getKey()+" "+ String.valueOf(capacityId)+ticketIds);
                        EnableDisableDateModel enableDisableDateModel = child.getValue(EnableDisableDateModel.class);
                        // Only dates holding at least one slot are kept. The cart is matched
                        // against the first ticket of this capacity only, and offline counts are
                        // taken from the entry under the capacity id.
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
                            // Slots are ordered by start time read as hour and minute on today's
                            // calendar. For example, 14:30, 09:00 and 11:15 become 09:00, 11:15
                            // and 14:30. A start time without ":" or with non-digits throws, and
                            // that date keeps its unsorted order.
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
                // The sorted list is cached under the capacity id. getPendingTicketSlots and the
                // two-capacity path then reuse it without attaching another listener.
                TicketManager.getSlotsDataListMap().put(capacityId, mTimeSlotsList);
                timeSlots = mTimeSlotsList;
                }
                return timeSlots;
            }

            /**
             * On the main thread: reports the slots to each ticket of this capacity and pops this
             * task from the queue, then starts the new head. Next it queues a shared-stage task
             * for each ticket that uses this capacity as its shared one alongside an own one, and
             * finally drains parked tickets.
             */
            @SuppressLint("LongLogTag")
            @Override
            protected void onPostExecute(ArrayList<SlotsPerDate> timeSlots) {
                super.onPostExecute(timeSlots);
                Log.d("SLOTSCASES sharedOrOWnCapcityId Async running","post"+ System.currentTimeMillis());
                // Each ticket is also logged to Crashlytics together with its slots before the
                // callback runs.
                for (int i=0; i<ticketIds.size(); i++) {
                    Crashlytics.log(Log.ERROR, "ticketId", ticketIds.get(i)+"--"+timeSlots);
                    fireBaseTicketCallback.onTimeSlotsChanged(timeSlots, ticketIds.get(i));
                }

                // remove(0) takes this task out of the queue. That holds because only the head of
                // the queue is ever executed.
                if (processTicketTimeslotsDataAsyncTasks.size() > 0)
                    processTicketTimeslotsDataAsyncTasks.remove(0);

                if (processTicketTimeslotsDataAsyncTasks.size() > 0)
                    processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);

                // Two-capacity tickets whose shared capacity is this id reuse the slots just
                // cached, so the shared stage needs no listener of its own.
                ArrayList<Long> ticketIdsWithBothCapacity = getTicketIdsWithBothCapacityIds(capacityId);
                if (ticketIdsWithBothCapacity != null && ticketIdsWithBothCapacity.size() > 0) {
                    for (int j = 0; j < ticketIdsWithBothCapacity.size(); j++) {
                        if (TicketManager.getTicketMap().containsKey(ticketIdsWithBothCapacity.get(j))) {
                            Ticket ticket = TicketManager.getTicketMap().get(ticketIdsWithBothCapacity.get(j));
                            if (ticket != null && ticket.getDetails() != null) {
                                if (TicketManager.getSlotsDataListMap().containsKey(capacityId)) {
                                    // The cached slots become the shared list. That task returns
                                    // them as they are and then starts the own-capacity stage.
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

                // Parked tickets may now find their capacity cached, so they are served after
                // every completed task.
                getPendingTicketSlots();
            }
        }

        /**
         * processes the shared and own capacity time slots of one ticket on a background thread
         * **/
        public static class ProcessBothCaseTicketTimeslotsDataAsyncTask extends AsyncTask<String, String, ArrayList<SlotsPerDate>> {
            /**
             * Non-null when the stage was started by a listener, in which case its children are
             * parsed; null when the stage works from cached lists.
             */
            private DataSnapshot dataSnapshot;
            private Long sharedCapacityId;
            private Long ownCapacityId;
            private ArrayList<SlotsPerDate> mSharedTimeSlotList;
            /**
             * Status recorded in the shared stage; the merge uses it together with
             * ownOnlineStatus.
             */
            private boolean sharedOnlineStatus;
            private boolean ownOnlineStatus;
            /**
             * True for the shared stage, which ends by starting the own stage. False for the own
             * stage, which ends by reporting merged slots.
             */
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

            /**
             * Three cases. A shared stage with cached slots returns them unchanged. An own stage
             * with cached lists merges at once. Otherwise the snapshot is parsed like the
             * single-capacity task: date filter, non-empty dates and slots sorted by start time.
             * The result is cached under the stage's capacity id, and an own stage then merges it
             * with the shared list.
             */
            @Override
            protected ArrayList<SlotsPerDate> doInBackground(String... strings) {
                ArrayList<SlotsPerDate> timeSlots = new ArrayList<>();
                if (isSharedCapacityCall && dataSnapshot == null) {
                    return mSharedTimeSlotList;
                } else  if (!isSharedCapacityCall && dataSnapshot== null){
                    return manageSharedAndOwnTimeSlots(sharedCapacityId, ownCapacityId, ticketID, mSharedTimeSlotList, mOwnTimeSlotList, ownOnlineStatus, sharedOnlineStatus);
                } else {

                    // One SlotsPerDate per date child; the key is the date string that the merge
                    // later compares.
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
                        // No cart or offline adjustment happens while parsing here. Those counts
                        // are added only in manageSharedAndOwnTimeSlots, so a shared stage returns
                        // raw counts.
                        if ((UserManager.allowPastBooking()) || !strDate.before(today)) {
                            after = true;
                        }

                        if (after) {
                            SlotsPerDate data = new SlotsPerDate();
                            data.setDate(child.getKey());
                            EnableDisableDateModel enableDisableDateModel = child.getValue(EnableDisableDateModel.class);
                            // Dates without slots are dropped, the same rule as in the
                            // single-capacity task.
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
                    // Cached under the shared id for the shared stage and under the own id for the
                    // own stage, so later calls can take the cached path.
                    TicketManager.getSlotsDataListMap().put(isSharedCapacityCall ? sharedCapacityId : ownCapacityId, mTimeSlotsList);
                    if (isSharedCapacityCall) {
                        mSharedTimeSlotList = mTimeSlotsList;
                        timeSlots = mSharedTimeSlotList;
                    }else
                        mOwnTimeSlotList = mTimeSlotsList;

                }
                    // Reached after a snapshot parse. Only the own stage merges, using the shared
                    // list it was given and the own list just parsed.
                    if (!isSharedCapacityCall)
                        timeSlots = manageSharedAndOwnTimeSlots(sharedCapacityId, ownCapacityId, ticketID, mSharedTimeSlotList, mOwnTimeSlotList, ownOnlineStatus, sharedOnlineStatus);
                return timeSlots;
            }

            /**
             * Pops this task and starts the next one, like the single-capacity task. The shared
             * stage then hands its slots and shared online flag to
             * readTicketTimeSlotsForOwnCapacity. The own stage reports the merged slots and drains
             * parked tickets, so a two-capacity ticket reaches the callback only after both stages
             * have run.
             */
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


    /*** user database class related firebase loading operations
     *
     */
    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {
        /**
         * Child names under the users tree; the methods below spell the same names as string
         * literals.
         */
        static final String USERS = "users";
        public static final String SHIFT_REPORTS = "shiftreports";

        static final String GENERAL = "general";

        static final String SHIFTS = "shifts";
        static final String LOGGED_IN_DEVICES = "loggedInDevices";
        static final String SETTINGS = "settings";

        /**
         * Receiver for commission targets. The target listeners call it without a null check, so
         * it must be set through setCashierCommissionListener before getCommissionTargets runs.
         */
        private static CashierCommissionListener cashierCommissionListener;
        public interface CashierCommissionListener {
            /**
             * new commission targets available
             */
            void onCommissionLoaded(List<TargetDataModal> targets);
        }

        private static UserDatabase ourInstance;
        /***
         * fire base access references
         */
        private final DatabaseReference userRef = getDatabase().getReference("users");

        /**
         * users/cancelled_orders. updateCancelOrder writes one entry per user and order id below
         * it.
         */
        public final DatabaseReference cancelledOrdersRef = userRef.child("cancelled_orders");

        /**
         * Static callbacks shared by the single UserDatabase instance. Most listeners call them
         * without a null check, so they must be set before the matching load methods run.
         */
        private static UserDatabase.FireBaseUserCallback fireBaseUserCallback;
        private static FireBaseDistributorCallback fireBaseDistributorCallback;
        private static FirebaseSupplierCashierCallBack firebaseSupplierCashierCallBack;

        private static ShiftReportListener shiftReportListener;

        /**
         * Notified on every .info/connected change. Only the instance from getInstance holds these
         * listeners, so they must be added to that instance.
         */
        private List<ConnectionListener> connectionListeners = new ArrayList<>();

        /**
         * Start time used to log elapsed loading time.
         */
        long startTime;

        int amountOfCodesLoaded = 0;

        /**
         * Refreshes the stored ID token whenever the auth state reports a token change. It passes
         * no callback, so the only effect is the token stored on the UserManager user.
         */
        public static FirebaseAuth.IdTokenListener tokenListener = new FirebaseAuth.IdTokenListener() {
            @Override
            public void onIdTokenChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth != null) {
                    getNewFirebaseToken(firebaseAuth, null);
                }
            }
        };

        public static FirebaseSupplierCashierCallBack getFirebaseSupplierCashierCallBack() {
            return firebaseSupplierCashierCallBack;
        }

        public static void setFirebaseSupplierCashierCallBack(FirebaseSupplierCashierCallBack firebaseSupplierCashierCallBack) {
            UserDatabase.firebaseSupplierCashierCallBack = firebaseSupplierCashierCallBack;
        }

        /**
         * Forces a token refresh with getIdToken(true). On success the token is stored on the
         * UserManager user, when there is one, and the callback is notified. On failure the
         * callback gets an empty message. With no signed-in user nothing happens and the callback
         * is never called.
         */
        public static void getNewFirebaseToken(FirebaseAuth firebaseAuth, FireBaseGetTokenCallBack fireBaseGetTokenCallBack) {
            FirebaseUser currentUser = firebaseAuth.getCurrentUser();

            if (currentUser != null) {
                currentUser.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                    @Override
                    public void onComplete(@NonNull Task<GetTokenResult> task) {
                        if (task.isSuccessful()) {
                            String idToken = task.getResult().getToken();
                            if (UserManager.getUser() != null) {
                                UserManager.getUser().setFirebaseAuthToken(idToken);
                            }

                            if (fireBaseGetTokenCallBack != null)
                                fireBaseGetTokenCallBack.onFireBaseTokenSuccess(idToken, task);
                        } else {
                            if (fireBaseGetTokenCallBack != null)
                                fireBaseGetTokenCallBack.onFireBaseTokenError("");
                        }
                    }
                });
            }
        }

        /**
         * One-shot query of the bookings list for a single order id under country, distributor and
         * order type. Rows with status 2 lose the quantities and passes of linked rows whose main
         * ticket id is their ticket id. Rows with status 2 or 3 then drop fully refunded types and
         * extra options, and are kept if a type remains. Offline, only a toast is shown.
         */
        public void loadOrderDetails(String countryCode, String distributorCode, String orderType, String order_id, Context context, BookingOverViewDetailActivity.SetOnRePrintResponseModel setOnRePrintResponseModel) {

            if (NetworkUtil.getConnectivityStatusString(context)) {
                ProgressBarDialog dialog = new ProgressBarDialog(context);
                dialog.showLoadingDialogSimple(context.getString(R.string.progress_dialog_please_wait));
                // Filtering on order_id happens on the server; keepSynced keeps this query's data
                // cached and up to date on the device.
                Query dbRef = mainRef_distributor.child("bookings_list").child(countryCode).child(distributorCode).child(orderType).orderByChild("order_id").equalTo(order_id);
                dbRef.keepSynced(true);
                dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        ArrayList<OrderRePrintModel> orderRePrintModels = new ArrayList<>();
                        for (DataSnapshot snapshotOrdermain : snapshot.getChildren()) {
                            OrderRePrintModel orderRePrintModel = snapshotOrdermain.getValue(OrderRePrintModel.class);
                            // The inner loop scans the same result set again to find rows linked
                            // to this one by main ticket id.
                            if (orderRePrintModel.getStatus() == 2) {
                                for (DataSnapshot snapshotOrder : snapshot.getChildren()) {
                                    OrderRePrintModel orderRePrintModeln = snapshotOrder.getValue(OrderRePrintModel.class);
                                    if (orderRePrintModel.getTicket_id() == orderRePrintModeln.getMain_ticket_id()) {
                                        for (OrderRePrintModel.TicketType ticketType : orderRePrintModeln.getTicket_types().values()) {
                                            for (OrderRePrintModel.TicketType ticketType1 : orderRePrintModel.getTicket_types().values()) {
                                                if (ticketType.getType().equalsIgnoreCase(ticketType1.getType())) {
                                                    // A linked type that still has units left, quantity
                                                    // minus refund quantity above 0, lowers the same
                                                    // type's quantity here and removes its passes. For
                                                    // example, a main row of type A with quantity 4 and
                                                    // a linked type A line of 1 with 0 refunded leaves
                                                    // 3.
                                                    if ((ticketType.getQuantity() - ticketType.getRefund_quantity()) > 0) {
                                                        ticketType1.setQuantity(ticketType1.getQuantity() - ticketType.getQuantity());
                                                        if (ticketType.getPasses() != null) {
                                                            for (String pass : ticketType.getPasses()) {
                                                                ticketType1.getPasses().remove(pass);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Other statuses are left out of the result entirely.
                            if (orderRePrintModel.getStatus() == 2 || orderRePrintModel.getStatus() == 3) {
                                Map<String, OrderRePrintModel.TicketType> ticketTypes = new HashMap<>();
                                for (OrderRePrintModel.TicketType map : orderRePrintModel.getTicket_types().values()) {
                                    // A type is kept only when not every unit was refunded:
                                    // quantity 2 with refund 2 is dropped, 2 with 1 is kept. Kept
                                    // types are re-keyed by their tps id.
                                    if (map.getQuantity() != map.getRefund_quantity()) {
                                        List<OrderRePrintModel.ExtraOption> extraoptions = new ArrayList<>();
                                        if (map.getPer_age_group_extra_options() != null && map.getPer_age_group_extra_options().size() > 0) {
                                            for (OrderRePrintModel.ExtraOption extraOption : map.getPer_age_group_extra_options()) {
                                                if (extraOption.getQuantity() != extraOption.getRefund_quantity()) {
                                                    extraoptions.add(extraOption);
                                                }
                                            }

                                        }
                                        map.setPer_age_group_extra_options(extraoptions);
                                        ticketTypes.put(String.valueOf(map.getTps_id()), map);
                                    }
                                }
                                orderRePrintModel.setTicket_types(ticketTypes);
                                List<OrderRePrintModel.ExtraOption> extra_options = new ArrayList<>();
                                if (orderRePrintModel.getPer_ticket_extra_options() != null && orderRePrintModel.getPer_ticket_extra_options().size() > 0) {
                                    for (OrderRePrintModel.ExtraOption ptObject : orderRePrintModel.getPer_ticket_extra_options()) {
                                        if (ptObject.getQuantity() != ptObject.getRefund_quantity()) {
                                            extra_options.add(ptObject);
                                        }
                                    }
                                }
                                orderRePrintModel.setPer_ticket_extra_options(extra_options);
                                // A row whose types were all refunded is left out.
                                if (ticketTypes.size() > 0) {
                                    orderRePrintModels.add(orderRePrintModel);
                                }

                            }
                        }
                        // The dialog closes and the callback fires even when nothing matched, in
                        // which case it gets an empty list. On cancellation only the dialog
                        // closes.
                        dialog.dismissDialog();
                        Log.e("OrderLISTsize=>", orderRePrintModels.size() + "");
                        setOnRePrintResponseModel.onRespose(orderRePrintModels);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        dialog.dismissDialog();
                    }
                });
            } else {
                // Without a connection nothing is queried and the callback is not called.
                Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            }
        }

        private UserDatabase() {
        }

        public static UserDatabase getInstance() {
            if (ourInstance == null)
                ourInstance = new UserDatabase();
            return ourInstance;
        }

        public static void setCashierCommissionListener(CashierCommissionListener cashierCommissionListener) {
            UserDatabase.cashierCommissionListener = cashierCommissionListener;
        }

        public static void setShiftReportListener(ShiftReportListener shiftReportListener) {
            UserDatabase.shiftReportListener = shiftReportListener;
        }

        public static void setFireBaseUserCallback(FireBaseUserCallback callback) {
            UserDatabase.fireBaseUserCallback = callback;
        }

        public static void setFireBaseDistributorCallback(FireBaseDistributorCallback callback) {
            UserDatabase.fireBaseDistributorCallback = callback;
        }

        public void addConnectionListener(ConnectionListener connectionListener) {
            connectionListeners.add(connectionListener);
        }

        public void removeConnectionListener(ConnectionListener connectionListener) {
            connectionListeners.remove(connectionListener);
        }


        /**
         * setValue overwrites the whole users/<userID> node with this user object.
         */
        void writeNewUser(User user) {
            userRef.child(user.getUserID()).setValue(user);
        }

        /**
         * Watches distributor/details/<code> and reports each update, null when the node is
         * absent. It also starts the countries-list listener.
         */
        public void loadDistributorDetails(String distributorCode) {
            DatabaseReference distributorDetailsRef = mainRef_distributor.child("details").child(distributorCode);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(distributorDetailsRef,ValueEventListener.get(distributorDetailsRef));
            ValueEventListener.put(distributorDetailsRef,distributorDetailsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    Distributor.DistributorDetail distributorDetail = snapshot.getValue(Distributor.DistributorDetail.class);
                    fireBaseDistributorCallback.onDistributorDetailsLoaded(distributorDetail);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));

            loadCountriesList();
        }


        /**
         * Watches the distributor settings and keeps them synced. Each update is reported, then
         * supplier settings are loaded when an own supplier id is set, and reseller settings are
         * loaded for the reseller id. This runs on every update, so those listeners are attached
         * again whenever the settings change.
         */
        public void loadDistributorSettings(String distributorCode) {
            DatabaseReference distributorSettingsRef = mainRef_distributor.child("settings").child(distributorCode);

            // Read from Database
            distributorSettingsRef.keepSynced(true);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(distributorSettingsRef,ValueEventListener.get(distributorSettingsRef));
            ValueEventListener.put(distributorSettingsRef,distributorSettingsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    Distributor.DistributorSettings distributorSettings = snapshot.getValue(Distributor.DistributorSettings.class);
                    fireBaseDistributorCallback.onDistributorSettingsLoaded(distributorSettings);

                    if (distributorSettings != null && distributorSettings.getOwn_supplier_id() != 0) {
                        UserDatabase.getInstance().loadSupplierSettings(String.valueOf(distributorSettings.getOwn_supplier_id()));
                    }
                    if (distributorSettings != null) {
                        loadResellerSetting(String.valueOf(distributorSettings.getReseller_id()));
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }

        /**
         * Child listener on reseller_settings/<id>. Each child key is a currency code whose credit
         * settings are stored in UserManager's reseller settings, which are created on first use.
         * Removals delete that currency's entry.
         */
        public void loadResellerSetting(String resellerCode) {
            DatabaseReference resellerSettingsRef = getDatabase().getReference().child("reseller_settings").child(resellerCode);

            // Read from Database
            resellerSettingsRef.keepSynced(true);

            ExtraValueEventManager.Companion.clearSingleChildEventListener(resellerSettingsRef, ChildEventListener.get(resellerSettingsRef));
            ChildEventListener.put(resellerSettingsRef,resellerSettingsRef.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    Distributor.ResellerSettings.Settings resellerSettings = snapshot.getValue(Distributor.ResellerSettings.Settings.class);
                    if (resellerSettings != null) {
                        // The child key becomes the currency key of the credit map, so an added or
                        // changed child replaces the earlier entry for that currency.
                        String currencyCode = snapshot.getKey();
                        if (UserManager.getResellerSettings() == null) {
                            UserManager.setResellerSettings(new Distributor.ResellerSettings());
                        }
                        UserManager.getResellerSettings().getResellerCreditDetails().put(currencyCode, resellerSettings);
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                    Distributor.ResellerSettings.Settings resellerSettings = snapshot.getValue(Distributor.ResellerSettings.Settings.class);
                    if (resellerSettings != null) {
                        String currencyCode = snapshot.getKey();
                        if (UserManager.getResellerSettings() == null) {
                            UserManager.setResellerSettings(new Distributor.ResellerSettings());
                        }
                        UserManager.getResellerSettings().getResellerCreditDetails().put(currencyCode, resellerSettings);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {
                    String currencyCode = snapshot.getKey();
                    UserManager.getResellerSettings().getResellerCreditDetails().remove(currencyCode);
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            }));


        }

        /**
         * Watches one supplier user and reports it, null when absent, if the supplier-cashier
         * callback is set.
         */
        public void loadSpecificSupplierCashier(String supplier_code, String cashier_id) {
            DatabaseReference supplierCashierDetailsRef = getDatabase().getReference("suppliers").child(supplier_code).child("users").child(cashier_id);

            // Read from the database
            supplierCashierDetailsRef.keepSynced(true);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(supplierCashierDetailsRef,
                    ValueEventListener.get(supplierCashierDetailsRef));
            ValueEventListener.put(supplierCashierDetailsRef,supplierCashierDetailsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    Distributor.SupplierCashiers user = snapshot.getValue(Distributor.SupplierCashiers.class);
                    if (firebaseSupplierCashierCallBack != null)
                        firebaseSupplierCashierCallBack.onSpecificSupplierCashierLoaded(user);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }

        /**
         * Reports the whole list of supplier users on every change, in the order of their keys.
         */
        public void loadSupplierCashiers(String supplier_code) {
            DatabaseReference supplierCashierDetailsRef = getDatabase().getReference("suppliers").child(supplier_code).child("users");

            // Read from the database
            ExtraValueEventManager.Companion.clearSingleValueEventListener(supplierCashierDetailsRef,
                    ValueEventListener.get(supplierCashierDetailsRef));
            supplierCashierDetailsRef.keepSynced(true);
            ValueEventListener.put(supplierCashierDetailsRef, supplierCashierDetailsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    List<Distributor.SupplierCashiers> supplierCashiers = new ArrayList<>();

                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        supplierCashiers.add(dataSnapshot.getValue(Distributor.SupplierCashiers.class));
                    }

                    fireBaseDistributorCallback.onSupplierCashierLoaded(supplierCashiers);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }

        /**
         * Reports supplier settings, or an empty SupplierSettings when the node is absent. It then
         * attaches the capacity-details listener for the same supplier, again on every update.
         */
        public void loadSupplierSettings(final String supplier_id) {


            DatabaseReference supplierCashierSettingsRef = getDatabase().getReference("suppliers").child(supplier_id).child("settings");

            // Read from the database
            ExtraValueEventManager.Companion.clearSingleValueEventListener(supplierCashierSettingsRef,
                    ValueEventListener.get(supplierCashierSettingsRef));
            supplierCashierSettingsRef.keepSynced(true);
            ValueEventListener.put(supplierCashierSettingsRef, supplierCashierSettingsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    Log.d(TAG, "read_supplier_cashiers_settings" + snapshot);

                    User.SupplierSettings supplier = new User.SupplierSettings();
                    if (snapshot != null && snapshot.getValue() != null) {
                        supplier = snapshot.getValue(User.SupplierSettings.class);
                    }

                    if (firebaseSupplierCashierCallBack != null)
                        firebaseSupplierCashierCallBack.onSupplierSettingsLoaded(supplier);

                    loadSupplierCapacityDetails(supplier_id);

                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }


        /**
         * Reports the supplier's capacity details as a map keyed by child key. An absent node
         * reports an empty map.
         */
        public void loadSupplierCapacityDetails(final String supplier_id) {
            DatabaseReference supplierCashierSettingsRef = getDatabase().getReference("suppliers").child(supplier_id).child("capacity_details");
            ExtraValueEventManager.Companion.clearSingleValueEventListener(supplierCashierSettingsRef,
                    ValueEventListener.get(supplierCashierSettingsRef));
            supplierCashierSettingsRef.keepSynced(true);
            ValueEventListener.put(supplierCashierSettingsRef, supplierCashierSettingsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    Log.d(TAG, "CAPACITY_DETAILS" + snapshot);


                    HashMap<String, User.CapacityData> capacityDataHashMap = new HashMap<>();

                    if (snapshot != null && snapshot.getValue() != null && snapshot.exists()) {
                        for (DataSnapshot snapshotData : snapshot.getChildren()) {
                            capacityDataHashMap.put(snapshotData.getKey(), snapshotData.getValue(User.CapacityData.class));
                        }
                    }

                    if (firebaseSupplierCashierCallBack != null)
                        firebaseSupplierCashierCallBack.onSupplierCapacityDetailsLoaded(capacityDataHashMap);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }

        /**
         * Reports the partner list decoded as an ArrayList. The anonymous GenericTypeIndicator
         * subclass keeps the element type available for decoding despite erasure.
         */
        public void loadSupplierPartners(final String distributor_code) {
            DatabaseReference supplierPartnersRef = getDatabase().getReference("distributor").child("partners").child(distributor_code);

            // Read from the database
            ExtraValueEventManager.Companion.clearSingleValueEventListener(supplierPartnersRef,
                    ValueEventListener.get(supplierPartnersRef));
            ValueEventListener.put(supplierPartnersRef,supplierPartnersRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    fireBaseDistributorCallback.onSupplierPartnerLoaded(snapshot.getValue(new GenericTypeIndicator<ArrayList<Distributor.SupplierPartners>>() {
                    }));
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));


        }

        /**
         * Receivers for the user data loaded by the methods below, set through
         * setFireBaseUserCallback.
         */
        public interface FireBaseUserCallback {
            void onUserLoaded(@Nullable User user);

            void onUserGeneralInfoLoaded(@Nullable User.GeneralInfo generalInfo);

            void onUserSettingsChanged(Map<String, ?> userSettings, Context context);

            void onUserFCMTokensLoaded(@Nullable Map<String, ?> userFCMTokens);

            void onUserSelectedShifts(@Nullable User.UserSelectedShifts shifts);
        }

        /**
         * Told when .info/connected turns true or false.
         */
        public interface ConnectionListener {
            void onConnected();

            void onDisconnect();
        }

        /**
         * onShiftLoaded serves getShiftReport and onOtherDateShiftLoaded serves
         * getShiftReportForOtherDate.
         */
        public interface ShiftReportListener {
            void onShiftLoaded(CashierShiftReport cashierShiftReport);

            void onOtherDateShiftLoaded(CashierShiftReport shiftReport);
        }

        public interface FireBaseDistributorCallback {
            void onDistributorDetailsLoaded(Distributor.DistributorDetail distributorDetail);

            void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> supplierCashierList);

            void onSupplierPartnerLoaded(List<Distributor.SupplierPartners> supplierPartnersList);

            void onCashierSettingLoaded(Distributor.CashierSetting cashierSetting);

            void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings);

            void onDistributorResellerSettingsLoaded(Distributor.DistributorSettings.CreditLimitDetails creditLimitDetails);

            void onCountriesListLoaded(HashMap<String, String> countriesList);

            void onDistributorPosSettingsLoaded(List<Distributor.PosPointSettings> posPointSettingsList);

            void onGuidesLoaded(List<Distributor.Guide> guide);
        }

        /**
         * Supplier-side results. The listeners check this callback for null before calling it.
         */
        public interface FirebaseSupplierCashierCallBack {
            void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers supplierCashier);

            void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings);

            void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> capacityData);
        }


        /**
         * Watches the cashier role under distributor and role id, kept synced, and reports each
         * decoded setting, null when absent.
         */
        public void loadCashierSettings(String distributorID, String role_id) {
            DatabaseReference valueRef = mainRef_distributor.child("cashier_roles").child(distributorID).child(role_id);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(valueRef, ValueEventListener.get(valueRef));
            valueRef.keepSynced(true);
            ValueEventListener newListener;
            newListener = valueRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    Distributor.CashierSetting callback = dataSnapshot.getValue(Distributor.CashierSetting.class);
                    fireBaseDistributorCallback.onCashierSettingLoaded(callback);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            });
            ValueEventListener.put(valueRef, newListener);
        }

        /**
         * Watches the distributor's POS point settings and reports them as a list.
         */
        public void loadDistributorPosPointSettings(String distributorID) {
            DatabaseReference valueRef = mainRef_distributor.child("pos_point_settings").child(distributorID);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(valueRef, ValueEventListener.get(valueRef));
            ValueEventListener newListener;
            newListener = valueRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    fireBaseDistributorCallback.onDistributorPosSettingsLoaded(dataSnapshot.getValue(new GenericTypeIndicator<List<Distributor.PosPointSettings>>() {
                    }));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            });
            ValueEventListener.put(valueRef, newListener);
        }

        /**
         * Watches the distributor's guides and reports them as a list.
         */
        public void loadGuides(String distributorID) {
            DatabaseReference valueRef = mainRef_distributor.child("guides").child(distributorID);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(valueRef, ValueEventListener.get(valueRef));
            ValueEventListener newListener;
            newListener = valueRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "read guides" + dataSnapshot);
                    fireBaseDistributorCallback.onGuidesLoaded(dataSnapshot.getValue(new GenericTypeIndicator<List<Distributor.Guide>>() {
                    }));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            });
            ValueEventListener.put(valueRef, newListener);

        }

        /**
         * Maps each child key to the string form of its value. An absent node reports an empty
         * map.
         */
        public void loadCountriesList() {
            DatabaseReference valueRef = getDatabase().getReference("countries_list");
            ExtraValueEventManager.Companion.clearSingleValueEventListener(valueRef, ValueEventListener.get(valueRef));
            ValueEventListener newListener;
            newListener = valueRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    HashMap<String, String> list = new HashMap<>();
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            list.put(postSnapshot.getKey(), postSnapshot.getValue().toString());
                        }
                    }
                    fireBaseDistributorCallback.onCountriesListLoaded(list);
                    Log.i(TAG + "==> countries", list.toString());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            });
            ValueEventListener.put(valueRef, newListener);
        }

        /**
         * Attaches a listener on the pass details that is not recorded in the maps. On every
         * update it logs the time elapsed since the call and toasts whether the code exists.
         * removeValueEventListeners does not detach it.
         */
        public void checkPass(String pass) {
            long startTime = System.currentTimeMillis();
            // Attach a listener to read the details of the pass
            DatabaseReference passesREF = getDatabase().getReference("preassigned_passes").child("details").child(pass);
            passesREF.
                    addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            Log.d(TAG, "Code " + (snapshot.exists() ? "exists!" : "does not exist!"));
                            Log.d(TAG, "Time passed:" + (System.currentTimeMillis() - startTime));
                            Toast.makeText(VenueApp.getAppContext(), TAG + "Code " + (snapshot.exists() ? "exists!" : "does not exist!"), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Log.w(TAG, "Failed to read value.", error.toException());
                            Toast.makeText(VenueApp.getAppContext(), TAG + "Code " + pass + " does not exist!", Toast.LENGTH_LONG).show();
                        }
                    });
        }

        private void showResult() {
            Log.d(TAG, "TOTAL DOCUMENTS: " + amountOfCodesLoaded);
            Log.d(TAG, "Time passed:" + (System.currentTimeMillis() - startTime));
        }

        private void loadPassDetails(String pass) {
            // Attach a listener to read the details of the pass
            FirebaseDatabase.getInstance().getReference("preassigned_passes").child("details").child(pass).
                    addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            Log.d(TAG, "LOADED: LOADED: " + snapshot.getKey());
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            com.crashlytics.android.Crashlytics.log(Log.ERROR, TAG, error.getMessage());
                        }
                    });
        }

        private void loadPasses(int maxSize, int limit) {
            if (startTime == 0) startTime = System.currentTimeMillis();
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("preassigned_passes").child("passes");
            for (int i = 0; i < limit; i += maxSize) {
                Query query = databaseReference.orderByKey().limitToFirst(maxSize).startAt(String.valueOf(i));
                long timePoint = System.currentTimeMillis();
                query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            amountOfCodesLoaded += snapshot.getChildrenCount();
                            Log.d(TAG, "LOADING: LOADED: " + snapshot.getChildrenCount() +
                                    " Time passed: " + (System.currentTimeMillis() - timePoint) +
                                    " TOTAL: " + amountOfCodesLoaded + " Remaining: " + (limit - amountOfCodesLoaded));
                            for (DataSnapshot singlePass : snapshot.getChildren()) {
                                loadPassDetails(singlePass.getKey());
                            }

                        }
                        if (amountOfCodesLoaded >= limit) showResult();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        com.crashlytics.android.Crashlytics.log(Log.ERROR, TAG, error.getMessage());
                    }
                });
            }
        }

        /**
         * Delegates to the Firestore pass loader with pages of 300, a limit of 0 and no callback.
         */
        public void loadPreAssignedPasses() {
            int maxSize = 300;
            int limit = 0;
            MyFireBaseFireStore.loadPasses(maxSize, limit, null);
        }

        /**
         * Entry point for today's booking overview. A null list does nothing; otherwise the last
         * index is stored and the one-by-one loader runs. The indexer is not reset here, so it
         * must be -1 for a fresh load or 0 for the supplier round.
         */
        public void loadTodayBookingOverViewListing(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {
            if (cashierIds == null) {
                return;
            }
            mCashierMaxIndex = cashierIds.size() - 1;
            loadTodayCashierDataOneByOne(distributorID, cashierIds, date, context, isSupplierCashier);
        }

        /**
         * Attaches a listener for the cashier at mCashierIndexer. Its snapshot starts a
         * LoadingTodayData task and, while the index is below the last, advances the index and
         * recurses. For ids 11, 12 and 13: index 0 listens on 11, its snapshot moves to 1 and
         * listens on 12, then to 2 on 13, where the chain stops. The listeners stay attached, and
         * their later updates start new tasks.
         */
        public void loadTodayCashierDataOneByOne(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {
            mCashierMaxIndex = cashierIds.size() - 1;
            // Returns early when the shared index is already past the last cashier, for example
            // index 3 with a maximum of 2.
            if (mCashierIndexer != 0 && mCashierIndexer > mCashierMaxIndex) {
                return;
            }

            ProgressBarDialog progressBarDialog = null;

            // The fetching dialog appears only for a fresh load (-1), while the overview screen is
            // running and today's data is not yet complete. The date is then stored in the
            // handler.
            if (mCashierIndexer == -1 && context != null &&
                    BookingOverViewHandler.isActivityRunning && !BookingOverViewHandler.isTodayFetched && !BookingOverViewHandler.isTodayDataConcatinated) {
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_fetching_data));
                BookingOverViewHandler.todayDate = date;

            }

            if (mCashierIndexer == -1)
                mCashierIndexer = 0;
            DatabaseReference todayREF = null;
            // Supplier cashiers read voucher scans under the own supplier id, and own cashiers
            // read the distributor's bookings list. Both paths end in cashier id then date, so the
            // snapshot's parent key is the cashier id that LoadingTodayData parses.
            if (isSupplierCashier)
                todayREF = getDatabase().getReference("suppliers")
                        .child(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()))
                        .child("voucher_scans")
                        .child(String.valueOf(cashierIds.get(mCashierIndexer)))
                        .child(date);
            else
                todayREF = mainRef_distributor.child("bookings_list").child(distributorID)
                        .child(String.valueOf(cashierIds.get(mCashierIndexer)))
                        .child(date);

            DatabaseReference finalTodayREF = todayREF;
            // The listener recorded for this cashier and date is handed to ExtraValueEventManager,
            // and the new one replaces it in the map.
            ExtraValueEventManager.Companion.clearSingleValueEventListener(finalTodayREF, ValueEventListener.get(finalTodayREF));


            ValueEventListener newListener;

            ProgressBarDialog finalProgressBarDialog = progressBarDialog;
            newListener = todayREF.addValueEventListener(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (finalProgressBarDialog != null && BookingOverViewHandler.isActivityRunning) {
                                finalProgressBarDialog.dismissDialog();
                            }
                            if (snapshot != null) {
                                // The index passed in is the shared indexer read when this
                                // snapshot arrives, which may have moved on since this listener
                                // was attached.
                                loadingTodayData = new LoadingTodayData(snapshot, context, cashierIds, mCashierIndexer, date);
                                loadingTodayData.execute();
                            }

                            // Advancing needs a signed-in user; without one the chain stops at
                            // this cashier.
                            if (mCashierIndexer < mCashierMaxIndex) {
                                if (UserManager.getUser() != null) {
                                    mCashierIndexer = mCashierIndexer + 1;
                                    loadTodayCashierDataOneByOne(distributorID, cashierIds, date, context, isSupplierCashier);
                                }
                            }
                        }

                        // A failed read cancels the latest today task and clears the concatenated
                        // flag unless the fetch was already complete.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            if (finalProgressBarDialog != null && BookingOverViewHandler.isActivityRunning) {
                                finalProgressBarDialog.dismissDialog();
                            }
                            Log.w(TAG, "Failed to bookingOverViewData", databaseError.toException());
                            if (loadingTodayData != null) {
                                if (!BookingOverViewHandler.isTodayFetched) {
                                    BookingOverViewHandler.isTodayDataConcatinated = false;
                                }
                                loadingTodayData.cancel(true);
                            }

                        }

                    });
            ValueEventListener.put(todayREF, newListener);
        }


        /**
         * Cancels only the most recent today task, and only while the load is not marked both
         * fetched and concatenated.
         */
        public void cancelTodayLoadingAsync() {
            if (loadingTodayData != null) {
                if (!BookingOverViewHandler.isTodayFetched || !BookingOverViewHandler.isTodayDataConcatinated) {
                    loadingTodayData.cancel(true);
                }
            }
        }

        /**
         * Counterpart of cancelTodayLoadingAsync for the previous-date task.
         */
        public void cancelPreviousLoadingAsync() {
            if (loadingPreviousData != null) {

                if (!BookingOverViewHandler.isPreviousFetched || !BookingOverViewHandler.isPreviousDataConcatinated) {
                    loadingPreviousData.cancel(true);
                }
            }
        }

        /**
         * Entry point for the previous-date overview, mirroring the today load with
         * mCashierPreviousIndexer and mCashierMaxPreviousIndex.
         */
        public void loadPreviousBookingOverViewListing(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {
            if (cashierIds == null) {
                return;
            }
            mCashierMaxPreviousIndex = cashierIds.size() - 1;
            loadPreviousCashierDataOneByOne(distributorID, cashierIds, date, context, isSupplierCashier);
        }

        /**
         * Same listener chain as loadTodayCashierDataOneByOne. Each finished task runs
         * arrangePreviousAndSortOrderListData instead of the today merge.
         */
        public void loadPreviousCashierDataOneByOne(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {

            mCashierMaxPreviousIndex = cashierIds.size() - 1;
            if (mCashierPreviousIndexer != 0 && mCashierPreviousIndexer > mCashierMaxPreviousIndex) {
                return;
            }
            ProgressBarDialog progressBarDialog = null;
            // The dialog shows only for a fresh previous-date load, while the screen is running
            // and the data is incomplete. The date is then stored in the handler.
            if (mCashierPreviousIndexer == -1 && context != null &&
                    BookingOverViewHandler.isActivityRunning && !BookingOverViewHandler.isPreviousDataConcatinated && !BookingOverViewHandler.isPreviousFetched) {
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_fetching_data));
                BookingOverViewHandler.previousDate = date;

            }
            if (mCashierPreviousIndexer == -1)
                mCashierPreviousIndexer = 0;


            DatabaseReference previousREF = null;
            if (isSupplierCashier)
                previousREF = getDatabase().getReference("suppliers")
                        .child(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id()))
                        .child("voucher_scans")
                        .child(String.valueOf(cashierIds.get(mCashierPreviousIndexer)))
                        .child(date);
            else
                previousREF = mainRef_distributor.child("bookings_list").child(distributorID)
                        .child(String.valueOf(cashierIds.get(mCashierPreviousIndexer)))
                        .child(date);


            DatabaseReference finalPreviousREF = previousREF;
            ExtraValueEventManager.Companion.clearSingleValueEventListener(finalPreviousREF, ValueEventListener.get(finalPreviousREF));


            ValueEventListener newListener;
            ProgressBarDialog finalProgressBarDialog = progressBarDialog;

            newListener = previousREF.addValueEventListener(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (finalProgressBarDialog != null && BookingOverViewHandler.isActivityRunning) {
                                finalProgressBarDialog.dismissDialog();
                            }
                            // Each snapshot replaces loadingPreviousData, so cancellation reaches
                            // only the newest task.
                            if (snapshot != null) {
                                loadingPreviousData = new LoadingPreviousData(snapshot, context, cashierIds, mCashierPreviousIndexer, date);
                                loadingPreviousData.execute();
                            }

                            // Advances to the next cashier only while a user is signed in and the
                            // index is below the last.
                            if (mCashierPreviousIndexer < mCashierMaxPreviousIndex) {
                                if (UserManager.getUser() != null) {
                                    mCashierPreviousIndexer = mCashierPreviousIndexer + 1;
                                    loadPreviousCashierDataOneByOne(distributorID, cashierIds, date, context, isSupplierCashier);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.w(TAG, "Failed to bookingOverViewData", databaseError.toException());
                            if (loadingPreviousData != null) {
                                if (!BookingOverViewHandler.isPreviousFetched) BookingOverViewHandler.isPreviousDataConcatinated = false;

                                loadingPreviousData.cancel(true);

                            }
                            // Unlike the today loader, the dialog closes here even when the
                            // overview screen is no longer running.
                            if (finalProgressBarDialog != null)
                                finalProgressBarDialog.dismissDialog();
                        }

                    });
            ValueEventListener.put(previousREF, newListener);
        }

        /**
         * Watches the user's connections node and logs the child count on every update.
         */
        public void getConnections(String userID, boolean user_active_connections) {
            DatabaseReference betchHistoryLastUpdate = userRef.child(userID).child("connections");
            ExtraValueEventManager.Companion.clearSingleValueEventListener(betchHistoryLastUpdate, ValueEventListener.get(betchHistoryLastUpdate));
            ValueEventListener newListener;
            newListener = betchHistoryLastUpdate.
                    addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            Log.d(TAG, String.valueOf(snapshot.getChildrenCount()));
                            if (!user_active_connections) {
                                snapshot.getChildrenCount();
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            Log.w(TAG, "Failed to read value.", error.toException());
                        }
                    });
            ValueEventListener.put(betchHistoryLastUpdate, newListener);

        }

        /**
         * Watches .info/connected. Each time it turns true, a new push child under the user's
         * connections is set true and scheduled for removal on disconnect, and lastOnline is
         * scheduled to receive the server timestamp. Then offline is cleared and the connection
         * listeners are told. False sets offline and calls onDisconnect on them.
         */
        public void setConnectionListener(String userId) {
            DatabaseReference currentUserRef = userRef.child(userId);
            DatabaseReference connectionsRef = currentUserRef.child("connections");
            DatabaseReference lastOnlineRef = currentUserRef.child("lastOnline");
            // .info/connected is the client library's own connection state, not data stored on the
            // server.
            final DatabaseReference connectedRef = getDatabase().getReference(".info/connected");

            ExtraValueEventManager.Companion.clearSingleValueEventListener(connectionsRef, ValueEventListener.get(connectionsRef));
            ValueEventListener newListener;
            newListener = connectedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // The value at .info/connected is a boolean, so it unboxes directly.
                    boolean connected = snapshot.getValue(Boolean.class);
                    if (connected) {
                        // push() creates a new child for every connected event, so each
                        // reconnection of this device gets its own entry.
                        DatabaseReference con = connectionsRef.push();
                        // When this device disconnects, remove it.
                        con.setValue(Boolean.TRUE);
                        con.onDisconnect().removeValue();
                        // When I disconnect, update the last time I was seen online.
                        lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                        Log.i(TAG, "Client connected");
                        // Set before the listeners run, so isOffline already reports the new state
                        // inside onConnected.
                        offline = false;
                        for (ConnectionListener listener : connectionListeners) {
                            listener.onConnected();
                        }
                    } else {
                        Log.i(TAG, "Client not connected");
                        offline = true;
                        for (ConnectionListener listener : connectionListeners) {
                            listener.onDisconnect();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    System.err.println("Listener was cancelled at .info/connected");
                }
            });
            ValueEventListener.put(connectedRef, newListener);

        }


        /**
         * Watches users/<id>/settings and passes the raw map, null when absent, together with the
         * context on every update. A null userId attaches nothing.
         */
        public void loadUserSettings(String userId, Context context) {
            if (userId != null) {
                DatabaseReference ref = userRef.child(userId).child("settings");
                ExtraValueEventManager.Companion.clearSingleValueEventListener(ref, ValueEventListener.get(ref));
                ValueEventListener.put(ref, ref.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        Map<String, Object> result = (Map<String, Object>) dataSnapshot.getValue();
                        fireBaseUserCallback.onUserSettingsChanged(result, context);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.w(TAG, "Failed to read value.", databaseError.toException());
                    }
                }));
            }
        }

        /**
         * One-shot read of the user node. It is decoded once for the log and once for the
         * callback; the value is null when the node is absent.
         */
        public void loadUser(@NonNull String userId) {

            userRef.child(userId).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Log.i(TAG, "read user details" + dataSnapshot.getValue(User.class));
                    fireBaseUserCallback.onUserLoaded(dataSnapshot.getValue(User.class));

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            });


        }


        /**
         * Writes this device's entry under loggedInDevices, keyed by ANDROID_ID, holding the saved
         * FCM token and false. updateChildren leaves the other devices' entries unchanged.
         */
        public void updateUserFcmToken(String userId, Context context) {


            DatabaseReference mDatabase = userRef.child(userId).child("loggedInDevices");


            // The token comes from preferences as saved by getFmcToken. An empty string is stored
            // when no token has been saved yet.
            User.FCMToken fcmToken = new User.FCMToken(Prefs.with(context).getString(context.getString(R.string.pref_key_fcm_token), ""),false);

            Map<String, Object> taskMap = new HashMap<>();

            taskMap.put(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), fcmToken);
            mDatabase.updateChildren(taskMap);


        }

        /**
         * Removes this device's entry while a progress dialog shows. The user is signed out only
         * after the removal succeeds. On failure the exception message, or a generic one, is
         * toasted, and the dialog closes either way.
         */
        public void deleteUserFcmToken(String userid, Context context, boolean isNavigateToLogin) {
            ProgressBarDialog mProgressBarDialog = new ProgressBarDialog(context);

            mProgressBarDialog.showLoadingDialogSimple(context.getString(R.string.progress_dialog_please_wait));

            userRef.child(userid).child("loggedInDevices")
                    .child(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).
                    removeValue().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    User.signOut(context, isNavigateToLogin);
                }  else {
                    if (task != null && task.getException() != null && task.getException().getMessage() != null) {
                        Toast.makeText(context, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }

                }
                mProgressBarDialog.dismissDialog();


            });
        }

        /**
         * One-shot read of the device entries, kept synced. The raw value is cast to the map type
         * and passed to the callback, null when absent.
         */
        public void loadUserFcmTokens(@NonNull String userId) {

            DatabaseReference mDatabase = userRef.child(userId).child("loggedInDevices");
            mDatabase.keepSynced(true);
            mDatabase.addListenerForSingleValueEvent(
                    new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            Map<String, User.FCMToken> result = (Map<String, User.FCMToken>) dataSnapshot.getValue();
                            fireBaseUserCallback.onUserFCMTokensLoaded(result);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.w(TAG, "Failed to read value.", databaseError.toException());
                        }
                    });

        }

        /**
         * Writes the selected supplier id under general/selectedSupplier with the key "userId".
         * updateChildren leaves sibling keys unchanged.
         */
        public void updateGenralSupplierInfo(String userId, long selectedSupplierId) {

            DatabaseReference mDatabase = userRef.child(userId).child("general").child("selectedSupplier");

            Map<String, Object> taskMap = new HashMap<>();
            taskMap.put("userId", selectedSupplierId);
            mDatabase.updateChildren(taskMap);
        }

        /**
         * One-shot read of the user's general info, reported decoded or null.
         */
        public void loadGeneralUserDetails(@NonNull String userId) {

            DatabaseReference mDatabase = userRef.child(userId).child("general");

            mDatabase.addListenerForSingleValueEvent(
                    new com.google.firebase.database.ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            fireBaseUserCallback.onUserGeneralInfoLoaded(dataSnapshot.getValue(User.GeneralInfo.class));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.w(TAG, "Failed to read value.", databaseError.toException());
                        }
                    });


        }


        /**
         * Watches today's shifts node, with today taken as the GMT date when the method runs. The
         * listener keeps that date after midnight until the method is called again.
         */
        public void loadSelectedShifts(@NonNull String userId) {

            DatabaseReference mDatabase = userRef.child(userId).child("shifts").child(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT());


            mDatabase.keepSynced(true);

            ExtraValueEventManager.Companion.clearSingleValueEventListener(mDatabase, ValueEventListener.get(mDatabase));
            ValueEventListener.put(mDatabase, mDatabase.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    fireBaseUserCallback.onUserSelectedShifts(dataSnapshot.getValue(User.UserSelectedShifts.class));
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            }));


        }

        /**
         * Copies the settings and converts the favourites set to a list, since the Realtime
         * Database stores lists and maps but not sets. It then adds default printer flags of 1 and
         * a default payment provider when those keys are missing, and overwrites the settings
         * node.
         */
        public void updateUserSettings(String userId, Map<String, ?> settings) {
            Map<String, Object> map = new HashMap<>(settings);

            Set<String> favoritesSet = (Set<String>) map.get(VenueApp.getAppContext().getString(R.string.pref_ticket_favorites));
            String selectedLanguage = (String) map.get(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app));
            if (favoritesSet != null) {
                List<String> favoritesList = new ArrayList<>(favoritesSet);
                map.put(VenueApp.getAppContext().getString(R.string.pref_ticket_favorites), favoritesList);
            }
            if (selectedLanguage != null) {
                map.put(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), selectedLanguage);
            }


            // Each printer flag defaults to 1; the map is added only when the printer-settings key
            // is missing, so stored choices are not reset.
            HashMap<String, Object> printerSettings = new HashMap<>();


            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_shift_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt("1"));


            if (!map.containsKey(VenueApp.getAppContext().getString(R.string.pref_key_ui_printer_settings))) {
                map.put(VenueApp.getAppContext().getString(R.string.pref_key_ui_printer_settings), printerSettings);
            }


            // The default provider is 2 when AppUtil.isBlueApp() is true and 1 otherwise, and it
            // is written only when the key is missing.
            if (!map.containsKey(VenueApp.getAppContext().getString(R.string.pref_key_payment_provider_selected))) {
                map.put(VenueApp.getAppContext().getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp()? Integer.parseInt("2"):Integer.parseInt("1"));
            }


            DatabaseReference mDatabase = userRef.child(userId).child("settings");
            // setValue replaces the whole settings node, so keys missing from this map are deleted
            // on the server.
            mDatabase.setValue(map);
        }


        /**
         * Overwrites the report at shiftreports/cashier/date/POS point/shift under the user with
         * the given object.
         */
        public void updateShift(String userId, String selectedCashierId, String selectedDate,
                                String cashierSelectedPosPointId, String selectedShiftId, CashierShiftReport cashierShiftReport ) {


            userRef.child(userId).child("shiftreports")
                    .child(selectedCashierId).child(selectedDate).child(cashierSelectedPosPointId)
                    .child(selectedShiftId ).setValue(cashierShiftReport);
        }

        /**
         * Overwrites only the peakHours child of that report with the hour-keyed lists, leaving
         * the rest of the report unchanged.
         */
        public void updateShiftPeakHours(String userId, String selectedCashierId, String selectedDate,
                                String cashierSelectedPosPointId, String selectedShiftId, HashMap<String,
                                List<PaymentShiftModal>> paymentShiftModals) {


            userRef.child(userId).child("shiftreports")
                    .child(selectedCashierId).child(selectedDate).child(cashierSelectedPosPointId)
                    .child(selectedShiftId ).child("peakHours").setValue(paymentShiftModals);
        }

        /**
         * Writes the cashier and order id under cancelled_orders/<user>/<order>, replacing any
         * earlier entry for that order.
         */
        public void updateCancelOrder(String userId, String order_id, String cashier_id) {
            CancelCompleteOrderModal cancelCompleteOrderModal = new CancelCompleteOrderModal();
            cancelCompleteOrderModal.setCashier_id(cashier_id);
            cancelCompleteOrderModal.setOrder_id(order_id);
            cancelledOrdersRef
                    .child(userId).child(order_id).setValue(cancelCompleteOrderModal);
        }


        /**
         * Watches one shift report and stores its reference so it can be detached later. On every
         * update the path is read back from the snapshot and compared with the POS point selected
         * in preferences and the signed-in user, and only a match is reported.
         */
        public void getShiftReport(String userId, String selectedCashierId, String selectedDate, String cashierSelectedPosPointId, String selectedShiftId) {
            DatabaseReference mainRef = userRef.child(userId).child("shiftreports")
                    .child(selectedCashierId).child(selectedDate).child(cashierSelectedPosPointId)
                    .child(selectedShiftId);
            setShiftRefDatabase(mainRef);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(mainRef, ValueEventListener.get(mainRef));
            ValueEventListener.put(mainRef, mainRef.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                @Override

                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                        if (selectedPosPoint != null) {
                            // The path is
                            // users/<user>/shiftreports/<cashier>/<date>/<pos>/<shift>. The shift
                            // is the key, the POS point one level up, the date two up, the cashier
                            // three up and the user five up.
                            String selectedShiftID = dataSnapshot.getRef().getKey();
                            String selectedPosPointID = dataSnapshot.getRef().getParent().getKey();
                            String selectedCashierID = dataSnapshot.getRef().getParent().getParent().getParent().getKey();
                            String selectedUserID = dataSnapshot.getRef().getParent().getParent().getParent().getParent().getParent().getKey();
                            String dateString = dataSnapshot.getRef().getParent().getParent().getKey();
                            // All four ids must match ignoring case, so a report for another
                            // cashier or POS point is ignored even when this listener is still
                            // attached.
                            if (selectedShiftID.equalsIgnoreCase(String.valueOf(selectedPosPoint.getShiftId()))
                                    && selectedPosPointID.equalsIgnoreCase(String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id())) &&
                                    selectedCashierID.equalsIgnoreCase(UserManager.getUser().getCashierId()) && selectedUserID.equalsIgnoreCase(UserManager.getUser().getUserID())) {
                                shiftReportListener.onShiftLoaded(dataSnapshot.getValue(CashierShiftReport.class));
                            }
                        }
                    } else {
                        shiftReportListener.onShiftLoaded(dataSnapshot.getValue(CashierShiftReport.class));
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            }));

        }

        /**
         * Finds the entry whose key equals the given reference, detaches its listener and deletes
         * the entry. Breaking immediately after the removal matters, because advancing an iterator
         * over a map changed directly would throw ConcurrentModificationException.
         */
        public void removeShiftListeners(DatabaseReference remove) {

            if (remove != null && ValueEventListener != null && ValueEventListener.size() > 0) {
                Iterator it = ValueEventListener.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    if (((DatabaseReference) pair.getKey()).equals(remove)) {
                        remove.removeEventListener((com.google.firebase.database.ValueEventListener) pair.getValue());
                        ((DatabaseReference) pair.getKey()).removeEventListener((com.google.firebase.database.ValueEventListener) pair.getValue());
                        MyFireBaseRealTimeDatabase.ValueEventListener.remove(pair.getKey());
                        break;
                    }
                }


            }

        }

        /**
         * Same removal as removeShiftListeners, used for the other-date shift reference.
         */
        public void removeShiftGorOtherDateListeners(DatabaseReference remove) {

            if (remove != null && ValueEventListener != null && ValueEventListener.size() > 0) {
                Iterator it = ValueEventListener.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    if (((DatabaseReference) pair.getKey()).equals(remove)) {
                        remove.removeEventListener((com.google.firebase.database.ValueEventListener) pair.getValue());
                        ((DatabaseReference) pair.getKey()).removeEventListener((com.google.firebase.database.ValueEventListener) pair.getValue());
                        MyFireBaseRealTimeDatabase.ValueEventListener.remove(pair.getKey());
                        break;
                    }
                }


            }

        }




        /**
         * First of three target sources, tried in priority order: user-per-location, then user,
         * then location. If any entry here has is_active 1, the list is reported and this source
         * recorded. An empty or missing list, or one with no active entry, moves on to the user
         * targets. Each source's listener stays attached.
         */
        public void getCommissionTargets(String selectedDistributorId, String dateString, SelectedPosPoint selectedPosPoint
                                         , String selectedCashierId) {

            // Reset to -1 so the next source accepts its first snapshot.
            TARGETLOCATION = -1;


            // Path: targets/distributor/user_location_target/cashier/POS point/date.
            DatabaseReference mainRef = mainRef_distributor.child("targets").child(selectedDistributorId)
                    .child("user_location_target").child(selectedCashierId).
                            child(String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id()))
                    .child(dateString);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(mainRef, ValueEventListener.get(mainRef));
            ValueEventListener.put(mainRef, mainRef.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    List<TargetDataModal> tags = dataSnapshot.getValue(new GenericTypeIndicator<List<TargetDataModal>>() {
                    });

                    // A missing node decodes to null, which is handled like an empty list.
                    if (tags == null || (tags != null && tags.size() == 0)) {
                        getUserCommissionTargets(selectedDistributorId, dateString, selectedPosPoint
                                , selectedCashierId);
                    } else {
                        boolean isActive = false;
                        //Getting Active Targets from the List then display active targets
                        for (int i = 0; i < tags.size(); i++) {
                            if (tags.get(i).getIs_active() == 1) {
                                isActive = true;
                            }
                        }

                        // One active entry is enough. The whole list, inactive entries included,
                        // is passed on.
                        if (isActive) {
                            TARGETLOCATION = TARGETSUSERPERLOCATION;
                            cashierCommissionListener.onCommissionLoaded(tags);
                        } else {
                            //Second Priority
                            getUserCommissionTargets(selectedDistributorId, dateString, selectedPosPoint
                                    , selectedCashierId);
                        }
                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());

                }
            }));

        }

        /**
         * Second source: user targets, without the POS point. If an earlier source is already
         * recorded and it is not this one, an update restarts the chain from getCommissionTargets
         * instead of reporting.
         */
        public void getUserCommissionTargets(String selectedDistributorId, String dateString,
                                             SelectedPosPoint selectedPosPoint
                , String selectedCashierId) {


            DatabaseReference mainRefcashier = mainRef_distributor.child("targets").
                    child(selectedDistributorId).child("user_targets").
                    child(selectedCashierId).child(dateString);
            ExtraValueEventManager.Companion.clearSingleValueEventListener(mainRefcashier, ValueEventListener.get(mainRefcashier));
            ValueEventListener.put(mainRefcashier, mainRefcashier.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    List<TargetDataModal> tags = dataSnapshot.getValue(new GenericTypeIndicator<List<TargetDataModal>>() {
                    });

                    // For example, with location targets recorded (2), a change here re-runs
                    // getCommissionTargets, which resets the marker and checks the higher-priority
                    // source first.
                    if (TARGETLOCATION != -1 && TARGETLOCATION != TARGETSPERUSER) {
                        getCommissionTargets(selectedDistributorId, dateString, selectedPosPoint
                                , selectedCashierId);
                    } else {

                        // An empty, missing or inactive list falls through to the location
                        // targets.
                        if (tags == null || (tags != null && tags.size() == 0)) {
                            getCommissionLocationTargets(selectedDistributorId, dateString, selectedPosPoint
                                    , selectedCashierId);
                        } else {
                            boolean isActive = false;
                            //Getting Active Targets from the List then display active targets
                            for (int i = 0; i < tags.size(); i++) {
                                if (tags.get(i).getIs_active() == 1) {
                                    isActive = true;
                                }
                            }

                            if (isActive) {
                                TARGETLOCATION = TARGETSPERUSER;
                                cashierCommissionListener.onCommissionLoaded(tags);
                            } else {
                                getCommissionLocationTargets(selectedDistributorId, dateString, selectedPosPoint
                                        , selectedCashierId);
                            }
                        }
                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());

                }
            }));
        }

        /**
         * Last source: location targets for the POS point. It reports even an empty or null list
         * and records itself, unless another source already won, in which case it restarts the
         * chain.
         */
        public void getCommissionLocationTargets(String selectedDistributorId, String dateString
                , SelectedPosPoint selectedPosPoint, String selectedCashierId) {

            DatabaseReference mainRefOutlet = mainRef_distributor.child("targets").child(selectedDistributorId).
                    child("location_targets").child(String.valueOf(selectedPosPoint.getPosPointSettings()
                            .getPos_point_id()))
                    .child(dateString);

            ExtraValueEventManager.Companion.clearSingleValueEventListener(mainRefOutlet, ValueEventListener.get(mainRefOutlet));
            ValueEventListener.put(mainRefOutlet, mainRefOutlet.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    List<TargetDataModal> tags = dataSnapshot.getValue(new GenericTypeIndicator<List<TargetDataModal>>() {
                    });

                    if (TARGETLOCATION != -1 && TARGETLOCATION != TARGETSPERLOCATION) {
                        getCommissionTargets(selectedDistributorId, dateString, selectedPosPoint
                                , selectedCashierId);
                    } else {
                        cashierCommissionListener.onCommissionLoaded(tags);
                        TARGETLOCATION = TARGETSPERLOCATION;
                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());

                }
            }));
        }


        /**
         * Same as getShiftReport for a report on another date, stored in the other-date reference.
         * Nothing is reported when no POS point is selected or the ids differ.
         */
        public void getShiftReportForOtherDate(String userId, String selectedCashierId,
                                                    String selectedDate, String cashierSelectedPosPointId,
                                                    String selectedShiftId) {
            DatabaseReference mainRef = userRef.child(userId).child("shiftreports")
                    .child(selectedCashierId).child(selectedDate).child(cashierSelectedPosPointId)
                    .child(selectedShiftId);
            // Stored so removeValueEventListeners and removeShiftGorOtherDateListeners can detach
            // it later.
            setShiftRefOtherDateDatabase(mainRef);

            ExtraValueEventManager.Companion.clearSingleValueEventListener(mainRef, ValueEventListener.get(mainRef));
            ValueEventListener.put(mainRef, mainRef.addValueEventListener(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        SelectedPosPoint selectedPosPoint = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
                        String selectedShiftID = dataSnapshot.getRef().getKey();
                        String selectedPosPointID = dataSnapshot.getRef().getParent().getKey();
                        String selectedCashierID = dataSnapshot.getRef().getParent().getParent().getParent().getKey();
                        String selectedUserID = dataSnapshot.getRef().getParent().getParent().getParent().getParent().getParent().getKey();
                        String dateString = dataSnapshot.getRef().getParent().getParent().getKey();
                        if (selectedPosPoint != null && selectedShiftID.equalsIgnoreCase(String.valueOf(selectedPosPoint.getShiftId()))
                                && selectedPosPointID.equalsIgnoreCase(String.valueOf(selectedPosPoint.getPosPointSettings().getPos_point_id())) &&
                                selectedCashierID.equalsIgnoreCase(UserManager.getUser().getCashierId()) && selectedUserID.equalsIgnoreCase(UserManager.getUser().getUserID())) {
                            shiftReportListener.onOtherDateShiftLoaded(dataSnapshot.getValue(CashierShiftReport.class));
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());

                }
            }));

        }

        /**
         * Adds the total of each order to the peak-hour bucket of its payment type, one
         * transaction per order. The next index starts only from onComplete, so orders are applied
         * one after another. An order with an empty user, cashier or time ends the chain at that
         * order.
         */
        public void getShiftReportforUpsell(ArrayList<PassesOrderId> passesOrderId, int index) {
            if (passesOrderId.get(index).getUserId() != null && !passesOrderId.get(index).getUserId().isEmpty() && passesOrderId.get(index).getCashierId() != null && !passesOrderId.get(index).getCashierId().isEmpty() && passesOrderId.get(index).getTime() != null && !passesOrderId.get(index).getTime().isEmpty() && String.valueOf(passesOrderId.get(index).getPosPointId()) != null && !String.valueOf(passesOrderId.get(index).getPosPointId()).isEmpty() && String.valueOf(passesOrderId.get(index).getShiftId()) != null && !String.valueOf(passesOrderId.get(index).getShiftId()).isEmpty()) {
                DatabaseReference myRef = userRef
                        .child(passesOrderId.get(index).getUserId())
                        .child("shiftreports")
                        .child(passesOrderId.get(index).getCashierId())
                        .child(passesOrderId.get(index).getTime())
                        .child(String.valueOf(passesOrderId.get(index).getPosPointId()))
                        .child(String.valueOf(passesOrderId.get(index).getShiftId()))
                        .child("peakHours");

                // runTransaction may call doTransaction several times with fresh data. The body
                // therefore rebuilds everything from currentData and only reads the order fields.
                myRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData currentData) {
                        // Existing buckets are decoded per peak-hour key into lists, and values is
                        // written back whole at the end.
                        HashMap<String, List<PaymentShiftModal>> values = new HashMap<>();
                        for (MutableData snap : currentData.getChildren()) {
                            GenericTypeIndicator<List<PaymentShiftModal>> t = new GenericTypeIndicator<List<PaymentShiftModal>>() {
                            };
                            List<PaymentShiftModal> modals = snap.getValue(t);
                            values.put(snap.getKey(), modals);
                        }
                        int position = -1;
                        // The bucket key is the peak-hour label at ShiftConstants' current
                        // position, read when the transaction body runs.
                        String peakHour = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
                        List<PaymentShiftModal> shiftModals;
                        if (values.size() > 0) {
                            if (values.containsKey(peakHour)) {
                                shiftModals = values.get(peakHour);
                            } else {
                                shiftModals = new ArrayList<>();
                            }
                            // For example, a bucket holding types 1 and 3 receiving a type 3 order
                            // with total 25 raises that entry's amount by 25. A type 5 order
                            // appends a new entry with amount 25.
                            for (int j = 0; j < shiftModals.size(); j++) {
                                if (shiftModals.get(j).getPaymentType() == passesOrderId.get(index).getPaymentType()) {
                                    position = j;
                                    break;
                                }
                            }
                            if (position != -1) {
                                shiftModals.get(position).setAmount(shiftModals.get(position).getAmount() + passesOrderId.get(index).getTotalAmount());
                                shiftModals.get(position).setRefundedAmount(shiftModals.get(position).getRefundedAmount());
                                shiftModals.get(position).setWebEndRefundedAmount(shiftModals.get(position).getWebEndRefundedAmount());

                            } else {
                                PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                                paymentShiftModal.setAmount(passesOrderId.get(index).getTotalAmount());
                                paymentShiftModal.setPaymentType(passesOrderId.get(index).getPaymentType());
                                shiftModals.add(paymentShiftModal);
                            }
                            values.put(peakHour, shiftModals);
                            currentData.setValue(values);
                        } else {
                            // An empty peakHours node starts with this one bucket holding a single
                            // entry.
                            shiftModals = new ArrayList<>();
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                            paymentShiftModal.setAmount(passesOrderId.get(index).getTotalAmount());
                            paymentShiftModal.setPaymentType(passesOrderId.get(index).getPaymentType());
                            shiftModals.add(paymentShiftModal);
                            values.put(peakHour, shiftModals);
                            currentData.setValue(values);

                        }
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                        if (error != null)
                            Log.w(TAG, "Failed to read value.", error.toException());
                        // Move on to the next order in the list
                        if (index < passesOrderId.size() - 1) {
                            getShiftReportforUpsell(passesOrderId, index + 1);
                        }
                    }
                });
            }
        }


        /**
         * Records a cancelled order's refund in the same peak-hour buckets, in one transaction.
         * Types other than 9 add the order total to the refunded amount of their type's entry. For
         * type 9, a split of 10 under type 1 and 15 under type 2 adds 10 and 15 to those split
         * entries, creating them when missing.
         */
        public void getShiftReportforCancelOrder(PassesOrderId passesOrderId) {
            if (passesOrderId.getUserId() != null && !passesOrderId.getUserId().isEmpty() && passesOrderId.getCashierId() != null && !passesOrderId.getCashierId().isEmpty() && passesOrderId.getTime() != null && !passesOrderId.getTime().isEmpty() && String.valueOf(passesOrderId.getPosPointId()) != null && !String.valueOf(passesOrderId.getPosPointId()).isEmpty() && String.valueOf(passesOrderId.getShiftId()) != null && !String.valueOf(passesOrderId.getShiftId()).isEmpty()) {
                Log.e("Cancel report", "Start " + System.currentTimeMillis());
                DatabaseReference myRef = userRef
                        .child(passesOrderId.getUserId())
                        .child("shiftreports")
                        .child(passesOrderId.getCashierId())
                        .child(passesOrderId.getTime())
                        .child(String.valueOf(passesOrderId.getPosPointId()))
                        .child(String.valueOf(passesOrderId.getShiftId()))
                        .child("peakHours");

                myRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData currentData) {
                        Log.e("Cancel report", "stop " + System.currentTimeMillis());
                        HashMap<String, List<PaymentShiftModal>> values = new HashMap<>();
                        for (MutableData snap : currentData.getChildren()) {
                            GenericTypeIndicator<List<PaymentShiftModal>> t = new GenericTypeIndicator<List<PaymentShiftModal>>() {
                            };
                            List<PaymentShiftModal> modals = snap.getValue(t);
                            values.put(snap.getKey(), modals);
                        }
                        int position = -1;
                        String refundPeakHour = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
                        List<PaymentShiftModal> shiftModals;
                        // Same bucket lookup as the upsell transaction, keyed by the current
                        // peak-hour label.
                        if (values.size() > 0) {
                            if (values.containsKey(refundPeakHour)) {
                                shiftModals = values.get(refundPeakHour);
                            } else {
                                shiftModals = new ArrayList<>();
                            }
                            for (int j = 0; j < shiftModals.size(); j++) {
                                if (shiftModals.get(j).getPaymentType() == passesOrderId.getPaymentType()) {
                                    position = j;
                                    break;
                                }
                            }
                            if (position != -1) {
                                // Payment type 9 keeps its refunds per split payment
                                if (passesOrderId.getPaymentType() != 9) {
                                    shiftModals.get(position).setRefundedAmount(shiftModals.get(position).getRefundedAmount() + passesOrderId.getTotalAmount());
                                }

                                shiftModals.get(position).setWebEndRefundedAmount(shiftModals.get(position).getWebEndRefundedAmount());
                                // The split map is created when the entry has none yet, so the
                                // first split refund starts it.
                                if (passesOrderId.getPaymentType() == 9) {
                                    HashMap<String, PaymentShiftModal> mapSplit = shiftModals.get(position).getPayments();
                                    if (mapSplit == null) {
                                        mapSplit = new HashMap<>();
                                    }
                                    for (int i = 0; i < passesOrderId.getPayments().size(); i++) {
                                        if (mapSplit.containsKey(String.valueOf(passesOrderId.getPayments().get(i).getPayment_type()))) {
                                            mapSplit.get(String.valueOf(passesOrderId.getPayments().get(i).getPayment_type())).setRefundedAmount(mapSplit.get(String.valueOf(passesOrderId.getPayments().get(i).getPayment_type())).getRefundedAmount() + passesOrderId.getPayments().get(i).getAmount());
                                        } else {
                                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                                            paymentShiftModal.setPaymentType(passesOrderId.getPayments().get(i).getPayment_type());
                                            paymentShiftModal.setRefundedAmount(passesOrderId.getPayments().get(i).getAmount());
                                            mapSplit.put(String.valueOf(passesOrderId.getPayments().get(i).getPayment_type()), paymentShiftModal);
                                        }
                                    }
                                    shiftModals.get(position).setPayments(mapSplit);
                                }
                            } else {
                                // No entry for this payment type yet: a new one is appended with
                                // the refund, or with a split map for type 9.
                                PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                                if (passesOrderId.getPaymentType() != 9) {
                                    paymentShiftModal.setRefundedAmount(passesOrderId.getTotalAmount());
                                }
                                paymentShiftModal.setPaymentType(passesOrderId.getPaymentType());
                                if (passesOrderId.getPaymentType() == 9) {
                                    HashMap<String, PaymentShiftModal> paymentSplit = new HashMap<>();
                                    PaymentShiftModal paymentShiftModalSplit;
                                    for (int i = 0; i < passesOrderId.getPayments().size(); i++) {
                                        paymentShiftModalSplit = new PaymentShiftModal();
                                        paymentShiftModalSplit.setPaymentType(passesOrderId.getPayments().get(i).getPayment_type());
                                        paymentShiftModalSplit.setRefundedAmount(passesOrderId.getPayments().get(i).getAmount());
                                        paymentSplit.put(String.valueOf(passesOrderId.getPayments().get(i).getPayment_type()), paymentShiftModalSplit);
                                    }
                                    paymentShiftModal.setPayments(paymentSplit);

                                }
                                shiftModals.add(paymentShiftModal);
                            }
                            values.put(refundPeakHour, shiftModals);
                            currentData.setValue(values);
                        } else {
                            // An empty peakHours node gets a bucket with just this refund entry.
                            shiftModals = new ArrayList<>();
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                            if (passesOrderId.getPaymentType() != 9) {
                                paymentShiftModal.setRefundedAmount(passesOrderId.getTotalAmount());
                            }
                            paymentShiftModal.setPaymentType(passesOrderId.getPaymentType());
                            if (passesOrderId.getPaymentType() == 9) {
                                HashMap<String, PaymentShiftModal> paymentSplit = new HashMap<>();
                                PaymentShiftModal paymentShiftModalSplit;
                                for (int i = 0; i < passesOrderId.getPayments().size(); i++) {
                                    paymentShiftModalSplit = new PaymentShiftModal();
                                    paymentShiftModalSplit.setPaymentType(passesOrderId.getPayments().get(i).getPayment_type());
                                    paymentShiftModalSplit.setRefundedAmount(passesOrderId.getPayments().get(i).getAmount());
                                    paymentSplit.put(String.valueOf(passesOrderId.getPayments().get(i).getPayment_type()), paymentShiftModalSplit);
                                }
                                paymentShiftModal.setPayments(paymentSplit);
                            }
                            shiftModals.add(paymentShiftModal);
                            values.put(refundPeakHour, shiftModals);
                            currentData.setValue(values);

                        }
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                        if (error != null)
                            Log.w(TAG, "Failed to read value.", error.toException());
                    }
                });
            }

        }

        /**
         * Turns one cashier's previous-date snapshot, off the main thread, into a list of bookings
         * that have an order id, newest first. The list is stored in the handler's map under the
         * cashier id, and onPostExecute then runs the merge.
         */
        private class LoadingPreviousData extends AsyncTask<Void, Void, Void> {
            DataSnapshot dataSnapshot;
            private Context context;
            long cashierId;
            ProgressBarDialog progressBarDialog;
            ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();
            ArrayList<Long> cashierIds;
            int selectedIndex = 0;
            private String date;

            public LoadingPreviousData(DataSnapshot dataSnapshot, Context context, ArrayList<Long> cashierIds, int selectedIndex, String date) {
                this.dataSnapshot = dataSnapshot;
                this.context = context;
                this.cashierIds = cashierIds;
                this.selectedIndex = selectedIndex;
                // The snapshot sits at .../cashier/date, so its parent key is the cashier id.
                this.cashierId = Long.parseLong(dataSnapshot.getRef().getParent().getKey());
                this.date = date;
                // Only the task for the first cashier shows the loading dialog, and only while the
                // overview screen is open and the previous load is incomplete.
                if (selectedIndex == 0) {
                    if (context != null) {
                        if (BookingOverViewHandler.isActivityRunning) {
                            if (!BookingOverViewHandler.isPreviousDataConcatinated && !BookingOverViewHandler.isPreviousFetched) {
                                progressBarDialog = new ProgressBarDialog(context);
                                progressBarDialog.showLoadingDialogFull(null,
                                        context.getString(R.string.progress_dialog_loading_data));
                            }
                        }
                    }
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Rows without an order id are skipped.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    BookingOverviewListDataModel bookingOverviewListDataModel = postSnapshot.getValue(BookingOverviewListDataModel.class);
                    if (bookingOverviewListDataModel.getOrder_id() != null) {
                        bookingOverviewListDataModels.add(bookingOverviewListDataModel);
                    }
                }
                try {
                    Collections.sort(bookingOverviewListDataModels, new Comparator<BookingOverviewListDataModel>() {
                        @Override
                        public int compare(BookingOverviewListDataModel lhs, BookingOverviewListDataModel rhs) {
                            return rhs.getBookingDateTime(rhs.getBooking_date_time()).compareTo(lhs.getBookingDateTime(lhs.getBooking_date_time()));
                        }
                    });
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                // put replaces the earlier list for the same cashier, so a later update of that
                // cashier's node refreshes its bookings rather than duplicating them.
                BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.put(cashierId, bookingOverviewListDataModels);
                return null;
            }

            /**
             * Both onCancelled overloads only close the dialog; the merge is skipped for a
             * cancelled task.
             */
            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
            }

            @Override
            protected void onCancelled(Void aVoid) {
                super.onCancelled(aVoid);
                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
            }

            /**
             * Runs on the main thread after the map is updated, then merges across all cashiers
             * loaded so far.
             */
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
                arrangePreviousAndSortOrderListData(cashierIds, selectedIndex, date, context);
            }
        }

        /**
         * Today counterpart of arrangePreviousAndSortOrderListData, called after each today task.
         * It merges and sorts the cashiers loaded so far, publishes the list, then chooses between
         * a supplier round and marking today complete. Any exception is printed and leaves the
         * flags unchanged.
         */
        @WorkerThread
        private void arrangeAndSortOrderListData(ArrayList<Long> cashierIds, int selectedIndex, Context context, String date) {
            try {

                // The keys are copied before the lists are concatenated, as in the previous-date
                // merge.
                List<Long> cashierList = new ArrayList<>(BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.keySet());
                ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModelsArrayListNew = new ArrayList<>();
                for (int i = 0; i < cashierList.size(); i++) {
                    bookingOverviewListDataModelsArrayListNew.addAll(BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.get(cashierList.get(i)));
                }
                // With no bookings yet nothing is published, but the completion checks still run.
                if (bookingOverviewListDataModelsArrayListNew.size() > 0) {
                    try {
                        Collections.sort(bookingOverviewListDataModelsArrayListNew, new Comparator<BookingOverviewListDataModel>() {
                            @Override
                            public int compare(BookingOverviewListDataModel lhs, BookingOverviewListDataModel rhs) {
                                return rhs.getBookingDateTime(rhs.getBooking_date_time()).compareTo(lhs.getBookingDateTime(lhs.getBooking_date_time()));
                            }
                        });
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                    // Without a registered callback the merged list is neither stored nor
                    // delivered.
                    if (UserManager.getBookingOverviewManagerCallBack() != null) {
                        BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(bookingOverviewListDataModelsArrayListNew);
                        UserManager.getBookingOverviewManagerCallBack().onTodayBookingOverViewLoaded(bookingOverviewListDataModelsArrayListNew);
                    }
                }

                // The own round is complete when the map has one entry per own cashier id, for
                // example 4 entries for 4 ids.
                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.size() == UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size()) {
                    // Own cashiers are done; load the supplier cashiers next if there are any
                    if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2 && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0) {
                        // The supplier round reuses the today loader with the supplier users' ids
                        // and the indexer set to 0, so no second fetching dialog appears.
                        if (UserManager.getUser().getDistributorData().getSupplierCashiers() != null && UserManager.getUser().getDistributorData().getSupplierCashiers().size() > 0) {
                            ArrayList<Long> supplierIds = new ArrayList<>();
                            for (int i = 0; i < UserManager.getUser().getDistributorData().getSupplierCashiers().size(); i++) {
                                supplierIds.add(UserManager.getUser().getDistributorData().getSupplierCashiers().get(i).getUser_id());
                            }
                            mCashierIndexer = 0;
                            loadTodayBookingOverViewListing(UserManager.getUser().getDistributorID(), supplierIds, date, context, true);
                        } else {
                            BookingOverViewHandler.isTodayFetched = true;
                            BookingOverViewHandler.isTodayDataConcatinated = true;
                        }
                    } else {
                        BookingOverViewHandler.isTodayFetched = true;
                        BookingOverViewHandler.isTodayDataConcatinated = true;
                    }

                } else if (BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.size() == ((UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids() == null) ? 0 : UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size()) + ((UserManager.getUser().getDistributorData().getSupplierCashiers() == null) ? 0 : UserManager.getUser().getDistributorData().getSupplierCashiers().size())) {
                    // The second check counts a missing list as 0. For example, 4 own ids and no
                    // supplier list complete the load at 4 entries, and 4 own plus 2 supplier at
                    // 6.
                    BookingOverViewHandler.isTodayFetched = true;
                    BookingOverViewHandler.isTodayDataConcatinated = true;
                }

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (ConcurrentModificationException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * Today counterpart of LoadingPreviousData. It parses one cashier's snapshot off the main
         * thread and stores the sorted list under the cashier id in the handler's today map.
         */
        private class LoadingTodayData extends AsyncTask<Void, Void, Void> {

            DataSnapshot dataSnapshot;
            long cashierId;
            private Context context;
            private String date;
            int selectedIndex;
            ArrayList<Long> cashierIds;
            ProgressBarDialog progressBarDialog;

            ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();

            public LoadingTodayData(DataSnapshot dataSnapshot, Context context, ArrayList<Long> cashierIds, int selectedIndex, String date) {

                this.dataSnapshot = dataSnapshot;
                this.context = context;
                this.cashierIds = cashierIds;
                this.selectedIndex = selectedIndex;
                // Parent key of the date node, which is the cashier or supplier user id.
                cashierId = Long.parseLong(dataSnapshot.getRef().getParent().getKey());
                this.date = date;
                if (selectedIndex == 0) {
                    if (context != null) {
                        if (BookingOverViewHandler.isActivityRunning && !BookingOverViewHandler.isTodayFetched && !BookingOverViewHandler.isTodayDataConcatinated) {
                            progressBarDialog = new ProgressBarDialog(context);
                            progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_loading_data));
                        }
                    }
                }

            }

            @Override
            protected Void doInBackground(Void... voids) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    BookingOverviewListDataModel bookingBills = postSnapshot.getValue(BookingOverviewListDataModel.class);
                    // Rows without an order id are skipped.
                    if (bookingBills.getOrder_id() != null)
                        bookingOverviewListDataModels.add(bookingBills);

                }
                try {
                    // Newest bookings first
                    Collections.sort(bookingOverviewListDataModels, new Comparator<BookingOverviewListDataModel>() {
                        @Override
                        public int compare(BookingOverviewListDataModel o1, BookingOverviewListDataModel o2) {
                            return o2.getBookingDateTime(o2.getBooking_date_time()).compareTo(o1.getBookingDateTime(o1.getBooking_date_time()));
                        }
                    });
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }

                // Replaces the cashier's earlier list, so a later update refreshes that cashier's
                // bookings.
                BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.put(cashierId, bookingOverviewListDataModels);
                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
            }

            @Override
            protected void onCancelled(Void aVoid) {
                super.onCancelled(aVoid);
                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
            }

            /**
             * onPostExecute runs on the main thread, and the merge is called here after the map
             * has been updated.
             */
            @SuppressLint("WrongThread")
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
                // The merge runs on the enclosing UserDatabase instance.
                UserDatabase.this.arrangeAndSortOrderListData(cashierIds, selectedIndex, context, date);
            }
        }
    }


    /**
     * Orders are stored under orders/<user>/<merchant reference>; writing one also starts a
     * listener on it.
     */
    public static class OrderDatabase extends MyFireBaseRealTimeDatabase {

        public interface OrderLoadListener {
            void onOrderLoaded();

            void onOrdersLoaded();
        }

        public interface OrderSubmitListener {
            void onOrderApproved(Order order);

            void onOrderSubmitted();
        }

        /**
         * Root "orders" node, resolved when the class is initialised.
         */
        private static final DatabaseReference orderRef = getDatabase().getReference("orders");

        private OrderDatabase() {

        }

        /**
         * Watches one order and calls onOrderApproved whenever it holds an approved order. The
         * order was written already approved, so the first snapshot after writing reports it.
         */
        private static void setOrderListener(String userID, final String merchantReference, final OrderSubmitListener orderSubmitListener) {
            DatabaseReference reference = orderRef.child(userID).child(merchantReference);

            // The listener recorded for this reference is handed to ExtraValueEventManager before
            // the new listener is attached below.
            ExtraValueEventManager.Companion.clearSingleValueEventListener(reference, ValueEventListener.get(reference));

            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d(TAG, "Listening for Order Change " + dataSnapshot);

                    Order order = dataSnapshot.getValue(Order.class);
                    if (order != null) {
                        if (order.getOrderState() == Order.OrderState.APPROVED)
                            orderSubmitListener.onOrderApproved(order);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w(TAG, "Failed to read value.", databaseError.toException());
                }
            };

            reference.addValueEventListener(valueEventListener);
        }

        /**
         * Marks the order approved before writing it, so the stored state is APPROVED.
         * OnCompleteListener fires for success and failure alike, so onOrderSubmitted runs and the
         * order listener is attached either way. Failures are also logged to Crashlytics.
         */
        public static void writeOrder(final Order order, final String userID, final OrderSubmitListener orderSubmitListener) {
            order.setOrderState(Order.OrderState.APPROVED);
            orderRef.child(userID).child(order.getMerchantReference())
                    .setValue(order)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            orderSubmitListener.onOrderSubmitted();
                            setOrderListener(userID, order.getMerchantReference(), orderSubmitListener);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Crashlytics.log(Log.ERROR, TAG, e.toString());
                }
            });
        }

    }

    /**
     * Root "messages" node; chat paths are built from it.
     */
    public static class ChatDatabase extends MyFireBaseRealTimeDatabase {
        private static final DatabaseReference databaseReference = getDatabase().getReference("messages");

        /**
         * Path messages/<dualUserId>/group_chat; nothing is read or attached here.
         */
        public static DatabaseReference getDatabaseReference(String dualUserId) {
            return databaseReference.
                    child(dualUserId).child("group_chat");
        }
    }
}
