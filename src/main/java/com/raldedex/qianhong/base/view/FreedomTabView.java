/*
 * A RecyclerView used as a tab bar whose selected index is held in mCurrent. Every selection
 * change goes through setCurrent, which rebinds all tabs so OnChangedAdapter can pass each one its
 * checked state. With a ViewPager attached, a click only moves the pager and its page callback
 * then updates the selection; without one, the click updates it directly.
 */
package com.raldedex.qianhong.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用 RecyclerView 排列的标签栏，布局方式由 setMyLayoutManager 决定。
 * 与 ViewPager 关联后，点击标签切换页面，翻页时更新选中的标签。
 */
public class FreedomTabView extends RecyclerView {

    private ViewPager mViewPager;
    /**
     * Selected tab index; 0 until a pager or a click sets it.
     */
    private int mCurrent;

    public FreedomTabView(@NonNull Context context) {
        super(context);
    }

    public FreedomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FreedomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMyLayoutManager(LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
    }

    public void setupForViewpager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
            }
        });
        // Matches the pager's current page at once, since the listener fires only on later
        // changes.
        setCurrent(viewPager.getCurrentItem());
    }

    public void setAdapter(OnChangedAdapter adapter) {
        // The adapter needs this back-reference to read mCurrent and report clicks, so it must be
        // passed through this overload; the inherited setAdapter(Adapter) leaves the reference
        // null.
        adapter.mTabView = this;
        super.setAdapter(adapter);
    }

    private void setCurrent(int position) {
        mCurrent = position;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private void onTabClick(int position) {
        // A holder that is no longer bound reports NO_POSITION, so its clicks are ignored.
        if (position == NO_POSITION) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        } else {
            setCurrent(position);
        }
    }

    /**
     * 标签的 Adapter，绑定时告知该标签是否选中
     */
    public static abstract class OnChangedAdapter extends Adapter<ViewHolder> {

        private FreedomTabView mTabView;

        public abstract void onBindViewHolder(@NonNull ViewHolder holder, int position, boolean isChecked);

        @Override
        public final void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after items move.
                    mTabView.onTabClick(holder.getAdapterPosition());
                }
            });
            onBindViewHolder(holder, position, position == mTabView.mCurrent);
        }
    }
}
