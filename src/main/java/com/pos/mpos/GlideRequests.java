package com.pos.mpos;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

// Glide's generated request manager for this app: starts GlideRequests for a context
public class GlideRequests {

    private final Context mContext;

    GlideRequests(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Every load goes through Glide.with on the stored context, so the request follows that
        // context's lifetime. The result is then wrapped again so it keeps the GlideRequest type.
        return new GlideRequest<>(Drawable.class, Glide.with(mContext).load(model));
    }
}
