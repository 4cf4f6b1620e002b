/*
 * Wraps a list adapter and appends one footer row whose look follows three flags. Rows before the
 * wrapped adapter's count are delegated unchanged, so positions match; the footer sits at the
 * index equal to that count. Binding the footer is what sends the next page request, and mLoading
 * keeps one request in flight at a time; onDataReady and onError clear that guard and rebind
 * everything.
 */
package com.raldedex.qianhong.base.view.adapterwrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldedex.qianhong.base.utils.ViewUtil;

import java.util.List;

/**
 * 加载更多：在被包装的 Adapter 后面加一行底部提示。
 * 底部一行显示出来时（列表已有数据、没有请求在进行、也没到底），向宿主请求下一页；
 * 宿主拿到数据后调用 onDataReady 追加，空页表示已到底，此后不再请求；失败时调用 onError，
 * 底部显示"加载失败，点击重试"。第一页由宿主自己请求。
 */
public class LoadMoreAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter must not use this view type, or its rows would be built as footers.
     */
    private static final int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter mAdapter;
    private final RequestToLoadMoreListener mListener;
    /**
     * Set when a request is sent and cleared by onDataReady or onError; while set, binding the
     * footer sends nothing.
     */
    private boolean mLoading;
    private boolean mNoMore;
    private boolean mError;

    public LoadMoreAdapterWrapper(RecyclerView.Adapter adapter, RequestToLoadMoreListener listener) {
        mAdapter = adapter;
        mListener = listener;
    }

    /**
     * 把新一页追加到 datas（被包装的 Adapter 读取的那个列表）并刷新；null 或空页表示没有更多了
     */
    @SuppressWarnings("unchecked")
    public void onDataReady(List datas, List newData) {
        mLoading = false;
        mError = false;
        if (newData == null || newData.isEmpty()) {
            mNoMore = true;
        } else {
            mNoMore = false;
            datas.addAll(newData);
        }
        notifyDataSetChanged();
    }

    /**
     * 请求失败，底部显示重试
     */
    public void onError() {
        mLoading = false;
        mError = true;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // The footer is dropped only for an empty list with no more pages. Example: 0 items with
        // mNoMore gives a count of 0; 5 items with mNoMore gives 6.
        return !(mNoMore && mAdapter.getItemCount() == 0);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the wrapped items is the single footer row.
        if (position >= mAdapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return mAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(parent);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
        } else {
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    private void bindFooter(FooterHolder footer) {
        // The end message wins over an error.
        if (mNoMore) {
            footer.show(false, "没有更多了", null);
        } else if (mError) {
            footer.show(false, "加载失败，点击重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the error and rebinding shows the spinner again; requestMore sets
                    // mLoading right away, so the later rebind does not send a second request.
                    mError = false;
                    notifyDataSetChanged();
                    requestMore();
                }
            });
        } else {
            footer.show(true, "加载中…", null);
            // An empty list never starts paging here, since the first page is the host's job; the
            // mLoading check stops each rebind during a request from sending another.
            if (!mLoading && mAdapter.getItemCount() > 0) {
                requestMore();
            }
        }
    }

    private void requestMore() {
        // Set before the callback, so a rebind caused from inside it already sees a request in
        // flight.
        mLoading = true;
        mListener.onLoadMoreRequested();
    }

    /**
     * 网格布局中底部一行占满整行
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // The previous lookup is kept and still answers for every non-footer row, so the
            // wrapped list's span sizes still apply.
            final GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a two-column grid the footer takes 2 of 2 spans, filling its own row.
                    return getItemViewType(position) == TYPE_FOOTER ? grid.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    public interface RequestToLoadMoreListener {
        void onLoadMoreRequested();
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        private final ProgressBar mProgressBar;
        private final TextView mText;

        FooterHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setGravity(Gravity.CENTER);
            int height = ViewUtil.dpToPx(44, parent.getContext());
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            int size = ViewUtil.dpToPx(20, parent.getContext());
            mProgressBar = new ProgressBar(parent.getContext());
            layout.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));
            mText = new TextView(parent.getContext());
            mText.setTextColor(0xFF999999);
            mText.setTextSize(13);
            mText.setPadding(size / 2, 0, 0, 0);
            layout.addView(mText);
        }

        void show(boolean loading, String text, View.OnClickListener onClick) {
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            mText.setText(text);
            itemView.setOnClickListener(onClick);
            // setOnClickListener also makes a view clickable, so clickability is set afterwards to
            // turn it off when there is no listener.
            itemView.setClickable(onClick != null);
        }
    }
}
