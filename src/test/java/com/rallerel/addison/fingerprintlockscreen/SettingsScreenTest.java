/*
 * Covers the settings activity end to end. Each test builds a fresh FLAppViewActivity and clicks
 * its views. It reads the results back from preferences, from the application shadow's record of
 * started and stopped services and activities, from the fragment manager's dialogs, from the
 * coordinator's snackbars and from the dialog shadow. Preferences written before open() decide the
 * initial state, and ShadowSettings decides whether overlay permission is granted.
 */
package com.rallerel.addison.fingerprintlockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rallerel.addison.fingerprintlockscreen.modules.main.view.FLAppViewActivity;
import com.rallerel.addison.fingerprintlockscreen.modules.main.view.LockScreenView;
import com.rallerel.addison.fingerprintlockscreen.services.FLService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 9: the settings screen, its presenter and its dialogs. */
public class SettingsScreenTest extends AppTestBase {

    private FLAppViewActivity activity;

    private SharedPreferences preferences() {
        return FLApplication.getPreferences();
    }

    private void open() {
        // setup() brings the activity to resumed, and idle() lets its first frame and any posted
        // work run, including a dialog fragment it adds.
        activity = Robolectric.buildActivity(FLAppViewActivity.class).setup().get();
        idle();
    }

    private <T extends View> T view(int id) {
        // Unchecked cast: a wrong type shows up as ClassCastException where the result is
        // assigned.
        return (T) activity.findViewById(id);
    }

    private Dialog dialog(int tag) {
        // Idles first so that pending fragment transactions are committed. The argument is a
        // string resource whose text is the fragment tag, and a missing fragment gives null.
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(activity.getString(tag));
        return fragment == null ? null : fragment.getDialog();
    }

    private void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
    }

    /** The text of the newest snackbar, once it has slid in. */
    private String snackbar() {
        // Waits a second for the slide-in. The newest coordinator child is read, so if that child
        // is no snackbar, no text view is found and the result is null.
        idle(1_000);
        ViewGroup coordinator = view(R.id.coordinatorLayout);
        View newest = coordinator.getChildAt(coordinator.getChildCount() - 1);
        TextView text = (TextView) newest.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private Intent startedService() {
        // Each call takes the next recorded start from the shadow's queue, so a second call looks
        // past the first; null when none is left.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void opensWithSavedSettingsAndGeorgiaTitle() {
        preferences().edit().putBoolean("enable_finger_lock", false).putBoolean("sound", false)
                .putBoolean("vibrate", true).putInt("theme", 3).putInt("sound_count", 5).commit();
        open();
        assertFalse(((CheckBox) view(R.id.lockScreenEnabledCheckbox)).isChecked());
        assertFalse(((CheckBox) view(R.id.soundEnabledCheckbox)).isChecked());
        assertTrue(((CheckBox) view(R.id.vibrateEnabledCheckbox)).isChecked());
        // Theme 3 is the fourth radio button, since the theme is stored as its index.
        assertEquals(R.id.themeFourRadioButton, ((RadioGroup) view(R.id.flThemeOptionRadioGroup)).getCheckedRadioButtonId());
        assertEquals("5", ((TextView) view(R.id.unlockSoundCountTextView)).getText().toString());
        assertNotNull(activity.getSupportActionBar());
        CollapsingToolbarLayout title = view(R.id.collapsingToolbarLayout);
        // A face other than Typeface.DEFAULT on both the collapsed and the expanded title shows
        // that a custom font was set.
        assertNotSame(Typeface.DEFAULT, title.getCollapsedTitleTypeface());
        assertNotSame(Typeface.DEFAULT, title.getExpandedTitleTypeface());
        // With the lock saved as off, opening starts no service.
        assertNull(startedService());
    }

    @Test
    public void lockOnWithoutPermissionAsksThenStartsServiceOnceGranted() {
        open();
        // The lock is on by default: without overlay permission the dialog asks first.
        assertNull(startedService());
        // OK on the overlay dialog sends the user to the system overlay-permission screen, asking
        // for a result.
        click(dialog(R.string.enable_overlay_tag), R.id.okButton);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(1234, request.requestCode);

        // Coming back without the permission starts nothing; with it, FLService.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(startedService());
        ShadowSettings.setCanDrawOverlays(true);
        // Now both the permission and RESULT_OK hold, and FLService starts.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(FLService.class.getName(), startedService().getComponent().getClassName());
    }

    @Test
    public void cancellingThePermissionDialogClosesTheApp() {
        open();
        click(dialog(R.string.enable_overlay_tag), R.id.cancelButton);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockToggleStartsAndStopsServiceAndIsSaved() {
        // With overlay permission granted before opening, no dialog appears and FLService starts
        // at once.
        ShadowSettings.setCanDrawOverlays(true);
        open();
        assertEquals(FLService.class.getName(), startedService().getComponent().getClassName());
        assertNull(dialog(R.string.enable_overlay_tag));

        CheckBox lock = view(R.id.lockScreenEnabledCheckbox);
        // Unchecking stops FLService and saves false; checking again starts it and saves true.
        lock.performClick();
        assertEquals(FLService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(preferences().getBoolean("enable_finger_lock", true));

        lock.performClick();
        assertEquals(FLService.class.getName(), startedService().getComponent().getClassName());
        assertTrue(preferences().getBoolean("enable_finger_lock", false));
    }

    @Test
    public void soundAndVibrateAreSaved() {
        open();
        ((CheckBox) view(R.id.soundEnabledCheckbox)).performClick();
        // Each click flips the saved value, starting from the default of true.
        assertFalse(preferences().getBoolean("sound", true));
        ((CheckBox) view(R.id.vibrateEnabledCheckbox)).performClick();
        assertFalse(preferences().getBoolean("vibrate", true));
        ((CheckBox) view(R.id.soundEnabledCheckbox)).performClick();
        assertTrue(preferences().getBoolean("sound", false));
    }

    @Test
    public void themeChoiceIsSavedAsItsIndex() {
        open();
        RadioGroup themes = view(R.id.flThemeOptionRadioGroup);
        // Counting down from 4 makes every click change the checked button, because index 0 is
        // checked at the start and clicking a checked radio button does nothing; the saved value
        // is the button's index.
        for (int i = 4; i >= 0; i--) {
            ((RadioButton) themes.getChildAt(i)).performClick();
            assertEquals(i, preferences().getInt("theme", -1));
        }
        ((RadioButton) themes.getChildAt(2)).performClick();
        // No button checked is an unknown id: theme one.
        themes.clearCheck();
        // Theme 2 was saved just before, so reading 0 shows that clearing the selection saved
        // index 0.
        assertEquals(0, preferences().getInt("theme", -1));
    }

    @Test
    public void soundCountDialogSavesOneToNine() {
        open();
        // 2 is the count shown when sound_count was never saved.
        assertEquals("2", ((TextView) view(R.id.unlockSoundCountTextView)).getText().toString());
        // 1 and 9 are the ends of the accepted range.
        for (int count : new int[]{1, 9}) {
            view(R.id.unlockSoundLayout).performClick();
            Dialog dialog = dialog(R.string.sound_dialog_tag);
            ((EditText) dialog.findViewById(R.id.unlockSoundCountEditText)).setText(String.valueOf(count));
            click(dialog, R.id.okButton);
            assertEquals(count, preferences().getInt("sound_count", 0));
            assertEquals(String.valueOf(count), ((TextView) view(R.id.unlockSoundCountTextView)).getText().toString());
            assertEquals(activity.getString(R.string.beep_sound_count_string, count), snackbar());
            // OK with a valid count dismisses the dialog, so its fragment is gone.
            assertNull(dialog(R.string.sound_dialog_tag));
            // The confirmation times out before the next try.
            idle(3_000);
        }
    }

    @Test
    public void soundCountDialogRefusesEmptyAndOutOfRange() {
        open();
        view(R.id.unlockSoundLayout).performClick();
        Dialog dialog = dialog(R.string.sound_dialog_tag);
        EditText input = (EditText) dialog.findViewById(R.id.unlockSoundCountEditText);
        // OK with nothing typed gives the not-empty message.
        click(dialog, R.id.okButton);
        assertEquals(activity.getString(R.string.beep_not_empty_string), snackbar());
        // 0 and 10 lie just outside 1 to 9. 99999999999 exceeds int's largest value, 2147483647,
        // yet it also gets the validation message rather than an exception.
        for (String value : new String[]{"0", "10", "99999999999"}) {
            input.setText(value);
            click(dialog, R.id.okButton);
            assertEquals(activity.getString(R.string.beep_sound_validation_message), snackbar());
        }
        // Invalid input keeps the dialog open and saves nothing.
        assertTrue(dialog.isShowing());
        assertFalse(preferences().contains("sound_count"));

        click(dialog, R.id.cancelButton);
        assertNull(dialog(R.string.sound_dialog_tag));
        assertFalse(preferences().contains("sound_count"));
    }

    @Test
    public void previewShowsTheLockScreenWithItsHint() {
        // first_time is false, which hides the hint on a real lock, yet the preview is expected to
        // show it.
        preferences().edit().putBoolean("first_time", false).commit();
        open();
        view(R.id.flPreviewThemeFloatingButton).performClick();
        idle();
        View lockScreen = LockScreenView.getInstance(app).getRootView();
        // The preview attaches the overlay to a window without any screen-off.
        assertTrue(lockScreen.isAttachedToWindow());
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.unlockHintIndicationTextView).getVisibility());
    }

    @Test
    public void shareAndRateOpenTheStoreLink() {
        open();
        // Share and rate both use the store page built from the package name.
        String link = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        view(R.id.flShareLinearLayout).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));

        view(R.id.flRateLinearLayout).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(link, rate.getDataString());
    }

    @Test
    public void adsLoadAfter30sAndAgain60sAfterTheInterstitialCloses() {
        // Granted so that no permission dialog is shown and getLatestDialog can only return an ad.
        ShadowSettings.setCanDrawOverlays(true);
        open();
        ViewGroup banner = view(R.id.flBannerContainer);
        // 29 s plus a frame stays short of the 30 s delay, and the next second passes it.
        idle(29_000);
        assertEquals(0, banner.getChildCount());
        idle(1_000);
        assertEquals(1, banner.getChildCount());
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());

        interstitial.dismiss();
        idle(59_000);
        // 59 s after dismissal the old dialog is still the latest; one more second brings a new
        // one.
        assertSame(interstitial, ShadowDialog.getLatestDialog());
        idle(1_000);
        assertNotSame(interstitial, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noAdsWithoutNetwork() {
        ShadowSettings.setCanDrawOverlays(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even 120 s, four times the banner delay, loads no banner and no
        // interstitial.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        idle(120_000);
        assertEquals(0, ((ViewGroup) view(R.id.flBannerContainer)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void asksForPhoneStateOnStartUnlessGranted() {
        open();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A second open builds a new activity; with the permission granted, it requests nothing.
        open();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
