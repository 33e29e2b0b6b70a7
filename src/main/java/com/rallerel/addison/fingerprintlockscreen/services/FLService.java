/*
 * Keeps a screen-off listener registered for as long as the service exists. Creation registers it
 * and destruction removes it. In between, every screen-off broadcast asks the lock-screen
 * singleton to show itself.
 */
package com.rallerel.addison.fingerprintlockscreen.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.rallerel.addison.fingerprintlockscreen.modules.main.view.LockScreenView;

/**
 * Runs while the lock is on and shows the lock screen whenever the screen goes off.
 */
public class FLService extends Service {

    /**
     * Registered in code, since ACTION_SCREEN_OFF cannot be declared in a manifest.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on every screen-off, even when the lock screen is already up; the lock-screen
            // tests expect a repeated show to keep a single overlay.
            LockScreenView.getInstance(getApplicationContext()).show(false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system if it stops the service.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering here is what ends the locking: after destroy, a screen-off reaches no
        // receiver.
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
