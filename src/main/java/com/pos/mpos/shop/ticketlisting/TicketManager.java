/*
 * Static store that the realtime database callback fills. Tickets, categories and sub cluster
 * tickets go into maps kept in insertion order, and the changes are posted to the main thread for
 * the registered listeners. fetchAllTicketData installs the callback and starts with the category
 * list, so nothing arrives until it is called with a user that has a distributor id. A ticket seen
 * for the first time triggers a read of its details, and the details of a reservation ticket
 * trigger a read of its time slots. Favorite ticket ids are kept apart from the maps, in
 * SharedPreferences per distributor.
 */
package com.pos.mpos.shop.ticketlisting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.database.firebase.MyFireBaseRealTimeDatabase;
import com.pos.mpos.shop.model.SlotsPerDate;
import com.pos.mpos.shop.model.SubClusterTickets;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.shoppingcart.model.ShoppingCart;
import com.pos.mpos.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Keeps the tickets, categories, cluster tickets and time slots read from the realtime database,
 * the shopping cart, and tells the screens about changes (on the main thread).
 */
public class TicketManager {

    private static final String FAVORITES_PREFS = "ticket_favorites";
    private static final String FAVORITES_KEY = "favorites";

    /**
     * Public and mutable; the callback locks on this map when writing, and filterByOptions locks
     * on it when copying.
     */
    public static LinkedHashMap<Long, Ticket> ticketMap = new LinkedHashMap<>();
    private static final LinkedHashMap<Long, TicketCategory> categoryMap = new LinkedHashMap<>();
    private static final LinkedHashMap<Long, SubClusterTickets> subClusterTicketsLinkedHashMap = new LinkedHashMap<>();
    private static final HashMap<Long, ArrayList<SlotsPerDate>> slotsDataListMap = new HashMap<>();
    /**
     * post walks over a copy of this list, so a listener may remove itself while it is being
     * notified.
     */
    private static final List<TicketManagerListener> ticketManagerListeners = new ArrayList<>();
    private static ShoppingCart shoppingCart = new ShoppingCart();
    /**
     * Bound to the main looper, so listeners are called on the UI thread whatever thread the
     * database uses.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface TicketManagerListener {
        void onAllTicketLoaded();

        void onCategoryChanged(TicketCategory category);

        void onSubClusterTicketChanged(SubClusterTickets subClusterTickets);

        void onTicketChanged(Ticket ticket);

        void onTicketDetailsAdded(Ticket.Details details);

        void onTicketDetailsChanged(Ticket.Details details);

        void onTimeSlotsChanged(List<SlotsPerDate> slots, Long ticketId);

        void onTranslatedCategory(String languageKey, long categoryId, TicketCategory category);

        void onTranslatedTicketDetails(String languageKey, long categoryId, long ticketId, Ticket ticket);
    }

    public interface TranslationManagerListener {
        void onTranslatedCategory(String language, long categoryId, TicketCategory ticketCategory);

        void onTranslatedTicketDetails(String language, long categoryId, long ticketId, Ticket ticket);
    }

    private static final MyFireBaseRealTimeDatabase.TicketDatabase.FireBaseTicketCallback callback = new MyFireBaseRealTimeDatabase.TicketDatabase.FireBaseTicketCallback() {
        @Override
        public void onAllTicketLoaded() {
            post(new Notifier() {
                public void notify(TicketManagerListener listener) {
                    listener.onAllTicketLoaded();
                }
            });
        }

        @Override
        public void onCategoryChanged(final TicketCategory ticketCategory) {
            // A null category is dropped without notifying anyone.
            if (ticketCategory == null) {
                return;
            }
            // Replaces any category with the same id; a replaced key keeps its first place in the
            // map's order.
            categoryMap.put(ticketCategory.getCategory_id(), ticketCategory);
            post(new Notifier() {
                public void notify(TicketManagerListener listener) {
                    listener.onCategoryChanged(ticketCategory);
                }
            });
        }

        @Override
        public void onSubClusterTicketChanged(final SubClusterTickets subClusterTickets) {
            synchronized (subClusterTicketsLinkedHashMap) {
                subClusterTicketsLinkedHashMap.put(subClusterTickets.getKey(), subClusterTickets);
            }
            post(new Notifier() {
                public void notify(TicketManagerListener listener) {
                    listener.onSubClusterTicketChanged(subClusterTickets);
                }
            });
        }

        @Override
        public void onTicketChanged(final Ticket ticket) {
            Ticket known;
            // the database calls back on a thread of its own per ticket: unguarded puts lose entries of the map's order
            synchronized (ticketMap) {
                // A known ticket that has details passes them and its time slots on to the
                // incoming object, so an update does not drop what was read earlier; the key keeps
                // its place in the order.
                known = ticketMap.get(ticket.getTicket_id());
                if (known != null && known.getDetails() != null) {
                    ticket.setDetails(known.getDetails());
                    ticket.setTime_slots_all_days(known.getTime_slots_all_days());
                }
                ticketMap.put(ticket.getTicket_id(), ticket);
            }
            // Details are requested only for a ticket not seen before, and the read starts outside
            // the lock.
            if (known == null) {
                MyFireBaseRealTimeDatabase.TicketDatabase.getInstance().readTicketDetails(ticket.getTicket_id(), ticket);
            }
            post(new Notifier() {
                public void notify(TicketManagerListener listener) {
                    listener.onTicketChanged(ticket);
                }
            });
        }

        @Override
        public void onTicketDetailsChanged(final Ticket.Details details) {
            // Decided under the lock: it is true the first time details land on a ticket, and it
            // picks onTicketDetailsAdded over onTicketDetailsChanged for the listeners.
            final boolean added;
            synchronized (ticketMap) {
                Ticket ticket = ticketMap.get(details.getTicket_id());
                // Details can arrive before their ticket, so an empty Ticket carrying only the id
                // holds them; a later onTicketChanged then copies these details across.
                if (ticket == null) {
                    ticket = new Ticket();
                    ticket.setTicket_id(details.getTicket_id());
                    ticketMap.put(ticket.getTicket_id(), ticket);
                }
                added = ticket.getDetails() == null;
                ticket.setDetails(details);
            }
            // Only tickets with is_reservation 1 get their slots read, and every change to the
            // details reads them again.
            if (details.getIs_reservation() == 1) {
                readTimeSlots(details);
            }
            post(new Notifier() {
                public void notify(TicketManagerListener listener) {
                    if (added) {
                        listener.onTicketDetailsAdded(details);
                    } else {
                        listener.onTicketDetailsChanged(details);
                    }
                }
            });
        }

        @Override
        public void onTimeSlotsChanged(final List<SlotsPerDate> slotsPerDates, final Long ticketId) {
            // A slot update for an unknown ticket is not stored but is still passed on to the
            // listeners.
            Ticket ticket = ticketMap.get(ticketId);
            if (ticket != null) {
                ticket.setTime_slots_all_days(slotsPerDates);
            }
            post(new Notifier() {
                public void notify(TicketManagerListener listener) {
                    listener.onTimeSlotsChanged(slotsPerDates, ticketId);
                }
            });
        }

        @Override
        public void onTranslatedCategory(final String language, final long categoryId, final TicketCategory ticketCategory) {
            post(new Notifier() {
                public void notify(TicketManagerListener listener) {
                    listener.onTranslatedCategory(language, categoryId, ticketCategory);
                }
            });
        }
    };

    private interface Notifier {
        void notify(TicketManagerListener listener);
    }

    private static void post(final Notifier notifier) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so a listener that adds or removes listeners during the
                // call does not disturb the loop.
                for (TicketManagerListener listener : new ArrayList<>(ticketManagerListeners)) {
                    notifier.notify(listener);
                }
            }
        });
    }

    private static void readTimeSlots(Ticket.Details details) {
        // The read is chosen by which capacity ids are set. When both are non-zero, shared
        // capacity is read together with the connection status. When one is non-zero, slots are
        // read for that id; for example, shared 0 and own 12 reads the slots for 12. When neither
        // is set, the ticket id is passed as both arguments.
        long shared = details.getShared_capacity_id();
        long own = details.getOwn_capacity_id();
        MyFireBaseRealTimeDatabase.TicketDatabase database = MyFireBaseRealTimeDatabase.TicketDatabase.getInstance();
        if (shared != 0 && own != 0) {
            database.readTicketTimeSlotsForShareCapacity(details.getTicket_id(), shared, own, NetworkUtil.getConnectivityStatusString(VenueApp.getAppContext()));
        } else if (shared != 0 || own != 0) {
            database.readTicketTimeslots(details.getTicket_id(), shared != 0 ? shared : own);
        } else {
            database.readTicketTimeslotsforLive(details.getTicket_id(), details.getTicket_id());
        }
    }

    /**
     * Starts reading the categories and the distributor's tickets (tickets are read after the categories)
     */
    public static void fetchAllTicketData(Activity activity) {
        // Without a logged-in user or a distributor id, nothing is read and no callback is
        // installed.
        if (UserManager.getUser() == null || UserManager.getUser().getDistributorID() == null) {
            return;
        }
        // The callback is installed before the first read, so the results of the category read
        // come back to this class.
        MyFireBaseRealTimeDatabase.TicketDatabase.getInstance().setCallback(callback)
                .readCategoryList(UserManager.getUser().getDistributorID());
    }

    public static void addListener(TicketManagerListener listener) {
        // A listener already in the list is not added again, so it is notified once per change.
        if (!ticketManagerListeners.contains(listener)) {
            ticketManagerListeners.add(listener);
        }
    }

    public static void removeListener(TicketManagerListener listener) {
        ticketManagerListeners.remove(listener);
    }

    public static List<TicketManagerListener> getTicketManagerListeners() {
        // Returns the live list rather than a copy.
        return ticketManagerListeners;
    }

    public static LinkedHashMap<Long, Ticket> getTicketMap() {
        return ticketMap;
    }

    public static LinkedHashMap<Long, TicketCategory> getCategoryMap() {
        return categoryMap;
    }

    public static LinkedHashMap<Long, SubClusterTickets> getSubClusterTicketsLinkedHashMap() {
        return subClusterTicketsLinkedHashMap;
    }

    public static HashMap<Long, ArrayList<SlotsPerDate>> getSlotsDataListMap() {
        return slotsDataListMap;
    }

    public static ShoppingCart getShoppingCart() {
        return shoppingCart;
    }

    private static SharedPreferences favorites(Context context) {
        // One preference file per distributor id, so favorites do not carry over between
        // distributors.
        return context.getSharedPreferences(FAVORITES_PREFS + "_" + (UserManager.getUser() != null ? UserManager.getUser().getDistributorID() : ""), Context.MODE_PRIVATE);
    }

    /**
     * @return the ids of the tickets the cashier marked as favorite (that are still sold)
     */
    public static List<Long> getAllFavorites(Context context) {
        List<Long> list = new ArrayList<>();
        // Ids are stored as strings; only the ids still in ticketMap are returned, so favorites
        // whose tickets are not loaded yet are left out.
        for (String id : favorites(context).getStringSet(FAVORITES_KEY, new java.util.HashSet<String>())) {
            if (ticketMap.containsKey(Long.valueOf(id))) {
                list.add(Long.valueOf(id));
            }
        }
        return list;
    }

    public static boolean isFavorite(Context context, long ticketId) {
        return favorites(context).getStringSet(FAVORITES_KEY, new java.util.HashSet<String>()).contains(String.valueOf(ticketId));
    }

    public static void toggleFavorite(Context context, long ticketId) {
        // Edited on a copy, because the set that getStringSet returns must not be changed in
        // place; an id that is present is removed, otherwise it is added.
        Set<String> set = new java.util.HashSet<>(favorites(context).getStringSet(FAVORITES_KEY, new java.util.HashSet<String>()));
        if (!set.remove(String.valueOf(ticketId))) {
            set.add(String.valueOf(ticketId));
        }
        // apply writes to disk in the background, while later reads of these preferences see the
        // change at once.
        favorites(context).edit().putStringSet(FAVORITES_KEY, set).apply();
    }
}
