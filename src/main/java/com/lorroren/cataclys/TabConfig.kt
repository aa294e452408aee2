/*
 * Titles and icon lists for the four tabs, matched by index.
 */
package com.lorroren.cataclys

object TabConfig {

    fun titles() = listOf("Home", "Discover", "Tools", "Me")

    fun normalIcons() = List(4) { R.drawable.ic_tab_normal }

    fun selectedIcons() = List(4) { R.drawable.ic_tab_selected }

}
