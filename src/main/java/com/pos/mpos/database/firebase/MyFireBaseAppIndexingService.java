/*
 * Builds Firebase App Indexing entries for tickets and writes them to the on-device index. Entries
 * are written either one ticket at a time through indexTicket, or for all loaded tickets in one
 * batch when the service handles an intent. Each entry's URL is a dynamic link wrapping the
 * dashboard endpoint plus the current user's distributor ID and the ticket ID. Its name and
 * description come from translation lookups keyed by ticket ID, which are given the ticket's own
 * title and short description.
 */
package com.pos.mpos.database.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.common.Endpoints;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;

public final class MyFireBaseAppIndexingService extends IntentService {
    public MyFireBaseAppIndexingService() {
        super("AppIndexingService");
    }

    /**
     * Runs on the caller's thread and adds or updates the index entry for this one ticket.
     */
    public static void indexTicket(final Ticket.Details details) {
        Indexable indexableTicket = createIndexable(details);
        FirebaseAppIndex.getInstance().update(indexableTicket);
    }

    private static Uri getDynamicLink(String url) {
        // buildDynamicLink assembles a long link locally from these parts, so the Uri is returned
        // at once without a network round trip.
        final Uri link = Uri.parse(url);
        FirebaseDynamicLinks fdl = FirebaseDynamicLinks.getInstance();
        DynamicLink.Builder builder = fdl.createDynamicLink();
        builder.setLink(link).setDynamicLinkDomain("m775a.app.goo.gl")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
        DynamicLink dynamicLink = builder.buildDynamicLink();
        return dynamicLink.getUri();
    }

    static Indexable createIndexable(Ticket.Details details) {
        // Needs a logged-in user, since getUser() is dereferenced directly. For example,
        // distributor 7 and ticket 42 make the link target the dashboard endpoint followed by
        // 7/42.
        String url = getDynamicLink(Endpoints.getHotelDashboard() + UserManager.getUser().getDistributorID() + "/" + details.getTicket_id()).toString();
        return new Indexable.Builder()
                .setName(TranslationManager.getDefaultTicketKeyTranslation(details.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, details.getTitle()))
                .setUrl(url)
                .setDescription(TranslationManager.getDefaultTicketKeyTranslation(details.getTicket_id(), TranslationManager.TranslationTicketKeys.SHORT_DESCRIPTION, details.getShort_description().toString()))
                .put("Long Description", details.getLong_description())
                .put("Venue", details.getVenue_name())
                .build();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        ArrayList indexableList = new ArrayList();
        for (Ticket ticket : TicketManager.getTicketMap().values()) {
            // Tickets whose details are not loaded yet are left out of the batch rather than
            // indexed without data.
            if (ticket.getDetails() != null) {
                indexableList.add(createIndexable(ticket.getDetails()));
            }
        }

        // No update is sent at all when no ticket had details, so the index is never called with
        // an empty array.
        if (indexableList.size() > 0) {
            Indexable[] indexableListArray = new Indexable[indexableList.size()];
            indexableListArray = (Indexable[]) indexableList.toArray(indexableListArray);
            FirebaseAppIndex.getInstance().update(indexableListArray);
        }
    }
}
