/*
 * Dialog fragment whose OK and Cancel buttons come from a custom layout and report to a
 * DialogListener before dismissing: OK calls onConfirm and Cancel calls onCancel.
 */
package com.rallerel.addison.fingerprintlockscreen.modules.main.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.rallerel.addison.fingerprintlockscreen.R;

/**
 * Unlock confirmation dialogue
 */

public class UnlockConfirmationDialog extends DialogFragment {

    /**
     * Must be set through newInstance or setListener before either button is pressed.
     */
    private DialogListener listener;

    public UnlockConfirmationDialog(){
    }

    public static UnlockConfirmationDialog newInstance(DialogListener listener) {
        UnlockConfirmationDialog dialogFragment = new UnlockConfirmationDialog();
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

    public void setListener(DialogListener listener){
        this.listener = listener;
    }


    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is notified before dismiss() is called.
            listener.onConfirm();
            dismiss();
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only this button reaches onCancel; closing the dialog with the back key dismisses it
            // without calling the listener.
            listener.onCancel();
            dismiss();
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base dialog is discarded. The custom view goes into an AlertDialog whose own buttons
        // are unused, so a button close always goes through these listeners.
        super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.flconfirmation_dialog, null);
        Button okButton = (Button) dialogView.findViewById(R.id.okButton);
        okButton.setOnClickListener(okClickListener);
        Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelClickListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setView(dialogView);
        return builder.create();
    }
}
