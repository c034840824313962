// Stand-in for Google Drive's SortableField: the metadata fields a query sorts on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public class SortableField {
    public static final Comparator<Metadata> CREATED_DATE = Comparator.comparing(Metadata::getCreatedDate);
}
