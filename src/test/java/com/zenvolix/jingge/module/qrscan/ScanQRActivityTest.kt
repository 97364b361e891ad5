/*
 * Tests how the QR scanner's decoded text is routed. From the Train tab, an organisation code
 * opens InstitutionActivity and a gift code opens WriteOffActivity, each receiving the text after
 * the colon. From registration, an invite code fills the invite field. Unknown codes, and
 * organisation codes scanned with no main subject, are refused with a dialog. The scan helper
 * builds the scanner from the intent the caller started, feeds it a decoded result, and returns
 * the scanner's result to the caller by hand.
 */
package com.zenvolix.jingge.module.qrscan

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.confirmDialog
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.institution.InstitutionActivity
import com.zenvolix.jingge.module.login.RegisterActivity
import com.zenvolix.jingge.module.subject.AddNewSubjectActivity
import com.zenvolix.jingge.module.writeoff.WriteOffActivity
import com.zenvolix.jingge.tools.forString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class ScanQRActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Before
    fun cameraAndBeep() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    }

    /** The next activity started (Robolectric keeps starts in two queues: take from both). */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivityForResult?.also { shadowOf(from).nextStartedActivity }

    /** Opens the scanner that from started for a result and has the camera decode text. */
    private fun scan(from: Activity, text: String): ScanQRActivity {
        // Fails here unless the caller has just started an activity for a result.
        val started = next(from)!!
        assertEquals(ScanQRActivity::class.java.name, started.intent.component!!.className)
        val scanner = Robolectric.buildActivity(ScanQRActivity::class.java, started.intent).setup().get()
        scanner.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        // Idling the main looper runs the work the scanner posted after decoding, such as
        // finishing or showing a dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A result is delivered only when the scanner finished. A scanner that shows a dialog
        // instead stays open and is returned for the test to inspect.
        if (scanner.isFinishing) shadowOf(from).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        return scanner
    }

    private fun trainTab(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        // The scan button lives on the second tab, which is selected by index 1 and appears only
        // after its content is shown.
        it.findViewById<TabLayout>(R.id.homeTabLayout).getTabAt(1)!!.select()
        waitFor(what = "the Train tab") { it.findViewById<View>(R.id.scan)?.isShown == true }
    }

    @Test
    fun scannedCodesOpenTheInstitutionTheGiftClaimAndTheInviteCode() {
        JobTestKit.signInWithSubject()
        val main = trainTab()
        // Each pair is a decoded text and the screen it should open. For example,
        // "orgQrCode:ORG1001" should open InstitutionActivity with "arg1" set to "ORG1001".
        for ((text, screen) in listOf("orgQrCode:ORG1001" to InstitutionActivity::class.java, "writeOffCode:GIFTTRIAL" to WriteOffActivity::class.java)) {
            main.findViewById<View>(R.id.scan).performClick()
            scan(main, text)
            // The returned result makes MainActivity start the target screen, which is the next
            // start in its queue.
            val next = next(main)!!.intent
            assertEquals(screen.name, next.component!!.className)
            assertEquals(text.substringAfter(":"), next.getStringExtra("arg1"))
        }
        // an invite code goes to registration, with no subject needed
        JobTestKit.reset()
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        register.findViewById<View>(R.id.inviteCodeInputLayout).findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        scan(register, "redeemQrCode:AB12")
        assertEquals("AB12", register.findViewById<EditText>(R.id.inviteCode).text.toString())
    }

    @Test
    fun unknownCodesAndCodesWithoutAMainSubjectAreRefused() {
        // The user has no subject here, which the second scan relies on.
        JobTestKit.signIn()
        val main = trainTab()
        main.findViewById<View>(R.id.scan).performClick()
        val unknown = scan(main, "https://example.org/x")
        // A text with no known prefix leaves the scanner open with a dialog and a cancelled
        // result.
        assertEquals(R.string.unknown_qr_code.forString(), unknown.confirmDialog())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).resultCode)
        main.findViewById<View>(R.id.scan).performClick()
        val noSubject = scan(main, "orgQrCode:ORG1001")
        assertEquals(R.string.plz_set_man_subject_first.forString(), noSubject.confirmDialog())
        // With no main subject, confirming the dialog starts AddNewSubjectActivity from the
        // scanner itself.
        assertEquals(AddNewSubjectActivity::class.java.name, next(noSubject)!!.intent.component!!.className)
        // MainActivity received no routed screen from either refused scan.
        assertNull(next(main))
    }
}
