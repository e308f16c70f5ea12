/*
 * Drives a Quick Settings tile whose look flips between active and inactive on each tap. A tap
 * reads the selected POS point from the app-wide Prefs store and passes its settings to
 * updateTile. updateTile toggles a flag kept in a separate private preferences file, then sets the
 * label, icon and state from the new value. The add, remove and listening callbacks only log.
 */
package com.pos.mpos.services;

import android.content.SharedPreferences;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.pos.mpos.R;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.util.Locale;

/**
 * Tile services only exist from API 24 (N), so the whole class is limited to that level.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class QuickSettingsService extends TileService{

    private static final String TAG = QuickSettingsService.class.getSimpleName();

    private static final String SERVICE_STATUS_FLAG =  "serviceStatus";
    /**
     * Name of a separate preferences file that holds the toggle flag, apart from the Prefs store.
     */
    private static final String PREFERENCES_KEY =  "com.pos.mpos.android_quick_settings";

    @Override
    public void onClick() {
        Log.d(TAG, "Tile tapped");
        // Because the default is new SelectedPosPoint(), an unset key still yields an object. Its
        // settings can still be null, which updateTile covers with a fallback label.
        updateTile(Prefs.with(getApplicationContext()).getObject(getApplicationContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, new SelectedPosPoint()).getPosPointSettings());
    }

    //When user adds the tile.
    @Override
    public void onTileAdded() {
        Log.d(TAG, "Tile added");
    }

    @Override
    public void onStartListening() {
        Log.d(TAG, "Start listening");
    }

    @Override
    public void onStopListening() {
        Log.d(TAG, "Stop Listening");
    }

    //When user removes the tile.
    @Override
    public void onTileRemoved() {
        Log.d(TAG, "Tile removed");
    }


    // Toggles the stored status and returns the new value
    private boolean getServiceStatus() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(PREFERENCES_KEY, 0);
        // With nothing stored, the default false is negated, so the very first tap returns true
        // and shows the active tile. apply() writes in the background while the flipped value is
        // returned at once.
        boolean bLastStatus = !prefs.getBoolean(SERVICE_STATUS_FLAG, false);
        prefs.edit().putBoolean(SERVICE_STATUS_FLAG, bLastStatus).apply();
        return bLastStatus;
    }

    private void updateTile(Distributor.PosPointSettings posPointSettings) {
        Tile oTile = this.getQsTile();
        String sTileLabel;
        int nTileState;
        Icon oImage;
        boolean bStatus = getServiceStatus();
        if (bStatus) {
            // The label is the tile_label text, a space, then the point name. A null settings
            // object puts the fixed notice in place of the name.
            sTileLabel = String.format(Locale.US, "%s %s", getString(R.string.tile_label), posPointSettings!=null ? posPointSettings.getPos_point_name() : "No PosPoint selected!");
            nTileState = Tile.STATE_ACTIVE;
            oImage = Icon.createWithResource(getApplicationContext(), R.drawable.ic_cashier);
        } else {
            sTileLabel = String.format(Locale.US, "%s %s", getString(R.string.tile_label), "Inactive");
            nTileState = Tile.STATE_INACTIVE;
            oImage = Icon.createWithResource(getApplicationContext(), android.R.drawable.ic_dialog_alert);
        }
        oTile.setLabel(sTileLabel);
        oTile.setIcon(oImage);
        oTile.setState(nTileState);
        // The label, icon and state set above only reach the system UI once updateTile() is
        // called.
        oTile.updateTile();
    }
}
