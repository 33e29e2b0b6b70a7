/*
 * Presenter for the main screen: it turns forwarded UI events into preference writes, a service
 * start or stop, the lock screen preview, and share or rate intents. It uses the DialogListener
 * held by ValueHolder for its context and for dialogs. Preferences are written with commit, so
 * each write finishes before the handler returns.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.presenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.rallerel.addison.fingerprintlockscreen.FLApplication;
import com.rallerel.addison.fingerprintlockscreen.R;
import com.rallerel.addison.fingerprintlockscreen.base.ValueHolder;
import com.rallerel.addison.fingerprintlockscreen.modules.main.view.DialogListener;
import com.rallerel.addison.fingerprintlockscreen.modules.main.view.LockScreenView;
import com.rallerel.addison.fingerprintlockscreen.services.FLService;
import com.rallerel.addison.fingerprintlockscreen.util.AppUtils;

public class MainPresenter extends ValueHolder<DialogListener>
		implements MainEventListener {

	public MainPresenter(DialogListener dialogListener) {
		super(dialogListener);
	}

	@Override
	public void onViewClick(View view) {
		// Ids not listed in this switch are ignored.
		switch (view.getId()) {
			case R.id.flPreviewThemeFloatingButton:
				LockScreenView.getInstance(getValue().getContext()).show(true);
				break;

			case R.id.flShareLinearLayout:
				shareApp();
				break;

			case R.id.flRateLinearLayout:
				rateApp();
				break;

			case R.id.unlockSoundLayout:
				getValue().showSoundCountDialog();
				break;
		}
	}

	@Override
	public void onSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
		if (compoundButton.getId() == R.id.soundEnabledCheckbox) {
			FLApplication.getPreferences().edit().putBoolean("sound", isChecked).commit();
		} else if (compoundButton.getId() == R.id.vibrateEnabledCheckbox) {
			FLApplication.getPreferences().edit().putBoolean("vibrate", isChecked).commit();
		} else if (compoundButton.getId() == R.id.lockScreenEnabledCheckbox) {
			// Turning the lock on goes through the view's enableLockScreen, which may first ask
			// for overlay permission; turning it off stops FLService directly.
			if (isChecked) {
				getValue().enableLockScreen();
			} else {
				getValue().getContext().stopService(new Intent(getValue().getContext(), FLService.class));
			}
			// The flag is written for both states, so the saved value follows the checkbox even
			// while overlay permission is still pending.
			FLApplication.getPreferences().edit().putBoolean("enable_finger_lock", isChecked).commit();
		}
	}

	@Override
	public void onThemeChanged(RadioGroup radioGroup, int themeButton) {

		// The stored number is the radio button's position in the group, and the activity restores
		// the choice by that child index: themeFourRadioButton stores 3 and reopens with child 3
		// checked. Any other id, including the first theme, stores 0.
		int number;
		switch (themeButton) {
			case R.id.themeTwoRadioButton:
				number = 1;
				break;
			case R.id.themeThreeRadioButton:
				number = 2;
				break;
			case R.id.themeFourRadioButton:
				number = 3;
				break;
			case R.id.themeFiveRadioButton:
				number = 4;
				break;
			default:
				number = 0;
				break;
		}
		FLApplication.getPreferences().edit().putInt("theme", number).commit();
	}

	@Override
	public void onServiceStart(Class<?> serviceClass) {
		// Starts FLService only when the given class is not among the running services, so
		// repeated enables do not send extra start requests.
		if (!AppUtils.isServiceRunning(serviceClass)) {
			getValue().getContext().startService(new Intent(getValue().getContext(), FLService.class));
		}
	}

	private void rateApp() {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getValue().getContext().getPackageName()));
		// The context is the application context, and starting an activity from a non-activity
		// context requires FLAG_ACTIVITY_NEW_TASK.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getValue().getContext().startActivity(goToMarket);
	}

	private void shareApp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);

		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getValue().getContext().getString(R.string.app_name));
		// The shared text is the store listing address built from this package name, the same
		// address rateApp opens.
		sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getValue().getContext().getPackageName());

		Intent shareIntent = Intent.createChooser(sendIntent,
				getValue().getContext().getString(R.string.share_string) + " " + getValue().getContext().getString(R.string.app_name));
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getValue().getContext().startActivity(shareIntent);
	}

}
