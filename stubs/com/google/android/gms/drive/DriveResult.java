// Stand-in for what Google Drive's results share: the in-memory Drive's calls always succeed.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Status;

class DriveResult<T> {
    final T value;

    DriveResult(T value) {
        this.value = value;
    }

    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
