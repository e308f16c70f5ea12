/*
 * Drives the sign-in screen. A tap on the sign-in button first checks the email field for typed
 * command codes, then validates both fields and signs in to Firebase with email and password. If
 * that sign-in fails, the credentials are posted to a login API, which may return a custom token
 * for a second Firebase sign-in. After a successful sign-in, the ID token's custom claims fill the
 * shared mLocalUser, and a chain of database callbacks loads cashier, settings and FCM token data.
 * That chain ends either at the scanner activity for supplier cashiers or at MainActivity through
 * finishLogin for the other cashier types. One progress dialog spans the whole chain, and every
 * failure path dismisses it.
 */
package com.pos.mpos.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.perf.metrics.Trace;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.api.BaseAPI;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.common.SuperActivity;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.database.firebase.MyFireBaseAnalytics;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.databinding.LoginActivityBinding;
import com.pos.mpos.localusers.managers.LocalUserManager;
import com.pos.mpos.management.NfcProvisioning;
import com.pos.mpos.prioscanner.modal.LoginPrioDataModal;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.utils.ApiHandler;
import com.pos.mpos.utils.AppUtil;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.utils.InputValidator;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.LocationUtil;
import com.pos.mpos.utils.NetworkUtil;
import com.pos.mpos.widgets.CustomDialog;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden database and auth callbacks below reach this activity through SuperActivity. For
 * supplier cashiers they arrive in this order: cashier record, supplier settings, capacity
 * details, FCM tokens. For the other types the order is distributor settings, FCM tokens,
 * distributor, user settings.
 */
public final class LoginActivity extends SuperActivity implements
        View.OnClickListener, CustomDialog.CustomDialogListener {

    /**
     * Read only in onBackPressed. While true, back opens the quit confirmation; while false, back
     * only shows a toast.
     */
    public static boolean ALLOWED_TO_EXIT = true;
    /**
     * The quit code is matched as a case-insensitive prefix of the email field, so "Quit" and
     * "quitnow" both match.
     */
    private static String INPUT_CODE_QUIT = "quit";
    /**
     * Compared as a prefix of the lowercased password field, so any password that begins with
     * these characters is accepted by isQuitingApp.
     */
    private static String INPUT_CODE_QUIT_PASSWORD = "123456";
    private static final String TAG = LoginActivity.class.getSimpleName();
    Trace loginTrace;
    private Button signInButton;
    private ApiHandler apiHandler;
    private TextInputLayout passwordInputLayout;
    private TextInputLayout emailInputLayout;

    private EditText passwordInput;
    private EditText emailInput;
    private ImageView distributorLogo;
    private CoordinatorLayout clayout;
    private InputValidator inputValidator;

    /**
     * A new instance is made at the start of each startSignIn attempt and filled step by step by
     * the callbacks. Every callback below dereferences it, so they rely on startSignIn having run
     * first.
     */
    private User mLocalUser;
    protected ProgressBarDialog mProgressDialog;
    private TextView tvTroubleSignIn;
    /**
     * Holds whichever CustomDialog was shown last. onDialogNegativeClick dismisses through this
     * reference rather than through the fragment argument.
     */
    private CustomDialog newFragment;
    /**
     * Set to false at the start of each attempt and after each successful Firebase sign-in. Its
     * value is passed to every MyFireBaseAnalytics.sendLogin call made after sign-in starts.
     */
    private boolean usedMD5 = false;

    /**
     * Results of SmartLock requests come back here. Going by the log text, codes 1 and 3 are
     * credential reads and code 2 is a credential save. SmartLock's resolving flag is cleared in
     * every branch, whatever the result code is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 3:
                // Credential Read OK
                if (resultCode == RESULT_OK) {
                    showLoadingDialog();
                    // data is read only after RESULT_OK; other results never touch the intent.
                    Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    onCredentialRetrieved(credential);
                } else {
                    Crashlytics.log(Log.ERROR, "SmartLock LoginActivity", "Credential Read: NOT OK");
                }
                SmartLock.getInstance().setIsResolving(false);
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Log.d("SmartLock LoginActivity", "SAVE: OK");
                } else {
                    Crashlytics.log(Log.ERROR, "SmartLock LoginActivity", "SAVE: Canceled by user");
                }
                SmartLock.getInstance().setIsResolving(false);
                // MainActivity is started after a save request whether the user accepted the save
                // or cancelled it.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                break;
        }
    }

    /**
     * Only logs the state change. Navigation is driven by the sign-in callbacks, not by this
     * listener.
     */
    @Override
    public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
        FirebaseUser user = firebaseAuth.getCurrentUser();
        if (user != null) {
            // User is signed in
            Log.d("Authentication", "onAuthStateChanged:signed_in:" + user.getUid());
        } else {
            // User is signed out
            Log.d("Authentication", "onAuthStateChanged:signed_out");
        }
    }

    public void showConfirmation(Credential credential) {

    }

    /**
     * Only a credential with no account type is handled further, and only on API 24 or higher with
     * the fingerprint preference enabled. In that case FingerPrint takes over and the loading
     * dialog from onActivityResult stays open. In every other case the dialog is dismissed and the
     * credential is not used here.
     */
    public void onCredentialRetrieved(Credential credential) {

        if (credential.getAccountType() == null) {
            Boolean isFingerPrintLockEnabled = PreferenceManager.getDefaultSharedPreferences(this)
                    .getBoolean(getString(R.string.pref_enable_fingerprint_to_authenticate_key), false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isFingerPrintLockEnabled) {
                FingerPrint.getInstance().init(this, credential).initFingerPrint();
                return;
            }
        }
        dismissDialog();
    }

    /**
     * initView must run before setupListener and setImageViewOnId, because both dereference the
     * view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setOrientation(LoginActivity.this);
        LoginActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.login_activity);
        // The theme is read as a stored CustomTheme object. A new default CustomTheme is used when
        // none is saved.
        binding.setColors(Prefs.with(this).getObject(getString(R.string.pref_key_theme), CustomTheme.class, new CustomTheme()).getColors());
        clayout = findViewById(R.id.clayout);
        initView();
        setupListener();
        setImageViewOnId();

        // Any mode other than LIVE shows a snackbar that stays until dismissed, formatted with the
        // version text.
        if (VenueApp.getServerMode() != VenueApp.ServerMode.LIVE) {
            Snackbar.make(clayout, getString(R.string.alert_dialog_server_message, "18.0.64"), Snackbar.LENGTH_INDEFINITE).show();
        }

        if (VenueApp.getServerMode() == VenueApp.ServerMode.LOCAL) {
            // Only the LOCAL server mode switches user endpoints to the local user manager.
            LocalUserManager.localUserManagerInstance.setUpLocalUserEndPoints(this);
        }

        LocationUtil.checkPermission(this);
        inputValidator = new InputValidator(this);

    }

    @Override
    public void onAppOffline(View rootView) {
        showConnectionStatusSnackbar(clayout, false, true);
    }

    /**
     * SmartLock credentials are requested on every start, but only in LIVE mode. The result
     * arrives in onActivityResult.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (VenueApp.getServerMode() == VenueApp.ServerMode.LIVE) {
            SmartLock.getInstance().getSmartLockCredentials(LoginActivity.this);
        }
    }


    /**
     * Loads the logo of the distributor saved by onDistributorLoaded at the last successful login.
     * A missing preference gives id 0, and R.drawable.logo_default is the fallback image.
     */
    private void setImageViewOnId() {
        SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(this);
        long distributorId = defaultPreference.getLong(getString(R.string.pref_key_latest_distributor_login), 0);


        MyFireBaseStorage.ImageViewHandler.
                loadImageIntoImageView(this, distributorLogo, MyFireBaseStorage.ImageViewHandler.getDistributorRef(distributorId, 0L), R.drawable.logo_default, false);

        if (VenueApp.is_ARABIC) {
            // INVISIBLE hides the logo but keeps its layout space, so the form does not shift in
            // Arabic.
            distributorLogo.setVisibility(View.INVISIBLE);
        }

        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                    }
                });

    }

    private void initView() {
        distributorLogo = findViewById(R.id.distributorLogo);
        emailInputLayout = findViewById(R.id.emailInputLayout);
        passwordInputLayout = findViewById(R.id.passwordInputLayout);
        emailInput = findViewById(R.id.emailInput);
        passwordInput = findViewById(R.id.passwordInput);
        signInButton = findViewById(R.id.signInButton);
        tvTroubleSignIn = findViewById(R.id.troubleSigningIn);
    }

    /**
     * Sets the same message on both input layouts, logs it to Crashlytics and reports a failed
     * login with the email as both the name and the display name. A non-null error also makes
     * isValidInput false until validateInput runs again on the next click.
     */
    void handleFailedLogin(String email, String message) {

        Crashlytics.log(Log.ERROR, TAG, message);
        MyFireBaseAnalytics.sendLogin(email, email, false, false, mLocalUser);
        emailInputLayout.setError(message);
        passwordInputLayout.setError(message);
        dismissDialog();

    }

    /**
     * Copies the Firebase identity into mLocalUser. A missing photo URL is stored as an empty
     * string, so later reads of the photo URI never see null.
     */
    private void setUserAuthResponse(FirebaseUser user) {

        mLocalUser.setUserName(user.getEmail());
        mLocalUser.setUserID(user.getUid());
        if (user.getPhotoUrl() == null)
            mLocalUser.setPhotoURI("");
        else
            mLocalUser.setPhotoURI(user.getPhotoUrl().toString());
    }

    /**
     * A null cashier record ends the attempt with a sign-out, a snackbar and a Crashlytics
     * exception. A record continues the chain by loading supplier settings for the supplierId
     * taken from the claims.
     */
    @Override
    public void onSpecificSupplierCashierLoaded(Distributor.SupplierCashiers cashiers) {
        if (cashiers != null) {
            mLocalUser.setSupplierCashier(cashiers);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSupplierSettings(mLocalUser.getSupplierId());
        } else {
            MyFireBaseAnalytics.sendLogin(emailInput.getText().toString(), emailInput.getText().toString(), false, usedMD5, mLocalUser);
            User.signOut(LoginActivity.this, false);
            Snackbar.make(clayout, getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT).show();
            Crashlytics.logException(new Throwable(getString(R.string.something_went_wrong)));
            dismissDialog();
        }
    }

    @Override
    public void onSupplierSettingsLoaded(User.SupplierSettings supplierSettings) {
        // Must arrive before onUserFCMTokensLoaded, which reads isMulti_user_login from these
        // settings for supplier cashiers.
        mLocalUser.setSupplierSettings(supplierSettings);
    }

    @Override
    public void onSupplierCapacityDetailsLoaded(HashMap<String, User.CapacityData> supplierCapacityDetails) {
        super.onSupplierCapacityDetailsLoaded(supplierCapacityDetails);
        mLocalUser.setSupplier_capacity_details(supplierCapacityDetails);
        // Only supplier cashiers continue to the FCM token check from here. Distributor cashiers
        // reach that check through onDistributorSettingsLoaded instead.
        if (mLocalUser.getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER)
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserFcmTokens(mLocalUser.getUserID());
    }


    /**
     * Fills mLocalUser from the ID token's custom claims and then picks the loading path by
     * cashier type. getIdToken(true) forces a fresh token, so the claims reflect what the server
     * has now rather than a cached token.
     */
    private void getTokenAndCustomClaims(Task<AuthResult> task) {

        task.getResult().getUser().getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
            @Override
            public void onComplete(@NonNull Task<GetTokenResult> task) {
                if (task.isSuccessful()) {
                    mLocalUser.setFirebaseAuthToken(task.getResult().getToken());

                    Map<String, Object> customClaims = task.getResult().getClaims();
                    if (customClaims != null) {

                        if (customClaims.containsKey("cashierId"))
                            mLocalUser.setCashierId(customClaims.get("cashierId").toString());
                        if (customClaims.containsKey("cashierType"))
                            mLocalUser.setCashierType(Integer.parseInt(customClaims.get("cashierType").toString()));
                        if (customClaims.containsKey("distributorId")) {
                            mLocalUser.setDistributorID(customClaims.get("distributorId").toString());
                            VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_distributor_id), customClaims.get("distributorId").toString());
                        }
                        if (customClaims.containsKey("supplierId")) {
                            VenueApp.getmFirebaseAnalytics().setUserProperty(getString(R.string.user_property_supplier_id), customClaims.get("supplierId").toString());
                            mLocalUser.setSupplierId(customClaims.get("supplierId").toString());
                        }
                        if (customClaims.containsKey("name")) {
                            mLocalUser.setDisplayName(customClaims.get("name").toString());
                        }
                        if (mLocalUser.getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
                            // The supplier-cashier callback is registered only when none is set,
                            // so an existing registration is kept.
                            if (MyFireBaseRealTimeDatabase.UserDatabase.getFirebaseSupplierCashierCallBack() == null) {
                                MyFireBaseRealTimeDatabase.UserDatabase
                                        .setFirebaseSupplierCashierCallBack(LoginActivity.this);
                            }
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadSpecificSupplierCashier(mLocalUser.getSupplierId(), mLocalUser.getCashierId());
                        } else {
                            // Every cashier type other than SUPPLIER_CASHIER goes through
                            // distributor settings.
                            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadDistributorSettings(mLocalUser.getDistributorID());
                        }
                    } else {
                        // A token without claims cannot be mapped to a cashier, so the attempt
                        // signs out and fails.
                        User.signOut(LoginActivity.this, false);
                        Toast.makeText(getApplicationContext(), R.string.firebase_auth_failed, Toast.LENGTH_SHORT).show();
                        handleFailedLogin(emailInput.getText().toString(), getString(R.string.firebase_auth_failed));
                    }
                } else {
                    // The token fetch failed. The exception message is shown both in a toast and
                    // on the input fields.
                    User.signOut(LoginActivity.this, false);
                    Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    handleFailedLogin(emailInput.getText().toString(), task.getException().getMessage());
                }
            }
        });
    }


    /**
     * Starts one sign-in attempt. With no connectivity it dismisses the dialog and returns before
     * any User is created. Otherwise it tries Firebase email and password sign-in, using trimmed
     * field values, and falls back to the login API when that fails.
     */
    private void startSignIn() {
        usedMD5 = false;

        if(!NetworkUtil.getConnectivityStatusString(this)){
            dismissDialog();
            Toast.makeText(this, getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // Creating the User here resets all claims and settings left over from an earlier attempt.
        mLocalUser = new User();
        FirebaseAuth.getInstance().signInWithEmailAndPassword(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    usedMD5 = false;
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    setUserAuthResponse(user);
                    getTokenAndCustomClaims(task);

                } else {

                    // The fallback path. The same trimmed credentials are posted to the login API
                    // with failure set to true.
                    ApiHandler apiHandler = new ApiHandler(LoginActivity.this);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("admin", false);
                        jsonObject.put("fcm_token", "");
                        jsonObject.put("logged_in_date", LocaleUtil.getCurrentDate());
                        // The device id comes from ANDROID_ID. onUserFCMTokensLoaded later uses
                        // the same id as the key for this device in the token map.
                        jsonObject.put("machine_id", Settings.System.getString(
                                getContentResolver(), Settings.Secure.ANDROID_ID));
                        jsonObject.put("password", passwordInput.getText().toString().trim());
                        jsonObject.put("smartlock", false);
                        jsonObject.put("username", emailInput.getText().toString().trim());
                        jsonObject.put("failure", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    apiHandler.provideLoginApiInstance().requestLogin(jsonObject, LoginActivity.this,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // Status 1 with a JWT_token signs in with that custom
                                        // token. Otherwise errorMessage takes precedence over
                                        // message: for example, {"status":0,"message":"x"} shows
                                        // "x" on the fields. A response with neither key gives the
                                        // generic toast.
                                        if (response != null && response.has("status") && response.getInt("status") == 1) {
                                            if (response.has("JWT_token")) {
                                                // A successful custom-token sign-in rejoins the
                                                // email/password success path through
                                                // setUserAuthResponse and getTokenAndCustomClaims.
                                                FirebaseAuth.getInstance().signInWithCustomToken(response.getString("JWT_token")).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                                        if (task.isSuccessful()) {
                                                            usedMD5 = false;
                                                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                                            setUserAuthResponse(user);
                                                            getTokenAndCustomClaims(task);

                                                        } else {
                                                            dismissDialog();

                                                            if(task.getException() != null && task.getException().getMessage() != null){
                                                                handleFailedLogin(emailInput.getText().toString().trim(), task.getException().getMessage());
                                                            } else{
                                                                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                    }
                                                });

                                            } else {
                                                dismissDialog();
                                                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                                            }
                                        } else if (response != null && response.has("errorMessage")) {
                                            dismissDialog();
                                            handleFailedLogin(emailInput.getText().toString().trim(), response.getString("errorMessage"));
                                        } else if (response != null && response.has("message")) {
                                            dismissDialog();
                                            handleFailedLogin(emailInput.getText().toString().trim(), response.getString("message"));
                                        } else {
                                            dismissDialog();
                                            Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        dismissDialog();
                                        Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dismissDialog();
                                    // BaseAPI.parseVolleyError turns the network error into the
                                    // toast text.
                                    Toast.makeText(LoginActivity.this, BaseAPI.parseVolleyError(error), Toast.LENGTH_SHORT).show();

                                }
                            });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                dismissDialog();

                Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {

                dismissDialog();
                Toast.makeText(LoginActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the text watchers that re-validate a field after each edit, the click listeners for
     * the sign-in button and the help text, and a touch listener on the email field.
     */
    private void setupListener() {
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so field errors follow the text as it is typed.
                inputValidator.validateEmail(true, false, emailInput, emailInputLayout);

            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                inputValidator.validatePassword(false, passwordInput, passwordInputLayout);
            }
        });
        signInButton.setOnClickListener(this);
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift counts. Returning false for other actions leaves normal
                // focus and cursor handling in place.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Index 2 is the right-hand compound drawable
                if (emailInput != null
                        && emailInput.getCompoundDrawables() != null
                        && emailInput.getCompoundDrawables()[2] != null
                        && emailInput.getCompoundDrawables()[2].getBounds() != null
                        && event.getRawX() >= (emailInput.getRight() - emailInput.getCompoundDrawables()[2]
                        .getBounds().width())) {
                    SmartLock.getInstance().getSmartLockCredentials(LoginActivity.this);
                    return true;
                }
                return false;
            }
        });
        tvTroubleSignIn.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Runs both validators with their final flags on click. isValidInput then reads only the
     * errors these calls leave on the layouts.
     */
    private void validateInput() {

        inputValidator.validateEmail(true, true, emailInput, emailInputLayout);
        inputValidator.validatePassword(true, passwordInput, passwordInputLayout);
    }


    private boolean isValidInput() {
        // The input is valid only when neither layout shows an error.
        return ((emailInputLayout.getError() == null) && (passwordInputLayout.getError() == null));
    }

    @Override
    public void onDistributorSettingsLoaded(Distributor.DistributorSettings distributorSettings) {
        // Both the settings and a live mLocalUser are required. If either is null, the attempt
        // fails with the no-settings message.
        if (distributorSettings != null && mLocalUser != null) {
            mLocalUser.getDistributorData().setDistributorSettings(distributorSettings);
            MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserFcmTokens(mLocalUser.getUserID());

        } else {
            Toast.makeText(getApplicationContext(), R.string.no_distributor_Setting, Toast.LENGTH_SHORT).show();
            handleFailedLogin(emailInput.getText().toString(), getString(R.string.no_distributor_Setting));
        }
    }

    /**
     * Saves the distributor's id for the next launch's logo, writing it only when a detail exists
     * and the id has changed. finishLogin runs even when the detail is null.
     */
    @Override
    public void onDistributorLoaded(Distributor distributor) {
        super.onDistributorLoaded(distributor);
        SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(this);
        long latestLoginDistributor = defaultPreference.getLong(getString(R.string.pref_key_latest_distributor_login), 0);

        if (distributor.getDistributorDetail() != null && latestLoginDistributor != distributor.getDistributorDetail().getId())
            defaultPreference.edit().putLong(getString(R.string.pref_key_latest_distributor_login), distributor.getDistributorDetail().getId()).apply();
        finishLogin();

    }

    @Override
    public void onUserSelectedShifts(@Nullable User.UserSelectedShifts selectedShifts) {
        super.onUserSelectedShifts(selectedShifts);
    }

    /**
     * Enforces one device per user. A login goes ahead when multi-user login is enabled, when the
     * user has no stored tokens, or when this device's id is already a key in the map. Example:
     * tokens {"abc": …} with device id "abc" passes, but device "xyz" with multi-user login off is
     * signed out with the already-logged-in error.
     */
    @Override
    public void onUserFCMTokensLoaded(@Nullable Map<String, ?> fcmTokens) {
        if (mLocalUser.getCashierType() == LoginPrioDataModal.SUPPLIER_CASHIER) {
            // Supplier cashiers read multi-user login from the supplier settings loaded earlier.
            if (mLocalUser.getSupplierSettings().isMulti_user_login() || fcmTokens == null || fcmTokens.size() <= 0) {
                FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), LoginActivity.this);
                UserManager.setUser(mLocalUser);
                startActivity(new Intent(getApplicationContext(), PrioScanner.class));
                // Supplier cashiers finish here and go straight to the scanner activity.
                // finishLogin and onUserSettingsChanged are not used on this path.
                finish();
                try {

                    // Wrapped so that an analytics exception is only printed and does not escape
                    // the callback after navigation has already started.
                    MyFireBaseAnalytics.sendLogin(mLocalUser.getUserName(), mLocalUser.getDisplayName(), true, usedMD5, mLocalUser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (fcmTokens.containsKey(Settings.System.getString(
                        getContentResolver(), Settings.Secure.ANDROID_ID))) {

                    FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), LoginActivity.this);
                    UserManager.setUser(mLocalUser);
                    startActivity(new Intent(getApplicationContext(), PrioScanner.class));
                    finish();
                    try {
                        MyFireBaseAnalytics.sendLogin(mLocalUser.getUserName(), mLocalUser.getDisplayName(), true, usedMD5, mLocalUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    User.signOut(LoginActivity.this, false);
                    Toast.makeText(getApplicationContext(), R.string.error_already_logged_in, Toast.LENGTH_SHORT).show();
                    handleFailedLogin(emailInput.getText().toString(), getString(R.string.error_already_logged_in));
                }
            }
            // Runs for supplier cashiers on both the accepted and the rejected branch, closing the
            // dialog opened in onClick.
            dismissDialog();
        } else {
            // Other cashier types read multi-user login from the distributor settings stored in
            // onDistributorSettingsLoaded.
            if (mLocalUser.getDistributorData().getDistributorSettings().isMulti_user_login() || fcmTokens == null || fcmTokens.size() <= 0) {
                MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), LoginActivity.this);
                UserManager.setUser(mLocalUser);
                // The user must be stored before this call, because finishLogin, reached later
                // through onDistributorLoaded, reads UserManager.getUser().
                UserManager.loadDistributorData(mLocalUser.getDistributorID(), mLocalUser.getCashierId(),
                        String.valueOf(mLocalUser.getDistributorSettings().getOwn_supplier_id()), mLocalUser.getUserID());
            } else {
                if (fcmTokens.containsKey(Settings.System.getString(
                        getContentResolver(), Settings.Secure.ANDROID_ID))) {

                    MyFireBaseRealTimeDatabase.UserDatabase.getInstance().updateUserFcmToken(mLocalUser.getUserID(), LoginActivity.this);
                    UserManager.setUser(mLocalUser);
                    UserManager.loadDistributorData(mLocalUser.getDistributorID(), mLocalUser.getCashierId(),
                            String.valueOf(mLocalUser.getDistributorSettings().getOwn_supplier_id()), mLocalUser.getUserID());
                } else {
                    User.signOut(LoginActivity.this, false);
                    Toast.makeText(getApplicationContext(), R.string.error_already_logged_in, Toast.LENGTH_SHORT).show();
                    handleFailedLogin(emailInput.getText().toString(), getString(R.string.error_already_logged_in));
                }
            }
        }
    }


    /**
     * Last step of the distributor path. Once finishLogin has requested the user settings, their
     * arrival opens MainActivity and closes this screen.
     */
    @Override
    public void onUserSettingsChanged(Map<String, ?> newUserSettings, Context context) {

        startActivity(new Intent(this, MainActivity.class));
        finish();

    }


    /**
     * Reads the user from UserManager rather than mLocalUser, so UserManager.setUser must already
     * have run in onUserFCMTokensLoaded.
     */
    private void finishLogin() {
        FirebaseAuth.getInstance().addIdTokenListener(MyFireBaseRealTimeDatabase.UserDatabase.tokenListener);
        MyFireBaseRealTimeDatabase.UserDatabase.getInstance().loadUserSettings(UserManager.getUser().getUserID(), this);
        MyFireBaseAnalytics.sendLogin(UserManager.getUser().getUserName(), UserManager.getUser().getDisplayName(), true, usedMD5, mLocalUser);

    }

    private void showSwitchServerDialog() {
        newFragment = CustomDialog.newInstance(getString(R.string.alert_dialog_server_title), null,
                getString(R.string.alert_dialog_server_cancel), null, false, null, LoginActivity.this, false, null);
        newFragment.getBuilder().setItems(R.array.server_mode_keys, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString(getString(R.string.pref_key_latest_servermode), getResources().getStringArray(R.array.server_mode_keys)[which]).apply();

                if (VenueApp.ServerMode.valueOf(getResources().getStringArray(R.array.server_mode_keys)[which]) == VenueApp.ServerMode.LIVE) {
                    FirebaseAnalytics.getInstance(getApplicationContext()).setAnalyticsCollectionEnabled(false);
                    FirebaseCrash.setCrashCollectionEnabled(false);
                }

                AppUtil.restartApp(getApplicationContext());
            }
        });

        newFragment.show(getFragmentManager(), getString(R.string.tag_dialog_server));
    }

    private Credential getCredential(User user) {
        return new Credential.Builder(emailInput.getText().toString())
                .setPassword(passwordInput.getText().toString())
                .setName(user.getDisplayName())
                .setProfilePictureUri(Uri.parse(user.getPhotoURI()))
                .build();
    }

    /**
     * Asks before quitting. The positive button closes every activity in the task, and the
     * negative button dismisses the dialog.
     */
    private void showDialog() {
        newFragment = CustomDialog.newInstance(getString(R.string.alert_dialog_quit_title),
                getString(R.string.alert_dialog_quit_message), getString(R.string.alert_dialog_cancel),
                getString(R.string.quit), false, this, LoginActivity.this, false, null);
        newFragment.show(getFragmentManager(), getString(R.string.tag_dialog_quit));

    }

    @Override
    public void onDialogPositiveClick(CustomDialog fragment) {
        finishAffinity();
    }

    @Override
    public void onDialogNegativeClick(CustomDialog fragment) {
        newFragment.dismiss();
    }

    /**
     * Closes any dialog still showing, then reuses one ProgressBarDialog instance for the whole
     * activity.
     */
    public void showLoadingDialog() {
        dismissDialog();

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressBarDialog(this);
        }

        mProgressDialog.showLoadingDialogSimple(getString(R.string.fui_progress_dialog_signing_in));
    }


    /**
     * Does nothing when no dialog exists or none is showing. That lets the failure paths call it
     * more than once in one attempt.
     */
    public void dismissDialog() {
        if (mProgressDialog != null && mProgressDialog.isProgressDialogShowing()) {
            mProgressDialog.dismissDialog();
        }
    }

    private boolean isCheckingVersion() {
        // Case-insensitive prefix match, so "Version" and "version1" both show the version toast.
        if (emailInput.getText().toString().toLowerCase().startsWith("version")) {
            Toast.makeText(this, "18.0.64", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    private boolean isProvisioning() {
        // Typing the provisioning prefix starts NFC provisioning instead of signing in.
        if (emailInput.getText().toString().toLowerCase().startsWith("provision")) {
            Toast.makeText(this, "Provisioning Started!", Toast.LENGTH_LONG).show();
            new NfcProvisioning().start(this);
            return true;
        }
        return false;
    }


    /**
     * Evaluation stops at the first check that returns true, so a matched code skips validation
     * and sign-in entirely.
     */
    private boolean checkInputCodes() {
        return isSwitchingServer() || isCheckingVersion() || isProvisioning() || isQuitingApp();
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.signInButton) {
            // Order matters: command codes come first, then validation, and only valid input opens
            // the loading dialog and starts sign-in.
            if (!checkInputCodes()) {
                validateInput();

                if (isValidInput()) {
                    showLoadingDialog();
                    startSignIn();
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden after sign-in starts so it does not cover the
                        // progress dialog.
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        } else if (v.getId() == R.id.troubleSigningIn) {
            // Opens the support page in a browser. When no app can handle the link, the exception
            // is printed and nothing else happens.
            try {
                String url = Endpoints.SUPPORT_PRIOTICKET_COM;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * super.onBackPressed is never called, so back never closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        if (ALLOWED_TO_EXIT) {
            showDialog();
        } else {
            Toast.makeText(this, R.string.exit_application, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the activity's window.
        dismissDialog();
    }

    private boolean isSwitchingServer() {
        if (emailInput.getText().toString().toLowerCase().startsWith("switchserver")) {
            Toast.makeText(this, R.string.error_switching_server_invalid_build, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Returns true for any email starting with the quit code, even when the password is wrong, so
     * sign-in is skipped in both cases.
     */
    private boolean isQuitingApp() {
        if (emailInput.getText().toString().toLowerCase().startsWith(INPUT_CODE_QUIT)) {
            if (!passwordInput.getText().toString().toLowerCase().startsWith(INPUT_CODE_QUIT_PASSWORD)) {
                Toast.makeText(this, "Wrong password! Please contact your administrator.", Toast.LENGTH_LONG).show();
            } else {
                finishAffinity();
            }
            return true;
        }
        return false;
    }

    public String convertStringToMD5(String val) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(val.getBytes());
        byte[] hash = md.digest();
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xff turns each signed byte into 0 to 255 before formatting as two hex
            // digits. For example, byte -1 becomes 255 and prints as "ff".
            hex.append(String.format("%02x", b & 0xff));
        }

        return hex.toString();
    }

    @Override
    public void onUserLoaded(@Nullable User user) {

    }
}
