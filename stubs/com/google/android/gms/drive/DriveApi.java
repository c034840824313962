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

    public static class DriveContentsResult extends DriveResult<DriveContents> {
        DriveContentsResult(DriveContents contents) {
            super(contents);
        }

        public DriveContents getDriveContents() {
            return value;
        }
    }

    public static class MetadataBufferResult extends DriveResult<MetadataBuffer> {
        MetadataBufferResult(MetadataBuffer buffer) {
            super(buffer);
        }

        public MetadataBuffer getMetadataBuffer() {
            return value;
        }
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        return new PendingResult<DriveContentsResult>(new DriveContentsResult(new DriveContents()));
    }

    /**
     * There is one root for each application context, with no account involved, while in Play
     * services the root belongs to the signed-in account.
     */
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

    /**
     * Always succeeds at once here, while Play services syncs with the server and can fail, for
     * instance when called too often.
     */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }
}
