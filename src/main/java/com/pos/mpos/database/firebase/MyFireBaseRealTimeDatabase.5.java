package com.pos.mpos.database.firebase;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.model.OrderRePrintModel;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.ProgressBarDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {
    private static final String TAG;
    private static final DatabaseReference mainRef_distributor;
    // Active value listeners per reference, so a reload can detach the previous one
    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener;
    // Active child listeners per reference, so a reload can detach the previous one
    private static HashMap<DatabaseReference, ChildEventListener> ChildEventListener;

    public static final class UserDatabase extends MyFireBaseRealTimeDatabase {

        private static UserDatabase ourInstance;
        private final DatabaseReference userRef = getDatabase().getReference("users");

        public final DatabaseReference cancelledOrdersRef = userRef.child("cancelled_orders");

        private static UserDatabase.FireBaseUserCallback fireBaseUserCallback;
        private static FireBaseDistributorCallback fireBaseDistributorCallback;
        private static FirebaseSupplierCashierCallBack firebaseSupplierCashierCallBack;

        private static CashierCommissionListener cashierCommissionListener;
        private static ShiftReportListener shiftReportListener;

        private List<ConnectionListener> connectionListeners = new ArrayList<>();

        long startTime;

        int amountOfCodesLoaded = 0;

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

        public void loadOrderDetails(String countryCode, String distributorCode, String orderType, String order_id, Context context, BookingOverViewDetailActivity.SetOnRePrintResponseModel setOnRePrintResponseModel) {

            if (NetworkUtil.getConnectivityStatusString(context)) {
                ProgressBarDialog dialog = new ProgressBarDialog(context);
                dialog.showLoadingDialogSimple(context.getString(R.string.progress_dialog_please_wait));
                Query dbRef = mainRef_distributor.child("bookings_list").child(countryCode).child(distributorCode).child(orderType).orderByChild("order_id").equalTo(order_id);
                dbRef.keepSynced(true);
                dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        ArrayList<OrderRePrintModel> orderRePrintModels = new ArrayList<>();
                        for (DataSnapshot snapshotOrdermain : snapshot.getChildren()) {
                            OrderRePrintModel orderRePrintModel = snapshotOrdermain.getValue(OrderRePrintModel.class);
                            if (orderRePrintModel.getStatus() == 2) {
                                for (DataSnapshot snapshotOrder : snapshot.getChildren()) {
                                    OrderRePrintModel orderRePrintModeln = snapshotOrder.getValue(OrderRePrintModel.class);
                                    if (orderRePrintModel.getTicket_id() == orderRePrintModeln.getMain_ticket_id()) {
                                        for (OrderRePrintModel.TicketType ticketType : orderRePrintModeln.getTicket_types().values()) {
                                            for (OrderRePrintModel.TicketType ticketType1 : orderRePrintModel.getTicket_types().values()) {
                                                if (ticketType.getType().equalsIgnoreCase(ticketType1.getType())) {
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

                            if (orderRePrintModel.getStatus() == 2 || orderRePrintModel.getStatus() == 3) {
                                Map<String, OrderRePrintModel.TicketType> ticketTypes = new HashMap<>();
                                for (OrderRePrintModel.TicketType map : orderRePrintModel.getTicket_types().values()) {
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
                                if (ticketTypes.size() > 0) {
                                    orderRePrintModels.add(orderRePrintModel);
                                }

                            }
                        }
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


        void writeNewUser(User user) {
            userRef.child(user.getUserID()).setValue(user);
        }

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


        public interface FireBaseUserCallback {

            void onUserLoaded(@Nullable User user);

            void onUserGeneralInfoLoaded(@Nullable User.GeneralInfo generalInfo);

            void onUserSelectedShifts(@Nullable User.UserSelectedShifts data);

            void onUserFCMTokensLoaded(@Nullable Map<String, ?> tokenList);

            void onUserSettingsChanged(Map<String, ?> notification, Context context);
        }

        public interface ConnectionListener {
            void onConnected();

            void onDisconnect();
        }

        public interface CashierCommissionListener {
            void onCommissionLoaded(List<TargetDataModal> targetDataModal);
        }

        public interface ShiftReportListener {
            void onShiftLoaded(CashierShiftReport report);

            void onOtherDateShiftLoaded(CashierShiftReport report);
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

        public interface FirebaseSupplierCashierCallBack {
            void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers user);

            void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings);

            void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> capacityDataHashMap);
        }

    }

    public interface FireBaseGetTokenCallBack {
        void onFireBaseTokenSuccess(String fireBaseToken, Task<GetTokenResult> task);

        void onFireBaseTokenError(String error);
    }
}
