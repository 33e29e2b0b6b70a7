/*
 * Static helpers for the lock screen: network and running-service checks, theme and sound lookup
 * tables, and fonts and animations that are loaded on first request and cached in static fields
 * for the rest of the process. The theme tables are indexed by the 0–4 theme number that
 * MainPresenter stores.
 */
package com.rallerel.addison.fingerprintlockscreen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rallerel.addison.fingerprintlockscreen.FLApplication;
import com.rallerel.addison.fingerprintlockscreen.R;

public class AppUtils {

	static Typeface georgiaFont = null;
	static Animation topDownAnimation = null;
	static Animation textFadeAnimation;
	static Typeface timeDateFont;

	/**
	 * Indexes 2, 3 and 4 share one layout and differ only by the drawable at the same index in
	 * themeImages; indexes 0 and 1 hold 0 there instead of a drawable.
	 */
	public static int[] themeLayouts = {
		R.layout.finger_lock_theme_one,
		R.layout.finger_lock_theme_two,
		R.layout.finger_lock_theme_three_to_five,
		R.layout.finger_lock_theme_three_to_five,
		R.layout.finger_lock_theme_three_to_five
	};

	public static int[] themeImages = {
		0,
		0,
		R.drawable.building_one,
		R.drawable.tower,
		R.drawable.glass
	};


	private static int[] soundResources = {R.raw.accessgrantedfemale, R.raw.beepsound, R.raw.accessdeniedfemale};

	/**
	 * Valid indexes are 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static int getSoundResource(int index) {
		return soundResources[index];
	}

	public static Typeface getGeorgiaFont(Context context) {
		// Created once; later calls ignore their context and return the cached face, and the other
		// cached getters follow the same pattern.
		if (georgiaFont == null) {
			georgiaFont = Typeface.createFromAsset(context.getAssets(), "fonts/georgia.ttf");
		}

		return georgiaFont;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) FLApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) FLApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service, and a match is made by fully qualified
		// class name.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static Typeface getTimeDateFont(Context context) {
		if (timeDateFont == null) {
			timeDateFont = Typeface.createFromAsset(context.getAssets(), "fonts/timedate.TTF");
		}

		return timeDateFont;
	}

	public static Animation getTopDownAnimation(Context context) {
		if (topDownAnimation == null) {
			topDownAnimation = AnimationUtils.loadAnimation(context, R.anim.top_down_move);
		}

		return topDownAnimation;
	}

	public static Animation getTextFadeAnimation(Context context) {
		if (textFadeAnimation == null) {
			textFadeAnimation = AnimationUtils.loadAnimation(context, R.anim.text_fade);
		}

		return textFadeAnimation;
	}
}
