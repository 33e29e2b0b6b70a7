/*
 * Host callbacks the dialogs call: confirm and cancel from the unlock dialog, and the saved count
 * from the sound count dialog.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.view;

import android.content.Context;

/**
 * Dialog interface
 */

public interface DialogListener {

    void onConfirm();

    void onSoundCountSet(int count);

    void onCancel();

    Context getContext();

    void enableLockScreen();

    void showSoundCountDialog();
}
