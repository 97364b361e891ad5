/*
 * Tests the membership centre reached from the home screen. centre signs in with a subject, claims
 * a gift code through the API, and lets the caller edit the server's stored rows. It then opens
 * MainActivity, clicks the membership entrance and builds the centre from the intent that click
 * started. The tests check the package title, the interests and the valid-tip visibility, and
 * follow through to the signed client letter with its date, allergy tip and signature image.
 */
package com.zenvolix.jingge.module.membership

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MembershipCenterActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    /** Claims gift code for the main subject (as WriteOffActivity does), lets the back office change it, then opens the centre from the home screen. */
    private fun centre(giftCode: String, backOffice: () -> Unit): MembershipCenterActivity {
        val user = JobTestKit.signInWithSubject()
        // The claim is made straight through the API for the main subject and the signed-in user,
        // so no WriteOffActivity is involved.
        JobTestKit.api("/gait/writeOff/writeOffByCode", mapOf("inspectorId" to UserMMKV.mainSubject!!.id, "userId" to user.id, "writeOffCode" to giftCode), user.token)
        // backOffice runs after the claim and before any screen loads, so its edits to the server
        // rows are what the centre and the letter show.
        backOffice()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.membershipEntranceLayout).performClick()
        return Robolectric.buildActivity(MembershipCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun centreShowsTheActivePackageItsInterestsAndTheSignedLetter() {
        // An 8 by 4 RGB image is encoded as PNG bytes, which are then Base64-encoded as the
        // signature. The width read back later shows the letter decoded this very image.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // the institution's back office has the letter signed
        val center = centre("GIFT365DAYS") {
            // The most recently stored letter row is marked signed and flagged for egg allergy,
            // and it gets a sign time and the signature.
            JobTestKit.serverRows("letter").last().putAll(mapOf("signFlag" to 1L, "eggAllergyFlag" to 1L, "signTime" to "2024-05-01 10:00:00",
                "signatureImg" to Base64.getEncoder().encodeToString(png)))
        }
        waitFor(what = "the package") { center.findViewById<TextView>(R.id.packageTitle).text == "成长训练年卡" }
        waitFor(what = "the interests") { center.findViewById<RecyclerView>(R.id.interestRecyclerView).adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, center.findViewById<View>(R.id.validTip).visibility)
        // The total-count text contains "2", matching the two interests loaded above.
        assertTrue(center.findViewById<TextView>(R.id.interestTotalCount).text.contains("2"))

        center.findViewById<View>(R.id.signInfoLayout).performClick()
        val letter = Robolectric.buildActivity(ClientLetterActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        waitFor(what = "the letter") { letter.findViewById<TextView>(R.id.childName).text == "小明" }
        // Only the date part of signTime is shown, with its time of day dropped.
        assertEquals("2024-05-01", letter.findViewById<TextView>(R.id.signDate).text.trim())
        // The egg-allergy flag of 1 makes the allergy tip visible on the letter.
        assertEquals(View.VISIBLE, letter.findViewById<View>(R.id.yolkAllergyTip).visibility)
        assertEquals(8, (letter.findViewById<ImageView>(R.id.signImg).drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun aPackageOutsideItsWindowIsShownWithoutTheValidTip() {
        val center = centre("GIFT30DAYS") {
            // The grant row's window is 1_600_086_400_000 − 1_600_000_000_000 = 86_400_000 ms, one
            // day, and it ended long before the test's clock. The package still loads, but the
            // valid tip is hidden.
            JobTestKit.serverRows("grant").last().putAll(mapOf("activeFrom" to 1_600_000_000_000L, "activeTo" to 1_600_086_400_000L))
        }
        waitFor(what = "the package") { center.findViewById<TextView>(R.id.packageTitle).text == "成长训练月卡" }
        assertEquals(View.GONE, center.findViewById<View>(R.id.validTip).visibility)
    }
}
