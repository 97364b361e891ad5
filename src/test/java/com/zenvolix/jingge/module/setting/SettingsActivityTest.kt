/*
 * Drives the settings screen under Robolectric. Each test first seeds state: a signed-in user,
 * saved device fields or a cache file. It then opens SettingsActivity, taps an entry or button and
 * confirms the dialog. Finally it waits for the asynchronous outcome before checking the stores,
 * the server reply or the next started activity.
 */
package com.zenvolix.jingge.module.setting

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.JobTestKit.toast
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.click
import com.zenvolix.jingge.common.AlertDialogFragment
import com.zenvolix.jingge.confirmDialog
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.launch.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    /**
     * setup() takes the activity through create, start and resume, so its views and list exist
     * before a test touches them.
     */
    private fun open() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.clickItem(label: Int) {
        val list = findViewById<RecyclerView>(R.id.settingList)
        // Finds the row whose entranceName text equals the given string resource. first throws if
        // no row matches, and the !! fails for a row that has no laid-out view holder.
        val at = (0 until list.adapter!!.itemCount).first { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.entranceName).text == getString(label) }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
    }

    @Test
    fun logOutClearsTheStoresAndRestartsToTheLauncher() {
        JobTestKit.signIn()
        // The device fields are filled so that hasSavedDevice turning false afterwards proves log
        // out cleared them.
        DeviceConfigMMKV.deviceName = "STAG-0001"
        DeviceConfigMMKV.deviceMac = "00:11:22:33:44:55"
        val settings = open()
        settings.click(R.id.logOut)
        settings.confirmDialog()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // peekNextStartedActivity leaves the intent queued, so the nextStartedActivity read at the
        // end still finds the restart.
        waitFor(what = "the restart") { app.peekNextStartedActivity() != null }
        assertNull(UserMMKV.originUser)
        assertFalse(DeviceConfigMMKV.hasSavedDevice())
        assertEquals(SplashScreenActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelAccountAsksThenShowsTheServersResult() {
        // The password is kept so the login call at the end can use the same phone and password,
        // and its msg can be compared with the fixed text.
        val user = JobTestKit.signIn(password = "pw-gone")
        val settings = open()
        settings.clickItem(R.string.cancel_account)
        settings.confirmDialog()
        waitFor(what = "the result dialog") {
            // Matching on the message text tells the result dialog apart from any other
            // AlertDialogFragment still attached.
            settings.supportFragmentManager.fragments.any { it is AlertDialogFragment && it.view?.findViewById<TextView>(R.id.message)?.text?.toString() == settings.getString(R.string.cancel_account_result) }
        }
        val login = JobTestKit.api("/gait/user/login/login", mapOf("phone" to user.userPhone, "password" to "pw-gone"))
        assertEquals("该手机号未注册", login["msg"])
    }

    @Test
    fun clearCacheEmptiesTheCacheFolder() {
        // The file is written before the activity opens, so clearing has a real file to delete.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "page.bin").apply { writeText("cached") }
        val settings = open()
        settings.clickItem(R.string.clear_cache)
        settings.confirmDialog()
        waitFor(what = "the cleared toast") { toast() == settings.getString(R.string.cache_is_cleared) }
        assertFalse(cached.exists())
    }
}
