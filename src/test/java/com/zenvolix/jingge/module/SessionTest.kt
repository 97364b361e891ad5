/*
 * Checks two ways a stored session decides what the app shows: a stored user opens the main
 * screen, and a token the server refuses signs the user out and restarts at the splash screen.
 */
package com.zenvolix.jingge.module

import com.google.gson.Gson
import com.zenvolix.jingge.AppStart
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.JobTestKit.toast
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.launch.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun withAStoredUserTheSplashOpensTheMainScreen() {
        // With the user stored by signIn, AppStart.launch must return a MainActivity.
        JobTestKit.signIn()
        assertEquals(MainActivity::class.java, AppStart.launch().javaClass)
    }

    @Test
    fun aTokenTheServerRefusesSignsOutAndRestarts() {
        UserMMKV.hasAgreedProtocol = true
        // A stored user whose token the server never issued, with the protocol already agreed, so
        // the main screen starts straight away with that token.
        UserMMKV.originUser = Gson().fromJson("""{"id":1,"token":"never-issued","userPhone":"13800000000"}""", User::class.java)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Any recorded activity start counts as the restart; peek leaves it queued for the last
        // assertion.
        waitFor(what = "the restart") { app.peekNextStartedActivity() != null }
        // The refusal must show the auth_expired toast, clear the stored user and start the splash
        // screen, all three together.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.auth_expired), toast())
        assertEquals(null, UserMMKV.originUser)
        assertEquals(SplashScreenActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
