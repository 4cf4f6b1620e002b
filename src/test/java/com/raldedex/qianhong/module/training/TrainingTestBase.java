package com.raldedex.qianhong.module.training;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.backend.TestBackend;

/** Helpers for the training lists: rows scrolled to, coach and studio pages, paging to the end. */
abstract class TrainingTestBase extends TestBackend {

    /** All the texts of a view and its children, joined by '|'. */
    static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of a coach or studio tab page. */
    static RecyclerView page(ViewPager pager, int position) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView()
                .findViewById(R.id.v_star_coach_fragment_rv);
    }

    /** Scrolls to the load-more footer until it tells the list has ended; the rows above it. */
    int pageToEnd(RecyclerView rv) {
        for (int i = 0; i < 10; i++) {
            if (rv.getAdapter().getItemCount() == 0) {
                return 0;
            }
            int last = rv.getAdapter().getItemCount() - 1;
            if (textOf(row(rv, last)).contains("没有更多了") && rv.getAdapter().getItemCount() == last + 1) {
                return last;
            }
        }
        throw new AssertionError("the list never ended");
    }
}
