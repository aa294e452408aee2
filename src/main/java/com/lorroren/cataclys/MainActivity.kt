/*
 * Hosts the main screen: four fragment pages in a ViewPager2 that changes pages only through a
 * TabLayout, while a coroutine sends one background request when the screen is created. The
 * adapter, the mediator and the tab listener all index TabConfig's title and icon lists by tab
 * position, so those lists and the fragments list must keep the same order and length. The
 * mediator builds each tab's custom view, and the selection listener later recolors the text and
 * swaps the icon inside that view.
 */
package com.lorroren.cataclys

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private var viewPager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    /**
     * The fragment instances are created once with the activity and returned by position, while
     * getItemCount comes from TabConfig, so the number of titles must not exceed these four.
     */
    private val fragments = listOf(
        PageFragmentOne(), PageFragmentTwo(), PageFragmentThree(), PageFragmentFour()
    )

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The request runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        startLoading()

        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        
        // Swiping is disabled, so pages change only when a tab is selected.
        viewPager?.isUserInputEnabled = false
        
        viewPager?.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        
        viewPager?.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {

            override fun getItemCount() = TabConfig.titles().size
            override fun createFragment(position: Int) = fragments[position]

        }

        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: 0
                // customView is set by the mediator below, and a tab without one is left
                // unchanged.
                tab?.customView?.apply {
                    findViewById<TextView>(R.id.tab_text).setTextColor(getColor(R.color.color_secondary))
                    findViewById<ImageView>(R.id.tab_icon).setImageDrawable(getDrawable(
                        TabConfig.selectedIcons()[position]))
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab?) { }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: 0
                tab?.customView?.apply {
                    findViewById<TextView>(R.id.tab_text).setTextColor(getColor(R.color.color_primary))
                    findViewById<ImageView>(R.id.tab_icon).setImageDrawable(getDrawable(
                        TabConfig.normalIcons()[position]))
                }
            }
        })

        // The mediator is attached only when both views were found, and attach() calls the lambda
        // once for each adapter position.
        tabLayout?.let { tabLayout ->
            viewPager?.let { viewPager2 ->
                TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
                    val v = layoutInflater.inflate(R.layout.item_page_tab, null)
                    val text = v.findViewById<TextView>(R.id.tab_text)
                    val icon = v.findViewById<ImageView>(R.id.tab_icon)
                    text.text = TabConfig.titles()[position]
                    icon.setImageDrawable(getDrawable(TabConfig.normalIcons()[position]))
                    tab.customView = v
                }.attach()
            }
        }

    }

    fun startLoading() {

        lifecycleScope.launch {
            try {
                val client = RequestClient()
                val response: ApiResponse = client.request(StringDecoder.decode(""))
                // The response content is only written to the error log after a decoded prefix,
                // and nothing else reads it.
                Log.e(
                    StringDecoder.decode(""), 
                    StringDecoder.decode("") + response.content()
                )
            } catch (e: Exception) {
                // Failures are ignored
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
