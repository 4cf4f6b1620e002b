/*
 * Titled group of diet record rows. setData builds one DietRecordListItemView per record, and
 * isShowEdit switches their delete mode. getDeleteItemList collects the recordIds of rows marked
 * for deletion, and upDateUi then removes those rows and records. Child view i and mData entry i
 * must stay in step. upDateUi works from the id list saved by the last getDeleteItemList call, so
 * that call must come first.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.DietaryRecordBean;
import com.raldedex.qianhong.base.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 饮食记录Item View
 */
public class DietRecordItemView extends ConstraintLayout {

    private TextView v_diet_record_item_tittle;
    private LinearLayout v_diet_record_item_content;
    private String mTittle = "";
    /**
     * Same list object as passed to setData; upDateUi removes entries from it, so the caller's
     * list shrinks too.
     */
    private List<DietaryRecordBean> mData;
    /**
     * Filled by getDeleteItemList and read by upDateUi; null until the first getDeleteItemList
     * call.
     */
    private List<String> mIdList;

    public void setIDeleteAllItem(IDeleteAllItem iDeleteAllItem) {
        mIDeleteAllItem = iDeleteAllItem;
    }

    public interface IDeleteAllItem{
        void deleteAllItem();
    }

    private IDeleteAllItem mIDeleteAllItem;


    public DietRecordItemView(Context context) {
        super(context);
        init();
    }

    public DietRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DietRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setData(String tittle, List<DietaryRecordBean> data) {
        mTittle = tittle;
        mData = data;
        v_diet_record_item_tittle.setText(mTittle);
        // A second setData call (another date) replaces the rows already shown.
        v_diet_record_item_content.removeAllViews();
        // Child index i is built from mData index i, which isShowEdit and getDeleteItemList rely
        // on when they cast and read children by position.
        for (int i = 0; i < mData.size(); i++) {
            DietRecordListItemView listItemView = new DietRecordListItemView(getContext());
            listItemView.setItemData(mData.get(i), i);
            v_diet_record_item_content.addView(listItemView);
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.weight_diet_record_item, this, true);
        v_diet_record_item_tittle = (TextView) findViewById(R.id.v_diet_record_item_tittle);
        v_diet_record_item_content = (LinearLayout) findViewById(R.id.v_diet_record_item_content);
    }

    /**
     * 功能: 标示删除状态
     */
    public void isShowEdit(boolean isDelete) {
        if (ValidateUtil.isNotEmpty(mData)) {
            for (int i = 0; i < mData.size(); i++) {
                ((DietRecordListItemView) v_diet_record_item_content.getChildAt(i)).isShowDelete(isDelete);
            }
        }
    }

    /**
     * 功能: 获取需要删除的list
     */
    public List<String> getDeleteItemList() {
        // A new list on each call, so ids from an earlier call are dropped.
        mIdList = new ArrayList<>();
        if (ValidateUtil.isNotEmpty(mData)) {
            for (int i = 0; i < mData.size(); i++) {
                DietRecordListItemView childAt = (DietRecordListItemView) v_diet_record_item_content.getChildAt(i);
                // The row's own delete state decides; the recordId is taken from the record at the
                // same index.
                if (childAt.getIsDelete()) {
                    mIdList.add(mData.get(i).recordId);
                }
            }
        }
        return mIdList;
    }

    /**
     * 功能: 更新UI
     */
    public void  upDateUi() {

        if (ValidateUtil.isNotEmpty(mData) && ValidateUtil.isNotEmpty(mIdList)) {
            for (int i = 0; i < mData.size(); i++) {
                for (String id : mIdList) {
                    if (mData.get(i).recordId.equals(id)) {
                        // When the last remaining row is about to go, the whole group is hidden.
                        if (v_diet_record_item_content.getChildCount() == 1) {
                            setVisibility(GONE);
                        }
                        v_diet_record_item_content.removeView(v_diet_record_item_content.getChildAt(i));
                        mData.remove(i);
                    }
                }
            }
        }
    }


}
