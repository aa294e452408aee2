/*
 * Shows ToastUtils toasts with white text, on green for success and on red for errors.
 */
package com.calvoro.wall;

import android.graphics.Color;

import com.blankj.utilcode.util.ToastUtils;

public class ToastHelper {
    public static void showSuccess(String text) {
        ToastUtils.make().setBgColor(Color.rgb(46, 125, 50)).setTextColor(Color.WHITE).show(text);
    }

    public static void showError(String text) {
        ToastUtils.make().setBgColor(Color.rgb(198, 40, 40)).setTextColor(Color.WHITE).show(text);
    }
}
