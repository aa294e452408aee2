/*
 * A confirmation dialog that shows the record's title under a fixed heading. The positive button
 * posts a SettingEvent on the default EventBus, and the negative button only dismisses the dialog.
 */
package com.calvoro.wall;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.calvoro.wall.event.SettingEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks before the record is set; confirming lets the screen apply it.
 */
public class CallSettingDialog extends DialogFragment {
    private final WallPaperSourceBean.RecordsBean record;

    public CallSettingDialog(WallPaperSourceBean.RecordsBean record) {
        this.record = record;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("设置充电音")
                .setMessage(record.getTitle())
                .setPositiveButton("确定", (dialog, which) -> EventBus.getDefault().post(new SettingEvent()))
                .setNegativeButton("取消", null)
                .create();
    }
}
