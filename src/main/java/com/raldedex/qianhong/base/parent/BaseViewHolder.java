/*
 * View holder base that binds one item through bindData. The second constructor inflates the item
 * layout itself.
 */
package com.raldedex.qianhong.base.parent;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public BaseViewHolder(@NonNull View view, @LayoutRes int layoutId) {
        // Inflates layoutId using the passed view, which must be a ViewGroup, as parent without
        // attaching, so the parent's layout params apply.
        super(LayoutInflater.from(view.getContext()).inflate(layoutId, (ViewGroup) view, false));
    }

    public abstract void bindData(T t);

    @Nullable
    public final <V extends View> V findViewById(@IdRes int id) {
        // View.NO_ID returns null without searching the item view.
        if (id == View.NO_ID) {
            return null;
        }
        //noinspection unchecked
        return (V) itemView.findViewById(id);
    }
}
