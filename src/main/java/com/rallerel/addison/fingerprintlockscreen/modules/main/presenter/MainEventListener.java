/*
 * Contract that the main activity forwards its UI events to: clicks, checkbox changes, theme radio
 * changes and requests to start a service.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.presenter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

public interface MainEventListener {
    void onViewClick(View view);

    void onSwitchChanged(CompoundButton compoundButton, boolean isChecked);

    void onThemeChanged(RadioGroup radioGroup, int themeButton);

    void onServiceStart(Class<?> serviceClass);
}
