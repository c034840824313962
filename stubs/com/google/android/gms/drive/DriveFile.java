// Stand-in for Google Drive's DriveFile: a file of the in-memory Drive; open() reads back what was written.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class DriveFile extends DriveResource {
    public static final int MODE_READ_ONLY = 268435456;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    DriveFile(DriveId id) {
        super(id);
    }

    /**
     * Mode and listener are ignored, so unlike Play services no progress is ever reported.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        return new PendingResult<DriveApi.DriveContentsResult>(new DriveApi.DriveContentsResult(id.contents));
    }
}
