/*
 * Helpers for sizing and styling views: dp-to-pixel conversion, drawable tinting, refresh colours
 * and RecyclerView item spacing. Each spacing decoration converts the same 10 dp constant through
 * dpToPx on every call, so ITEM_SPACE_DP sets all list gaps. The three two-column grid variants
 * share one private decoration class and differ only in its top and bottom flags.
 */
package com.raldedex.qianhong.base.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewUtil {

    /**
     * 列表项之间的间距 dp
     */
    private static final float ITEM_SPACE_DP = 10f;

    public static int dpToPx(float dp, Context context) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 is 15.0,
        // giving 15; 3 dp at 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 给 drawable 本身着色（mutate 后修改，不影响同一资源的其它使用者）
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return;
        }
        // SRC_IN keeps the drawable's shape and alpha and replaces its colour with the given one.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void initSwipeRefreshLayoutColor(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeColors(0xFF0FC583, 0xFF2196F3, 0xFFFF9800);
    }

    /**
     * 竖直列表：每项下方留间距
     */
    public static RecyclerView.ItemDecoration getRecyclerViewItemDecorationVertical() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = dpToPx(ITEM_SPACE_DP, parent.getContext());
            }
        };
    }

    /**
     * 横向列表：第一项左侧和每项右侧留间距
     */
    public static RecyclerView.ItemDecoration getRecyclerViewItemDecorationHorizontal() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int space = dpToPx(ITEM_SPACE_DP, parent.getContext());
                // A view being removed can report NO_POSITION, which is not 0, so it gets only the
                // right gap.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = space;
                }
                outRect.right = space;
            }
        };
    }

    /**
     * 两列网格：两边和中间留相同的间距
     */
    public static RecyclerView.ItemDecoration getRecyclerViewItemDecorationGrid2() {
        return new Grid2Decoration(false, false);
    }

    /**
     * 两列网格，每项上下也留间距
     */
    public static RecyclerView.ItemDecoration getRecyclerViewItemDecorationGrid2TopBottom() {
        return new Grid2Decoration(true, true);
    }

    /**
     * 两列网格，每项下方也留间距
     */
    public static RecyclerView.ItemDecoration getRecyclerViewItemDecorationGrid2Bottom() {
        return new Grid2Decoration(false, true);
    }

    private static class Grid2Decoration extends RecyclerView.ItemDecoration {
        private final boolean mTop;
        private final boolean mBottom;

        Grid2Decoration(boolean top, boolean bottom) {
            mTop = top;
            mBottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int space = dpToPx(ITEM_SPACE_DP, parent.getContext());
            // At density 2, space is 20 px and half is 10 px; the two columns meet with 10 + 10 =
            // 20 px between them, matching each outer edge.
            int half = space / 2;
            if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                // Full-width rows (such as a load-more footer) get no side spacing.
                if (lp.getSpanSize() == 1) {
                    boolean left = lp.getSpanIndex() == 0;
                    outRect.left = left ? space : half;
                    outRect.right = left ? half : space;
                }
            }
            outRect.top = mTop ? half : 0;
            // With mTop, each item gets half above and half below, so rows end up a full space
            // apart; otherwise mBottom gives a full space below, and with neither flag there is no
            // vertical gap.
            outRect.bottom = mTop ? half : (mBottom ? space : 0);
        }
    }
}
