/*
 * Shows the splash layout with a transparent status bar, then after 1.5 seconds opens the login
 * screen when UserMMKV holds no originUser, or the main screen otherwise. The wait runs in a
 * coroutine scope tied to this activity's lifecycle.
 */
package com.zenvolix.jingge.module.launch

import android.content.Intent
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.login.LoginActivity
import com.zenvolix.jingge.tools.transparentStatusBar
import kotlinx.coroutines.delay

class SplashScreenActivity : CommonActivity() {

    override fun setViewLayout(): Int = R.layout.activity_splash_screen

    override fun initialize() {
        transparentStatusBar(false)

        rxLifeScope.launch {
            delay(1500)
            // Only a null originUser leads to login; any stored user goes straight to
            // MainActivity.
            val clazz = if (UserMMKV.originUser == null) {
                LoginActivity::class.java
            } else {
                MainActivity::class.java
            }
            val intent = Intent(this@SplashScreenActivity, clazz)
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back on the next screen does
            // not return here.
            finish()
        }
    }

    override fun onBackPressedSupport() {
        // Back press is ignored while the splash screen is shown
    }

}
