// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth is not served here): a user of the
// stand-in data file's "auth" section. Its ID token is an unsigned JWT ("alg": "none") whose payload holds
// user_id, email, name, iat, exp and the user's custom claims, so a local backend stand-in can read it.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FirebaseUser {
    private final Map<String, Object> mRecord;

    FirebaseUser(Map<String, Object> record) {
        mRecord = record;
    }

    public String getUid() {
        return (String) mRecord.get("uid");
    }

    public String getEmail() {
        return (String) mRecord.get("email");
    }

    public String getDisplayName() {
        return (String) mRecord.get("displayName");
    }

    public Uri getPhotoUrl() {
        return mRecord.get("photoUrl") == null ? null : Uri.parse((String) mRecord.get("photoUrl"));
    }

    /**
     * forceRefresh is ignored and an unsigned token is built on each call; Firebase returns a
     * signed, cached one.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        Map<String, Object> claims = new HashMap<>();
        if (mRecord.get("claims") instanceof Map) claims.putAll((Map<String, Object>) mRecord.get("claims"));
        long now = System.currentTimeMillis() / 1000;
        claims.put("user_id", getUid());
        claims.put("email", getEmail());
        if (!claims.containsKey("name") && getDisplayName() != null) claims.put("name", getDisplayName());
        claims.put("iat", now);
        claims.put("exp", now + 3600);
        String token = encode("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + encode(new JSONObject(claims).toString()) + ".";
        return Tasks.forResult(new GetTokenResult(token, claims));
    }

    private static String encode(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
