/*
 * Shows a top-anchored permission prompt that cannot be cancelled; tapping confirm swaps the
 * dialog body for a text view and requests WRITE_EXTERNAL_STORAGE. The listener is told only when
 * the permission is granted. The dialog dismisses itself after either outcome, or when its close
 * icon is tapped.
 */
package com.velratix.oubin.web.js

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.PermissionUtils
import com.velratix.kwy.web.R

/**
 * listener may be null, and then a grant only dismisses the dialog.
 */
class ScanTwoPermissionDialog(context: Context,val listener: OnPermissionConfirmListener?) : AppCompatDialog(context) {

    interface OnPermissionConfirmListener {
        fun onPermissionConfirm()
    }

    override fun show() {
        super.show()
    }

    /**
     * Makes the window full width and content height at the top of the screen, over a transparent
     * background, and stops back presses and outside taps from closing it.
     */
    private fun setWindowSize() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)// 点击空白处不关闭
        val window = window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.TOP
        window?.attributes = params
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_scan_two_permission, null)

        setContentView(contentView)

        setWindowSize()


        // These lookups go through the dialog and may return null, hence the safe calls below.
        val tvText = findViewById<TextView>(R.id.tv_text)
        val clDialog = findViewById<ConstraintLayout>(R.id.cl_dialog)
        val ivClose = findViewById<ImageView>(R.id.iv_dialog_close)

        val tvPermissionConfirm = contentView.findViewById<TextView>(R.id.tv_permission_confirm)
        tvPermissionConfirm.setOnClickListener {

            // Hides the prompt body and close icon while the system permission request is in
            // progress, leaving only tvText visible.
            tvText?.visibility = View.VISIBLE
            clDialog?.visibility = View.GONE
            ivClose?.visibility = View.GONE

            val request = PermissionUtils.permission(WRITE_EXTERNAL_STORAGE)
            request.callback(object : PermissionUtils.SimpleCallback {

                override fun onGranted() {
                    listener?.onPermissionConfirm()
                    dismiss()
                }

                override fun onDenied() {
                    dismiss()
                }

            })
            request.request()
        }

        val ivDialogClose = contentView.findViewById<ImageView>(R.id.iv_dialog_close)
        ivDialogClose.setOnClickListener {
            dismiss()
        }
    }
}
