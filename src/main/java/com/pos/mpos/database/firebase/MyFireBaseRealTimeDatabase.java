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

// Shared Firebase real-time database access: listener bookkeeping, token retrieval and ticket reading.
@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {
    
    private static final String TAG = MyFireBaseRealTimeDatabase.class.getSimpleName();
    private static DatabaseReference shiftRefDatabase;
    private static DatabaseReference shiftRefOtherDateDatabase;

    private static final DatabaseReference mainRef_distributor = getDatabase().getReference("distributor");
    public static int amountOfTicketsLoading = 0;

    private static HashMap<DatabaseReference, ChildEventListener> ChildEventListener = new HashMap<>();
    private static HashMap<DatabaseReference, com.google.firebase.database.ValueEventListener> ValueEventListener = new HashMap<>();
    public static ArrayList<TicketDatabase.ProcessTicketTimeslotsDataAsyncTask> processTicketTimeslotsDataAsyncTasks = new ArrayList<>();
    public static LinkedHashMap<String, TicketDatabase.ExternalCapacityIdMappingModel> externalSharedCapacityIdMappingModelLinkedHashMap = new LinkedHashMap<>();
    public static ArrayList<TicketDatabase.ProcessBothCaseTicketTimeslotsDataAsyncTask> processBothCaseTicketTimeslotsDataAsyncTasks = new ArrayList<>();

    public static boolean DISTRIBUTOR_TICKET_LISTING_LOADED = false;
    private static int TARGETLOCATION = -1;
    private static int TARGETSUSERPERLOCATION = 0;
    private static int TARGETSPERUSER = 1;
    private static int TARGETSPERLOCATION = 2;

    public static int mCashierIndexer = -1;
    public static int mCashierMaxIndex = 0;


    public static int mCashierMaxPreviousIndex = 0;
    public static int mCashierPreviousIndexer = -1;
    public static ArrayList<Long> exceptionTicketIds = new ArrayList<>();





    private static boolean offline = false;

    private static int mCorePoolSize = 60;
    private static int mMaximumPoolSize = 80;
    private static int mKeepAliveTime = 10;
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(mMaximumPoolSize);
    public static Executor mCustomThreadPoolExecutor = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS, workQueue);
    public static ArrayList<Long> sharedOrOwnTicketsIds = new ArrayList<>();
    public static ArrayList<Long> bothTicketsIds = new ArrayList<>();

    UserDatabase.LoadingPreviousData loadingPreviousData;
    UserDatabase.LoadingTodayData loadingTodayData;

    
    public static void setValueEventListener(HashMap<DatabaseReference, com.google.firebase.database.ValueEventListener> valueEventListener) {
        ValueEventListener = valueEventListener;
    }

    public static HashMap<DatabaseReference, ChildEventListener> getChildEventListener() {
        return ChildEventListener;
    }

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

    public static boolean isOffline() {
        return offline;
    }

    public static void removeValueEventListeners() {
        Log.i("valueEventListeners", "SignInSize: " + String.valueOf(ValueEventListener.size()));

        for (Map.Entry<DatabaseReference, com.google.firebase.database.ValueEventListener> map : ValueEventListener.entrySet()) {
            if (shiftRefDatabase != null && map.getKey().equals(shiftRefDatabase)) {
                shiftRefDatabase.removeEventListener(map.getValue());
            }

            if (shiftRefOtherDateDatabase != null && map.getKey().equals(shiftRefOtherDateDatabase)) {
                shiftRefOtherDateDatabase.removeEventListener(map.getValue());
            }

            map.getKey().removeEventListener(map.getValue());
        }

        for (Map.Entry<DatabaseReference, ChildEventListener> map : ChildEventListener.entrySet()) {
            map.getKey().removeEventListener(map.getValue());
        }


        MyFireBaseFireStore.clearSnapshotListener();
        ExtraValueEventManager.Companion.clearExtraRef();

        shiftRefDatabase = null;
        shiftRefOtherDateDatabase = null;
        ValueEventListener.clear();
        ChildEventListener.clear();

        externalSharedCapacityIdMappingModelLinkedHashMap.clear();

        Log.i("valueEventListeners", "SignOutSize: " + String.valueOf(ValueEventListener.size()));
    }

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


    public static FirebaseDatabase getDatabase() {
        return FirebaseDatabase.getInstance();
    }

    private static void arrangePreviousAndSortOrderListData(ArrayList<Long> cashierIds, int role, String distributorId, Context context) {
        try {
            
           List<Long> keyList = new ArrayList<>(BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.keySet());

           ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModels = new ArrayList<>();
           for (int counter = 0; counter < keyList.size(); counter++) {
               bookingOverviewListDataModels.addAll(BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.get(keyList.get(counter)));
           }
            if (bookingOverviewListDataModels.size() > 0) {

                try {
                    Collections.sort(bookingOverviewListDataModels, new Comparator<BookingOverviewListDataModel>() {
                        @Override
                        public int compare(BookingOverviewListDataModel o1, BookingOverviewListDataModel o2) {
                            return o2.getBookingDateTime(o2.getBooking_date_time()).compareTo(o1.getBookingDateTime(o1.getBooking_date_time()));
                        }
                    });
                }catch (IllegalArgumentException illegalArgumentException){
                    illegalArgumentException.printStackTrace();
                }

                if (UserManager.getBookingOverviewManagerCallBack() != null) {
                    BookingOverViewHandler.getInstance().setPreviousBookingOverviewListDataModels(bookingOverviewListDataModels);
                    UserManager.getBookingOverviewManagerCallBack().onPreviousBookingOverViewLoaded(bookingOverviewListDataModels);
                }
            }




            if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                    (BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.size() == UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size())) {
                if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2 && UserManager.getUser().getDistributorSettings() != null &&
                        UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0 && UserManager.getUser().getDistributorData().getSupplierCashiers() != null &&
                        UserManager.getUser().getDistributorData().getSupplierCashiers().size() > 0) {

                    cashierIds = new ArrayList<>();
                    for (int counter = 0; counter < UserManager.getUser().getDistributorData().getSupplierCashiers().size(); counter++) {
                        cashierIds.add(UserManager.getUser().getDistributorData().getSupplierCashiers().get(counter).getUser_id());
                    }
                    mCashierPreviousIndexer = 0;
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadPreviousBookingOverViewListing(UserManager.getUser().getDistributorID(), cashierIds, distributorId, context, true);
                } else {
                    BookingOverViewHandler.isPreviousDataConcatinated = true;
                    BookingOverViewHandler.isPreviousFetched = true;
                }
            }else if(UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null &&
                    UserManager.getUser().getDistributorData().getSupplierCashiers() != null &&
                    BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.size() == UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size() +  UserManager.getUser().getDistributorData().getSupplierCashiers().size()){
                BookingOverViewHandler.isPreviousDataConcatinated = true;
                BookingOverViewHandler.isPreviousFetched = true;
            }


        } catch (IllegalArgumentException i) {
            i.printStackTrace();
        } catch (ConcurrentModificationException c){
            c.printStackTrace();
        }
    }


    public static class TicketDatabase {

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

        private static TicketDatabase ourInstance;
        private final static DatabaseReference mainRef_ticket = getDatabase().getReference("ticket");
        private Long lastMilisecond = 0L;
        static FireBaseTicketCallback fireBaseTicketCallback;

        public static TicketDatabase getInstance() {
            if (ourInstance == null) {
                ourInstance = new TicketDatabase();
            }
            return ourInstance;
        }

        public static void readTicketList(Distributor.DistributorDetail distributorDetail) {
            DISTRIBUTOR_TICKET_LISTING_LOADED = false;
            exceptionTicketIds = new ArrayList<>();
            DatabaseReference reference = getMainRef_distributor().child("tickets").child(String.valueOf(distributorDetail.getId()));

            ExtraValueEventManager.Companion.clearSingleChildEventListener(reference, ChildEventListener.get(reference));
            ChildEventListener.put(reference, reference.addChildEventListener(new com.google.firebase.database.ChildEventListener() {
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

                @WorkerThread
                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    Ticket ticket = dataSnapshot.getValue(Ticket.class);
                    if (ticket != null) {
                        fireBaseTicketCallback.onTicketChanged(ticket);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    amountOfTicketsLoading--;
                    Ticket ticket = dataSnapshot.getValue(Ticket.class);
                    if (ticket != null) {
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





        public TicketDatabase setCallback(FireBaseTicketCallback fireBaseTicketCallback) {
            this.fireBaseTicketCallback = fireBaseTicketCallback;
            return ourInstance;
        }

        
        public TicketDatabase readCategoryList(String distributorId) {
            Query myRef = getDatabase().getReference("categories").orderByChild("category_name");

            com.google.firebase.database.ValueEventListener valueEventListener = new com.google.firebase.database.ValueEventListener() {
                @WorkerThread
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        TicketCategory ticketCategory = snapshot.getValue(TicketCategory.class);
                        TicketManager.getCategoryMap().put(ticketCategory.getCategory_id(), ticketCategory);
                    }

                    if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getLanguages() != null) {
                        for (String language : UserManager.getUser().getDistributorSettings().getLanguages().keySet()) {

                            for (Long categoryId : TicketManager.getCategoryMap().keySet()) {
                                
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
                    

                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        fireBaseTicketCallback.onCategoryChanged(snapshot.getValue(TicketCategory.class));
                    }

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

            ExtraValueEventManager.Companion.clearSingleValueEventListener(myRef.getRef(), ValueEventListener.get(myRef.getRef()));
            ValueEventListener.put(myRef.getRef(), myRef.addValueEventListener(valueEventListener));
            return this;
        }

        
        public void readSubClusterTickets(@NonNull long key) {
            DatabaseReference myRef = mainRef_ticket.child("cluster_tickets").child(String.valueOf(key));

            com.google.firebase.database.ValueEventListener valueEventListener = new com.google.firebase.database.ValueEventListener() {
                @WorkerThread
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    try {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (dataSnapshot.getValue() != null) {
                                    SubClusterTickets subClusterTickets = dataSnapshot.getValue(SubClusterTickets.class);
                                    if (subClusterTickets != null) {
                                        subClusterTickets.setKey(Long.parseLong(dataSnapshot.getKey()));
                                        fireBaseTicketCallback.onSubClusterTicketChanged(subClusterTickets);
                                        if (subClusterTickets.getCluster_tickets() != null && subClusterTickets.getCluster_tickets().size() > 0) {
                                            for (int i = 0; i < subClusterTickets.getCluster_tickets().size(); i++) {
                                                readSubClusterTickets(subClusterTickets.getCluster_tickets().get(i));
                                            }
                                        }
                                    } else if (!TicketManager.getTicketMap().containsKey(Long.valueOf(dataSnapshot.getKey()))) {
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

    }
}
