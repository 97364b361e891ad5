/*
 * Declares a screen that shows the activity_test layout and does nothing in initialize.
 */
package com.zenvolix.jingge

import com.zenvolix.jingge.common.CommonActivity

class TestActivity : CommonActivity() {

    override fun setViewLayout(): Int = R.layout.activity_test

    override fun initialize() {


    }

}
