/*
 * Publishes the device position to the Firebase Realtime Database and keeps per-day ticket
 * counters there. startLocationUpdates stores the user id and registers this singleton with each
 * enabled provider, after which onLocationChanged writes the latitude, longitude and a GMT
 * timestamp under that user. Ticket changes come from registerBookingOnLocation, which uses the
 * saved POS point and shift, and from MangeTicketCountBookingOnLocation, which uses the order's
 * own point and shift. Both go through addTickets, which adjusts the counter for today's GMT date
 * inside a transaction.
 */
package com.pos.mpos.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares the device's location under users/{uid}/location (when the cashier allows it) and counts the tickets
 * sold per POS point and shift under users/{uid}/ticketsOnLocation/{GMT date}/{pos point}/{shift}.
 */
public class LocationUtil implements LocationListener {

    private static final String TAG = LocationUtil.class.getSimpleName();
    public static final boolean FORCED_LOCATION_SHARING = false;
    /**
     * Request code for the permission dialog; the activity's onRequestPermissionsResult receives
     * it back.
     */
    private static final int REQUEST_LOCATION = 7;
    /**
     * 5 * 60 * 1000 = 300000 ms between updates; with a minimum distance of 0, only time throttles
     * them.
     */
    private static final long MIN_TIME_MS = 5 * 60 * 1000;
    /**
     * Created on the first getInstance() call and kept for the life of the process; one object
     * serves as the listener for every provider.
     */
    private static LocationUtil instance;
    /**
     * Null until startLocationUpdates runs, and while it is null onLocationChanged writes nothing.
     */
    private String mUserId;

    public static LocationUtil getInstance() {
        if (instance == null)
            instance = new LocationUtil();
        return instance;
    }

    public static void checkPermission(Activity activity) {
        // Only the fine permission is tested; the answer arrives asynchronously with
        // REQUEST_LOCATION, so updates must be started by a later call.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates(Context context, String userId) {
        // Stored before the permission check, so the id is kept even when no updates get
        // registered.
        mUserId = userId;
        // Without the permission it returns silently; call again after the user grants it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return;
        // Both providers are used when enabled, so fixes from each arrive and overwrite the same
        // database node.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider))
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, 0, this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        if (mUserId == null)
            return;
        Map<String, Object> values = new HashMap<>();
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("time", LocaleUtil.getDateTimeInGmT_yyyy_MM_dd_HH_mm_ss());
        // updateChildren merges only these three keys and leaves any other children of the
        // location node in place.
        MyFireBaseRealTimeDatabase.getDatabase().getReference("users").child(mUserId).child("location").updateChildren(values);
    }

    /**
     * Required by LocationListener; status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    // tickets sold (direction 1) or taken back (-1) at the selected POS point and shift
    public void registerBookingOnLocation(long ticketCount, int direction) {
        // The POS point and shift chosen in the settings screen are stored as an object in Prefs
        // and read back here.
        SelectedPosPoint selectedPosPoint = Prefs.with(com.pos.mpos.VenueApp.getAppContext()).getObject(
                com.pos.mpos.VenueApp.getAppContext().getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        // Without a selected POS point nothing is counted.
        if (selectedPosPoint == null || selectedPosPoint.getPosPointSettings() == null)
            return;
        // direction sets the sign: 3 tickets with direction -1 lowers the counter by 3.
        addTickets(ticketCount * direction, selectedPosPoint.getPosPointSettings().getPos_point_id(), selectedPosPoint.getShiftId());
    }

    // cancelled tickets of an order sold at posPointId in shiftId
    public void MangeTicketCountBookingOnLocation(long cancelledCount, long posPointId, long shiftId) {
        // Negated so that cancellations lower the counter of the order's own point and shift.
        addTickets(-cancelledCount, posPointId, shiftId);
    }

    private void addTickets(long count, long posPointId, long shiftId) {
        // A zero count is skipped, so no needless transaction goes to the server.
        if (UserManager.getUser() == null || UserManager.getUser().getUserID() == null || count == 0)
            return;
        // The date key is today's GMT date at the time of the call, not the date of the order.
        DatabaseReference reference = MyFireBaseRealTimeDatabase.getDatabase().getReference("users")
                .child(UserManager.getUser().getUserID()).child("ticketsOnLocation")
                .child(LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT())
                .child(String.valueOf(posPointId)).child(String.valueOf(shiftId));
        reference.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                // Null when the node does not exist yet, which is counted as 0.
                Long current = currentData.getValue(Long.class);
                // Clamped at zero: with a current 2 and a count of -5 the stored value becomes 0.
                currentData.setValue(Math.max(0, (current == null ? 0 : current) + count));
                // Firebase may run doTransaction again with newer data when another client wrote
                // first, so this step depends only on currentData.
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                // A failure is only logged; the count is not retried.
                if (databaseError != null)
                    Log.w(TAG, "Ticket count not updated", databaseError.toException());
            }
        });
    }
}
