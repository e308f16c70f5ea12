package com.pos.mpos.database.firebase;
import android.util.Log;
import androidx.annotation.WorkerThread;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.OfflineBookingManager;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.shop.model.EnableDisableDateModel;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TimeSlot;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NetworkUtil;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

@WorkerThread
public abstract class MyFireBaseRealTimeDatabase {
    private static final String TAG;
    private static HashMap<DatabaseReference, ValueEventListener> ValueEventListener;
    public static Executor mCustomThreadPoolExecutor;

    public static ArrayList<Long> bothTicketsIds;
    public static ArrayList<Long> sharedOrOwnTicketsIds;
    public static ArrayList<TicketDatabase.ProcessTicketTimeslotsDataAsyncTask> processTicketTimeslotsDataAsyncTasks;
    public static ArrayList<TicketDatabase.ProcessBothCaseTicketTimeslotsDataAsyncTask> processBothCaseTicketTimeslotsDataAsyncTasks;

    public static ArrayList<Long> exceptionTicketIds;


    public static class TicketDatabase {

        static FireBaseTicketCallback fireBaseTicketCallback;
        private static final DatabaseReference mainRef_ticket = getDatabase().getReference("ticket");

        public void readTicketDetails(final Long ticketID,final Ticket ticket) {
            DatabaseReference details_ref = mainRef_ticket.child("details").child(ticketID.toString());
            ExtraValueEventManager.Companion.clearSingleValueEventListener(details_ref,ValueEventListener.get(details_ref));
            ValueEventListener.put(details_ref, details_ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    try {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                               try{
                                Ticket.Details ticketDetails = dataSnapshot.getValue(Ticket.Details.class);
                                ArrayList<Ticket.Details.TicketTypeDetails> list = new ArrayList<>();
                                list.addAll(ticketDetails.getTicket_type_details());
                                Comparator<Ticket.Details.TicketTypeDetails> mComparator = (p1, p2) -> {
                                    String[] split1 = p1.getActualAge_range().split("-");
                                    String[] split2 = p2.getActualAge_range().split("-");

                                    int leftlower = Integer.parseInt(split1[0]);

                                    int rightlower = Integer.parseInt(split2[0]);

                                    return rightlower - leftlower;
                                };
                                Collections.sort(list, mComparator);
                                ticketDetails.setTicket_type_details(list);
                                if (ticketDetails != null) {


                                    if(ticket.getPrices()!=null&&ticket.getPrices().size()>0){
                                        for (int i = 0; i < ticket.getPrices().size(); i++) {
                                            long tpsID = ticket.getPrices().get(i).getTps_id();
                                            for (int j = 0; j < ticketDetails.getTicket_type_details().size(); j++) {
                                                if (tpsID == ticketDetails.getTicket_type_details().get(j).getTps_id()) {
                                                    ticketDetails.getTicket_type_details().get(j).setPrice(ticket.getPrices().get(i).getPrice());
                                                    ticketDetails.getTicket_type_details().get(j).setCombi_discount(ticket.getPrices().get(i).getCombi_discount());
                                                    ticketDetails.getTicket_type_details().get(j).setDiscount(ticket.getPrices().get(i).getDiscount());
                                                    ticketDetails.getTicket_type_details().get(j).setDiscount_type(ticket.getPrices().get(i).getDiscount_type());
                                                    ticketDetails.getTicket_type_details().get(j).setNet_price_after_discount(ticket.getPrices().get(i).getNet_price_after_discount());
                                                    ticketDetails.getTicket_type_details().get(j).setPrice_after_discount(ticket.getPrices().get(i).getPrice_after_discount());
                                                    ticketDetails.getTicket_type_details().get(j).setNet_price(ticket.getPrices().get(i).getNet_price());
                                                    if(ticket.getPrices().get(i).getTicket_type_label()!=null&&!ticket.getPrices().get(i).getTicket_type_label().isEmpty()){
                                                        ticketDetails.getTicket_type_details().get(j).setTicket_type_label(ticket.getPrices().get(i).getTicket_type_label());
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                    }

                                    if(UserManager.getUser().getDistributorSettings()!=null){
                                        if(UserManager.getUser().getDistributorSettings().getService_cost_type()!=0){
                                            if(UserManager.getUser().getDistributorSettings().getService_cost_type()==1){
                                                if(UserManager.getUser().getDistributorSettings().getService_cost_amount()>0){
                                                    for (int j = 0; j < ticketDetails.getTicket_type_details().size(); j++) {
                                                        if(ticketDetails.getTicket_type_details().get(j).getApply_service_tax()==1){
                                                            ticketDetails.getTicket_type_details().get(j).setPrice_after_discount(ticketDetails.getTicket_type_details().get(j).getPrice_after_discount()+UserManager.getUser().getDistributorSettings().getService_cost_amount());
                                                            ticketDetails.getTicket_type_details().get(j).setPrice(ticketDetails.getTicket_type_details().get(j).getPrice()+UserManager.getUser().getDistributorSettings().getService_cost_amount());
                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }

                                    if (exceptionTicketIds.contains(ticketDetails.getTicket_id())) {
                                        exceptionTicketIds.remove(ticketDetails.getTicket_id());
                                    }
                                    fireBaseTicketCallback.onTicketDetailsChanged(ticketDetails);
                                    MyFireBaseAppIndexingService.indexTicket(ticketDetails);

                                    if(ticketDetails.getCluster_tickets()!=null&&ticketDetails.getCluster_tickets().size()>0){
                                        for (final long clusterTicketId : ticketDetails.getCluster_tickets()){
                                            readSubClusterTickets(clusterTicketId);
                                        }
                                    }

                                }
                               }catch (Exception e){
                                   Log.e("Exception ticket ids",""+Long.parseLong(dataSnapshot.getKey()));
                                   exceptionTicketIds.add(Long.parseLong(dataSnapshot.getKey()));
                                   e.printStackTrace();
                               }
                            }
                        });
                        t.start();
                    }catch (OutOfMemoryError e){
                        exceptionTicketIds.add(Long.parseLong(dataSnapshot.getKey()));
                        Crashlytics.log(Log.ERROR,"Memory Exception",""+String.valueOf(ticketID));
                    }


                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }



        public void setBlock(Long ticketID, String dateSlug,TimeSlot timeSlot){
            mainRef_ticket.child("availabilities").child(ticketID.toString()).child(dateSlug).child(String.valueOf(timeSlot.getID())).child("blocks").setValue(timeSlot.getBlocks()+1);
        }

        public void removeBlock(Long ticketID,String date, TimeSlot timeSlot){
            Date date2 = new Date();
            try {
                date2 = LocaleUtil.DEFAULT_DATE_FORMAT.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mainRef_ticket.child("availabilities").child(ticketID.toString()).child(date).child("timeslots").child(String.valueOf(timeSlot.getID())).child("blocks").setValue(timeSlot.getBlocks()-1);

        }

        public void readTicketTimeslotsforLive(final Long ticketID,final Long capacityID) {
            DatabaseReference availabilities_ref = mainRef_ticket.child("availabilities").child(ticketID.toString());
            ExtraValueEventManager.Companion.clearSingleValueEventListener(availabilities_ref,ValueEventListener.get(availabilities_ref));
            ValueEventListener.put(availabilities_ref, availabilities_ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    boolean online = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                    OfflineBookingManager slotsManager = Prefs.with(VenueApp.getAppContext()).getObject(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), OfflineBookingManager.class, null);
                    if (slotsManager != null&&slotsManager.getLongTicketHashMap()!= null && slotsManager.getLongTicketHashMap().size() > 0) {
                        if (slotsManager.getLongTicketHashMap().containsKey(ticketID) && online) {
                            slotsManager.getLongTicketHashMap().remove(ticketID);
                            Prefs.with(VenueApp.getAppContext()).save(VenueApp.getAppContext().getString(R.string.pref_key_only_offline_booking_manager), slotsManager);

                        }

                    }

                    List<SlotsPerDate> slotsDataList = new ArrayList<>();

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        SlotsPerDate slotsPerDate = new SlotsPerDate();
                        slotsPerDate.setDate(child.getKey());
                        EnableDisableDateModel model = child.getValue(EnableDisableDateModel.class);
                        if (model != null) {
                            slotsPerDate.setTimeslots(model.getTimeslots()) ;
                            slotsPerDate.setActive(model.isActive());
                        }
                        SlotsPerDate updatedPerDate = online ? updateLiveBooking(slotsPerDate, ticketID) :  updateLiveBooking(slotsPerDate, ticketID, slotsManager);
                        slotsDataList.add(updatedPerDate);
                    }
                    fireBaseTicketCallback.onTimeSlotsChanged(slotsDataList,ticketID);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));
        }


        public static void getPendingTicketSlots() {

            ArrayList<Long> sharedOrOwnCapacityId = new ArrayList<>();
            for (int i = 0; i < sharedOrOwnTicketsIds.size(); i++) {
                sharedOrOwnCapacityId.add(sharedOrOwnTicketsIds.get(i));
            }
            ArrayList<Long> bothSharedCapacityId = new ArrayList<>();
            for (int i = 0; i < bothTicketsIds.size(); i++) {
                bothSharedCapacityId.add(bothTicketsIds.get(i));
            }


            for (int i = 0; i < sharedOrOwnCapacityId.size(); i++){
                Ticket ticket = TicketManager.getTicketMap().get(sharedOrOwnCapacityId.get(i));
                if (ticket.getDetails()!=null) {
                    long capacity_id = 0;
                    if (ticket.getDetails().getShared_capacity_id() == 0) {
                        capacity_id = ticket.getDetails().getOwn_capacity_id();
                    } else {
                        capacity_id = ticket.getDetails().getShared_capacity_id();
                    }

                    if (TicketManager.getSlotsDataListMap().containsKey(capacity_id)) {

                        processTicketTimeslotsDataAsyncTasks.add(new ProcessTicketTimeslotsDataAsyncTask(capacity_id, null, TicketManager.getSlotsDataListMap().get(capacity_id), false));
                        if (processTicketTimeslotsDataAsyncTasks.size() == 1) {
                            processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                        }
                        for (int j = 0; j < sharedOrOwnTicketsIds.size(); j++) {
                            if (sharedOrOwnTicketsIds.get(j) == sharedOrOwnCapacityId.get(i)) {
                                sharedOrOwnTicketsIds.remove(sharedOrOwnTicketsIds.get(j));
                                break;
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < bothSharedCapacityId.size(); i++){
                Ticket ticket = TicketManager.getTicketMap().get(bothSharedCapacityId.get(i));
                if (ticket != null&&ticket.getDetails() != null) {
                    final boolean connected = NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext());
                    if (TicketManager.getSlotsDataListMap().containsKey(ticket.getDetails().getShared_capacity_id())) {

                        Log.d("SLOTSCASES bothSharedCapacityId", "listener set up" + ticket.getDetails().getShared_capacity_id());

                        processBothCaseTicketTimeslotsDataAsyncTasks.add(new ProcessBothCaseTicketTimeslotsDataAsyncTask(null, TicketManager.getSlotsDataListMap().get(ticket.getDetails().getShared_capacity_id()), null, ticket.getTicket_id(), ticket.getDetails().getShared_capacity_id(), ticket.getDetails().getOwn_capacity_id(), connected, false, true));
                        if (processBothCaseTicketTimeslotsDataAsyncTasks.size() == 1) {
                            processBothCaseTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                        }
                        for (int j = 0; j < bothTicketsIds.size(); j++) {
                            if (bothTicketsIds.get(j) == bothSharedCapacityId.get(i)) {
                                bothTicketsIds.remove(bothTicketsIds.get(j));
                                break;
                            }
                        }
                    }

                }

            }
        }

        public void readTicketTimeslots(final Long ticketID ,final Long capacityID) {
            final DatabaseReference availabilities_ref = mainRef_ticket.child("availabilities").child(capacityID.toString());
            boolean contains = ValueEventListener.containsKey(availabilities_ref.getRef());

            // A listener already exists for this capacity; remember the ticket so its slots are processed later
            if (contains) {
                if(!sharedOrOwnTicketsIds.contains(ticketID))
                    sharedOrOwnTicketsIds.add(ticketID);

                return;
            }

            ExtraValueEventManager.Companion.clearSingleValueEventListener(availabilities_ref.getRef(),ValueEventListener.get(availabilities_ref.getRef()));
            Log.d("SLOTSCASES sharedOrOWnCapcityId", "listener set up" + capacityID);

            ValueEventListener.put(availabilities_ref.getRef(),availabilities_ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                        Log.d("SLOTSCASES sharedOrOWnCapcityId", dataSnapshot.getKey());


                    processTicketTimeslotsDataAsyncTasks.add(new ProcessTicketTimeslotsDataAsyncTask(Long.parseLong(dataSnapshot.getKey()), dataSnapshot, null, true));

                    if (processTicketTimeslotsDataAsyncTasks.size() == 1) {
                        processTicketTimeslotsDataAsyncTasks.get(0).executeOnExecutor(mCustomThreadPoolExecutor);
                    }


                }
                @Override
                public void onCancelled(DatabaseError error) {

                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            }));

        }
        public static void killRunningAsyncInstance(boolean clearIds) {
            if(processTicketTimeslotsDataAsyncTasks != null && processTicketTimeslotsDataAsyncTasks.size() > 0) {
                try {
                    processTicketTimeslotsDataAsyncTasks.get(0).cancel(true);
                    if (clearIds) {
                        processTicketTimeslotsDataAsyncTasks.clear();
                        sharedOrOwnTicketsIds.clear();
                        bothTicketsIds.clear();
                    }
                    Log.e("ASYNC=", "Cleared");
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (processBothCaseTicketTimeslotsDataAsyncTasks != null && processBothCaseTicketTimeslotsDataAsyncTasks.size() > 0) {
                try {
                    processBothCaseTicketTimeslotsDataAsyncTasks.get(0).cancel(true);
                    if (clearIds) {
                        processBothCaseTicketTimeslotsDataAsyncTasks.clear();
                        sharedOrOwnTicketsIds.clear();
                        bothTicketsIds.clear();
                    }
                    Log.e("ASYNC=", "Cleared");
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        public static ArrayList<Long> getTicketIdsWithSimilarCapacityIds(Long capacityid){
            ArrayList<Long> ids = new ArrayList<>();
            for (Ticket ticket : TicketManager.getTicketMap().values()) {
                if (ticket.getDetails() != null) {

                    if (ticket.getDetails().getShared_capacity_id() == capacityid || ticket.getDetails().getOwn_capacity_id() == capacityid) {
                        if(ticket.getDetails() == null || ticket.getDetails().getShared_capacity_id() == 0 || ticket.getDetails().getOwn_capacity_id() == 0) {
                            ids.add(ticket.getTicket_id());
                        }
                    }
                }
            }
            return ids;
        }

        public static ArrayList<Long> getTicketIdsWithBothCapacityIds(Long capacityid){
            ArrayList<Long> ids = new ArrayList<>();

            for (Ticket ticket : TicketManager.getTicketMap().values()) {
                if (ticket.getDetails() != null) {
                    if (ticket.getDetails().getShared_capacity_id() == capacityid) {
                        if(ticket.getDetails() != null && ticket.getDetails().getShared_capacity_id() != 0 && ticket.getDetails().getOwn_capacity_id() != 0) {
                            ids.add(ticket.getTicket_id());
                        }
                    }
                }
            }
            return ids;
        }


    }
}
