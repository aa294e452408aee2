/*
 * A LinearLayoutManager that attaches a PagerSnapHelper when it joins a RecyclerView. A page is
 * chosen when layout completes outside a scroll or when a scroll goes idle. The snapped view is
 * reported only when its position differs from the last one. Children detaching from the window go
 * to the optional release listener.
 */
package com.calvoro.wall;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A pager: snaps one page at a time, reports each page that settles and each page that leaves.
 */
public class WallpaperLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final PageSelectListener selectListener;
    private PageReleaseListener releaseListener;
    /**
     * Starts at NO_POSITION, so the first page that settles always counts as a change.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * True from a drag or fling until the scroll is idle; layouts during that time are not used to
     * pick a page.
     */
    private boolean scrolling;

    public interface PageReleaseListener {
        void onPageReleased(WallpaperItem item, int position);
    }

    public WallpaperLayoutManager(PageSelectListener selectListener, int orientation) {
        super(selectListener.getContext(), orientation, false);
        this.selectListener = selectListener;
    }

    public void setPageReleaseListener(PageReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public int findFirstVisiblePosition() {
        return findFirstVisibleItemPosition();
    }

    public int findLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
                if (releaseListener != null) {
                    // The child is cast to WallpaperItem, so every page view the adapter creates
                    // must be one.
                    releaseListener.onPageReleased((WallpaperItem) child, getPosition(child));
                }
            }
        });
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first page, and pages reached by scrollToPosition, settle without a scroll
        if (!scrolling) selectSnappedPage();
    }

    @Override
    public void onScrollStateChanged(int state) {
        scrolling = state != RecyclerView.SCROLL_STATE_IDLE;
        if (!scrolling) selectSnappedPage();
    }

    private void selectSnappedPage() {
        View page = snapHelper.findSnapView(this);
        // There is no snap view when the list has no children, so nothing is selected.
        if (page == null) return;
        int position = getPosition(page);
        // Settling again on the same page, for example after a relayout, reports nothing.
        if (position != selectedPosition) {
            selectedPosition = position;
            selectListener.onPageSelected((WallpaperItem) page, position);
        }
    }
}
