// Stand-in for Google Cloud Messaging and its server: registering gives a token made for this app and that
// sender; a sender id that is not a project number is refused, as the server does.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        for (String senderId : senderIds) {
            if (!senderId.matches("\\d+")) {
                throw new IOException("INVALID_SENDER");
            }
        }
        String app = context.getPackageName() + ":" + String.join(",", senderIds);
        // The same package and sender ids always give the same token, with no server call, unlike
        // Play services.
        return UUID.nameUUIDFromBytes(app.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
