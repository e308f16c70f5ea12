package com.pos.mpos.database.firebase;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.settings.pospoints.modal.PaymentShiftModal;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.ordercompleted.CancelCompleteOrderModal;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {

    private static final String TAG;

    private static final DatabaseReference mainRef_distributor;

    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener;
    private static int TARGETLOCATION;
    private static int TARGETSUSERPERLOCATION;
    private static int TARGETSPERUSER;
    private static int TARGETSPERLOCATION;


    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {

        private static FireBaseUserCallback fireBaseUserCallback;
        private static CashierCommissionListener cashierCommissionListener;


        public final DatabaseReference cancelledOrdersRef;

        private final DatabaseReference userRef;

        private static ShiftReportListener shiftReportListener;
        public UserDatabase() {
            super();
            userRef = getDatabase().getReference("users");
            cancelledOrdersRef = userRef.child("cancelled_orders");
        }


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


        public void updateUserFcmToken(String userId, Context context) {


            DatabaseReference mDatabase = userRef.child(userId).child("loggedInDevices");


            User.FCMToken fcmToken = new User.FCMToken(Prefs.with(context).getString(context.getString(R.string.pref_key_fcm_token), ""),false);

            Map<String, Object> taskMap = new HashMap<>();

            taskMap.put(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), fcmToken);
            mDatabase.updateChildren(taskMap);


        }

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

        public void updateGenralSupplierInfo(String userId, long selectedSupplierId) {

            DatabaseReference mDatabase = userRef.child(userId).child("general").child("selectedSupplier");

            Map<String, Object> taskMap = new HashMap<>();
            taskMap.put("userId", selectedSupplierId);
            mDatabase.updateChildren(taskMap);
        }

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

        public void updateUserSettings(String userId, Map<String, Object> map) {

            Set<String> favoritesSet = (Set<String>) map.get(VenueApp.getAppContext().getString(R.string.pref_ticket_favorites));
            String selectedLanguage = (String) map.get(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app));
            if (favoritesSet != null) {
                List<String> favoritesList = new ArrayList<>(favoritesSet);
                map.put(VenueApp.getAppContext().getString(R.string.pref_ticket_favorites), favoritesList);
            }
            if (selectedLanguage != null) {
                map.put(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app), selectedLanguage);
            }


            HashMap<String, Object> printerSettings = new HashMap<>();


            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_ticket_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_receipt_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_cancel_receipt_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_shift_selected), Integer.parseInt("1"));

            printerSettings.put(VenueApp.getAppContext().getString(R.string.pref_key_printer_supplier_receipt_selected), Integer.parseInt("1"));


            if (!map.containsKey(VenueApp.getAppContext().getString(R.string.pref_key_ui_printer_settings))) {
                map.put(VenueApp.getAppContext().getString(R.string.pref_key_ui_printer_settings), printerSettings);
            }


            if (!map.containsKey(VenueApp.getAppContext().getString(R.string.pref_key_payment_provider_selected))) {
                map.put(VenueApp.getAppContext().getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp()? Integer.parseInt("2"):Integer.parseInt("1"));
            }


            DatabaseReference mDatabase = userRef.child(userId).child("settings");
            mDatabase.setValue(map);
        }


        public void updateShift(String userId, String selectedCashierId, String selectedDate,
                                String cashierSelectedPosPointId, String selectedShiftId, CashierShiftReport cashierShiftReport ) {


            userRef.child(userId).child("shiftreports")
                    .child(selectedCashierId).child(selectedDate).child(cashierSelectedPosPointId)
                    .child(selectedShiftId ).setValue(cashierShiftReport);
        }

        public void updateShiftPeakHours(String userId, String selectedCashierId, String selectedDate,
                                String cashierSelectedPosPointId, String selectedShiftId, HashMap<String,
                                List<PaymentShiftModal>> paymentShiftModals) {


            userRef.child(userId).child("shiftreports")
                    .child(selectedCashierId).child(selectedDate).child(cashierSelectedPosPointId)
                    .child(selectedShiftId ).child("peakHours").setValue(paymentShiftModals);
        }

        public void updateCancelOrder(String userId, String order_id, String cashier_id) {
            CancelCompleteOrderModal cancelCompleteOrderModal = new CancelCompleteOrderModal();
            cancelCompleteOrderModal.setCashier_id(cashier_id);
            cancelCompleteOrderModal.setOrder_id(order_id);
            cancelledOrdersRef
                    .child(userId).child(order_id).setValue(cancelCompleteOrderModal);
        }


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
                            String selectedShiftID = dataSnapshot.getRef().getKey();
                            String selectedPosPointID = dataSnapshot.getRef().getParent().getKey();
                            String selectedCashierID = dataSnapshot.getRef().getParent().getParent().getParent().getKey();
                            String selectedUserID = dataSnapshot.getRef().getParent().getParent().getParent().getParent().getParent().getKey();
                            String dateString = dataSnapshot.getRef().getParent().getParent().getKey();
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




        public void getCommissionTargets(String selectedDistributorId, String dateString, SelectedPosPoint selectedPosPoint
                                         , String selectedCashierId) {

            TARGETLOCATION = -1;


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

                    if (TARGETLOCATION != -1 && TARGETLOCATION != TARGETSPERUSER) {
                        getCommissionTargets(selectedDistributorId, dateString, selectedPosPoint
                                , selectedCashierId);
                    } else {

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


        public void getShiftReportForOtherDate(String userId, String selectedCashierId,
                                                    String selectedDate, String cashierSelectedPosPointId,
                                                    String selectedShiftId) {
            DatabaseReference mainRef = userRef.child(userId).child("shiftreports")
                    .child(selectedCashierId).child(selectedDate).child(cashierSelectedPosPointId)
                    .child(selectedShiftId);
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


    }

}
