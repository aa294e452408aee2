/*
 * Reads the device's rated battery capacity through reflection on a hidden platform class, and
 * stores a receiver visibility flag in AppState.
 */
package com.velratix.oubin

import android.annotation.SuppressLint
import android.content.Context
import com.calvoro.wall.AppState

object Battery {

    @SuppressLint("PrivateApi")
    fun getBatteryCapacity(context: Context): Int {
        val powerProfile: Any
        var batteryCapacity: Double = 0.0
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                .getConstructor(Context::class.java)
                .newInstance(context)

            batteryCapacity = Class.forName("com.android.internal.os.PowerProfile")
                .getMethod("getBatteryCapacity")
                .invoke(powerProfile) as Double

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any reflection failure leaves 0.0, so callers get 0; otherwise the fraction is dropped,
        // so 4000.7 becomes 4000.
        return batteryCapacity.toInt()
    }

    fun setReceiverShow(b: Boolean) {
        AppState.receiverShow = b
    }

}
