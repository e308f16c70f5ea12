/*
 * Holds the signed-in cashier's identity, the distributor data, shift and report objects and the
 * per-user preference stores for the current session. Static logOut and signOut end that session.
 * logOut first saves the logged-out flag. It then signs out directly when no user is held, or
 * passes control to the user database's token deletion when the device is online and fully synced.
 * Otherwise it leaves the flag set. signOut detaches listeners, ends the Firebase Auth session,
 * clears the flag and drops the held user. Getters marked @Exclude are skipped when Firebase's
 * database mapper turns this object into stored values.
 */
package com.pos.mpos.auth.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.Exclude;
import com.pos.mpos.R;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.TargetDataModal;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.settings.pospoints.modal.CashierShiftReport;
import com.pos.mpos.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in cashier: what Firebase Auth and its custom claims tell (user id, cashier id and type,
 * distributor or supplier id, name), the distributor data loaded for it and its current shift.
 */
public class User {

    private String userID;
    private String userName;
    private String displayName;
    private String photoURI;
    private String firebaseAuthToken;
    private String cashierId;
    private int cashierType;
    private String distributorID;
    private String supplierId;
    /**
     * Created up front, so the three delegating getters below never dereference null; this class
     * has no setter for it, so it is filled through the object getDistributorData returns.
     */
    private Distributor distributorData = new Distributor();
    /**
     * Within User this type name resolves to the nested User.GeneralInfo declared below, which
     * takes precedence over the same-named class in this package.
     */
    private GeneralInfo generalInfo;
    private UserSelectedShifts userSelectedShifts;
    private Distributor.SupplierCashiers supplierCashier;
    private SupplierSettings supplierSettings;
    private HashMap<String, CapacityData> supplier_capacity_details;
    private CashierShiftReport cashierShiftReport;
    private CashierShiftReport otherDateCashierShiftReport;
    private List<TargetDataModal> commissionTargets;
    /**
     * One SharedPreferences store per UserPref.PrefType, for the signed-in user.
     */
    private Map<UserPref.PrefType, SharedPreferences> userPreferences;
    private Bitmap distributorLogo;

    /**
     * Ends the cashier's session on this device: marks it logged out, keeps the end-of-shift note with the
     * shift report, and once online with everything synced frees the device slot and signs out
     * (until then SuperActivity finishes the log out when the app comes back).
     */
    public static void logOut(boolean isRemoteLogout, Context context, boolean isNavigateToLogin, boolean keepPosPoint,
                              boolean showMessages, @Nullable String message, String note) {
        // Saved first and unconditionally, so the flag survives every branch below; only signOut
        // sets it back to false.
        Prefs.with(context).save(context.getString(R.string.pref_key_is_logged_out), true);
        // A toast appears only when a message is given and showMessages is true.
        if (message != null && showMessages) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        // Written only for a non-empty note while a shift reference exists; setValue on the "note"
        // child replaces any note stored there before.
        if (note != null && !note.isEmpty() && MyFireBaseRealTimeDatabase.getShiftRefDatabase() != null) {
            MyFireBaseRealTimeDatabase.getShiftRefDatabase().child("note").setValue(note);
        }
        // Unless keepPosPoint is set, the stored POS point selection is removed.
        if (!keepPosPoint) {
            Prefs.with(context).remove(context.getString(R.string.pref_screen_pos_settings_Selected));
        }
        // With no user held there is no user id for the token deletion, so signOut runs at once.
        if (UserManager.getUser() == null) {
            signOut(context, isNavigateToLogin);
        } else if (NetworkUtil.getConnectivityStatusString(context) && Prefs.isAllDataSynched(context)) {
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().deleteUserFcmToken(UserManager.getUser().getUserID(), context, isNavigateToLogin || isRemoteLogout);
        } else if (showMessages) {
            Toast.makeText(context, context.getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
        }
    }

    // Signs the Firebase user out and forgets the session's data
    public static void signOut(Context context, boolean isNavigateToLogin) {
        // Database listeners are detached before the Firebase Auth session ends.
        MyFireBaseRealTimeDatabase.removeValueEventListeners();
        FirebaseAuth.getInstance().signOut();
        // Clears the flag logOut set, since the sign-out it marked has now taken place.
        Prefs.with(context).save(context.getString(R.string.pref_key_is_logged_out), false);
        // With no user held, a later logOut call takes its first branch and signs out directly.
        UserManager.setUser(null);
        if (isNavigateToLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets the activity start from a non-Activity context, and CLEAR_TASK with it
            // removes the old back stack, so Back cannot return to screens of the ended session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    @Exclude
    public Distributor.DistributorDetail getDistributorDetail() {
        return distributorData.getDistributorDetail();
    }

    @Exclude
    public Distributor.DistributorSettings getDistributorSettings() {
        return distributorData.getDistributorSettings();
    }

    @Exclude
    public List<Distributor.PosPointSettings> getPosPointSettingList() {
        return distributorData.getPosPointSettingList();
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhotoURI() {
        return photoURI;
    }

    public void setPhotoURI(String photoURI) {
        this.photoURI = photoURI;
    }

    /**
     * Excluded, so the auth token is never written out when the mapper serialises a User.
     */
    @Exclude
    public String getFirebaseAuthToken() {
        return firebaseAuthToken;
    }

    public void setFirebaseAuthToken(String firebaseAuthToken) {
        this.firebaseAuthToken = firebaseAuthToken;
    }

    public String getCashierId() {
        return cashierId;
    }

    public void setCashierId(String cashierId) {
        this.cashierId = cashierId;
    }

    public int getCashierType() {
        return cashierType;
    }

    public void setCashierType(int cashierType) {
        this.cashierType = cashierType;
    }

    public String getDistributorID() {
        return distributorID;
    }

    public void setDistributorID(String distributorID) {
        this.distributorID = distributorID;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    @Exclude
    public Distributor getDistributorData() {
        return distributorData;
    }

    @Exclude
    public GeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    public void setGeneralInfo(GeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
    }

    @Exclude
    public UserSelectedShifts getUserSelectedShifts() {
        return userSelectedShifts;
    }

    public void setUserSelectedShifts(UserSelectedShifts userSelectedShifts) {
        this.userSelectedShifts = userSelectedShifts;
    }

    @Exclude
    public Distributor.SupplierCashiers getSupplierCashier() {
        return supplierCashier;
    }

    public void setSupplierCashier(Distributor.SupplierCashiers supplierCashier) {
        this.supplierCashier = supplierCashier;
    }

    @Exclude
    public SupplierSettings getSupplierSettings() {
        return supplierSettings;
    }

    public void setSupplierSettings(SupplierSettings supplierSettings) {
        this.supplierSettings = supplierSettings;
    }

    public void setSupplier_capacity_details(HashMap<String, CapacityData> supplier_capacity_details) {
        this.supplier_capacity_details = supplier_capacity_details;
    }

    @Exclude
    public CashierShiftReport getCashierShiftReport() {
        return cashierShiftReport;
    }

    public void setCashierShiftReport(CashierShiftReport cashierShiftReport) {
        this.cashierShiftReport = cashierShiftReport;
    }

    @Exclude
    public CashierShiftReport getOtherDateCashierShiftReport() {
        return otherDateCashierShiftReport;
    }

    public void setOtherDateCashierShiftReport(CashierShiftReport otherDateCashierShiftReport) {
        this.otherDateCashierShiftReport = otherDateCashierShiftReport;
    }

    @Exclude
    public List<TargetDataModal> getCommissionTargets() {
        return commissionTargets;
    }

    public void setCommissionTargets(List<TargetDataModal> commissionTargets) {
        this.commissionTargets = commissionTargets;
    }

    @Exclude
    public Map<UserPref.PrefType, SharedPreferences> getUserPreferences() {
        return userPreferences;
    }

    public void setUserPreferences(Map<UserPref.PrefType, SharedPreferences> userPreferences) {
        this.userPreferences = userPreferences;
    }

    public void setDistributorLogo(Bitmap distributorLogo) {
        this.distributorLogo = distributorLogo;
    }

    // A device the user is logged in on, under users/{uid}/loggedInDevices/{device id}
    public static class FCMToken {
        private String fcm_token;
        /**
         * Defaults to false when built with the empty constructor.
         */
        private boolean smartlock;

        public FCMToken() {
        }

        public FCMToken(String fcm_token, boolean smartlock) {
            this.fcm_token = fcm_token;
            this.smartlock = smartlock;
        }

        public String getFcm_token() {
            return fcm_token;
        }

        public boolean isSmartlock() {
            return smartlock;
        }
    }

    // users/{uid}/general
    public static class GeneralInfo {
        private SelectedSupplier selectedSupplier;

        public SelectedSupplier getSelectedSupplier() {
            return selectedSupplier;
        }

        public void setSelectedSupplier(SelectedSupplier selectedSupplier) {
            this.selectedSupplier = selectedSupplier;
        }

        public static class SelectedSupplier {
            /**
             * Stored as a number, not as the string ids User itself uses.
             */
            private long userId;

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }
        }
    }

    // users/{uid}/shifts/{date}: the POS point and shift the cashier works in today
    public static class UserSelectedShifts {
        private SelectedShift selectedShift;

        public SelectedShift getSelectedShift() {
            return selectedShift;
        }

        public void setSelectedShift(SelectedShift selectedShift) {
            this.selectedShift = selectedShift;
        }

        public static class SelectedShift {
            /**
             * POS point and shift ids are numbers, the start amount is a double and the start time
             * is kept as a string.
             */
            private long posPointId;
            private long shiftId;
            private double startAmount;
            private String startTime;

            public long getPosPointId() {
                return posPointId;
            }

            public void setPosPointId(long posPointId) {
                this.posPointId = posPointId;
            }

            public long getShiftId() {
                return shiftId;
            }

            public void setShiftId(long shiftId) {
                this.shiftId = shiftId;
            }

            public double getStartAmount() {
                return startAmount;
            }

            public void setStartAmount(double startAmount) {
                this.startAmount = startAmount;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }
        }
    }

    // suppliers/{s}/settings of a supplier cashier's supplier
    public static class SupplierSettings {
        /**
         * Snake_case names match the stored keys, since the mapper derives property names from
         * these getters and setters.
         */
        private boolean multi_user_login;
        private int show_guest_wise;

        public boolean isMulti_user_login() {
            return multi_user_login;
        }

        public void setMulti_user_login(boolean multi_user_login) {
            this.multi_user_login = multi_user_login;
        }

        public int getShow_guest_wise() {
            return show_guest_wise;
        }

        public void setShow_guest_wise(int show_guest_wise) {
            this.show_guest_wise = show_guest_wise;
        }
    }

    // Capacity of one of the supplier's capacity ids
    public static class CapacityData {
    }
}
