/*
 * Answers connectivity questions for the Context it holds; each call asks ConnectivityManager
 * again, so no result is cached.
 */
package com.norrivia.medmeganew;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppHelper {
    private final Context context;

    public AppHelper(Context context) {
        this.context = context;
    }

    //Aktif bir ag baglantisi var mi kontrol eder.
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means there is no active network at all, which counts as offline just like a
        // network that is not yet connected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
