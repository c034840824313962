// Stand-in for Google Drive's SearchableField: the metadata fields a query filters on.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public class SearchableField {
    public static final Function<Metadata, String> TITLE = Metadata::getTitle;
    public static final Function<Metadata, String> MIME_TYPE = Metadata::getMimeType;
}
