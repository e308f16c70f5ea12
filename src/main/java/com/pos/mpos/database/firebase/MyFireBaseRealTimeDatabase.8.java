package com.pos.mpos.database.firebase;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import androidx.annotation.WorkerThread;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.BookingOverViewHandler;
import com.pos.mpos.bookingoverview.cancelbooking.modal.PassesOrderId;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.ShiftConstants;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {
    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener;
    private static final String TAG;
    public static int mCashierIndexer;

    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {

        private final DatabaseReference userRef;

        public UserDatabase() {
            super();
            userRef = getDatabase().getReference("users");
        }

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

                myRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        myRef.removeEventListener(this);
                        HashMap<String, List<PaymentShiftModal>> values = new HashMap<>();
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            GenericTypeIndicator<List<PaymentShiftModal>> t = new GenericTypeIndicator<List<PaymentShiftModal>>() {
                            };
                            List<PaymentShiftModal> modals = snap.getValue(t);
                            values.put(snap.getKey(), modals);
                        }
                        int position = -1;
                        String peakHour = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
                        List<PaymentShiftModal> shiftModals;
                        if (values.size() > 0) {
                            if (values.containsKey(peakHour)) {
                                shiftModals = values.get(peakHour);
                            } else {
                                shiftModals = new ArrayList<>();
                            }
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
                            updateShiftPeakHours(passesOrderId.get(index).getUserId(), passesOrderId.get(index).getCashierId(), passesOrderId.get(index).getTime(), String.valueOf(passesOrderId.get(index).getPosPointId()), String.valueOf(passesOrderId.get(index).getShiftId()), values);
                        } else {
                            shiftModals = new ArrayList<>();
                            PaymentShiftModal paymentShiftModal = new PaymentShiftModal();
                            paymentShiftModal.setAmount(passesOrderId.get(index).getTotalAmount());
                            paymentShiftModal.setPaymentType(passesOrderId.get(index).getPaymentType());
                            shiftModals.add(paymentShiftModal);
                            values.put(peakHour, shiftModals);
                            updateShiftPeakHours(passesOrderId.get(index).getUserId(), passesOrderId.get(index).getCashierId(), passesOrderId.get(index).getTime(), String.valueOf(passesOrderId.get(index).getPosPointId()), String.valueOf(passesOrderId.get(index).getShiftId()), values);

                        }
                        // Move on to the next order in the list
                        if (index < passesOrderId.size() - 1) {
                            getShiftReportforUpsell(passesOrderId, index + 1);
                        }


                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Log.w(TAG, "Failed to read value.", error.toException());
                        if (index < passesOrderId.size() - 1) {
                            getShiftReportforUpsell(passesOrderId, index + 1);
                        }
                    }
                });
            }
        }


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

                myRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.e("Cancel report", "stop " + System.currentTimeMillis());
                        myRef.removeEventListener(this);
                        HashMap<String, List<PaymentShiftModal>> values = new HashMap<>();
                        for (DataSnapshot snap : dataSnapshot.getChildren()) {
                            GenericTypeIndicator<List<PaymentShiftModal>> t = new GenericTypeIndicator<List<PaymentShiftModal>>() {
                            };
                            List<PaymentShiftModal> modals = snap.getValue(t);
                            values.put(snap.getKey(), modals);
                        }
                        int position = -1;
                        String refundPeakHour = ShiftConstants.getPeakHours().get(ShiftConstants.getPeakHourPosition());
                        List<PaymentShiftModal> shiftModals;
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
                            updateShiftPeakHours(passesOrderId.getUserId(), passesOrderId.getCashierId(), passesOrderId.getTime(), String.valueOf(passesOrderId.getPosPointId()), String.valueOf(passesOrderId.getShiftId()), values);
                        } else {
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
                            updateShiftPeakHours(passesOrderId.getUserId(), passesOrderId.getCashierId(), passesOrderId.getTime(), String.valueOf(passesOrderId.getPosPointId()), String.valueOf(passesOrderId.getShiftId()), values);

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                        Log.w(TAG, "Failed to read value.", error.toException());

                    }
                });
            }

        }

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
                this.cashierId = Long.parseLong(dataSnapshot.getRef().getParent().getKey());
                this.date = date;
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
                BookingOverViewHandler.bookingOverviewPreviousListModelsHashMap.put(cashierId, bookingOverviewListDataModels);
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

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progressBarDialog != null) {
                    progressBarDialog.dismissDialog();
                }
                arrangePreviousAndSortOrderListData(cashierIds, selectedIndex, date, context);
            }
        }

        @WorkerThread
        private void arrangeAndSortOrderListData(ArrayList<Long> cashierIds, int selectedIndex, Context context, String date) {
            try {

                List<Long> cashierList = new ArrayList<>(BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.keySet());
                ArrayList<BookingOverviewListDataModel> bookingOverviewListDataModelsArrayListNew = new ArrayList<>();
                for (int i = 0; i < cashierList.size(); i++) {
                    bookingOverviewListDataModelsArrayListNew.addAll(BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.get(cashierList.get(i)));
                }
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
                    if (UserManager.getBookingOverviewManagerCallBack() != null) {
                        BookingOverViewHandler.getInstance().setTodayBookingOverviewListDataModels(bookingOverviewListDataModelsArrayListNew);
                        UserManager.getBookingOverviewManagerCallBack().onTodayBookingOverViewLoaded(bookingOverviewListDataModelsArrayListNew);
                    }
                }

                if (UserManager.getUser() != null && UserManager.getUser().getDistributorData() != null && UserManager.getUser().getDistributorData().getCashierSetting() != null && BookingOverViewHandler.bookingOverviewTodayListModelsHashMap.size() == UserManager.getUser().getDistributorData().getCashierSetting().getCashier_ids().size()) {
                    // Own cashiers are done; load the supplier cashiers next if there are any
                    if (UserManager.getUser().getDistributorData().getCashierSetting().getUser_role() == 2 && UserManager.getUser().getDistributorSettings() != null && UserManager.getUser().getDistributorSettings().getOwn_supplier_id() != 0) {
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
    }
}
