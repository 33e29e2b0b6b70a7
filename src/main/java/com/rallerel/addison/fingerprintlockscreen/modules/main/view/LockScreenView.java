/*
 * Draws a full-screen overlay window that can show over the keyguard and closes once a finger
 * stays on the fingerprint image for a set number of scan-animation repeats. getInstance creates
 * the single instance and the shared context, preferences, vibrator, inflater and handler. show
 * inflates the theme layout, adds it to the WindowManager, binds views, starts a 10-second clock
 * tick and registers a BatteryReceiver built with this object. soundCounter counts animation
 * repeats during a press; on release, a count equal to sound_count calls hide, which unregisters,
 * stops the tick and removes the window.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import com.manolovn.trianglify.TrianglifyView;
import com.rallerel.addison.fingerprintlockscreen.FLApplication;
import com.rallerel.addison.fingerprintlockscreen.R;
import com.rallerel.addison.fingerprintlockscreen.receivers.BatteryReceiver;
import com.rallerel.addison.fingerprintlockscreen.util.AppUtils;
import com.rallerel.addison.fingerprintlockscreen.util.SnackbarHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lock screen view responsible for entire lock screen view attributes and behavior
 */

public class LockScreenView implements BatteryStatusCallback {

    /**
     * Singleton holder; the static fields below are filled only on the first getInstance call and
     * are never reset.
     */
    private static LockScreenView instance = null;
    private static Context appContext;
    private static SharedPreferences preferences;
    private static Vibrator vibrator;
    private static LayoutInflater layoutInflater;
    private static Handler handler;

    private TextView timeTextView;
    private TextView dateTextView;

    private TextView operatorNameTextView;
    private TextView unlockHintTextView;
    private TextView batteryStatusTextView;

    private ImageView hintLockImageView;
    private ImageView fingerScanRodImageView;
    private ImageView fingerprintImageView;
    private ImageView batteryChargingImageView;

    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private MediaPlayer player;
    /**
     * Null while no overlay is attached. show builds a new overlay only when this is null, and
     * hide clears it at once.
     */
    private View rootView = null;

    private Date currentDate;

    private BatteryReceiver batteryReceiver;

    /**
     * Counts scan-animation repeats during the current press. The animation's start and end
     * callbacks reset it, and it is compared with sound_count on release.
     */
    private int soundCounter = 0;
    /**
     * Holds the last flag passed to show; bindViews reads it to display the unlock hint even after
     * first use.
     */
    private boolean showHint;

    /**
     * Find instance for the Lock Screen view
     *
     * @param context application context
     * @return instance for the lock screen
     */
    public static LockScreenView getInstance(Context context) {
        // Only the first call sets the shared statics; later calls return the same instance
        // whatever context they pass.
        if (instance == null) {
            instance = new LockScreenView();
            appContext = context;
            preferences = FLApplication.getPreferences();
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The no-argument Handler binds to the looper of the thread that first calls
            // getInstance, and timeTickTask runs on that thread.
            handler = new Handler();
        }
        return instance;
    }

    /**
     * Start vibration for 500ms
     */
    private void vibrate() {
        // Vibrates for 500 ms; the next press stops it early through vibrator.cancel() in
        // ACTION_DOWN.
        vibrator.vibrate(500);
    }

    /**
     * Find all views and bind them by ID
     */
    private void bindViews() {
        // Must run after rootView is inflated, because every lookup is scoped to the overlay tree.
        fingerprintImageView = (ImageView) rootView.findViewById(R.id.fingerprintImageView);
        fingerScanRodImageView = (ImageView) rootView.findViewById(R.id.fingerScanRodImageView);
        hintLockImageView = (ImageView) rootView.findViewById(R.id.hintLockImageView);
        dateTextView = (TextView) rootView.findViewById(R.id.currentDateTextView);
        timeTextView = (TextView) rootView.findViewById(R.id.currentTimeTextView);
        unlockHintTextView = (TextView) rootView.findViewById(R.id.unlockHintTextView);
        batteryStatusTextView = (TextView) rootView.findViewById(R.id.batteryStatusTextView);
        batteryChargingImageView = (ImageView) rootView.findViewById(R.id.batteryChargingStateImageView);
        operatorNameTextView = (TextView) rootView.findViewById(R.id.networkOperatorNameTextView);

        unlockHintTextView.setTypeface(AppUtils.getGeorgiaFont(appContext));
        unlockHintTextView.setAnimation(AppUtils.getTextFadeAnimation(appContext));

        // The hint shows while first_time is true, which is its default, or when show was called
        // with true. The first successful unlock sets first_time to false.
        if (FLApplication.getPreferences().getBoolean("first_time", true) || showHint) {
            TextView unlockHintView = (TextView) rootView.findViewById(R.id.unlockHintIndicationTextView);
            // unlock_hint_string is formatted with the required repeat count, which is 2 when
            // sound_count was never saved.
            unlockHintView.setText(String.format(appContext.getString(R.string.unlock_hint_string), preferences.getInt("sound_count", 2)));
            unlockHintView.setVisibility(View.VISIBLE);
            unlockHintView.setTypeface(AppUtils.getGeorgiaFont(appContext));
        }

        /*
        Show the theme
         */
        int theme = FLApplication.getPreferences().getInt("theme", 0);
        // Theme 0 reveals the Trianglify view. Theme 1 gives the Ken Burns view random transitions
        // of 10000 ms each with ease-in-out. Any other value indexes AppUtils.themeImages, and the
        // same value picked the layout from AppUtils.themeLayouts in show.
        if (theme == 0) {
            TrianglifyView trianglifyView = (TrianglifyView) rootView.findViewById(R.id.multiColorView);
            trianglifyView.setVisibility(View.VISIBLE);
        } else if (theme == 1) {
            KenBurnsView kenBurnsView = (KenBurnsView) rootView.findViewById(R.id.paralaxThemeView);
            AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
            RandomTransitionGenerator transitionGenerator = new RandomTransitionGenerator(10000, accelerateDecelerateInterpolator);
            kenBurnsView.setTransitionGenerator(transitionGenerator);
        } else {
            ImageView themeBackgroundImageView = (ImageView) rootView.findViewById(R.id.themeBackgroundImageView);
            themeBackgroundImageView.setImageResource(AppUtils.themeImages[theme]);
        }

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The carrier name is read once per overlay build and is not refreshed while the overlay
        // stays up.
        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        operatorNameTextView.setText(networkOperatorName);
    }

    /**
     * @return the root of ths Lock Screen View
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * Touch listener that will perform animation and interaction with the views
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only press and release are handled; move and cancel events do nothing but are still
            // consumed by the return value.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press first stops any failure vibration and any sound still playing
                    // from the previous release.
                    vibrator.cancel();
                    if (preferences.getBoolean("sound", true)) {
                        try {
                            // Only the player held in the field is stopped, and only while it is
                            // playing. An IllegalStateException from a player in the wrong state
                            // is logged and ignored.
                            if (player != null && player.isPlaying()) {
                                player.stop();
                                player.release();
                                player = null;
                            }
                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Starting the top-down scan animation is what advances soundCounter, through
                    // the listener set in show.
                    fingerScanRodImageView.setVisibility(View.VISIBLE);
                    fingerScanRodImageView.startAnimation(AppUtils.getTopDownAnimation(appContext));

                    hintLockImageView.setVisibility(View.VISIBLE);
                    hintLockImageView.setAnimation(AppUtils.getTextFadeAnimation(appContext));

                    unlockHintTextView.clearAnimation();
                    // INVISIBLE rather than GONE keeps the space reserved, so the layout does not
                    // shift while the finger is down.
                    unlockHintTextView.setVisibility(View.INVISIBLE);

                    SnackbarHelper.debugLog("Down");
                    break;
                case MotionEvent.ACTION_UP:
                    // Unlocking needs an exact match. With the default of 2, releasing after two
                    // repeats unlocks, while releasing after one or three repeats takes the
                    // failure path.
                    if (soundCounter == preferences.getInt("sound_count", 2)) {
                        fingerScanRodImageView.setVisibility(View.INVISIBLE);
                        fingerScanRodImageView.clearAnimation();
                        if (preferences.getBoolean("sound", true)) {
                            // Sound id 0 plays on unlock, id 1 on each animation repeat, and id 2
                            // on a failed release.
                            playSound(0);
                        }

                        // commit() writes first_time synchronously, so the next show leaves the
                        // hint hidden unless it is requested.
                        if (FLApplication.getPreferences().getBoolean("first_time", true)) {
                            preferences.edit().putBoolean("first_time", false).commit();
                        }

                        // Besides removing the window, hide also unregisters the battery receiver
                        // and stops the clock tick.
                        hide();
                    } else {
                        // Failure path: resets the press visuals and restores the fading unlock
                        // hint. It then plays sound 2 and vibrates when those preferences are on;
                        // both default to true.
                        fingerScanRodImageView.setVisibility(View.INVISIBLE);
                        fingerScanRodImageView.clearAnimation();
                        hintLockImageView.setVisibility(View.INVISIBLE);
                        hintLockImageView.clearAnimation();

                        unlockHintTextView.setVisibility(View.VISIBLE);
                        unlockHintTextView.setAnimation(AppUtils.getTextFadeAnimation(appContext));
                        if (preferences.getBoolean("sound", true)) {
                            playSound(2);
                        }
                        if (preferences.getBoolean("vibrate", true)) {
                            vibrate();
                        }
                    }
                    break;
            }
            // Returning true consumes the press, so this view keeps receiving the matching
            // ACTION_UP.
            return true;
        }
    };

    /**
     * Play the beep sound
     */
    public synchronized void playSound(int id) {

        // Each call creates a new MediaPlayer and stores it in the field. The method is
        // synchronized on this instance, so concurrent calls do not interleave their assignments.
        player = MediaPlayer.create(appContext, AppUtils.getSoundResource(id));
        try {
            player.prepare();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        player.start();
        // The completion listener stops and releases the player it was handed, which may no longer
        // be the one held in the field.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        });

    }

    /**
     * Update the battery status
     *
     * @param level  the current level of the battery charging
     * @param charge the charging status of the device
     */
    @Override
    public void updateBatteryState(int level, boolean charge) {
        // Only the percent text and charging icon change here. For example, 42 while charging
        // shows "42%" with the charging drawable.
        batteryStatusTextView.setText(String.valueOf(level) + "%");
        if (charge) {
            batteryChargingImageView.setImageResource(R.drawable.ic_battery_charging);
        } else {
            batteryChargingImageView.setImageResource(R.drawable.ic_battery_full);
        }
    }

    /**
     * Show the Lock Screen
     */
    @SuppressLint("InflateParams")
    public void show(boolean isHintShowing) {
        // Stored even when the overlay already exists, but bindViews reads it only during the next
        // build.
        this.showHint = isHintShowing;

        // Repeated calls are harmless: while an overlay is attached, nothing is rebuilt or
        // registered a second time.
        if (rootView == null) {
            // The layout index comes from the theme preference, default 0, so themeLayouts needs
            // an entry for every theme value that can be stored.
            rootView = layoutInflater.inflate(AppUtils.themeLayouts[FLApplication.getPreferences().getInt("theme", 0)], null);
            rootView.bringToFront();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            // TYPE_SYSTEM_ERROR with FLAG_SHOW_WHEN_LOCKED puts the window above other windows,
            // including the keyguard, and adding it needs the overlay permission. FLAG_DIM_BEHIND
            // dims whatever lies behind.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_SYSTEM_ERROR, LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_DIM_BEHIND, PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.TOP;
            // Turns the hardware button backlight off while the overlay is shown.
            layoutParams.buttonBrightness = LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
            // The view is attached before bindViews runs; binding and the clock only need the
            // inflated tree.
            windowManager.addView(rootView, layoutParams);
            bindViews();
            // updateTime must follow bindViews, because it writes to the bound date and time
            // views.
            updateTime();
            timeTextView.setTypeface(AppUtils.getTimeDateFont(appContext));
            dateTextView.setTypeface(AppUtils.getTimeDateFont(appContext));
            // The listener goes on the animation returned by AppUtils.getTopDownAnimation, the
            // same call the press path uses to start the scan.
            AppUtils.getTopDownAnimation(appContext).setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Start and end both zero the counter, so each press counts its repeats from
                    // 0.
                    soundCounter = 0;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    soundCounter = 0;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Each repeat beeps with sound 1 when sound is on, then increments the
                    // counter; two repeats reach the default sound_count of 2.
                    if (preferences.getBoolean("sound", true)) {
                        playSound(1);
                    }

                    soundCounter++;
                }
            });
            // Touches are handled only on the fingerprint image; the rest of the overlay does not
            // react to them.
            fingerprintImageView.setOnTouchListener(touchListener);
            // The first tick runs 10 seconds after show, and the updateTime call above covers the
            // initial display.
            handler.postDelayed(timeTickTask, 10000);

            IntentFilter batteryFilter = new IntentFilter();
            batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            batteryReceiver = new BatteryReceiver(this);
            // Registered on the shared context and unregistered in hide, so each show that builds
            // an overlay pairs with one hide.
            appContext.registerReceiver(batteryReceiver, batteryFilter);
        }
    }

    /**
     * Hide the Lock Screen
     */
    public void hide() {
        // The battery receiver is unregistered first, so no update reaches the views of the
        // overlay being removed.
        appContext.unregisterReceiver(batteryReceiver);
        handler.removeCallbacks(timeTickTask);
        try {
            // The view is removed 400 ms later; rootView is cleared now, so that a show() before
            // then sets up a new overlay.
            final View hiddenView = rootView;
            rootView = null;
            // The delay runs on a new Handler for the calling thread's looper and removes only the
            // view captured above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hiddenView != null) {
                        // removeViewImmediate detaches the captured overlay synchronously. The
                        // null check covers a hide with no overlay attached.
                        windowManager.removeViewImmediate(hiddenView);
                    }
                }
            }, 400);
        } catch (IllegalArgumentException ex) {
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Update the time on time changing
     */
    public void updateTime() {
        // Called by show, then every 10 seconds by timeTickTask; it updates the time and the date.
        currentDate = new Date();
        // "EEE, dd MMM yyyy" gives an abbreviated weekday, a two-digit day, a short month name and
        // a four-digit year in the default locale.
        dateTextView.setText(new SimpleDateFormat("EEE, dd MMM yyyy").format(currentDate));
        // "hh:mm a" is 12-hour time with a marker, so 14:05 shows as "02:05 PM" in an English
        // locale.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm a");
        String formattedTime = timeFormatter.format(currentDate);
        timeTextView.setText(formattedTime);
    }

    /**
     * Reposts itself every 10 seconds, so a minute change can appear up to 10 seconds late; hide
     * removes the pending post.
     */
    private Runnable timeTickTask = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, 10000);
        }
    };
}
