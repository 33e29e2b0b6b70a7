/*
 * Turns each battery broadcast into a whole percentage and a charging flag and hands both to the
 * callback given at construction, which is the only state the receiver holds.
 */
package com.rallerel.addison.fingerprintlockscreen.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.rallerel.addison.fingerprintlockscreen.modules.main.view.BatteryStatusCallback;

/**
 * Receives ACTION_BATTERY_CHANGED and hands the level, as a percent, and the charging state to
 * the callback.
 */
public class BatteryReceiver extends BroadcastReceiver {

    private BatteryStatusCallback callback;

    public BatteryReceiver(BatteryStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery still on the charger counts as charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        // Integer arithmetic truncates: level 50 on scale 200 gives 25, and 1 on scale 3 gives 33.
        // A missing level keeps its default of -1, which becomes -1 on the default scale of 100.
        callback.updateBatteryState(level * 100 / scale, isCharging);
    }
}
