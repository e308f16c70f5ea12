package com.pos.mpos.database.firebase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.shop.payment.model.Order;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {

    private static final String TAG;

    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener = new HashMap<>();



    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {

        public interface FirebaseSupplierCashierCallBack {
            void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers supplierCashier);

            void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings);

            void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> capacityData);
        }

        public interface FireBaseDistributorCallback {

            void onDistributorSettingsLoaded(Distributor.DistributorSettings settings);

            void onDistributorDetailsLoaded(Distributor.DistributorDetail details);

            void onCashierSettingLoaded(Distributor.CashierSetting cashierSetting);

            void onGuidesLoaded(List<Distributor.Guide> guidesList);

            void onSupplierPartnerLoaded(List<Distributor.SupplierPartners> resellerPartnersList);

            void onDistributorResellerSettingsLoaded(Distributor.DistributorSettings.CreditLimitDetails distributorInfo);

            void onDistributorPosSettingsLoaded(List<Distributor.PosPointSettings> distributorInfo);

            void onSupplierCashierLoaded(List<Distributor.SupplierCashiers> resellerCashiers);

            void onCountriesListLoaded(HashMap<String, String> countriesList);
        }

        public interface FireBaseUserCallback {
            void onUserLoaded(@Nullable User user);

            void onUserGeneralInfoLoaded(@Nullable User.GeneralInfo generalInfo);

            void onUserSettingsChanged(Map<String, ?> userSettings, Context context);

            void onUserFCMTokensLoaded(@Nullable Map<String, ?> userFCMTokens);

            void onUserSelectedShifts(@Nullable User.UserSelectedShifts shifts);
        }

        public interface ShiftReportListener {
            void onShiftLoaded(CashierShiftReport cashierShiftReport);

            void onOtherDateShiftLoaded(CashierShiftReport shiftReport);
        }

        public interface CashierCommissionListener {
            void onCommissionLoaded(List<TargetDataModal> user);
        }

        public interface ConnectionListener {
            void onConnected();

            void onDisconnect();
        }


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

            @SuppressLint("WrongThread")
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
                ((MyFireBaseRealTimeDatabase) UserDatabase.this).arrangeAndSortOrderListData(cashierIds, selectedIndex, context, date);
            }
        }


    }


    public static class OrderDatabase extends MyFireBaseRealTimeDatabase {

        public interface OrderLoadListener {
            void onOrderLoaded();

            void onOrdersLoaded();
        }

        public interface OrderSubmitListener {
            void onOrderApproved(Order order);

            void onOrderSubmitted();
        }

        private static final DatabaseReference orderRef = getDatabase().getReference("orders");

        private OrderDatabase() {

        }

        private static void setOrderListener(String userID, final String merchantReference, final OrderSubmitListener orderSubmitListener) {
            DatabaseReference reference = orderRef.child(userID).child(merchantReference);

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

    public static class ChatDatabase extends MyFireBaseRealTimeDatabase {
        private static final DatabaseReference databaseReference = getDatabase().getReference("messages");

        public static DatabaseReference getDatabaseReference(String dualUserId) {
            return databaseReference.
                    child(dualUserId).child("group_chat");
        }
    }
}
