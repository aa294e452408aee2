/*
 * Robolectric checks of how several screens set up and close. ProbeActivity subclasses
 * BaseActivity and records the order of its initView and initData hooks, and whether the binding
 * root is already attached when initView runs. intent builds an explicit intent for the reified
 * activity class.
 */
package com.lorroren.cataclys

import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.ImageView
import com.lorroren.cataclys.activity.BaseActivity
import com.lorroren.cataclys.activity.HappyDelAct
import com.lorroren.cataclys.databinding.HappyDelBinding
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ProbeActivity : BaseActivity<HappyDelBinding>() {
    val calls = mutableListOf<String>()
    override fun inflateBinding(inflater: LayoutInflater) = HappyDelBinding.inflate(inflater)
    /**
     * A non-null parent means the root was set as content before initView ran.
     */
    override fun initView() { calls += "initView shown=${binding.root.parent != null}" }
    override fun initData() { calls += "initData" }
}

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    private inline fun <reified T> intent() = Intent(RuntimeEnvironment.getApplication(), T::class.java)

    @Test
    fun webActivityLoadsThePageNamedByItsExtra() {
        val url = "http://127.0.0.1/page.html"
        // The URL travels under the key "REZU"; the WebView shadow records the last URL passed to
        // loadUrl.
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent<WebActivity>().putExtra("REZU", url)).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webview)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun aboutClosesOnItsImage() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        activity.findViewById<ImageView>(R.id.youmianImageView).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun happyDelShowsItsExtrasAndClosesOnIvClose() {
        // every extra key is StringDecoder.decode(""), so one extra is title, content and image
        val image = File.createTempFile("happy", ".png").apply { deleteOnExit(); ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        // The value is the path of a 40x30 RGB PNG written to a temp file, deleted when the JVM
        // exits.
        val activity = Robolectric.buildActivity(HappyDelAct::class.java, intent<HappyDelAct>().putExtra("", image.path)).setup().get()
        val binding = activity.binding!!
        // The image arrives asynchronously: up to 200 rounds, sleeping 10 ms while no drawable is
        // set, then idling the looper.
        repeat(200) { if (binding.ivImage.drawable == null) Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(image.path, binding.tvTitle.text.toString())
        assertEquals(image.path, binding.tvContent.text.toString())
        assertNotNull(binding.ivImage.drawable)
        binding.ivClose.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun baseActivityShowsTheBindingRootThenInits() {
        val activity = Robolectric.buildActivity(ProbeActivity::class.java).setup().get()
        // Each hook runs exactly once, initView before initData.
        assertEquals(listOf("initView shown=true", "initData"), activity.calls)
    }

}
