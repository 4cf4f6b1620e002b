/*
 * A list adapter for ChatRecordDialog that renders every item of the list it is given with a
 * DialogViewHolder.
 */
package com.raldedex.qianhong.widget.dialog;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseViewHolder;

import java.util.List;

class DialogAdapter extends BaseRecyclerAdapter {
    public DialogAdapter(List infoData ) {
        super(infoData);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is ignored, so every row gets the same holder, built from the parent.
        return new DialogViewHolder(parent);
    }
}
