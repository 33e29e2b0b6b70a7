/*
 * Exercises the lock screen along the path the device uses. A created FLService receives a
 * screen-off broadcast, and the LockScreenView singleton adds its overlay to the window manager.
 * Holding a finger on the fingerprint image for some number of scan repeats then either unlocks or
 * denies. Overlays are read from the window-manager shadow, sounds from played(), and settings
 * come from preferences written before the screen turns off.
 */
package com.rallerel.addison.fingerprintlockscreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.rallerel.addison.fingerprintlockscreen.modules.main.view.LockScreenView;
import com.rallerel.addison.fingerprintlockscreen.services.FLService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 12: FLService, the lock screen overlay and unlocking it. */
public class LockScreenTest extends AppTestBase {

    private ServiceController<FLService> service;

    @Before
    public void startService() {
        // Only created, not started: onCreate already registers the screen-off receiver, which is
        // all locking needs.
        service = Robolectric.buildService(FLService.class).create();
    }

    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The views currently added to the window manager; an empty list means no overlay is
        // showing.
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    private View screenOff() {
        // A plain broadcast, delivered to the service's receiver once idle() runs the looper.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Null when the singleton shows no overlay, as after an unlock or once the service is
        // destroyed.
        return LockScreenView.getInstance(app).getRootView();
    }

    private TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * Holds a finger on the fingerprint image for the given number of scan repeats, then lifts.
     * Robolectric draws no frames of the overlay, so this plays the renderer's part for the scan.
     */
    private void hold(View root, int repeats) {
        View finger = root.findViewById(R.id.fingerprintImageView);
        long now = SystemClock.uptimeMillis();
        finger.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Read after the touch-down, which is when the scan rod's animation is expected to be
        // running.
        Animation scan = root.findViewById(R.id.fingerScanRodImageView).getAnimation();
        Transformation frame = new Transformation();
        for (int i = 0; i < repeats; i++) {
            // One frame at the start of a pass and one past its end: one repeat, one beep.
            scan.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
            // idle adds a frame, so the two samples are just over 1000 ms apart.
            idle(1000);
            scan.getTransformation(AnimationUtils.currentAnimationTimeMillis(), frame);
        }
        now = SystemClock.uptimeMillis();
        finger.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Half a second for the unlock or the denial to play its sound and settle before the
        // caller asserts.
        idle(500);
    }

    @Test
    public void screenOffShowsLockScreenWhileServiceRuns() {
        // Calls onStartCommand directly to check its return value, since create() alone never
        // starts the service.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(new Intent(), 0, 1));
        View root = screenOff();
        assertEquals(Arrays.asList(root), overlays());

        // Shown again while shown: the same overlay stays, only the hint flag changes.
        LockScreenView.getInstance(app).show(true);
        assertEquals(Arrays.asList(root), overlays());
    }

    @Test
    public void stoppedServiceNoLongerLocks() {
        service.destroy();
        assertNull(screenOff());
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void lockScreenShowsClockOperatorBatteryAndFirstTimeHint() {
        // Operator name, sound count 4 and a sticky 40 percent charging battery are all in place
        // before the screen turns off, so the overlay can show them from its first display.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Carrier");
        FLApplication.getPreferences().edit().putInt("sound_count", 4).commit();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        View root = screenOff();

        // hh is the 12-hour hour and a is the AM/PM marker.
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date()), text(root, R.id.currentTimeTextView).getText().toString());
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date()), text(root, R.id.currentDateTextView).getText().toString());
        assertEquals("Carrier", text(root, R.id.networkOperatorNameTextView).getText().toString());
        assertEquals("40%", text(root, R.id.batteryStatusTextView).getText().toString());
        ImageView charging = (ImageView) root.findViewById(R.id.batteryChargingStateImageView);
        assertEquals(R.drawable.ic_battery_charging, shadowOf(charging.getDrawable()).getCreatedFromResId());
        TextView hint = text(root, R.id.unlockHintIndicationTextView);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The hint formats the saved sound count into its string, here 4.
        assertEquals(app.getString(R.string.unlock_hint_string, 4), hint.getText().toString());
        // Theme 0 by default: the triangle pattern.
        assertEquals(View.VISIBLE, root.findViewById(R.id.multiColorView).getVisibility());

        // The clock task refreshes the time and the date every 10 s.
        TextView time = text(root, R.id.currentTimeTextView);
        TextView date = text(root, R.id.currentDateTextView);
        // Blanking both fields first proves that the later text comes from the periodic refresh,
        // not from the first display.
        time.setText("");
        date.setText("");
        idle(10_000);
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date()), time.getText().toString());
        assertEquals(new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date()), date.getText().toString());
    }

    @Test
    public void eachThemeShowsItsBackground() {
        // Indexed by theme number. Entries 0 and 1 are placeholders, since theme 0 shows the
        // triangle pattern and theme 1 a KenBurnsView instead of an image.
        int[] images = {0, 0, R.drawable.building_one, R.drawable.tower, R.drawable.glass};
        for (int theme = 1; theme <= 4; theme++) {
            FLApplication.getPreferences().edit().putInt("theme", theme).commit();
            View root = screenOff();
            if (theme == 1) {
                assertTrue(root.findViewById(R.id.paralaxThemeView) instanceof KenBurnsView);
            } else {
                ImageView background = (ImageView) root.findViewById(R.id.themeBackgroundImageView);
                assertEquals(images[theme], shadowOf(background.getDrawable()).getCreatedFromResId());
            }
            // Two repeats match the default unlock count, so this unlocks and the next screen-off
            // builds a fresh overlay in the next theme.
            hold(root, 2);
        }
    }

    @Test
    public void liftingAtTheSetCountUnlocks() {
        View root = screenOff();
        // With no sound_count saved, two repeats is the count that unlocks.
        hold(root, 2);

        // One beep per repeat, then the granted sound.
        assertEquals(Arrays.asList(R.raw.beepsound, R.raw.beepsound, R.raw.accessgrantedfemale), played());
        // Unlocking clears first_time, which is why the next overlay hides the hint.
        assertFalse(FLApplication.getPreferences().getBoolean("first_time", true));
        assertTrue(overlays().isEmpty());
        assertNull(LockScreenView.getInstance(app).getRootView());
        // The first-time hint is gone the next time.
        assertEquals(View.GONE, screenOff().findViewById(R.id.unlockHintIndicationTextView).getVisibility());
    }

    @Test
    public void liftingAtAnyOtherCountIsDenied() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        View root = screenOff();
        // One repeat is below the default count of two, so lifting the finger denies.
        hold(root, 1);
        assertEquals(Arrays.asList(R.raw.beepsound, R.raw.accessdeniedfemale), played());
        // A denial vibrates for 500 ms, since vibrate is on by default.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals(View.VISIBLE, root.findViewById(R.id.unlockHintTextView).getVisibility());
        // After a denial the scan rod is hidden and the unlock hint is shown, with the overlay
        // still up for another try.
        assertEquals(View.INVISIBLE, root.findViewById(R.id.fingerScanRodImageView).getVisibility());

        // Three repeats overshoot the count and are denied too; played() keeps every earlier
        // sound, so only its last entry is checked.
        hold(root, 3);
        assertEquals(R.raw.accessdeniedfemale, (int) played().get(played().size() - 1));
        assertEquals(Arrays.asList(root), overlays());
        assertTrue(FLApplication.getPreferences().getBoolean("first_time", true));
    }

    @Test
    public void deniedSoundAndVibrationFollowTheirSettings() {
        // Both are switched off before the overlay is built; with sound off, not even the beeps
        // create a player.
        FLApplication.getPreferences().edit().putBoolean("sound", false).putBoolean("vibrate", false).commit();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        View root = screenOff();
        hold(root, 1);
        assertTrue(played().isEmpty());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
    }
}
