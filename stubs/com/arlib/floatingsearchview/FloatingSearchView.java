// Stand-in for com.github.arimorty:floatingsearchview (served, but built on android.support, which cannot load
// next to AndroidX): a search bar (a text field) with the suggestions listed under it as rows.
package com.arlib.floatingsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.List;

public class FloatingSearchView extends FrameLayout {

    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion searchSuggestion);

        void onSearchAction(String currentQuery);
    }

    private final EditText searchInput;
    private final LinearLayout suggestions;
    private OnQueryChangeListener queryChangeListener;
    private OnSearchListener searchListener;
    private String oldQuery = "";

    public FloatingSearchView(Context context) {
        this(context, null);
    }

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        searchInput = new EditText(context);
        searchInput.setSingleLine(true);
        suggestions = new LinearLayout(context);
        suggestions.setOrientation(LinearLayout.VERTICAL);
        column.addView(searchInput);
        column.addView(suggestions);
        addView(column);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newQuery = s.toString();
                if (queryChangeListener != null && !newQuery.equals(oldQuery)) {
                    queryChangeListener.onSearchTextChanged(oldQuery, newQuery);
                }
                oldQuery = newQuery;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchListener != null) {
                    searchListener.onSearchAction(searchInput.getText().toString());
                }
                return true;
            }
        });
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryChangeListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setSearchText(CharSequence text) {
        searchInput.setText(text);
    }

    public void clearQuery() {
        searchInput.setText("");
    }

    public void clearSearchFocus() {
        searchInput.clearFocus();
        suggestions.removeAllViews();
    }

    public void clearSuggestions() {
        suggestions.removeAllViews();
    }

    /**
     * Each row is a plain TextView showing only getBody(), and all rows are rebuilt on every call,
     * while the library fills a RecyclerView through its adapter and bind callback.
     */
    public void swapSuggestions(List<? extends SearchSuggestion> newSuggestions) {
        suggestions.removeAllViews();
        for (final SearchSuggestion suggestion : newSuggestions) {
            TextView row = new TextView(getContext());
            row.setText(suggestion.getBody());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchListener != null) {
                        searchListener.onSuggestionClicked(suggestion);
                    }
                }
            });
            suggestions.addView(row);
        }
    }
}
