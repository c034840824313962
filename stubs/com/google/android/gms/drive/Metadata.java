// Stand-in for Google Drive's Metadata: what the in-memory Drive knows of a file or folder.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.Date;
import java.util.Map;

public class Metadata {
    private final DriveId id;

    Metadata(DriveId id) {
        this.id = id;
    }

    public DriveId getDriveId() {
        return id;
    }

    public String getTitle() {
        return id.title;
    }

    public String getMimeType() {
        return id.mimeType;
    }

    public Date getCreatedDate() {
        return new Date(id.created);
    }

    public Map<CustomPropertyKey, String> getCustomProperties() {
        return id.customProperties;
    }

    /**
     * Always builds a link, even for a folder, where Play services' getWebContentLink can return
     * null.
     */
    public String getWebContentLink() {
        return "https://drive.google.com/uc?id=" + id.resourceId + "&export=download";
    }
}
