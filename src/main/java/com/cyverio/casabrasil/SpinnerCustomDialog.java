package com.cyverio.casabrasil;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;

/**
 * Spinner whose choices come from an external dialog that this class listens to.
 */
public class SpinnerCustomDialog extends Spinner implements DialogInterface.OnClickListener {

    // Called when the dialog's positive button is pressed.
        public interface OnAddListener {
            void onAdd(Spinner spinner);
        }

        protected OnAddListener mListener = null;


        public SpinnerCustomDialog(Context context) {
            super(context);
        }

        // Swallow the spinner's own click so it opens no dropdown.
        @Override
        public boolean performClick() {
            // Returning true reports the click as handled.
            return true;
        }

        // Listen for dialog events.
        public void onClick(DialogInterface dialog, int which) {
            // BUTTON_POSITIVE is negative, so it never clashes with an item index.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (mListener != null) {
                    mListener.onAdd(this);
                }
            } else {
                // Set the selected item in the spinner.
                setSelection(which);
            }
            // The dialog is dismissed for every button or item.
            dialog.dismiss();
        }
    }
