// Stand-in for Google Drive's DriveContents: the bytes of a file of the in-memory Drive.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /**
     * Writes show at once, with no commit.
     */
    public OutputStream getOutputStream() {
        return bytes;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes.toByteArray());
    }
}
