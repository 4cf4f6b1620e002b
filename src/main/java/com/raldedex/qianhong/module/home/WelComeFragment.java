/*
 * Shows one page of the welcome flow. The integer "fragment" argument picks the page: values 1 to
 * 3 set a guide image, title and text, and any other value shows only the plain welcome image.
 */
package com.raldedex.qianhong.module.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseFragment;

public class WelComeFragment extends BaseFragment {

    private ImageView v_welcome_content;              //内容页
    private TextView v_welcome_title;             //标题
    private TextView v_welcome_text;              //正文
    private int mType;          //类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Arguments must be set before the view is created. A missing "fragment" key gives 0,
        // which falls into the default branch.
        mType = getArguments().getInt("fragment",0);
        v_welcome_content = (ImageView) findViewById(R.id.v_welcome_content);
        v_welcome_title = (TextView) findViewById(R.id.v_welcome_title);
        v_welcome_text = (TextView) findViewById(R.id.v_welcome_text);

        switch (mType){
            // The default case comes first but still catches only values other than 1, 2 and 3. It
            // changes just the image, so the title and text keep whatever the layout defines.
            default:
                v_welcome_content.setImageResource(R.mipmap.icon_welcome_new);
                break;
            case 1:
                v_welcome_content.setImageResource(R.mipmap.icon_guide1);
                v_welcome_title.setText("拍照识别");
                v_welcome_text.setText("强大食物热量数据分析");
                break;
            case 2:
                v_welcome_content.setImageResource(R.mipmap.icon_guide2);
                v_welcome_title.setText("明星私教");
                v_welcome_text.setText("业内顶尖教练精准示范");
                break;
            case 3:
                v_welcome_content.setImageResource(R.mipmap.icon_guide3);
                v_welcome_title.setText("专业课程");
                v_welcome_text.setText("为你打造专属科学计划");
                break;
        }
    }
}
