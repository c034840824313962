// Stand-in for Google Drive's DriveResource: a file or folder of the in-memory Drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveResource {
    final DriveId id;

    DriveResource(DriveId id) {
        this.id = id;
    }

    public static class MetadataResult extends DriveResult<Metadata> {
        MetadataResult(Metadata metadata) {
            super(metadata);
        }

        public Metadata getMetadata() {
            return value;
        }
    }

    public DriveId getDriveId() {
        return id;
    }

    public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
        return new PendingResult<MetadataResult>(new MetadataResult(new Metadata(id)));
    }

    /**
     * The client is ignored and the entry leaves its folder at once, whereas Play services sends
     * the deletion through the connected client.
     */
    public PendingResult<Status> delete(GoogleApiClient client) {
        id.parent.children.remove(id);
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
