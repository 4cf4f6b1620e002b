/*
 * Collects one line of text in a full dialog with a toolbar. The toolbar's back button closes it
 * without a result, while 完成 closes it and passes non-empty text to the ResultListener. The title
 * and prefilled content come from the chained setters.
 */
package com.raldedex.qianhong.widget.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.MyToolbar;

/**
 * Configured by chaining Build().title().content().resultListener(), then start(manager). The
 * values live in fields and are read in onViewCreated, so set them before start. A dialog the
 * system recreates (after a rotation, say) has none of them, and closes itself.
 */
public class InputDialog extends DialogFragment implements View.OnClickListener {
    private String mTitle;
    private MyToolbar mToolbar;
    private String mContent;
    private EditText v_input_text;
    private ResultListener mResultListener;


    public static InputDialog Build(){
        return new InputDialog();
    }

    public InputDialog title(String title){
        this.mTitle = title;
        return this;
    }

    public InputDialog content(String content) {
        this.mContent = content;
        return this;
    }

    public InputDialog start(FragmentManager manager){
        show(manager,"InputDialog");
        return this;
    }

    public InputDialog resultListener(ResultListener resultListener) {
        this.mResultListener = resultListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }

        // setStyle must run before the dialog is created, so it sits in onCreate and applies even
        // when the dialog is about to close itself.
        setStyle(STYLE_NORMAL,R.style.DialogFragmentTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_text_input,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = view.findViewById(R.id.toolbar);
        v_input_text = view.findViewById(R.id.v_input_text);
        // A null or empty content leaves the field blank.
        v_input_text.setText(ValidateUtil.isNotEmpty(mContent) ? mContent : "");

        // Without a title the toolbar shows the default prompt 请输入.
        mToolbar.setTitle(ValidateUtil.isEmpty(mTitle) ? "请输入" : mTitle);
        // Both toolbar buttons report to onClick, which tells them apart by view id.
        mToolbar.setBack(true,this);
        mToolbar.setRightTextButton("完成",this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_back:
                dismiss();
                break;
            case R.id.toolbar_right_text_button:
                // Empty input shows a toast and returns early, so the dialog stays open and the
                // listener is not called.
                if (ValidateUtil.isEmpty(v_input_text.getText().toString())) {
                    ToastUtil.toastShort("内容不能为空");
                    return;
                }
                // resultListener must have been set before start; it receives the text exactly as
                // typed.
                mResultListener.onSubmit(v_input_text.getText().toString());
                dismiss();
                break;
        }
    }

    /**
     * Receives the submitted text once, when 完成 is tapped with non-empty input.
     */
    public interface ResultListener {
        void onSubmit(String text);
    }
}
