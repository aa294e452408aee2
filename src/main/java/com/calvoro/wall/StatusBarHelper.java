package com.calvoro.wall;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

public class StatusBarHelper {
    /**
     * Lets the page show under a transparent status bar, with dark icons in light mode.
     */
    public static void setStatusBar(Activity activity, boolean isLightMode) {
        BarUtils.transparentStatusBar(activity);
        BarUtils.setStatusBarLightMode(activity, isLightMode);
    }
}
