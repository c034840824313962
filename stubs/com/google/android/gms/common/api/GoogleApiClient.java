// Stand-in for Google Play services' GoogleApiClient: it connects at once and reports to its callbacks.
// Sign-in is not rebuilt: the app's default account is a flag in the app's preferences, set when
// ConnectionResult's resolution starts the account chooser.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleApiClient {
    private static final String DEFAULT_ACCOUNT_CHOSEN = "defaultAccountChosen";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The API is ignored in this stub, unlike Play services, where a client can use only the
         * APIs added to its builder.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected) {
            return;
        }
        // Callbacks run before connect() returns, on the caller's thread, while Play services
        // connects in the background and calls back later.
        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (errorCode != ConnectionResult.SUCCESS) {
            connectionFailedListener.onConnectionFailed(new ConnectionResult(errorCode, null));
        } else if (!accounts().getBoolean(DEFAULT_ACCOUNT_CHOSEN, false)) {
            connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    () -> accounts().edit().putBoolean(DEFAULT_ACCOUNT_CHOSEN, true).commit()));
        } else {
            connected = true;
            connectionCallbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        accounts().edit().remove(DEFAULT_ACCOUNT_CHOSEN).commit();
        connected = false;
        connect();
        return new PendingResult<Status>(Status.RESULT_SUCCESS);
    }

    private SharedPreferences accounts() {
        return context.getSharedPreferences("com.google.android.gms.accounts", Context.MODE_PRIVATE);
    }
}
