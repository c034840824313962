// Stand-in for Google Drive's DriveFolder: a folder of the in-memory Drive.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.drive.query.Query;

import java.util.ArrayList;
import java.util.List;

public class DriveFolder extends DriveResource {
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    DriveFolder(DriveId id) {
        super(id);
    }

    public static class DriveFileResult extends DriveResult<DriveFile> {
        DriveFileResult(DriveFile file) {
            super(file);
        }

        public DriveFile getDriveFile() {
            return value;
        }
    }

    public static class DriveFolderResult extends DriveResult<DriveFolder> {
        DriveFolderResult(DriveFolder folder) {
            super(folder);
        }

        public DriveFolder getDriveFolder() {
            return value;
        }
    }

    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changes, DriveContents contents) {
        DriveId file = new DriveId(id, changes, changes.mimeType);
        // The contents are kept and stay writable, while Play services commits and closes them
        // with this call.
        file.contents = contents;
        return new PendingResult<DriveFileResult>(new DriveFileResult(file.asDriveFile()));
    }

    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changes) {
        return new PendingResult<DriveFolderResult>(new DriveFolderResult(new DriveId(id, changes, MIME_TYPE).asDriveFolder()));
    }

    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        List<Metadata> found = new ArrayList<Metadata>();
        for (DriveId child : id.children) {
            Metadata metadata = new Metadata(child);
            if (query.getFilter().matches(metadata)) {
                found.add(metadata);
            }
        }
        found.sort(query.getSortOrder());
        return new PendingResult<DriveApi.MetadataBufferResult>(new DriveApi.MetadataBufferResult(new MetadataBuffer(found)));
    }
}
