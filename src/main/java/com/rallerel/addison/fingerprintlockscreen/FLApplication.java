/*
 * Application subclass that, in onCreate, publishes itself and a private SharedPreferences file
 * through static getters and sets the default Calligraphy font for wrapped contexts. The static
 * getters return null or fail until onCreate has run, so callers must run after the application
 * has started.
 */
package com.rallerel.addison.fingerprintlockscreen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class FLApplication extends Application {

    private static FLApplication instance;
    private final String preferenceName = "fl_app_preference";

    private static SharedPreferences preferences;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/georgia.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }
}
