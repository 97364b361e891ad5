/*
 * Sends both tab selection and reselection to one callback and ignores null tabs, so tapping the
 * current tab still fires it; unselection does nothing.
 */
package com.zenvolix.jingge.module.home

import com.google.android.material.tabs.TabLayout

internal class TabReAndSelectListener(private val onReAndSelect: (TabLayout.Tab) -> Unit) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab ?: return
        onReAndSelect(tab)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        tab ?: return
        onReAndSelect(tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

}
