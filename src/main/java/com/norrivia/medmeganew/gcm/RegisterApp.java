/*
 * Runs push registration off the main thread. doInBackground obtains a GCM token for the SENDER_ID
 * string and saves it with the app version in the preferences file named after BrowserActivity.
 * onPostExecute, on the main thread, then points the WebView at NOTIFICATION_POST_URL with the
 * token, device key and topic. On failure it shows a toast and the WebView loads cleanUrl instead.
 */
package com.norrivia.medmeganew.gcm;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norrivia.medmeganew.BrowserActivity;
import com.norrivia.medmeganew.R;

import java.io.IOException;

//Cihazi GCM'e kaydeder, token'i saklar ve web uygulamasina bildirir.
public class RegisterApp extends AsyncTask<Void, Void, String> {
    private final Context context;
    private final GoogleCloudMessaging gcm;
    private final int appVersion;
    private final WebView browser;
    private final String deviceId;
    private final String topic;
    private final String cleanUrl;
    /**
     * Set only when registration throws, and read by onPostExecute for the toast.
     */
    private String error;

    public RegisterApp(Context context, GoogleCloudMessaging gcm, int appVersion, WebView browser,
                       String deviceId, String topic, String cleanUrl) {
        this.context = context;
        this.gcm = gcm;
        this.appVersion = appVersion;
        this.browser = browser;
        this.deviceId = deviceId;
        this.topic = topic;
        this.cleanUrl = cleanUrl;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // register blocks on network I/O, which is why it runs in doInBackground.
            String token = gcm.register(context.getString(R.string.SENDER_ID));
            // commit writes synchronously, which is acceptable here on the worker thread, and it
            // completes before the token is sent to the web app.
            context.getSharedPreferences(BrowserActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit()
                    .putString(BrowserActivity.PROPERTY_REG_ID, token)
                    .putInt(BrowserActivity.PROPERTY_APP_VERSION, appVersion)
                    .commit();
            return token;
        } catch (IOException e) {
            error = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (token == null) {
            Toast.makeText(context, "Cihaz bildirimlere kaydedilemedi: " + error, Toast.LENGTH_LONG).show();
            browser.loadUrl(cleanUrl);
            return;
        }
        // The token fills the string's format placeholder, and appendQueryParameter encodes and
        // appends the rest, giving for example ...kayit?token=T&key=cihaz9&topic=servis.
        browser.loadUrl(Uri.parse(context.getString(R.string.NOTIFICATION_POST_URL, token)).buildUpon()
                .appendQueryParameter("key", deviceId)
                .appendQueryParameter("topic", topic)
                .build().toString());
    }
}
