// Stand-in for SectionedRecyclerViewAdapter 2.0.0 (not served by any registry).
// A RecyclerView adapter that shows its sections one after another, in the order they were added;
// each section contributes its header row (if it has one) and then its item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // view type = section index * 2 + HEADER or ITEM, so each section inflates its own layouts
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final List<Section> sections = new ArrayList<>();

    /**
     * Returns nothing, while the library returns a generated key for the section.
     */
    public void addSection(Section section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Every added section counts here, while the library leaves out sections set invisible.
        for (Section section : sections) count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        boolean header = sections.get(at[0]).hasHeader() && at[1] == 0;
        return at[0] * 2 + (header ? HEADER : ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == HEADER;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        Section section = sections.get(at[0]);
        if (!section.hasHeader()) section.onBindItemViewHolder(holder, at[1]);
        else if (at[1] == 0) section.onBindHeaderViewHolder(holder);
        else section.onBindItemViewHolder(holder, at[1] - 1);
    }

    /** {index of the section that holds position, position within that section (its header row counted)}. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int total = sections.get(i).getSectionItemsTotal();
            if (position < start + total) return new int[] {i, position - start};
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
