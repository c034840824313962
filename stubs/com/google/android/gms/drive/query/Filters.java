// Stand-in for Google Drive's query Filters.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.function.Function;

public class Filters {
    public static Filter and(Filter... filters) {
        return metadata -> {
            for (Filter filter : filters) {
                if (!filter.matches(metadata)) {
                    return false;
                }
            }
            return true;
        };
    }

    public static Filter not(Filter filter) {
        return metadata -> !filter.matches(metadata);
    }

    public static Filter eq(Function<Metadata, String> field, String value) {
        return metadata -> value.equals(field.apply(metadata));
    }

    public static Filter eq(CustomPropertyKey key, String value) {
        return metadata -> value.equals(metadata.getCustomProperties().get(key));
    }

    public static Filter contains(Function<Metadata, String> field, String value) {
        return metadata -> field.apply(metadata) != null && field.apply(metadata).contains(value);
    }
}
