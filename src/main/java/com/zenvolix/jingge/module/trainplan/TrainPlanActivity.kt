/*
 * Hosts the training plan screen by placing a TrainVideoShopFragment as the root of its container
 * layout.
 */
package com.zenvolix.jingge.module.trainplan

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity

class TrainPlanActivity : CommonActivity() {
    override fun setViewLayout(): Int = R.layout.activity_container

    override fun initialize() {
        loadRootFragment(R.id.fragmentContainer,TrainVideoShopFragment())
    }
}
