// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served here): signs in the users
// listed in the "auth" section of the stand-in data file (com.google.firebase.standin.StandInData), with
// e-mail and password, or with a custom token: the token is the user's uid, or a JWT whose payload names it
// as "uid" (what a backend stand-in issues). The signed-in user lives in memory; listeners run on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.standin.StandInData;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    private static FirebaseAuth sInstance;
    /**
     * Kept only for this process; Firebase restores the signed-in user from disk after the app
     * restarts.
     */
    private volatile FirebaseUser mCurrentUser;
    private final List<AuthStateListener> mAuthStateListeners = new CopyOnWriteArrayList<>();
    private final List<IdTokenListener> mIdTokenListeners = new CopyOnWriteArrayList<>();

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public interface IdTokenListener {
        void onIdTokenChanged(FirebaseAuth auth);
    }

    /**
     * Needs no FirebaseApp here; Firebase's getInstance throws IllegalStateException when the
     * default app was never initialised.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) sInstance = new FirebaseAuth();
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty())
            throw new IllegalArgumentException("Given String is empty or null");
        Map<String, Object> user = findUser("email", email);
        // Firebase fails these cases with FirebaseAuthInvalidUserException and
        // FirebaseAuthInvalidCredentialsException; this stub uses plain FirebaseException.
        if (user == null)
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier. The user may have been deleted."));
        if (!password.equals(user.get("password")))
            return Tasks.forException(new FirebaseException("The password is invalid or the user does not have a password."));
        // The task comes back already complete; Firebase completes sign-in later, after its server
        // replies.
        return signIn(user);
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) throw new IllegalArgumentException("Given String is empty or null");
        String uid = token;
        String[] parts = token.split("\\.");
        if (parts.length >= 2) {
            try {
                // The payload is read without checking any signature; Firebase sends the token to
                // its server, which verifies it.
                uid = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8)).optString("uid");
            } catch (Exception e) {
                uid = null;
            }
        }
        Map<String, Object> user = uid == null ? null : findUser("uid", uid);
        if (user == null)
            return Tasks.forException(new FirebaseException("The custom token format is incorrect. Please check the documentation."));
        return signIn(user);
    }

    public void signOut() {
        mCurrentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        mAuthStateListeners.add(listener);
        post(listener, null);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        mAuthStateListeners.remove(listener);
    }

    public void addIdTokenListener(IdTokenListener listener) {
        mIdTokenListeners.add(listener);
        post(null, listener);
    }

    private Task<AuthResult> signIn(Map<String, Object> record) {
        FirebaseUser user = new FirebaseUser(record);
        mCurrentUser = user;
        notifyListeners();
        return Tasks.forResult(new AuthResult(user));
    }

    private static Map<String, Object> findUser(String field, String value) {
        Object auth = StandInData.section("auth");
        Object users = auth instanceof Map ? ((Map<?, ?>) auth).get("users") : null;
        for (Object o : users instanceof List ? (List<?>) users : Collections.emptyList()) {
            Object v = ((Map<?, ?>) o).get(field);
            if (v != null && (field.equals("email") ? value.equalsIgnoreCase(v.toString()) : value.equals(v.toString())))
                return (Map<String, Object>) o;
        }
        return null;
    }

    private void notifyListeners() {
        for (AuthStateListener l : mAuthStateListeners) post(l, null);
        for (IdTokenListener l : mIdTokenListeners) post(null, l);
    }

    private void post(final AuthStateListener authStateListener, final IdTokenListener idTokenListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (authStateListener != null && mAuthStateListeners.contains(authStateListener))
                    authStateListener.onAuthStateChanged(FirebaseAuth.this);
                if (idTokenListener != null && mIdTokenListeners.contains(idTokenListener))
                    idTokenListener.onIdTokenChanged(FirebaseAuth.this);
            }
        });
    }
}
