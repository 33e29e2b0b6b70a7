package com.rallerel.addison.fingerprintlockscreen.modules.main.view;

/**
 * Battery status update interface
 */

public interface BatteryStatusCallback  {

    /**
     * level is shown as a percent; the charging flag picks the icon.
     */
    void updateBatteryState(int level, boolean isCharging);
}
