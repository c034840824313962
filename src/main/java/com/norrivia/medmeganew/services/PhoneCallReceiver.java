/*
 * Listens to call state only while the service is alive: onCreate registers the listener with
 * TelephonyManager and onDestroy removes it. Rings are therefore recorded only between those two
 * calls, and each ring overwrites GELEN_ARAMA with the latest number.
 */
package com.norrivia.medmeganew.services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

//Telefon caldiginda arayan numarayi "ARAMALAR" preference'ina yazar; BrowserActivity orayi dinler.
public class PhoneCallReceiver extends Service {
    private TelephonyManager telephonyManager;

    private final PhoneStateListener callListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Only the ringing state is stored; answered and idle states are ignored. commit
                // writes the value before the callback returns.
                getSharedPreferences("ARAMALAR", Activity.MODE_PRIVATE).edit().putString("GELEN_ARAMA", incomingNumber).commit();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }
}
