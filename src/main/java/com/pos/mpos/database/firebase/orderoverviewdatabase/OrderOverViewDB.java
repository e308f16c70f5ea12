/*
 * Singleton that attaches Firebase Realtime Database child listeners for bookings and orders and
 * relays their events to an OrderOverViewHandlerListener. Each of the four load methods builds a
 * path and registers a listener only when the shared map from getChildEventListener() has no entry
 * for that reference. It turns each added, changed or removed child into a model plus the numeric
 * key two levels above the child. Every load method overwrites the one shared callback field, and
 * the listeners read that field when an event fires, so all streams report to the callback passed
 * last. Moves are ignored, and cancellations map to a per-stream canceled callback.
 */
package com.pos.mpos.database.firebase.orderoverviewdatabase;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.model.BookingOverviewListDataModel;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.orderoverview.callbacks.OrderOverViewHandlerListener;
import com.pos.mpos.orderoverview.model.OrderOverviewDataModel;

public class OrderOverViewDB extends MyFireBaseRealTimeDatabase {
    private static final String TAG = OrderOverViewDB.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that; the constructor is private, so
     * this is the only instance.
     */
    private static OrderOverViewDB orderOverViewDB;
    /**
     * Read by every registered listener at event time rather than captured at registration.
     * Replacing it through setHandlerCallback or any load method redirects events from listeners
     * that are already attached.
     */
    OrderOverViewHandlerListener fireBaseOrderOverViewCallback;

    private OrderOverViewDB() {
    }

    public static OrderOverViewDB getInstance() {
        if (orderOverViewDB == null) {
            orderOverViewDB = new OrderOverViewDB();
        }
        return orderOverViewDB;
    }

    /**
     * Changes where all existing listeners deliver their events without touching any registration.
     */
    public void setHandlerCallback(OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;
    }

    /**
     * Voucher scans are read from suppliers/<own supplier
     * id>/voucher_scans/<supplier_ID>/<bookingKey>. Otherwise the path is
     * bookings_list/<dist_id>/<supplier_ID>/<bookingKey> under the distributor root. Each child is
     * reported as a BookingOverviewListDataModel.
     */
    public void loadTodayBookings(String dist_id, final Long supplier_ID, String bookingKey, Context context, boolean isScanningVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;

        Log.e("Calling for cashierId=",supplier_ID+"");

        DatabaseReference ref;

        // The voucher path needs a logged-in user with distributor settings, since both are
        // dereferenced directly.
        if (isScanningVoucher) {
            ref = getDatabase().getReference("suppliers").child(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id())).child("voucher_scans").child(String.valueOf(supplier_ID)).child(bookingKey);
        } else {
            ref = getMainRef_distributor().child("bookings_list").child(dist_id).child(supplier_ID + "").child(bookingKey);
        }

        // A reference already present in the map is not registered again, so repeating the call
        // with the same arguments only swaps the callback.
        if (!getChildEventListener().containsKey(ref)) {
            Log.e("Calling for cashierId=",ref +" " +System.currentTimeMillis());
            ExtraValueEventManager.Companion.clearSingleChildEventListener(ref, getChildEventListener().get(ref));
            // The returned listener is stored under ref, which is what makes the containsKey check
            // above skip later calls for the same path.
            getChildEventListener().put(ref, ref.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    Log.e("Calling for cashierId onChildAdded=",System.currentTimeMillis() +"  >>>  "+dataSnapshot.toString());
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel;
                        // The model is filled from the snapshot's value, and the child's own key
                        // is then set on it as the booking push key.
                        bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        // Bookings with ticket ID 0 are not reported on add or change, but
                        // removals below are reported whatever the ticket ID.
                        if (bookingOverviewListDataModel.getTicket_id() != 0L) {
                            // Two levels above a booking child is the supplier_ID segment on both
                            // paths. For example, bookings_list/7/15/<bookingKey>/<child> reports
                            // 15, and the parse holds because this method wrote that segment from
                            // a Long.
                            OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayBookingAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                        }
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel;
                        bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        if (bookingOverviewListDataModel.getTicket_id() != 0L) {
                            OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayBookingChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                        }
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel;
                        bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());

                        // Unlike add and change, removal is passed on even for ticket ID 0, so a
                        // listener may be told to remove a booking it never received.
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayBookingRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A cancelled listener, for example after a permission denial, is reported
                    // without the DatabaseError details.
                    OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayBookingCanceled();
                }
            }));
        }
    }

    /**
     * Uses the same two paths and the same registration check as loadTodayBookings but routes
     * events to the previous-booking callbacks. Because the map is shared and the paths are built
     * identically, a today listener and a previous listener only coexist when bookingKey differs.
     */
    public void loadPreviousBookings(String dist_id, final Long supplier_ID, String bookingKey, Context context, boolean isScanningVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;
        Log.e("Calling for cashierId=",supplier_ID+System.currentTimeMillis()+"");
        DatabaseReference ref;

        if (isScanningVoucher) {
            ref = getDatabase().getReference("suppliers").child(String.valueOf(UserManager.getUser().getDistributorSettings().getOwn_supplier_id())).child("voucher_scans").child(String.valueOf(supplier_ID)).child(bookingKey);
        } else {
            ref = getMainRef_distributor().child("bookings_list").child(dist_id).child(supplier_ID + "").child(bookingKey);
        }


        // If loadTodayBookings already registered this exact reference, nothing is attached here,
        // and its events keep going to the today callbacks.
        if (!getChildEventListener().containsKey(ref)) {
            ExtraValueEventManager.Companion.clearSingleChildEventListener(ref, getChildEventListener().get(ref));
            getChildEventListener().put(ref, ref.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    Log.e("Calling for cashierId onChildAdded=",System.currentTimeMillis() +"  "+dataSnapshot.toString());
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel;
                        bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        // As in the today listener, bookings with ticket ID 0 are dropped on add
                        // and change.
                        if (bookingOverviewListDataModel.getTicket_id() != 0L) {
                            OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousBookingAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                        }
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel;
                        bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        if (bookingOverviewListDataModel.getTicket_id() != 0L) {
                            OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousBookingChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                        }
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        BookingOverviewListDataModel bookingOverviewListDataModel;
                        bookingOverviewListDataModel = dataSnapshot.getValue(BookingOverviewListDataModel.class);
                        bookingOverviewListDataModel.setBooking_push_key(dataSnapshot.getRef().getKey());
                        // Removals are reported regardless of ticket ID, and the reported ID is
                        // again the supplier_ID segment.
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousBookingRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), bookingOverviewListDataModel);
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Reports only that the previous-bookings stream was cancelled, not why.
                    OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousBookingCanceled();
                }
            }));

        }
    }


    /**
     * Listens under orders_list/<supplierId>/<distId>/<orderKey> of the distributor root. The path
     * is the same whether or not isScanningVoucher is set, and each child is reported as an
     * OrderOverviewDataModel.
     */
    public void loadTodayOrders(String supplierId, Long distId, String orderKey, Context context, boolean isScanningVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;

        DatabaseReference ref = getMainRef_distributor().child("orders_list").child(supplierId).child(distId + "").child(orderKey);

        if (!getChildEventListener().containsKey(ref)) {
            ExtraValueEventManager.Companion.clearSingleChildEventListener(ref, getChildEventListener().get(ref));
            getChildEventListener().put(ref, ref.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel;
                        orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        // The snapshot key becomes the order ID, and no ticket filter applies, so
                        // every order child is reported.
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        // Two levels above an order child is the distId segment. For example,
                        // orders_list/12/7/<orderKey>/<child> reports 7, unlike the booking
                        // listeners, which report the supplier segment.
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayOrderAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel;
                        orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayOrderChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel;
                        orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayOrderRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Cancellation of the today-orders stream is reported without error details.
                    OrderOverViewDB.this.fireBaseOrderOverViewCallback.onTodayOrderCanceled();
                }


            }));
        }
    }

    /**
     * Builds exactly the same path as loadTodayOrders, so for the same arguments only whichever of
     * the two runs first registers a listener. The other call only replaces the shared callback.
     */
    public void loadPreviousOrders(String supplierId, Long distId, String orderKey, Context context, boolean isScanningVoucher, OrderOverViewHandlerListener fireBaseOrderOverViewCallback) {
        this.fireBaseOrderOverViewCallback = fireBaseOrderOverViewCallback;

        DatabaseReference ref = getMainRef_distributor().child("orders_list").child(supplierId).child(distId + "").child(orderKey);

        // The map is shared with the booking loaders too, but the orders_list and bookings_list
        // paths never collide.
        if (!getChildEventListener().containsKey(ref)) {
            ExtraValueEventManager.Companion.clearSingleChildEventListener(ref, getChildEventListener().get(ref));
            getChildEventListener().put(ref, ref.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel;
                        orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousOrderAdded(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel;
                        orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousOrderChanged(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        OrderOverviewDataModel orderOverviewDataModel;
                        orderOverviewDataModel = dataSnapshot.getValue(OrderOverviewDataModel.class);
                        orderOverviewDataModel.setOrderId(dataSnapshot.getKey());
                        // Removals carry the same distId key as adds and changes, taken from two
                        // levels above the removed child.
                        OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousOrderRemoved(Long.parseLong(dataSnapshot.getRef().getParent().getParent().getKey()), orderOverviewDataModel);
                    }
                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Reports only that the previous-orders stream was cancelled; the
                    // DatabaseError is not forwarded.
                    OrderOverViewDB.this.fireBaseOrderOverViewCallback.onPreviousOrderCanceled();
                }


            }));
        }
    }
}
