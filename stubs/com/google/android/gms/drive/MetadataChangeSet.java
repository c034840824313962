// Stand-in for Google Drive's MetadataChangeSet: title, MIME type and custom properties of a new entry.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.HashMap;
import java.util.Map;

public class MetadataChangeSet {
    String title;
    String mimeType;
    final Map<CustomPropertyKey, String> customProperties = new HashMap<CustomPropertyKey, String>();

    public static class Builder {
        private final MetadataChangeSet changes = new MetadataChangeSet();

        public Builder setTitle(String title) {
            changes.title = title;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            changes.mimeType = mimeType;
            return this;
        }

        /**
         * No size limit is checked here, unlike Play services, which rejects a custom property
         * that is too large.
         */
        public Builder setCustomProperty(CustomPropertyKey key, String value) {
            changes.customProperties.put(key, value);
            return this;
        }

        public MetadataChangeSet build() {
            return changes;
        }
    }
}
