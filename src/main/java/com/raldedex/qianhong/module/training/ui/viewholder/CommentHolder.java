/*
 * Displays one course comment: the replier's avatar and nickname, the creation time and the reply
 * text. The views are found once in the constructor, and each bindData overwrites all four from
 * the new bean, so no earlier comment's text stays on a reused row.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListCourseReplyBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.widget.HeadImageView;

/**
 * 评论的item
 */
public class CommentHolder extends BaseViewHolder<ListCourseReplyBean> implements View.OnClickListener{

    private final HeadImageView v_comment_head;
    private final TextView v_comment_date,v_comment_name,v_comment_content;
    private Context mContext;

    public CommentHolder(@NonNull View itemView) {
        super(itemView, R.layout.training_item_comment);
        v_comment_head = (HeadImageView) findViewById(R.id.v_comment_head);
        v_comment_name = (TextView) findViewById(R.id.v_comment_name);
        v_comment_date = (TextView) findViewById(R.id.v_comment_date);
        v_comment_content = (TextView) findViewById(R.id.v_comment_content);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void bindData(ListCourseReplyBean bean) {
        v_comment_head.setHead(bean.memberAvatar);
        v_comment_name.setText(bean.replierNikename);
        // createTime is shown exactly as the bean holds it; no date formatting is done here.
        v_comment_date.setText(bean.createTime);
        v_comment_content.setText(bean.replyContent);
    }
}
