/*
 * Shows an alert dialog whose texts come from the fragment arguments that newInstance fills, so
 * the framework keeps them when it recreates the fragment. The message and confirm button are
 * always set, while the title and cancel button are added only when ValidateUtil finds their
 * strings non-empty. The confirm button, the cancel button, and a back-key or outside dismissal
 * each report to a different method of an optional callback set through setOnDialogCallback.
 */
package com.raldedex.qianhong.base.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.raldedex.qianhong.base.utils.ValidateUtil;

/**
 * 确认对话框：标题可无；取消文字为空时只显示确认按钮
 */
public class ConfirmDialog extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CANCEL = "cancel";
    private static final String KEY_CONFIRM = "confirm";

    private OnDialogCallback mCallback;

    /**
     * Use this factory rather than the constructor, because onCreateDialog reads every text from
     * the arguments bundle set here.
     */
    public static ConfirmDialog newInstance(String title, String content, String cancel, String confirm) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_CANCEL, cancel);
        bundle.putString(KEY_CONFIRM, confirm);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The callback lives only in this field, so every handler checks it for null first. With no
     * callback, the buttons just close the dialog.
     */
    public void setOnDialogCallback(OnDialogCallback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getString(KEY_CONTENT))
                .setPositiveButton(args.getString(KEY_CONFIRM), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onConfirm();
                        }
                    }
                });
        // With a null or empty title, the builder gets no title and only the message shows.
        if (ValidateUtil.isNotEmpty(args.getString(KEY_TITLE))) {
            builder.setTitle(args.getString(KEY_TITLE));
        }
        // With no cancel text, no negative button is added, which leaves a single confirm-button
        // dialog.
        if (ValidateUtil.isNotEmpty(args.getString(KEY_CANCEL))) {
            builder.setNegativeButton(args.getString(KEY_CANCEL), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mCallback != null) {
                        mCallback.onCancelClick();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * 返回键或点击外部关闭
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This path is separate from the cancel button, which reports onCancelClick instead of
        // onCancel.
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }

    public interface OnDialogCallback {
        /**
         * 点击确认
         */
        void onConfirm();

        /**
         * 返回键或点击外部关闭对话框
         */
        void onCancel();

        /**
         * 点击取消按钮
         */
        void onCancelClick();
    }
}
