/*
 * Three-tab header: each tab has a text and a selection marker, and a separate view per tab
 * receives clicks. A click passes the isCanChangeState gate; setChecked then updates colours and
 * markers, and the listener receives the tab index 0, 1 or 2. While changes are blocked, a toast
 * is shown and neither the selection nor the listener is touched. Calling setChecked directly
 * changes only the look and does not call the listener.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ToastUtil;

/**
 * 功能描述: 卡路里TAB
 */
public class CalorieTabView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Selection markers, one per tab, shown only under the selected tab.
     */
    private View v_item_tab_isChecked1;
    private View v_item_tab_isChecked2;
    private View v_item_tab_isChecked3;
    private TextView v_item_tab_name1;
    private TextView v_item_tab_name2;
    private TextView v_item_tab_name3;
    /**
     * Click targets for the three tabs, separate from the text views; onClick tells them apart by
     * view id.
     */
    private View v_calorie_click1;
    private View v_calorie_click2;
    private View v_calorie_click3;

    /**
     * 初始是否可以切换，当数据没有加载完成的时候，是不可以切换的
     */
    private boolean isCanChangeState = true;

    public CalorieTabView(Context context) {
        super(context);
        initView();
    }

    public CalorieTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CalorieTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public interface OnItemClickListener {
        void onClickListener(int position);
    }

    /**
     * Optional; when null a click still changes the selected tab but nobody is told.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.weight_calorie_tab, this);
        v_item_tab_name1 = (TextView) findViewById(R.id.v_item_tab_name1);
        v_item_tab_isChecked1 = findViewById(R.id.v_item_tab_isChecked1);
        v_item_tab_name2 = (TextView) findViewById(R.id.v_item_tab_name2);
        v_item_tab_isChecked2 = findViewById(R.id.v_item_tab_isChecked2);
        v_item_tab_name3 = (TextView) findViewById(R.id.v_item_tab_name3);
        v_item_tab_isChecked3 = findViewById(R.id.v_item_tab_isChecked3);
        v_calorie_click1 = findViewById(R.id.v_calorie_click1);
        v_calorie_click2 = findViewById(R.id.v_calorie_click2);
        v_calorie_click3 = findViewById(R.id.v_calorie_click3);
        // All three click targets share this view's onClick, which maps each id to an index.
        v_calorie_click1.setOnClickListener(this);
        v_calorie_click2.setOnClickListener(this);
        v_calorie_click3.setOnClickListener(this);
    }

    /**
     * 功能: 设置文本
     * 参数: text1 第一个TabText
     * 参数: text2 第二个TabText
     * 参数: text3 第三个TabText
     */
    public void setTabText(String text1, String text2, String text3) {
        v_item_tab_name1.setText(text1);
        v_item_tab_name2.setText(text2);
        v_item_tab_name3.setText(text3);
    }

    /**
     * 功能: 当数据没有加载完成的时候不可以切换
     */
    public void setCanChangeState(boolean canChange) {
        // The flag starts true, so taps work before any call; while it is false every tab click is
        // refused.
        this.isCanChangeState = canChange;
    }

    /**
     * 功能: 切换选中标记和文本颜色
     * 参数: position  当前要显示的位置
     */
    public void setChecked(int position) {
        // Any position other than 0, 1 or 2 leaves all tabs as they are. The selected tab gets
        // R.color.color_ffffff text and a visible marker, the others R.color.color_999999.
        switch (position) {
            case 0:
                v_item_tab_name1.setTextColor(getResources().getColor(R.color.color_ffffff));
                v_item_tab_isChecked1.setVisibility(View.VISIBLE);
                v_item_tab_name2.setTextColor(getResources().getColor(R.color.color_999999));
                v_item_tab_isChecked2.setVisibility(View.GONE);
                v_item_tab_name3.setTextColor(getResources().getColor(R.color.color_999999));
                v_item_tab_isChecked3.setVisibility(View.GONE);
                break;

            case 1:
                v_item_tab_name1.setTextColor(getResources().getColor(R.color.color_999999));
                // Tab 1's marker becomes INVISIBLE rather than GONE when tab 2 or 3 is selected,
                // so it keeps its place in the layout; the markers of tabs 2 and 3 are GONE when
                // not selected.
                v_item_tab_isChecked1.setVisibility(View.INVISIBLE);
                v_item_tab_name2.setTextColor(getResources().getColor(R.color.color_ffffff));
                v_item_tab_isChecked2.setVisibility(View.VISIBLE);
                v_item_tab_name3.setTextColor(getResources().getColor(R.color.color_999999));
                v_item_tab_isChecked3.setVisibility(View.GONE);
                break;

            case 2:
                v_item_tab_name1.setTextColor(getResources().getColor(R.color.color_999999));
                v_item_tab_isChecked1.setVisibility(View.INVISIBLE);
                v_item_tab_name2.setTextColor(getResources().getColor(R.color.color_999999));
                v_item_tab_isChecked2.setVisibility(View.GONE);
                v_item_tab_name3.setTextColor(getResources().getColor(R.color.color_ffffff));
                v_item_tab_isChecked3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // 响应点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_calorie_click1: {
                // While setCanChangeState(false) is in effect the tap is refused with a toast, so
                // the shown tab and the loaded data stay in step.
                if (!isCanChangeState) {
                    ToastUtil.toastShort("数据加载中，请稍后...");
                    return;
                }

                // The look changes before the listener runs, so a listener that reads this view
                // sees the new selection.
                setChecked(0);
                if (mListener == null) {
                    return;
                }
                mListener.onClickListener(0);
                break;
            }

            case R.id.v_calorie_click2: {
                if (!isCanChangeState) {
                    ToastUtil.toastShort("数据加载中，请稍后...");
                    return;
                }
                setChecked(1);
                if (mListener == null) {
                    return;
                }
                mListener.onClickListener(1);
                break;
            }

            case R.id.v_calorie_click3: {
                if (!isCanChangeState) {
                    ToastUtil.toastShort("数据加载中，请稍后...");
                    return;
                }
                setChecked(2);
                if (mListener == null) {
                    return;
                }
                mListener.onClickListener(2);
                break;
            }
        }
    }
}
