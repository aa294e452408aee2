/*
 * Lets pages report selection and setting outcomes, and supplies their Context.
 */
package com.calvoro.wall;

import android.content.Context;

public interface PageSelectListener {
    void onPageSelected(WallpaperItem item, int position);

    void onSettingResult(boolean success);

    Context getContext();
}
