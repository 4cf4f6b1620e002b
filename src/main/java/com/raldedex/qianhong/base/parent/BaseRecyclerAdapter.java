/*
 * Adapter over a caller-supplied list held by reference, so changes to that list show after a
 * notify call. Each position is bound through the holder's bindData, and subclasses create the
 * holders.
 */
package com.raldedex.qianhong.base.parent;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> datas;

    public BaseRecyclerAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bindData(datas.get(i));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
