/*
 * Drives the battery activity with battery broadcasts and reads back its percentage label, status
 * text, icon and the wave view's background colour. Every helper that changes state idles the
 * looper, so the broadcast and any view updates have run before the asserts.
 */
package com.rallerel.addison.fingerprintlockscreen;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.addison.fingerprintlockscreen.modules.main.view.FLBatteryStatusView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the battery screen, fed by BatteryReceiver. */
public class BatteryScreenTest extends AppTestBase {

    private ActivityController<FLBatteryStatusView> controller;
    private FLBatteryStatusView activity;

    @Before
    public void open() {
        // setup() brings the activity up to resumed, and idle() settles its first layout before
        // any broadcast is sent.
        controller = Robolectric.buildActivity(FLBatteryStatusView.class).setup();
        activity = controller.get();
        idle();
    }

    private void battery(int level, int scale, int status) {
        // Sent sticky, so the latest state also reaches any receiver registered later; the extras
        // feed BatteryReceiver's percentage arithmetic.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int waveColor() {
        // The cast requires the wave view's background to be a plain colour; any other drawable
        // throws ClassCastException.
        return ((ColorDrawable) activity.findViewById(R.id.batteryProgressView).getBackground()).getColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    private int icon() {
        ImageView icon = (ImageView) activity.findViewById(R.id.batteryChargingStatusImageView);
        // The resource id the drawable was created from, compared against R.drawable ids to tell
        // the icons apart.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsLevelAndChargingStateWhileOpen() {
        // 50 out of 200 becomes 25 percent through the receiver's integer percentage.
        battery(50, 200, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("25%", text(R.id.batteryLabelStatus));
        assertEquals(activity.getString(R.string.charging), text(R.id.batteryLabelStatusText));
        assertEquals(R.drawable.ic_battery_charging, icon());
        assertEquals(color(R.color.colorPrimary), waveColor());

        battery(70, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("70%", text(R.id.batteryLabelStatus));
        assertEquals(activity.getString(R.string.not_charging), text(R.id.batteryLabelStatusText));
        assertEquals(R.drawable.ic_battery_full, icon());

        // Once stopped, the screen no longer follows the battery.
        controller.stop();
        battery(30, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("70%", text(R.id.batteryLabelStatus));
    }

    @Test
    public void colourBandsChangeAt10And90() {
        // Each pair is a level and the colour expected at it: below 10 the accent colour, 10
        // through 89 the primary colour, 90 and up the dark primary.
        int[][] bands = {{9, R.color.colorAccent}, {10, R.color.colorPrimary}, {89, R.color.colorPrimary},
                {90, R.color.colorPrimaryDark}};
        for (int[] band : bands) {
            battery(band[0], 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
            assertEquals("level " + band[0], color(band[1]), waveColor());
        }
    }

    @Test
    public void fullChargeOnlyWhileChargingAt100() {
        // BatteryReceiver counts STATUS_FULL as charging, so the charging icon shows; the same 100
        // percent while discharging reads as not charging.
        battery(100, 100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(activity.getString(R.string.full_charge), text(R.id.batteryLabelStatusText));
        assertEquals(R.drawable.ic_battery_charging, icon());
        battery(100, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(activity.getString(R.string.not_charging), text(R.id.batteryLabelStatusText));
    }

    @Test
    public void bannerLoadsAfter30s() {
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.flBannerContainer);
        // idle adds a frame, so about 29 s and one frame pass here, and after the next call 30 s
        // and two frames, just past the banner's delay.
        idle(29_000);
        assertEquals(0, banner.getChildCount());
        idle(1_000);
        assertEquals(1, banner.getChildCount());
    }
}
