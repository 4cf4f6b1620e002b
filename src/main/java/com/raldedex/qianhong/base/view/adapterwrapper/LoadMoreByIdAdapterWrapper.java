/*
 * Adds an onUpdateData entry point to the load-more wrapper that passes the host's list and each
 * response page, empty pages included, straight to onDataReady.
 */
package com.raldedex.qianhong.base.view.adapterwrapper;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 按最后一条记录的 id 分页的加载更多：宿主自己记下游标，每次响应（包括空页）都交给 onUpdateData
 */
public class LoadMoreByIdAdapterWrapper extends LoadMoreAdapterWrapper {

    public LoadMoreByIdAdapterWrapper(RecyclerView.Adapter adapter, RequestToLoadMoreListener listener) {
        super(adapter, listener);
    }

    public void onUpdateData(List datas, List newData) {
        onDataReady(datas, newData);
    }
}
