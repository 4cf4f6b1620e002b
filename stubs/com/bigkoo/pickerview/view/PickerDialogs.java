// Part of the Android-PickerView stand-in (com.bigkoo.pickerview): what both picker dialogs share.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class PickerDialogs {

    private PickerDialogs() {
    }

    /** Shows the dialog with its cancel and confirm buttons in the given colours (0 keeps the theme's). */
    static void show(final AlertDialog dialog, final int cancelColor, final int submitColor) {
        dialog.setOnShowListener(d -> {
            if (cancelColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
            }
            if (submitColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
            }
        });
        dialog.show();
    }
}
