/*
 * Tests the privacy dialog on SplashActivity's first start. startAndAnswer starts the splash,
 * clicks one button of the latest PrivacyDialog, idles the looper and requires the splash to
 * finish. Agreeing is checked to persist: a second start goes straight to MainActivity without
 * showing a new dialog.
 */
package com.lorroren.cataclys

import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun startAndAnswer(button: Int): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as PrivacyDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        return splash
    }

    @Test
    fun agreeOpensMainAndIsRemembered() {
        val first = startAndAnswer(DialogInterface.BUTTON_POSITIVE)
        // The agree button must start MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(first).nextStartedActivity.component?.className)
        val dialog = ShadowDialog.getLatestDialog()

        val second = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(second).nextStartedActivity.component?.className)
        assertTrue(second.isFinishing)
        // The latest dialog is still the first one, so the second start showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun disagreeCloses() {
        // Disagreeing finishes the splash without starting anything.
        assertNull(shadowOf(startAndAnswer(DialogInterface.BUTTON_NEGATIVE)).nextStartedActivity)
    }

}
