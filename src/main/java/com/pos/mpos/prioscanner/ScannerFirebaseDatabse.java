/*
 * Loads the time slots of a ticket's availability node from Firebase and hands them to a
 * TimeSlotListener. readSlots reads the node ticket/availabilities/<id> once and keeps only dates
 * from today on that have slots. It then passes the resulting list to a callback, either deliver
 * or a second read. For shared capacity, the own node is read first, then the shared node, and the
 * two are merged before delivery. Every listener is recorded in a static map, so
 * removeValueEventListeners can detach any that are still waiting.
 */
package com.pos.mpos.prioscanner;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.bookingoverview.TimeSlotListener;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.widgets.ProgressBarDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the time slots of a scanned reservation voucher's ticket from ticket/availabilities/&lt;capacity id&gt;/&lt;date&gt;/timeslots
 * (today and later) for the slot choice after a scan.
 */
public class ScannerFirebaseDatabse {
    private static final String TAG = ScannerFirebaseDatabse.class.getSimpleName();
    /**
     * Static and shared by all instances: it maps each reference to the last listener added for
     * it, and a second read of the same node replaces the entry.
     */
    private static final HashMap<DatabaseReference, ValueEventListener> valueEventListeners = new HashMap<>();

    /**
     * Detaches every recorded listener and clears the map; a read whose data has not arrived yet
     * then never calls its listener.
     */
    public static void removeValueEventListeners() {
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : valueEventListeners.entrySet())
            entry.getKey().removeEventListener(entry.getValue());
        valueEventListeners.clear();
    }

    /** Tickets without shared capacity: the availability is kept under the ticket id. */
    public void readTicketLiveTimeslots(long ticketId, TimeSlotListener listener, Activity activity, ProgressBarDialog progressBarDialog) {
        readSlots(ticketId, slots -> deliver(slots, listener), listener);
    }

    public void readTicketTimeslots(long ticketId, TimeSlotListener listener, Activity activity, long capacityId, ProgressBarDialog progressBarDialog) {
        // The capacity id, not the ticket id, selects the availability node.
        readSlots(capacityId, slots -> deliver(slots, listener), listener);
    }

    /** Own and shared capacity: a slot only has the room left in both. */
    public void readTicketTimeSlotsForShareCapacity(long ticketId, long sharedCapacityId, long ownCapacityId, TimeSlotListener listener, ProgressBarDialog progressBarDialog) {
        // The reads are chained: the shared node is only requested once the own slots have
        // arrived, and an error on either read calls listener.onError instead of delivering.
        readSlots(ownCapacityId, ownSlots -> readSlots(sharedCapacityId, sharedSlots -> {
            // Matches slots by date first, then by identical from and to times; own slots without
            // a shared counterpart keep their own capacity.
            for (SlotsPerDate own : ownSlots)
                for (SlotsPerDate shared : sharedSlots)
                    if (own.getDate().equals(shared.getDate()))
                        for (TimeSlot ownSlot : own.getTimeslots())
                            for (TimeSlot sharedSlot : shared.getTimeslots())
                                if (ownSlot.getFrom_time().equals(sharedSlot.getFrom_time()) && ownSlot.getTo_time().equals(sharedSlot.getTo_time())) {
                                    // Example: own slot 50 total and 10 booked (40 left), shared
                                    // slot 30 total and 25 booked (5 left), so left is 5. The
                                    // total is then set to 5 + 10 = 15, and total minus bookings
                                    // shows 5.
                                    long left = Math.min(ownSlot.getTotal_capacity() - ownSlot.getBookings(), sharedSlot.getTotal_capacity() - sharedSlot.getBookings());
                                    ownSlot.setTotal_capacity(left + ownSlot.getBookings());
                                }
            deliver(ownSlots, listener);
        }, listener), listener);
    }

    private void deliver(List<SlotsPerDate> slots, TimeSlotListener listener) {
        // An empty list, for instance when all dates are in the past, goes to emptyData rather
        // than onSuccess.
        if (slots.isEmpty())
            listener.emptyData();
        else
            listener.onSuccess(slots);
    }

    private interface SlotsRead {
        void onRead(List<SlotsPerDate> slots);
    }

    private void readSlots(long capacityId, SlotsRead slotsRead, TimeSlotListener listener) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("ticket").child("availabilities").child(String.valueOf(capacityId));
        // The yyyy-MM-dd pattern with fixed digits makes a plain string comparison follow date
        // order; today is taken from the device clock at the time of the request.
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        valueEventListeners.put(ref, ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Removes itself on the first data event, so this acts as a single read and later
                // changes to the node are not delivered.
                ref.removeEventListener(this);
                List<SlotsPerDate> slotsPerDates = new ArrayList<>();
                for (DataSnapshot dateSnapshot : snapshot.getChildren()) {
                    ArrayList<TimeSlot> timeSlots = null;
                    // Looks for the timeslots child by key; a date without one leaves timeSlots
                    // null.
                    for (DataSnapshot child : dateSnapshot.getChildren())
                        if ("timeslots".equals(child.getKey()))
                            timeSlots = child.getValue(new GenericTypeIndicator<ArrayList<TimeSlot>>() {
                            });
                    // Skips dates before today and dates with no slots. Example: with today
                    // 2024-05-10, a key of 2024-05-09 compares below it and is dropped.
                    if (dateSnapshot.getKey().compareTo(today) < 0 || timeSlots == null || timeSlots.isEmpty())
                        continue;
                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                    slotsPerDate.setDate(dateSnapshot.getKey());
                    slotsPerDate.setTimeslots(timeSlots);
                    // Every date kept in the list is marked active.
                    slotsPerDate.setActive(true);
                    slotsPerDates.add(slotsPerDate);
                }
                // Runs on whatever thread Firebase uses for data events, and receives the list
                // even when it is empty.
                slotsRead.onRead(slotsPerDates);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.w(TAG, "Failed to read time slots.", error.toException());
                listener.onError();
            }
        }));
    }
}
