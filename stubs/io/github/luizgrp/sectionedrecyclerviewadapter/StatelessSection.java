// Stand-in for StatelessSection of SectionedRecyclerViewAdapter 2.0.0 (not served by any registry):
// a Section that always shows its items (no loading/failed/empty states).
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(SectionParameters sectionParameters) {
        super(sectionParameters);
    }
}
