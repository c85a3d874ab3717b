/*
 * Wraps a RecyclerView in a SwipeRefreshLayout, both built in code, and turns pulls and scrolls
 * into PullListener calls. The isLoading flag allows one request at a time: a pull or reaching the
 * last item sets it, and only setPullLoadMoreCompleted clears it, so the owner must call that
 * after every refresh or page. hasMore lets the owner stop paging, and a pull turns paging back
 * on. setLinearLayout must be called, because load-more reads the layout manager set there.
 */
package com.fennotix.lxtb.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新、滑到底部加载更多的列表
 */
public class CustomRecyclerView extends FrameLayout {

    public interface PullListener {
        void onRefresh();

        void onLoadMore();
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PullListener mListener;
    /**
     * False once the owner reports that no pages are left; a refresh sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * True from the start of a refresh or load-more until setPullLoadMoreCompleted.
     */
    private boolean isLoading = false;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.addView(mRecyclerView);
        addView(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = true;
                // Set here so that scrolling during a refresh cannot also start a load-more.
                isLoading = true;
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Without setLinearLayout, mLayoutManager stays null and load-more never fires.
                int last = mLayoutManager == null ? RecyclerView.NO_POSITION : mLayoutManager.findLastVisibleItemPosition();
                // Fires once the last item is visible; with 20 items, that is when position 19
                // shows. isLoading then blocks repeat calls from the scroll events that follow.
                if (hasMore && !isLoading && mListener != null && last != RecyclerView.NO_POSITION
                        && last == mRecyclerView.getAdapter().getItemCount() - 1) {
                    isLoading = true;
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setLinearLayout() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnPullLoadMoreListener(PullListener listener) {
        mListener = listener;
    }

    /**
     * 刷新或加载结束
     */
    public void setPullLoadMoreCompleted() {
        // Also hides the refresh spinner, so the same call ends both a refresh and a page load.
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
