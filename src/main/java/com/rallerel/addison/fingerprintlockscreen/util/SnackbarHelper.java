/*
 * Static helper that shows a message as a short Snackbar, which Snackbar.make attaches to a
 * suitable parent found from the given view.
 */
package com.rallerel.addison.fingerprintlockscreen.util;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarHelper {
	private static String appName = "Finger Lock";

	public static void showSnackbar(View view, String message) {
		Snackbar.make(view, message,
				Snackbar.LENGTH_SHORT).show();
	}

	public static void debugLog(String message) {
	}


}
