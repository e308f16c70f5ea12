/*
 * Supplies a Firebase ID token and a cashier id to a caller through a callback. The values come
 * either from the current UserManager user or from a fresh token requested from Firebase.
 * checkToken first picks between the cached path and the refresh path. The refresh path stores the
 * new token on the user and reads the cashier id from the token's claims. Both results live in
 * static fields, so every call shares them and they carry over from one call to the next.
 */
package com.pos.mpos.printing.formats.syncingrequest;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;

import java.util.Map;

public class SyncingManager {

    /**
     * Static and shared by all calls. A refresh whose claims lack cashierId leaves whatever value
     * an earlier call put here.
     */
    private static String cashierId = "";
    private static String jwtToken = "";

    /**
     * Each branch ends in one callback call, either success or error. Passing true skips the
     * cached values even when a user is present. The third argument of onTokenSuccess is always
     * null here.
     */
    public static void checkToken(boolean shouldGetNewToken, GetTokenCallBack getTokenCallBack) {

        // The cached path is taken only when a user exists and no refresh was asked for.
        if (UserManager.getUser() != null && !shouldGetNewToken) {
            cashierId = UserManager.getUser().getCashierId();
            jwtToken = UserManager.getUser().getFirebaseAuthToken();

            // A user without a stored token falls back to fetching one, so the cashier id just
            // read from the user may then be replaced by the claim.
            if (jwtToken == null) {
                if (FirebaseAuth.getInstance() != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
                    MyFireBaseRealTimeDatabase.UserDatabase.getNewFirebaseToken(FirebaseAuth.getInstance(), new MyFireBaseRealTimeDatabase.FireBaseGetTokenCallBack() {
                        @Override
                        public void onFireBaseTokenSuccess(String token, Task<GetTokenResult> getTokenResultTask) {
                            jwtToken = token;
                            if (UserManager.getUser() != null) {
                                UserManager.getUser().setFirebaseAuthToken(jwtToken);
                            }
                            final Map<String, Object> claims = getTokenResultTask.getResult().getClaims();
                            if (claims != null) {
                                // The claim overrides the cashier id read from the user; without
                                // it the earlier value is kept and still reported as success.
                                if (claims.containsKey("cashierId")) {
                                    cashierId = claims.get("cashierId").toString();
                                }

                                getTokenCallBack.onTokenSuccess(jwtToken, cashierId, null);

                            } else {
                                // Errors from this method always carry an empty message, and the
                                // Firebase error text is not forwarded.
                                getTokenCallBack.onTokenError("");
                            }
                        }

                        @Override
                        public void onFireBaseTokenError(String error) {
                            getTokenCallBack.onTokenError("");
                        }
                    });
                } else {
                    getTokenCallBack.onTokenError("");
                }
            } else {
                // The cached token is handed back as is, with no check against Firebase.
                getTokenCallBack.onTokenSuccess(jwtToken, cashierId, null);
            }
        } else {
            // Reached when UserManager has no user or a new token was demanded; a Firebase current
            // user is still required, otherwise the caller gets an error.
            if (FirebaseAuth.getInstance() != null && FirebaseAuth.getInstance().getCurrentUser() != null) {
                MyFireBaseRealTimeDatabase.UserDatabase.getNewFirebaseToken(FirebaseAuth.getInstance(), new MyFireBaseRealTimeDatabase.FireBaseGetTokenCallBack() {
                    @Override
                    public void onFireBaseTokenSuccess(String token, Task<GetTokenResult> getTokenResultTask) {
                        jwtToken = token;
                        if (UserManager.getUser() != null) {
                            UserManager.getUser().setFirebaseAuthToken(jwtToken);
                        }
                        final Map<String, Object> claims = getTokenResultTask.getResult().getClaims();
                        if (claims != null) {
                            if (claims.containsKey("cashierId")) {
                                cashierId = claims.get("cashierId").toString();
                            }

                            getTokenCallBack.onTokenSuccess(jwtToken, cashierId, null);

                        } else {
                            getTokenCallBack.onTokenError("");
                        }
                    }

                    @Override
                    public void onFireBaseTokenError(String error) {
                        getTokenCallBack.onTokenError("");
                    }
                });
            } else {
                getTokenCallBack.onTokenError("");
            }
        }
    }

    /**
     * Receives the outcome of checkToken; every error message sent by SyncingManager is an empty
     * string.
     */
    public interface GetTokenCallBack {
        void onTokenSuccess(String token, String CashierID, Task<GetTokenResult> task);

        void onTokenError(String error);
    }
}
