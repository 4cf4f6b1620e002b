/*
 * Shows a screen where the user enters a custom stream push address. start() opens this screen
 * only for a logged-in user and sends everyone else to LoginActivity. initView() prefills the
 * field and sets up the start button. A click copies the field text into mStream and shows a toast
 * when the text is empty.
 */
package com.raldedex.qianhong.module.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;

public class ZiDingYiLive extends BaseActivity {

    private BaseUi mBaseUi;
    private EditText v_ed;
    private TextView v_start;
    private String mStream;

    public static void start(Context context) {
        // The login check happens before the Activity is created, so this screen itself does not
        // check again.
        if (QHUser.isLogin()){
            Intent it = new Intent(context, ZiDingYiLive.class);
            context.startActivity(it);
        }else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_zidingyi);
        initView();

    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle("自定义推流");
        v_ed = findViewById(R.id.v_ed);
        v_start = findViewById(R.id.v_start);
        // The field starts filled, so it is empty only if the user clears it.
        v_ed.setText("rtmp://203.0.113.10/live/test");
        v_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStream = v_ed.getText().toString();
                // Only the empty case gives feedback. Any other text is just stored in mStream.
                if (!ValidateUtil.isNotEmpty(mStream)){
                    ToastUtil.toastShort("推流地址不能为空");
                }
            }
        });
    }
}
