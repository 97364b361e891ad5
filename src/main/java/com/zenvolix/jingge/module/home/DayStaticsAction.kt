/*
 * Suspend callback that asks the fragment for day statistics keyed by the tab's String tag.
 */
package com.zenvolix.jingge.module.home

import com.google.android.material.tabs.TabLayout

internal class DayStaticsAction(private val fragment: TrainFragment, private val tab: TabLayout.Tab) :
    suspend () -> Unit {
    override suspend fun invoke() {
        fragment.getDayStatics(tab.tag as String)
    }

}
