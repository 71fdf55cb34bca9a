// Stand-in for Section of SectionedRecyclerViewAdapter 2.0.0 (not served by any registry).
// One block of a SectionedRecyclerViewAdapter: an optional header row, then getContentItemsTotal() item rows.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final Integer itemResourceId;
    final Integer headerResourceId;

    public Section(SectionParameters sectionParameters) {
        itemResourceId = sectionParameters.itemResourceId;
        headerResourceId = sectionParameters.headerResourceId;
    }

    public final boolean hasHeader() {
        return headerResourceId != null;
    }

    /** Rows this section takes in the adapter: the header (if any) plus the content items. */
    public final int getSectionItemsTotal() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** position is the index within this section's items, the header not counted. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // This returns a plain holder, while the library's default throws
        // UnsupportedOperationException instead.
        return new RecyclerView.ViewHolder(view) {};
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {}
}
