package com.pos.mpos.database.firebase;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.NetworkUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;

@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {

    private static final String TAG;
    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener;
    public static LinkedHashMap<String, TicketDatabase.ExternalCapacityIdMappingModel> externalSharedCapacityIdMappingModelLinkedHashMap;
    public static ArrayList<TicketDatabase.ProcessBothCaseTicketTimeslotsDataAsyncTask> processBothCaseTicketTimeslotsDataAsyncTasks;
    public static Executor mCustomThreadPoolExecutor;
    public static ArrayList<Long> bothTicketsIds;

    public static class TicketDatabase {
        private static final DatabaseReference mainRef_ticket = getDatabase().getReference("ticket");

        public void readTicketTimeSlotsForShareCapacity(Long ticketId, Long id, Long ownCapacityId, boolean is_online){
            boolean sharedCurrentSharedOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext()); //Sharedcase
            if(TicketManager.getSlotsDataListMap().containsKey(id) && is_online==false) {
                Log.d("SLOTSCASES bothSharedCapacityId", "listener set up" + id);
                processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(null, TicketManager.getSlotsDataListMap().get(id), null, ticketId, id, ownCapacityId, sharedCurrentSharedOnlineStatus, false, true));
                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1 ) {
                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                }
            }else {
                Query boostedQuery = mainRef_ticket.child("availabilities").child(id.toString());
                if (ValueEventListener.containsKey(boostedQuery.getRef()) && is_online==false) {
                    if (!bothTicketsIds.contains(ticketId)) {
                        bothTicketsIds.add(ticketId);
                    }
                    return;
                } else {
                    externalSharedCapacityIdMappingModelLinkedHashMap.put(boostedQuery.getRef().toString(), new ExternalCapacityIdMappingModel(ticketId, ownCapacityId, id));
                }
                Log.d("SLOTSCASES bothSharedCapacityId", "listener set up" + id);
                ExtraValueEventManager.Companion.clearSingleValueEventListener(boostedQuery.getRef(), ValueEventListener.get(boostedQuery.getRef()));
                ValueEventListener.put(boostedQuery.getRef(), boostedQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // This method is called once with the initial value and again
                        // whenever data at this location is updated.
                        if (dataSnapshot != null) {
                            Log.d("SLOTSCASES bothSharedCapacityId", dataSnapshot.getKey());
                            ArrayList<Long> valuesList = getTicketIdsWithBothCapacityIds(Long.parseLong(dataSnapshot.getKey())); //capacity id
                            Log.d("SLOTSCASES bothSharedCapacityId", valuesList.toString());
                            for (int i = 0; i < valuesList.size(); i++) { //ticket id
                                processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(dataSnapshot, null, null, valuesList.get(i), Long.parseLong(dataSnapshot.getKey()), TicketManager.getTicketMap().get(valuesList.get(i)).getDetails().getOwn_capacity_id(), sharedCurrentSharedOnlineStatus, false, true));
                                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1) {
                                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                                }
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Failed to read value
                        Log.w(TAG, "Failed to read value.", error.toException());
                    }
                }));
            }
        }
        public static void readTicketTimeSlotsForOwnCapacity(Long ticketId, Long id, Long ownCapacityId, ArrayList<SlotsPerDate> sharedSlotsPerDateArrayList, boolean is_online){
            boolean ownCurrentSharedOnlineStatus = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext()); //Owncase

            if(TicketManager.getSlotsDataListMap().containsKey(ownCapacityId)) {
                Log.d("SLOTSCASES bothOwnCapacityId", "listener set up" + ownCapacityId);
                processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(null, sharedSlotsPerDateArrayList, TicketManager.getSlotsDataListMap().get(ownCapacityId), ticketId, id, ownCapacityId, is_online, ownCurrentSharedOnlineStatus, false));
                if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1 ) {
                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                }
            }else {
                Query boostedQuery = mainRef_ticket.child("availabilities").child(ownCapacityId.toString());
                externalSharedCapacityIdMappingModelLinkedHashMap.put(boostedQuery.getRef().toString(), new ExternalCapacityIdMappingModel(ticketId, ownCapacityId, id, sharedSlotsPerDateArrayList, is_online));
                ExtraValueEventManager.Companion.clearSingleValueEventListener(boostedQuery.getRef(), ValueEventListener.get(boostedQuery.getRef()));
                Log.d("SLOTSCASES bothOwnCapacityId", "listener set up" + ownCapacityId);
                ValueEventListener.put(boostedQuery.getRef(), boostedQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // This method is called once with the initial value and again
                        // whenever data at this location is updated.
                        if (dataSnapshot != null) {
                            Log.d("SLOTSCASES bothOwnCapacityId", dataSnapshot.getKey());
                            ExternalCapacityIdMappingModel externalCapacityIdMappingModel = externalSharedCapacityIdMappingModelLinkedHashMap.get(dataSnapshot.getRef().toString());
                            processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(dataSnapshot, externalCapacityIdMappingModel.getSlotsPerDates(), null, externalCapacityIdMappingModel.getTicketID(), Long.parseLong(dataSnapshot.getKey()), externalCapacityIdMappingModel.getSharedCapacityId(), externalCapacityIdMappingModel.isSharedOnlineStatus(), ownCurrentSharedOnlineStatus, false));
                            if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1) {
                                processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // Failed to read value
                        Log.w(TAG, "Failed to read value.", error.toException());
                    }
                }));
            }
        }
        private static ArrayList<SlotsPerDate> manageSharedAndOwnTimeSlots(Long ticketId, Long id, Long ownCapacityId, List<SlotsPerDate> sharedSlotsPerDateArrayList, List<SlotsPerDate> ownSlotsPerDateArrayList, boolean is_online, boolean ownCurrentSharedOnlineStatus) {
            ArrayList<SlotsPerDate> slotsPerDateArrayList = new ArrayList<>();
            Log.d("SLOTSCASES manage","start");
            OfflineBookingManager offlineBookingManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager),OfflineBookingManager.class, null);
            if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap()!=null && offlineBookingManager.getLongTicketHashMap().size()>0 && is_online && ownCurrentSharedOnlineStatus) {
                if (offlineBookingManager.getLongTicketHashMap().containsKey(ticketId)){
                    offlineBookingManager.getLongTicketHashMap().remove(ticketId);
                }
                if (offlineBookingManager.getLongTicketHashMap().containsKey(id)){
                    offlineBookingManager.getLongTicketHashMap().remove(id);
                }
                Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), offlineBookingManager);
            }
            Log.d("SLOTSCASES manage","prefs");

            for (SlotsPerDate own:
                    ownSlotsPerDateArrayList) {
                boolean isFind = false;
                for (SlotsPerDate shared :
                        sharedSlotsPerDateArrayList) {
                    if (own.getDate().trim().equalsIgnoreCase(shared.getDate().trim())) {
                        SlotsPerDate slotsPerDate = new SlotsPerDate();
                        slotsPerDate.setDate(own.getDate());
                        slotsPerDate.setActive(true);
                        for (TimeSlot ownTimeSlot :
                                own.getTimeslots()) {
                            boolean isfindSameTime = false;
                            for (TimeSlot firebaseTimeSlot :
                                    shared.getTimeslots()) {
                                if (ownTimeSlot.getFrom_time().equalsIgnoreCase(firebaseTimeSlot.getFrom_time()) && ownTimeSlot.getTo_time().equalsIgnoreCase(firebaseTimeSlot.getTo_time())) {
                                    isfindSameTime = true;
                                    TimeSlot timeSlot = new TimeSlot();
                                    // keep the slot with the lower remaining capacity
                                    int ownRemainingSLot = ownTimeSlot.getTotal_capacity() - (ownTimeSlot.getBookings()+ownTimeSlot.getBlocked());
                                    int firebaseRemainingSLot = firebaseTimeSlot.getTotal_capacity() - (firebaseTimeSlot.getBookings()+firebaseTimeSlot.getBlocked());
                                    if(ownRemainingSLot <= firebaseRemainingSLot) {
                                        timeSlot = deepCloneTimeSlot(ownTimeSlot);
                                    }else if (firebaseRemainingSLot < ownRemainingSLot){
                                        timeSlot = deepCloneTimeSlot(firebaseTimeSlot);
                                    }
                                    slotsPerDate.getTimeslots().add(timeSlot);
                                    break;
                                }
                            }
                            if(!isfindSameTime){
                                slotsPerDate.getTimeslots().add(deepCloneTimeSlot(ownTimeSlot));
                            }
                        }
                        slotsPerDateArrayList.add(is_online && ownCurrentSharedOnlineStatus ? updateBooking(slotsPerDate, ownCapacityId) : updateBooking(slotsPerDate, ownCapacityId, offlineBookingManager, ticketId));
                        isFind = true;
                        break;
                    }
                }
                if(!isFind) {
                    SlotsPerDate slotsPerDate = new SlotsPerDate();
                    slotsPerDate.setDate(own.getDate());
                    slotsPerDate.setActive(true);
                    ArrayList<TimeSlot> timeSlots = new ArrayList<>();
                    for (TimeSlot timeSlot :
                            own.getTimeslots()) {
                        timeSlots.add(deepCloneTimeSlot(timeSlot));
                    }
                    slotsPerDate.setTimeslots(timeSlots);
                    slotsPerDateArrayList.add(is_online && ownCurrentSharedOnlineStatus ? updateBooking(slotsPerDate, ownCapacityId) : updateBooking(slotsPerDate, ownCapacityId, offlineBookingManager, ticketId));
                }
            }

            Log.d("SLOTSCASES manage","stop");
            return slotsPerDateArrayList;
        }

        private static TimeSlot deepCloneTimeSlot(TimeSlot origial) {
            TimeSlot clone = new TimeSlot();
            clone.setBlocks(origial.getBlocks());
            clone.setBlocked(origial.getBlocked());
            clone.setBookings(origial.getBookings());
            clone.setFrom_time(origial.getFrom_time());
            clone.setID(origial.getID());
            clone.setIs_active(origial.is_active());
            clone.setOffline_bookings(origial.getOffline_bookings());
            clone.setTo_time(origial.getTo_time());
            clone.setTotal_capacity(origial.getTotal_capacity());
            clone.setType(origial.getType());
            return clone;
        }

        private SlotsPerDate updateLiveBooking(SlotsPerDate slotsPerDate, long ticket_id) {
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ticket_id) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }

        private static SlotsPerDate updateBooking( SlotsPerDate slotsPerDate,long ticket_id){
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ticket_id) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }
        private static SlotsPerDate updateBooking(SlotsPerDate slotsPerDate, long ownCapacityId,OfflineBookingManager offlineBookingManager,long id){
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ownCapacityId) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap()!=null && offlineBookingManager.getLongTicketHashMap().size()>0){
                if(offlineBookingManager.getLongTicketHashMap().containsKey(id)){
                    for (SlotsPerDate slotsPerDate1:
                            offlineBookingManager.getLongTicketHashMap().get(id).getTime_slots_all_days()) {
                        if (slotsPerDate1.getDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                            for (TimeSlot timeSlot :
                                    slotsPerDate1.getTimeslots()) {
                                for (TimeSlot timeSlot2 :
                                        slotsPerDate.getTimeslots()) {
                                    if (timeSlot2.getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time()) && timeSlot2.getTo_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                        timeSlot2.setOffline_bookings(timeSlot2.getOffline_bookings() + timeSlot.getOffline_bookings());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }
        private SlotsPerDate updateLiveBooking(SlotsPerDate slotsPerDate, long ownCapacityId,OfflineBookingManager offlineBookingManager){
            if(OrderHandler.getCurrentOrder() != null && OrderHandler.getCurrentOrder().getItems() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values() != null && OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size() > 0){
                for(int j = 0; j< OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().size(); j++) {
                    Booking booking = (Booking) OrderHandler.getCurrentOrder().getItems().getShoppingCartList().values().toArray()[j];
                    if (booking.getTicket().getDetails().getThird_party_ticket() != 1) {
                        if (booking.getTicket().getTicket_id() == ownCapacityId) {
                            if (booking.getSelectedDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                                for (TimeSlot timeSlot :
                                        slotsPerDate.getTimeslots()) {
                                    if (booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getFrom_date_time().equalsIgnoreCase(timeSlot.getFrom_time()) && booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    } else if (!booking.getSelectedTimeSlot().contains("-")) {
                                        if (booking.getBookingType().getTo_date_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                            timeSlot.setOffline_bookings(timeSlot.getOffline_bookings());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(offlineBookingManager != null && offlineBookingManager.getLongTicketHashMap()!=null && offlineBookingManager.getLongTicketHashMap().size()>0){
                if(offlineBookingManager.getLongTicketHashMap().containsKey(ownCapacityId)){
                    for (SlotsPerDate slotsPerDate1:
                            offlineBookingManager.getLongTicketHashMap().get(ownCapacityId).getTime_slots_all_days()) {
                        if (slotsPerDate1.getDate().equalsIgnoreCase(slotsPerDate.getDate())) {
                            for (TimeSlot timeSlot :
                                    slotsPerDate1.getTimeslots()) {
                                for (TimeSlot timeSlot2 :
                                        slotsPerDate.getTimeslots()) {
                                    if (timeSlot2.getFrom_time().equalsIgnoreCase(timeSlot.getFrom_time()) && timeSlot2.getTo_time().equalsIgnoreCase(timeSlot.getTo_time())) {
                                        timeSlot2.setOffline_bookings(timeSlot2.getOffline_bookings() + timeSlot.getOffline_bookings());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return slotsPerDate;
        }
    }
}
