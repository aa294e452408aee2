/*
 * Four subclasses fix an index from 0 to 3 into TabConfig's title list. The root of fragment_page
 * is the TextView that shows the title.
 */
package com.lorroren.cataclys

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment

// Each tab's page, headed by the tab's title
abstract class TabPageFragment(private val tab: Int) : Fragment(R.layout.fragment_page) {

    /**
     * A root that is not a TextView makes this cast throw.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as TextView).text = TabConfig.titles()[tab]
    }

}

class PageFragmentOne : TabPageFragment(0)

class PageFragmentTwo : TabPageFragment(1)

class PageFragmentThree : TabPageFragment(2)

class PageFragmentFour : TabPageFragment(3)
