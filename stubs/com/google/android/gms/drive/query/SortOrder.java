// Stand-in for Google Drive's SortOrder: compares entries field by field, as added.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public class SortOrder implements Comparator<Metadata> {
    private Comparator<Metadata> order = (first, second) -> 0;

    @Override
    public int compare(Metadata first, Metadata second) {
        return order.compare(first, second);
    }

    public static class Builder {
        private final SortOrder sortOrder = new SortOrder();

        public Builder addSortAscending(Comparator<Metadata> field) {
            sortOrder.order = sortOrder.order.thenComparing(field);
            return this;
        }

        public SortOrder build() {
            return sortOrder;
        }
    }
}
