// Stand-in for Google Drive's DriveApi: the in-memory Drive's root folders, one for each application.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.WeakHashMap;

public class DriveApi {
    private final Map<Context, DriveId> roots = new WeakHashMap<Context, DriveId>();

    public static class DriveContentsResult {
        private final DriveContents contents;

        DriveContentsResult(DriveContents contents) {
            this.contents = contents;
        }

        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static class MetadataBufferResult {
        private final MetadataBuffer buffer;

        MetadataBufferResult(MetadataBuffer buffer) {
            this.buffer = buffer;
        }

        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<DriveContentsResult>(new DriveContentsResult(new DriveContents()));
    }

    public synchronized DriveFolder getRootFolder(GoogleApiClient client) {
        Context application = client.getContext().getApplicationContext();
        if (!roots.containsKey(application)) {
            roots.put(application, new DriveId(null, new MetadataChangeSet.Builder().setTitle("My Drive").build(), DriveFolder.MIME_TYPE));
        }
        return roots.get(application).asDriveFolder();
    }

    public DriveFolder getFolder(GoogleApiClient client, DriveId id) {
        return id.asDriveFolder();
    }

    public DriveFile getFile(GoogleApiClient client, DriveId id) {
        return id.asDriveFile();
    }

    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
