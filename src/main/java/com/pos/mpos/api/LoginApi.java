package com.pos.mpos.api;

import android.content.Context;

import com.android.volley.Response;
import com.pos.mpos.common.Endpoints;

import java.util.HashMap;

import org.json.JSONObject;

// Backend sign-in (user name and password, device id): answers with a JWT_token for Firebase's custom-token sign-in
public class LoginApi extends BaseAPI {

    public void requestLogin(JSONObject request, Context context, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        // Sent with an empty header map. The reply goes unparsed to responseListener, which has to
        // read the token itself.
        callAPI(context, Endpoints.getLogin(), request, responseListener, errorListener, new HashMap<String, String>());
    }
}
