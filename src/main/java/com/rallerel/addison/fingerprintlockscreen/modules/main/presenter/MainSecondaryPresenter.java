/*
 * Holds a BatteryStatusCallback through ValueHolder and adds no behaviour of its own; the callback
 * is fixed at construction.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.presenter;

import com.rallerel.addison.fingerprintlockscreen.base.ValueHolder;
import com.rallerel.addison.fingerprintlockscreen.modules.main.view.BatteryStatusCallback;

public class MainSecondaryPresenter extends ValueHolder<BatteryStatusCallback> {
    public MainSecondaryPresenter(BatteryStatusCallback batteryStatusCallback) {
        super(batteryStatusCallback);
    }
}
