// Stand-in for SectionParameters of SectionedRecyclerViewAdapter 2.0.0 (not served by any registry).
// Holds the layouts a section inflates: one for its items, optionally one for its header.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        private Builder() {}

        /** @deprecated use {@link SectionParameters#builder()} and {@link #itemResourceId(int)} */
        @Deprecated
        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder itemResourceId(int resId) {
            itemResourceId = resId;
            return this;
        }

        public Builder headerResourceId(int resId) {
            headerResourceId = resId;
            return this;
        }

        public SectionParameters build() {
            if (itemResourceId == null) throw new IllegalStateException("itemResourceId is not set");
            return new SectionParameters(this);
        }
    }
}
