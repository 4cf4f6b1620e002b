/*
 * Checks LoadMoreAdapterWrapper over a plain text adapter backed by mDatas, with a load-more
 * callback that only counts calls in mRequests. Each test binds the wrapper's last row, the end
 * row, and reads the count. A request follows a bind made after a page has arrived, at most once
 * while that page is pending, and never after an empty page. After onError, a request comes only
 * from a click. onDataReady appends each page to mDatas, which the wrapped adapter reads.
 */
package com.raldedex.qianhong.base.view.adapterwrapper;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreAdapterWrapperTest {

    /**
     * Shared with the wrapped adapter; JUnit makes a fresh instance per test, so each test starts
     * with no data and no requests.
     */
    private final List<String> mDatas = new ArrayList<>();
    private int mRequests;
    private final LoadMoreAdapterWrapper mWrapper = new LoadMoreAdapterWrapper(
            new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText(mDatas.get(position));
                }

                @Override
                public int getItemCount() {
                    return mDatas.size();
                }
            }, () -> mRequests++);
    private final FrameLayout mParent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Builds the last row the way a RecyclerView would, taking the view type from the wrapper so
     * the end row is created and bound. Binding that row is what can trigger a request.
     */
    private RecyclerView.ViewHolder bindLastRow() {
        int position = mWrapper.getItemCount() - 1;
        RecyclerView.ViewHolder holder = mWrapper.createViewHolder(mParent, mWrapper.getItemViewType(position));
        mWrapper.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void asksForNextPageAtTheEndUntilAnEmptyPage() {
        bindLastRow();
        assertEquals("the first page is the host's own request", 0, mRequests);

        mWrapper.onDataReady(mDatas, Arrays.asList("a", "b"));
        // Two data rows plus the end row.
        assertEquals(3, mWrapper.getItemCount());
        bindLastRow();
        bindLastRow();
        assertEquals("one request while a page is pending", 1, mRequests);

        mWrapper.onDataReady(mDatas, Collections.singletonList("c"));
        assertEquals(Arrays.asList("a", "b", "c"), mDatas);
        bindLastRow();
        assertEquals(2, mRequests);

        mWrapper.onDataReady(mDatas, Collections.<String>emptyList());
        // Three data rows plus the end row, which is still there after the empty page.
        assertEquals(4, mWrapper.getItemCount());
        bindLastRow();
        assertEquals("no request after an empty page", 2, mRequests);
    }

    @Test
    public void afterAnErrorTheEndRowRetriesOnClick() {
        mWrapper.onDataReady(mDatas, Collections.singletonList("a"));
        bindLastRow();
        mWrapper.onError();
        // Binding the end row after the error adds no request; only the click below does.
        RecyclerView.ViewHolder footer = bindLastRow();
        assertEquals(1, mRequests);
        footer.itemView.performClick();
        assertEquals(2, mRequests);
    }
}
