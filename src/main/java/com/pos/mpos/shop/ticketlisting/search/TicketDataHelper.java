/*
 * Keeps a static list of ticket title suggestions and filters it against a search query. Building
 * an instance fills the list from a ticket map, keeping only tickets with details that are marked
 * for listing. findSuggestions runs the matching in an android.widget.Filter, which filters on a
 * worker thread and posts the results to the listener on the UI thread. getHistory returns entries
 * from the same list, so both methods change flags on the same shared objects.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.content.Context;
import android.util.Log;
import android.widget.Filter;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.translation.TranslationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TicketDataHelper {
    /**
     * Static, so every instance and both static methods share one list; each new instance replaces
     * it.
     */
    static List<TicketSuggestion> sTicketSuggestions;

    public TicketDataHelper(Map<Long, Ticket> ticketMap) {
        setsTicketSuggestions(ticketMap);
    }

    /**
     * Marks each returned entry as history on the shared objects themselves. count -1 means no
     * cap; count 0 never equals the size after an add, so it also returns every entry.
     */
    public static List<TicketSuggestion> getHistory(Context context, int count) {
        List<TicketSuggestion> suggestionList = new ArrayList<>();
        TicketSuggestion ticketSuggestion;
        if (sTicketSuggestions != null) {
            for (int i = 0; i < sTicketSuggestions.size(); i++) {
                ticketSuggestion = sTicketSuggestions.get(i);
                ticketSuggestion.setIsHistory(true);
                suggestionList.add(ticketSuggestion);
                if (count != -1) {
                    if (suggestionList.size() == count) {
                        break;
                    }
                }
            }
        }

        return suggestionList;
    }

    private static void resetSuggestionsHistory() {
        for (TicketSuggestion suggestion : sTicketSuggestions) {
            suggestion.setIsHistory(false);
        }
    }

    public static void findSuggestions(Context context, final CharSequence query, final int limit,
                                       final long simulatedDelay, final OnFindSuggestionsListener listener) {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                try {
                    // Sleeps on the filter's worker thread, not the UI thread, for simulatedDelay
                    // milliseconds.
                    Thread.sleep(simulatedDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Flags are cleared before matching, so entries marked by getHistory lose that
                // mark once a search runs.
                resetSuggestionsHistory();
                List<TicketSuggestion> suggestionList = new ArrayList<>();

                // A null or empty query gives an empty result rather than every suggestion.
                if (!(constraint == null || constraint.length() == 0)) {

                    for (TicketSuggestion suggestion : sTicketSuggestions) {
                        final String q = constraint.toString();
                        // Each word must appear at the start of a word somewhere in the body, in
                        // any order. For "red bus" the pattern is
                        // (?is)^(?=.*\b(\Qred\E.*)\b)(?=.*\b(\Qbus\E.*)\b).*, which matches "Bus
                        // tour Redwood", since (?i) ignores case. Pattern.quote keeps characters
                        // like "+" in a query from acting as regex syntax.
                        final String[] words = q.split("\\s");

                        // Build expression
                        StringBuilder regex = new StringBuilder();

                        regex.append("(?is)^");

                        final String WORD_REGEX = "(?=.*\\b(query.*)\\b)"; // (?=.*\b(word1.*)\b)(?=.*\b(word2.*)\b)

                        for (String word : words) {
                            regex.append(WORD_REGEX.replace("query", Pattern.quote(word)));
                        }

                        regex.append(".*");
                        final String expression = regex.toString();

                        if (suggestion.getBody().matches(expression)) {
                            suggestionList.add(suggestion);

                            // -1 disables the limit; otherwise matching stops once the result
                            // holds limit entries.
                            if (limit != -1 && suggestionList.size() == limit) {
                                break;
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();

                Collections.sort(suggestionList, new Comparator<TicketSuggestion>() {

                    @Override
                    public int compare(TicketSuggestion lhs, TicketSuggestion rhs) {
                        // Returns -1 whenever lhs is history, so history entries tend to move to
                        // the front.
                        return lhs.getIsHistory() ? -1 : 0;
                    }
                });

                results.values = suggestionList;
                results.count = suggestionList.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                if (listener != null) {
                    listener.onResults((List<TicketSuggestion>) filterResults.values);
                }
            }
        };
        filter.filter(query);
    }




    /**
     * Rebuilds the shared list in the map's iteration order, with each body set to the title from
     * TranslationManager.getDefaultTicketKeyTranslation. A ticket with null details or with isList
     * false gives no suggestion.
     */
    public void setsTicketSuggestions(Map<Long, Ticket> ticketMap) {
        sTicketSuggestions = new ArrayList<>();

        for (Map.Entry<Long, Ticket> t : ticketMap.entrySet()){
            Ticket ticket = t.getValue();
            if (ticket.getDetails() != null && ticket.isList()) {
                Crashlytics.log(Log.ERROR, "", String.format("%d", ticket.getDetails().getTicket_id()));

                sTicketSuggestions
                        .add(new TicketSuggestion(TranslationManager.getDefaultTicketKeyTranslation(ticket.getTicket_id(),
                                TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle())));
            }
        }
    }


    public interface OnFindSuggestionsListener {
        void onResults(List<TicketSuggestion> results);
    }
}
