// Stand-in for Google Drive's Query: the filters (all must match) and the sort order of a search.
package com.google.android.gms.drive.query;

public class Query {
    private Filter filter = metadata -> true;
    private SortOrder sortOrder = new SortOrder();

    public Filter getFilter() {
        return filter;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public static class Builder {
        private final Query query = new Query();

        public Builder addFilter(Filter filter) {
            query.filter = Filters.and(query.filter, filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            query.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return query;
        }
    }
}
