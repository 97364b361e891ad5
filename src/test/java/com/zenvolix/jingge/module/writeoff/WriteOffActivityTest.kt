/*
 * Runs the write-off claim screen under Robolectric with a signed-in user who has a subject and
 * the gift code as the intent's arg1 extra. It checks the screen names the main subject and that
 * the confirm dialog names it too. After the tap it waits for the screen to finish, checks the
 * success toast, then reads the subject's memberships back from the API.
 */
package com.zenvolix.jingge.module.writeoff

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.confirmDialog
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.tools.forString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WriteOffActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun theGiftIsClaimedForTheMainSubject() {
        val user = JobTestKit.signInWithSubject()
        // the intent WriteOffActivity.show builds for writeOffCode:GIFTTRIAL
        val intent = Intent(RuntimeEnvironment.getApplication(), WriteOffActivity::class.java).putExtra("arg1", "GIFTTRIAL")
        val claim = Robolectric.buildActivity(WriteOffActivity::class.java, intent).setup().get()
        assertEquals("小明", claim.findViewById<TextView>(R.id.mainSubjectName).text)
        claim.findViewById<View>(R.id.getButton).performClick()
        assertTrue(claim.confirmDialog().contains("小明"))
        // Finishing is the sign the claim went through, so the toast is only checked after it.
        waitFor(what = "the claim") { claim.isFinishing }
        assertEquals(R.string.got_success.forString(), JobTestKit.toast())
        // The grant is checked on the server with the user's token and the stored main subject's
        // id, not only on screen; the list's first entry must be the granted card.
        val grants = JobTestKit.api("/gait/membership/activatedMembershipList/${UserMMKV.mainSubject!!.id}", token = user.token)
        assertEquals("成长训练月卡", ((grants["data"] as List<*>)[0] as Map<*, *>)["membershipName"])
    }
}
