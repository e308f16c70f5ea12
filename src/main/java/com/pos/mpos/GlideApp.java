package com.pos.mpos;

import android.content.Context;

import androidx.annotation.NonNull;

// Entry point of Glide's generated API for this app: GlideApp.with(context).load(...)
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Each call builds a new GlideRequests around the given context; nothing is kept between
        // calls.
        return new GlideRequests(context);
    }
}
