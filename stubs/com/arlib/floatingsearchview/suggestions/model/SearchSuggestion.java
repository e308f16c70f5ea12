// Stand-in for com.github.arimorty:floatingsearchview (served, but built on android.support, which cannot load
// next to AndroidX): one suggestion of the search bar.
package com.arlib.floatingsearchview.suggestions.model;

import android.os.Parcelable;

public interface SearchSuggestion extends Parcelable {
    String getBody();
}
