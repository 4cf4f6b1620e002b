/*
 * Holds one tab in a horizontal tab strip: a title plus an indicator view, both styled by whether
 * the tab is selected. The holder stores no selection state, so the caller must call setItemData
 * again whenever the selection changes.
 */
package com.raldedex.qianhong.module.mine.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.TabBean;

public class TabHolder extends RecyclerView.ViewHolder {

    private final TextView v_item_studio_details_name;
    private final View v_is_select;

    public TabHolder(@NonNull View parent) {
        // Inflates its own layout against the parent without attaching it, leaving the
        // RecyclerView to attach the view. The parent must be a ViewGroup or the cast fails.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.training_item_studio_details_tab, ((ViewGroup) parent), false));
        v_item_studio_details_name = itemView.findViewById(R.id.v_item_studio_details_name);
        v_is_select = itemView.findViewById(R.id.v_is_select);
    }

    /**
     * The context is used only to read color resources.
     */
    public void setItemData(TabBean tabBean, boolean isSelect, Context context) {
        v_item_studio_details_name.setText(tabBean.getItemName());
        Resources resources = context.getResources();
        // A selected tab gets white text and an accent-colored indicator. An unselected tab gets
        // grey text and an indicator in the primary color.
        v_item_studio_details_name.setTextColor(isSelect ? resources.getColor(R.color.color_ffffff) : resources.getColor(R.color.color_999999));
        v_is_select.setBackgroundResource(isSelect ? R.color.colorAccent : R.color.colorPrimary);
    }
}
