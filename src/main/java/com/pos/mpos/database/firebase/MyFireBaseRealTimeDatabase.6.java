package com.pos.mpos.database.firebase;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import androidx.annotation.WorkerThread;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * class is loading the required data from realtime fire base database
 */
@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {
    private static final String TAG;

    private static final DatabaseReference mainRef_distributor;
    //those values are using in concating past and today data for view loading
    public static int mCashierIndexer;
    public static int mCashierMaxIndex;
    public static int mCashierPreviousIndexer;
    public static int mCashierMaxPreviousIndex;
    private static boolean offline;

    //keeps the listener added for each reference, so it can be cleared before a new one is attached
    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener;

    UserDatabase.LoadingPreviousData loadingPreviousData;
    UserDatabase.LoadingTodayData loadingTodayData;

    /*** user database class related firebase loading operations
     *
     */
    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {
        /***
         * fire base access references
         */
        private final DatabaseReference userRef = getDatabase().getReference("users");
        int amountOfCodesLoaded = 0;
        private static FireBaseDistributorCallback fireBaseDistributorCallback;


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

        long startTime;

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

        public void loadPreAssignedPasses() {
            int maxSize = 300;
            int limit = 0;
            MyFireBaseFireStore.loadPasses(maxSize, limit, null);
        }

        public void loadTodayBookingOverViewListing(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {
            if (cashierIds == null) {
                return;
            }
            mCashierMaxIndex = cashierIds.size() - 1;
            loadTodayCashierDataOneByOne(distributorID, cashierIds, date, context, isSupplierCashier);
        }

        public void loadTodayCashierDataOneByOne(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {
            mCashierMaxIndex = cashierIds.size() - 1;
            if (mCashierIndexer != 0 && mCashierIndexer > mCashierMaxIndex) {
                return;
            }

            ProgressBarDialog progressBarDialog = null;

            if (mCashierIndexer == -1 && context != null &&
                    BookingOverViewHandler.isActivityRunning && !BookingOverViewHandler.isTodayFetched && !BookingOverViewHandler.isTodayDataConcatinated) {
                progressBarDialog = new ProgressBarDialog(context);
                progressBarDialog.showLoadingDialogFull(null, context.getString(R.string.progress_dialog_fetching_data));
                BookingOverViewHandler.todayDate = date;

            }

            if (mCashierIndexer == -1)
                mCashierIndexer = 0;
            DatabaseReference todayREF = null;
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
                                loadingTodayData = new LoadingTodayData(snapshot, context, cashierIds, mCashierIndexer, date);
                                loadingTodayData.execute();
                            }

                            if (mCashierIndexer < mCashierMaxIndex) {
                                if (UserManager.getUser() != null) {
                                    mCashierIndexer = mCashierIndexer + 1;
                                    loadTodayCashierDataOneByOne(distributorID, cashierIds, date, context, isSupplierCashier);
                                }
                            }
                        }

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


        public void cancelTodayLoadingAsync() {
            if (loadingTodayData != null) {
                if (!BookingOverViewHandler.isTodayFetched || !BookingOverViewHandler.isTodayDataConcatinated) {
                    loadingTodayData.cancel(true);
                }
            }
        }

        public void cancelPreviousLoadingAsync() {
            if (loadingPreviousData != null) {

                if (!BookingOverViewHandler.isPreviousFetched || !BookingOverViewHandler.isPreviousDataConcatinated) {
                    loadingPreviousData.cancel(true);
                }
            }
        }

        public void loadPreviousBookingOverViewListing(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {
            if (cashierIds == null) {
                return;
            }
            mCashierMaxPreviousIndex = cashierIds.size() - 1;
            loadPreviousCashierDataOneByOne(distributorID, cashierIds, date, context, isSupplierCashier);
        }

        public void loadPreviousCashierDataOneByOne(String distributorID, ArrayList<Long> cashierIds, String
                date, Context context, boolean isSupplierCashier) {

            mCashierMaxPreviousIndex = cashierIds.size() - 1;
            if (mCashierPreviousIndexer != 0 && mCashierPreviousIndexer > mCashierMaxPreviousIndex) {
                return;
            }
            ProgressBarDialog progressBarDialog = null;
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
                            if (snapshot != null) {
                                loadingPreviousData = new LoadingPreviousData(snapshot, context, cashierIds, mCashierPreviousIndexer, date);
                                loadingPreviousData.execute();
                            }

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
                            if (finalProgressBarDialog != null)
                                finalProgressBarDialog.dismissDialog();
                        }

                    });
            ValueEventListener.put(previousREF, newListener);
        }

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

        public void setConnectionListener(String userId) {
            DatabaseReference currentUserRef = userRef.child(userId);
            DatabaseReference connectionsRef = currentUserRef.child("connections");
            DatabaseReference lastOnlineRef = currentUserRef.child("lastOnline");
            final DatabaseReference connectedRef = getDatabase().getReference(".info/connected");

            ExtraValueEventManager.Companion.clearSingleValueEventListener(connectionsRef, ValueEventListener.get(connectionsRef));
            ValueEventListener newListener;
            newListener = connectedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    boolean connected = snapshot.getValue(Boolean.class);
                    if (connected) {
                        DatabaseReference con = connectionsRef.push();
                        // When this device disconnects, remove it.
                        con.setValue(Boolean.TRUE);
                        con.onDisconnect().removeValue();
                        // When I disconnect, update the last time I was seen online.
                        lastOnlineRef.onDisconnect().setValue(ServerValue.TIMESTAMP);
                        Log.i(TAG, "Client connected");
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

        public interface ConnectionListener {
            void onConnected();

            void onDisconnect();
        }

        private List<ConnectionListener> connectionListeners = new ArrayList<>();

    }

}
