/*
 * Robolectric tests of MainActivity's tab bar and start-up, plus RequestClient against a local
 * HTTP server. The first test compares each tab's custom view with TabConfig's titles and icon
 * lists, then selects a tab and checks the pager page, the resumed fragment and the swap of colors
 * and icons. The second watches the activity's lifecycleScope children and the thread's
 * uncaught-exception handler. The third serves a fixed body on a loopback port.
 */
package com.lorroren.cataclys

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun tabsSwitchPagesAndSwapLook() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        fun text(i: Int) = tabs.getTabAt(i)!!.customView!!.findViewById<TextView>(R.id.tab_text)
        // Compares the drawable's source resource id, read from its shadow, with the TabConfig
        // icon ids.
        fun icon(i: Int) = shadowOf(tabs.getTabAt(i)!!.customView!!.findViewById<ImageView>(R.id.tab_icon).drawable)
            .createdFromResId
        assertEquals(TabConfig.titles(), (0 until tabs.tabCount).map { text(it).text.toString() })
        // At start tab 0 shows its selected icon and the others their normal ones.
        assertEquals(TabConfig.selectedIcons()[0], icon(0))
        assertEquals(TabConfig.normalIcons()[1], icon(1))

        tabs.getTabAt(2)!!.select()
        // Idling lets the selection reach the pager and the fragments.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        // Exactly one fragment may be resumed, and its root view is a TextView holding that tab's
        // title.
        assertEquals(TabConfig.titles()[2], (activity.supportFragmentManager.fragments.single { it.isResumed }.view as TextView).text)
        // Selected tab text uses color_secondary and unselected color_primary.
        assertEquals(activity.getColor(R.color.color_secondary), text(2).currentTextColor)
        assertEquals(activity.getColor(R.color.color_primary), text(0).currentTextColor)
        assertEquals(TabConfig.selectedIcons()[2], icon(2))
        assertEquals(TabConfig.normalIcons()[0], icon(0))
    }

    @Test
    fun startLoadingFailsQuietlyOnItsBlankAddress() {
        var crash: Throwable? = null
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Captures any exception thrown on this thread instead of crashing; the previous handler
        // is restored in finally.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val scope = activity.lifecycleScope.coroutineContext.job
            // Up to 100 rounds: sleep 20 ms only while child jobs remain, then idle the looper.
            // The test passes once no child is left and nothing crashed.
            repeat(100) { if (scope.children.any()) Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            assertEquals(0, scope.children.count())
            assertNull(crash)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
    }

    @Test
    fun requestClientReadsAPageServedHere() {
        // Port 0 lets the system choose a free port, read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = "hello from this machine".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val response = runBlocking { RequestClient().request("http://127.0.0.1:${server.address.port}/page") }
            assertEquals("hello from this machine", response.content())
        } finally {
            // A delay of 0 stops the server at once.
            server.stop(0)
        }
    }

}
