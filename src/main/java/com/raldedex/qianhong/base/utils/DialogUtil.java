/*
 * Shows a ConfirmDialog through a FragmentManager; the shorter overload passes a null title, and
 * the callback is set before show so it is in place when the dialog appears.
 */
package com.raldedex.qianhong.base.utils;

import android.support.v4.app.FragmentManager;

import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;

public class DialogUtil {

    /**
     * 确认对话框，cancel 为空时只有确认按钮
     */
    public static void showConfirmDialog(String content, String cancel, String confirm,
                                         FragmentManager manager, ConfirmDialog.OnDialogCallback callback) {
        showConfirmDialog(null, content, cancel, confirm, manager, callback);
    }

    public static void showConfirmDialog(String title, String content, String cancel, String confirm,
                                         FragmentManager manager, ConfirmDialog.OnDialogCallback callback) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(title, content, cancel, confirm);
        dialog.setOnDialogCallback(callback);
        // Every dialog shown here uses this same tag.
        dialog.show(manager, "ConfirmDialog");
    }
}
