/*
 * Binds the record list to pager pages. The record's type is the view type, so video pages and
 * image pages are recycled separately. setData swaps the whole list and rebinds every page.
 */
package com.calvoro.wall.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoro.wall.LazyDynamicWallpaperView;
import com.calvoro.wall.PageSelectListener;
import com.calvoro.wall.WallPaperSourceBean;
import com.calvoro.wall.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen page per record; video records (type 1) get a LazyDynamicWallpaperView.
 */
public class WallpaperGridAdapter extends RecyclerView.Adapter<WallpaperGridAdapter.PageHolder> {
    private final PageSelectListener listener;
    private List<WallPaperSourceBean.RecordsBean> data = new ArrayList<>();

    public WallpaperGridAdapter(PageSelectListener listener, int style) {
        this.listener = listener;
    }

    public void setData(List<WallPaperSourceBean.RecordsBean> data) {
        // The list is kept, not copied, so the caller's later changes appear only after a notify.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 gets a plain image page.
        return new PageHolder(viewType == 1 ? new LazyDynamicWallpaperView(listener) : new WallpaperItem(listener));
    }

    /**
     * Rebinding calls setData on the recycled page; on a video page this stores the record without
     * loading an image.
     */
    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ((WallpaperItem) holder.itemView).setData(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
