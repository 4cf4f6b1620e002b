/*
 * Shows one chat record row. The constructor passes the parent and the row layout id to
 * BaseViewHolder, then caches the nickname, content and time TextViews, and bindData fills them
 * from a CharRecordBean.
 */
package com.raldedex.qianhong.widget.dialog;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CharRecordBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.utils.TimeUtils;

class DialogViewHolder extends BaseViewHolder<CharRecordBean> {
    private final TextView v_char_record_nike_name;
    private final TextView v_char_record_content;
    private final TextView v_char_record_date;

    public DialogViewHolder(@NonNull View view) {
        // The view passed in is the parent RecyclerView from DialogAdapter, not the row; the
        // lookups below run on itemView, so they expect the ids of dialog_item_char_record.
        super(view, R.layout.dialog_item_char_record);
        v_char_record_nike_name = itemView.findViewById(R.id.v_char_record_nike_name);
        v_char_record_content = itemView.findViewById(R.id.v_char_record_content);
        v_char_record_date = itemView.findViewById(R.id.v_char_record_date);
    }


    @Override
    public void bindData(CharRecordBean data) {
        v_char_record_nike_name.setText(data.nikename);
        v_char_record_content.setText(data.content);
        // Only the time of day is shown, with no date; a record created at five past two in the
        // afternoon reads 14:05:09.
        v_char_record_date.setText(TimeUtils.stampToDate(data.createTime,"HH:mm:ss"));

    }
}
