/*
 * Hosts two root fragments, home and train, switched by a tab bar built from custom tab views.
 * initialize builds the tabs first. It then either creates and loads fresh fragments, or reuses
 * restored ones and selects the tab of whichever is visible. Tab selection swaps the icons and
 * calls setCurrentPage, which shows the chosen fragment and records its index in checkPosition.
 */
package com.zenvolix.jingge.module

import com.zenvolix.jingge.App
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.module.home.HomeFragment
import com.zenvolix.jingge.module.home.TrainFragment
import com.zenvolix.jingge.tools.transparentStatusBar
import com.zenvolix.jingge.view.CustomTab
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : CommonActivity() {

    // Index of the shown fragment. It starts at 0 to match the tab selected in configTab.
    private var checkPosition = 0
    // Each entry holds the selected icon, the unselected icon and the label. Its index matches the
    // slot in fragments.
    val res = listOf(
        Triple(R.drawable.ic_home_select, R.drawable.ic_home_unselect, R.string.home),
        Triple(R.drawable.ic_train_select, R.drawable.ic_train_unselect, R.string.train),
    )

    private val fragments = arrayOfNulls<CommonFragment>(2)

    override fun initialize() {
        transparentStatusBar(true)
        // Must come before the fragment setup, because the restore branch selects tabs that have
        // to exist by then.
        configTab()
        val fragment = findFragment(HomeFragment::class.java)
        //没有恢复
        if (fragment == null) {
            fragments[0] = HomeFragment()
            fragments[1] = TrainFragment()
            // checkPosition, 0 here, picks which fragment starts shown.
            loadMultipleRootFragment(R.id.mainFragmentContainer, checkPosition, *fragments)
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题
            fragments[0] = fragment
            fragments[1] = findFragment(TrainFragment::class.java)
            // If home is hidden and train is shown, visible is 1. Selecting tab 1 then fires
            // onTabSelected, and setCurrentPage(1) syncs checkPosition. A result of 0 or -1 keeps
            // tab 0.
            val visible = fragments.indexOfFirst { it?.isHidden == false }
            if (visible > 0) homeTabLayout.selectTab(homeTabLayout.getTabAt(visible))
        }
    }

    override fun setViewLayout(): Int {
        return R.layout.activity_main
    }

    override fun doExtra() {
        (CommonApp.obtain() as App).let {
            it.configCrashAndUpgrade()
            it.initSTagSdk()
        }
    }

    private fun configTab() {
        for (i in res.indices) {
            val tab = homeTabLayout.newTab()
            val t =
                CustomTab(this, res[i].first, res[i].second, res[i].third, checkPosition == i)
            tab.customView = t.view
            homeTabLayout.addTab(tab)
        }
        // Tab 0 is selected before the listener is attached, so startup does not call
        // setCurrentPage.
        homeTabLayout.selectTab(homeTabLayout.getTabAt(0))

        homeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override  fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: return
                val im = res[position]
                // A selected tab gets the first icon of its triple, and an unselected tab gets the
                // second.
                tab.customView?.let { CustomTab.setSelected(it, true, im.first) }
                setCurrentPage(position)
            }

            override  fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return
                val im = res[tab.position]
                tab.customView?.let { CustomTab.setSelected(it, false, im.second) }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setCurrentPage(newPosition: Int) {
        // Reselecting the shown page does nothing. The next check drops indexes outside 0 to
        // fragments.size - 1, which is 0 to 1 here.
        if (newPosition == checkPosition) {
            return
        }
        if (!(newPosition >= 0 && newPosition <= fragments.size - 1)) {
            return
        }
        showHideFragment(fragments[newPosition])
        checkPosition = newPosition
    }
}
