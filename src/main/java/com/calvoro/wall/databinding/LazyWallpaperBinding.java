/*
 * Inflates the lazy_wallpaper layout and looks up the pager, the call-setting panel and the title
 * once, so callers use the fields instead of searching again.
 */
package com.calvoro.wall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoro.wall.R;

public final class LazyWallpaperBinding {
    private final View rootView;
    public final RecyclerView recyclerView;
    public final LinearLayout callSettingLayout;
    public final TextView titleText;

    private LazyWallpaperBinding(View rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        callSettingLayout = rootView.findViewById(R.id.call_setting_layout);
        titleText = rootView.findViewById(R.id.title_text);
    }

    public static LazyWallpaperBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's XML layout params are not applied until it is
        // added to a parent.
        return new LazyWallpaperBinding(inflater.inflate(R.layout.lazy_wallpaper, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
