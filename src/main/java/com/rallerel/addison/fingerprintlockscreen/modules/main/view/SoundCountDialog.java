/*
 * Dialog fragment that asks for the number of scan repeats needed to unlock and saves a valid
 * entry. onCreateDialog inflates a custom layout that holds its own OK and Cancel buttons. OK
 * parses the text and accepts only 1 to 9; it stores the value as sound_count in the app
 * preferences, then calls the listener's onSoundCountSet and dismisses. Empty or invalid input
 * keeps the dialog open and shows a snackbar in the activity's coordinatorLayout.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallerel.addison.fingerprintlockscreen.FLApplication;
import com.rallerel.addison.fingerprintlockscreen.R;
import com.rallerel.addison.fingerprintlockscreen.util.SnackbarHelper;

/**
 * Sound count dialog
 */

public class SoundCountDialog extends DialogFragment {

    /**
     * Assigned only in onCreateDialog(), so it is null until the dialog has been created.
     */
    EditText soundCountInput;
    /**
     * Set through newInstance or setListener, and must be set before OK is pressed with a valid
     * count.
     */
    private DialogListener listener;

    public SoundCountDialog() {
    }

    /**
     * Creates the dialog and wires the listener in one step.
     */
    public static SoundCountDialog newInstance(DialogListener listener) {
        SoundCountDialog dialogFragment = new SoundCountDialog();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }


    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Whitespace is not trimmed, so " 5" fails to parse and counts as 0.
            String value = soundCountInput.getText().toString();
            if (!TextUtils.isEmpty(value)) {

                // Text that is not a valid int, such as a value beyond 2147483647, counts as 0 and
                // shows the validation snackbar.
                int finalValue;
                try {
                    finalValue = Integer.parseInt(value);
                } catch (NumberFormatException ex) {
                    finalValue = 0;
                }
                // Keeps 1 to 9: "5" is saved, while "0" and "10" show
                // beep_sound_validation_message.
                if (finalValue > 0 && finalValue < 10) {
                    // The preference is written with commit() before the listener runs, so the
                    // listener reads the new value.
                    FLApplication.getPreferences().edit().putInt("sound_count", finalValue).commit();
                    listener.onSoundCountSet(finalValue);
                    dismiss();
                } else {
                    SnackbarHelper.showSnackbar(getActivity().findViewById(R.id.coordinatorLayout), getString(R.string.beep_sound_validation_message));
                }
            } else {
                SnackbarHelper.showSnackbar(getActivity().findViewById(R.id.coordinatorLayout), getString(R.string.beep_not_empty_string));
            }
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is discarded, and an AlertDialog with the custom view is returned
        // instead.
        super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.fl_sound_count_dialog, null);
        Button okButton = (Button) dialogView.findViewById(R.id.okButton);
        // The buttons come from the layout rather than the builder, so the dialog closes only
        // through dismiss() and stays open on invalid input.
        okButton.setOnClickListener(okClickListener);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelClickListener);
        soundCountInput = (EditText) dialogView.findViewById(R.id.unlockSoundCountEditText);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(dialogView);
        return builder.create();
    }
}
