// Stand-in for io.github.luizgrp:sectionedrecyclerviewadapter (not served): a RecyclerView adapter made of
// sections kept by tag, in the order they were added.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * Items are view type 1 here, and each section takes two types. In the library, 1 is the
     * footer type, loaded items are 2, and each section takes six types: header, footer, loaded,
     * loading, failed and empty.
     */
    public static final int VIEW_TYPE_ITEM_LOADED = 1;
    private static final int TYPES_PER_SECTION = 2;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final LinkedHashMap<String, Integer> sectionViewTypes = new LinkedHashMap<>();
    private int viewTypeCount;

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        sectionViewTypes.put(tag, viewTypeCount);
        viewTypeCount += TYPES_PER_SECTION;
    }

    public void removeSection(String tag) {
        sections.remove(tag);
        sectionViewTypes.remove(tag);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    /**
     * @return the section the row at this position belongs to
     */
    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int total = section.getSectionItemsTotal();
            if (position >= start && position < start + total) {
                return section;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    private int sectionStart(Section target) {
        int start = 0;
        for (Section section : sections.values()) {
            if (section == target) {
                return start;
            }
            start += section.getSectionItemsTotal();
        }
        return -1;
    }

    public void notifyItemChangedInSection(Section section, int position) {
        int start = sectionStart(section);
        // A section that is not in the adapter is passed over here and in the insert method below,
        // where the library throws IllegalArgumentException for it.
        if (start >= 0) {
            notifyItemChanged(start + (section.hasHeader() ? 1 : 0) + position);
        }
    }

    public void notifyItemInsertedInSection(Section section, int position) {
        int start = sectionStart(section);
        if (start >= 0) {
            notifyItemInserted(start + (section.hasHeader() ? 1 : 0) + position);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            int total = section.getSectionItemsTotal();
            if (position >= start && position < start + total) {
                int base = sectionViewTypes.get(entry.getKey());
                return section.hasHeader() && position == start ? base + VIEW_TYPE_HEADER : base + VIEW_TYPE_ITEM_LOADED;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * @return the kind of row at this position: VIEW_TYPE_HEADER or VIEW_TYPE_ITEM_LOADED
     */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % TYPES_PER_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Map.Entry<String, Integer> entry : new ArrayList<>(sectionViewTypes.entrySet())) {
            if (viewType >= entry.getValue() && viewType < entry.getValue() + TYPES_PER_SECTION) {
                Section section = sections.get(entry.getKey());
                boolean header = viewType - entry.getValue() == VIEW_TYPE_HEADER;
                int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
                View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("Invalid view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Section section = getSectionForPosition(position);
        int offset = position - sectionStart(section);
        if (section.hasHeader()) {
            if (offset == 0) {
                section.onBindHeaderViewHolder(holder);
                return;
            }
            offset--;
        }
        section.onBindItemViewHolder(holder, offset);
    }
}
