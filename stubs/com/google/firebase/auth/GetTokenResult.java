// Stand-in for com.google.firebase.auth.GetTokenResult (firebase-auth is not served here): the stand-in's
// ID token and the claims in it (the user's custom claims from the stand-in data file among them).
package com.google.firebase.auth;

import java.util.Map;

public class GetTokenResult {
    private final String mToken;
    private final Map<String, Object> mClaims;

    GetTokenResult(String token, Map<String, Object> claims) {
        mToken = token;
        mClaims = claims;
    }

    public String getToken() {
        return mToken;
    }

    public Map<String, Object> getClaims() {
        return mClaims;
    }
}
