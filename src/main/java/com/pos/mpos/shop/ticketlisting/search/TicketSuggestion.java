/*
 * A search suggestion holding one ticket title and a flag that marks it as coming from history,
 * parcelable so it can be written to and rebuilt from a Parcel.
 */
package com.pos.mpos.shop.ticketlisting.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * A ticket title offered while typing in the search bar
 */
public class TicketSuggestion implements SearchSuggestion {
    private final String body;
    private boolean isHistory;

    public TicketSuggestion(String body) {
        this.body = body;
    }

    @Override
    public String getBody() {
        return body;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    public static final Parcelable.Creator<TicketSuggestion> CREATOR = new Parcelable.Creator<TicketSuggestion>() {
        @Override
        public TicketSuggestion createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them, title first and then the
            // flag; changing one side without the other would mix them up.
            TicketSuggestion suggestion = new TicketSuggestion(in.readString());
            suggestion.isHistory = in.readInt() != 0;
            return suggestion;
        }

        @Override
        public TicketSuggestion[] newArray(int size) {
            return new TicketSuggestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        // The flag travels as an int, 1 for history and 0 otherwise, and any non-zero value reads
        // back as true.
        dest.writeInt(isHistory ? 1 : 0);
    }
}
