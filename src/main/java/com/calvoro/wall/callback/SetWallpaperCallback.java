/*
 * Reports a set wallpaper with its record and file, or a cancel.
 */
package com.calvoro.wall.callback;

import com.calvoro.wall.WallPaperSourceBean;

import java.io.File;

public interface SetWallpaperCallback {
    void onSuccess(WallPaperSourceBean.RecordsBean data, File resultFile);

    void onCancel();
}
