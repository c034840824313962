// Stand-in for Google Drive's DriveId: here it is the in-memory Drive's entry itself, a file or a folder.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.CustomPropertyKey;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DriveId {
    /**
     * Set at once here, while in Play services a new entry's resource id stays null until it
     * reaches the server.
     */
    final String resourceId = UUID.randomUUID().toString();
    final long created = System.currentTimeMillis();
    final DriveId parent;
    final String title;
    final String mimeType;
    final Map<CustomPropertyKey, String> customProperties;
    final List<DriveId> children = new CopyOnWriteArrayList<DriveId>();
    DriveContents contents;

    DriveId(DriveId parent, MetadataChangeSet changes, String mimeType) {
        this.parent = parent;
        this.title = changes.title;
        this.mimeType = mimeType;
        this.customProperties = changes.customProperties;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }
}
