/*
 * Robolectric tests for Battery, CommonWebAct and ScanTwoPermissionDialog. dialog shows a
 * permission dialog over an AboutActivity with a given listener. confirmAndAnswer clicks confirm,
 * runs the transparent activity the permission library started, and feeds it a grant or a denial.
 * Each test then checks whether the listener fired and whether the dialog dismissed.
 */
package com.velratix.oubin

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.UtilsTransActivity
import com.calvoro.wall.AppState
import com.lorroren.cataclys.AboutActivity
import com.velratix.kwy.web.R
import com.velratix.oubin.web.CommonWebAct
import com.velratix.oubin.web.js.ScanTwoPermissionDialog
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OubinTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun batteryReadsPowerProfileAndSetsReceiverFlag() {
        assertEquals(1000, Battery.getBatteryCapacity(app))
        // setReceiverShow writes through to AppState.receiverShow, checked for both values.
        Battery.setReceiverShow(true)
        assertTrue(AppState.receiverShow)
        Battery.setReceiverShow(false)
        assertFalse(AppState.receiverShow)
    }

    @Test
    fun commonWebActShowsTheFragmentLoadingItsUrl() {
        val url = "http://127.0.0.1/help.html"
        val activity = Robolectric.buildActivity(CommonWebAct::class.java,
            Intent(app, CommonWebAct::class.java).putExtra("url", url)).setup().get()
        // The activity must hold exactly one fragment, a CommonWebFragment whose root view is the
        // WebView that loaded the url.
        val fragment = activity.supportFragmentManager.fragments.single() as CommonWebFragment
        assertEquals(url, shadowOf(fragment.view as WebView).lastLoadedUrl)
    }

    /**
     * By default the listener does nothing, for the close-button case.
     */
    private fun dialog(onConfirm: () -> Unit = {}): ScanTwoPermissionDialog {
        Utils.init(app) // blankj keeps the first test's application otherwise
        val host = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        return ScanTwoPermissionDialog(host, object : ScanTwoPermissionDialog.OnPermissionConfirmListener {
            override fun onPermissionConfirm() = onConfirm()
        }).apply { show() }
    }

    // confirms, then answers the request PermissionUtils makes from its own transparent activity
    private fun confirmAndAnswer(dialog: ScanTwoPermissionDialog, grant: Boolean) {
        dialog.findViewById<View>(R.id.tv_permission_confirm)!!.performClick()
        // Confirming hides the dialog body cl_dialog and shows tv_text.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cl_dialog)!!.visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tv_text)!!.visibility)
        // The intent the library started is replayed into a real UtilsTransActivity so its
        // permission request can be observed.
        val asker = Robolectric.buildActivity(UtilsTransActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val asked = shadowOf(asker).lastRequestedPermission
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
        // The shadow's permission state is set to match the result passed next, so any later check
        // agrees with it.
        if (grant) shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE) else shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result per requested permission, in the same order.
        asker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(result))
        assertTrue(asker.isFinishing)
    }

    @Test
    fun permissionDialogGrantedCallsListenerAndDismisses() {
        var confirmed = false
        val dialog = dialog { confirmed = true }
        confirmAndAnswer(dialog, grant = true)
        assertTrue(confirmed)
        // The dialog dismisses after the grant.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun permissionDialogDeniedOrClosedDismisses() {
        var confirmed = false
        val denied = dialog { confirmed = true }
        confirmAndAnswer(denied, grant = false)
        assertFalse(confirmed)
        assertFalse(denied.isShowing)

        val closed = dialog()
        // The close icon dismisses without starting the permission request.
        closed.findViewById<View>(R.id.iv_dialog_close)!!.performClick()
        assertFalse(closed.isShowing)
    }

}
