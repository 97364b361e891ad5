/*
 * Tests RegisterActivity: sending the SMS code with its 60-second resend countdown, registering
 * with a typed invite code, filling the invite code from a scanned QR result, and refusals for a
 * missing invite, an unknown invite or a wrong code. sendCode waits for the server's success
 * toast, then reads the code back from the test server. submit fills all four fields and ticks the
 * agreement box before clicking. A successful registration is confirmed by a later API login with
 * the new password.
 */
package com.zenvolix.jingge.module.login

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.JobTestKit.newPhone
import com.zenvolix.jingge.JobTestKit.smsCode
import com.zenvolix.jingge.JobTestKit.toast
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.click
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.qrscan.ScanQRActivity
import com.zenvolix.jingge.started
import com.zenvolix.jingge.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    /**
     * Each call builds a fresh RegisterActivity with its initial empty form.
     */
    private fun open() = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()

    /** Sends the code to phone and waits for the server to have it. */
    private fun RegisterActivity.sendCode(phone: String): String {
        type(R.id.phoneNum, phone)
        click(R.id.getAuthCode)
        waitFor(what = "the code sent") { toast() == getString(R.string.send_successful) }
        return smsCode(phone)!!
    }

    /**
     * The agreement box is ticked on every submit, so only the four typed values decide whether
     * registration goes through.
     */
    private fun RegisterActivity.submit(phone: String, code: String, password: String, invite: String) {
        type(R.id.phoneNum, phone)
        type(R.id.authCode, code)
        type(R.id.password, password)
        type(R.id.inviteCode, invite)
        findViewById<CheckBox>(R.id.agreeCheck).isChecked = true
        click(R.id.login)
    }

    @Test
    fun registerWithCodeCountdownAndTypedInviteCode() {
        val phone = newPhone()
        val register = open()
        val code = register.sendCode(phone)
        val button = register.findViewById<TextView>(R.id.getAuthCode)
        // After a code is sent, the button is disabled and shows the resend format with 60 seconds
        // left.
        assertFalse(button.isEnabled)
        assertEquals(String.format(register.getString(R.string.get_code_after), 60), button.text.toString())
        // Idling the main looper for 61 seconds runs every countdown tick past zero, after which
        // the button is enabled and shows its original label again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS)
        assertTrue("the countdown ends", button.isEnabled)
        assertEquals(register.getString(R.string.get_auth_code), button.text.toString())

        register.submit(phone, code, "new-pw", JobTestKit.INVITE_CODE)
        register.started(MainActivity::class.java)
        assertEquals(phone, UserMMKV.originUser!!.userPhone)
        // The API map carries JSON numbers as Double, so a success code compares as 200.0. This
        // proves the new password works against the server.
        assertEquals(200.0, JobTestKit.api("/gait/user/login/login", mapOf("phone" to phone, "password" to "new-pw"))["code"])
    }

    @Test
    fun scannedInviteCodeFillsTheField() {
        // The camera permission is granted up front so that the scanner opens without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // A default media info lets the shadow MediaPlayer play the scan's beep without a real
        // audio file.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the scan's beep
        val register = open()
        register.findViewById<View>(R.id.inviteCodeInputLayout).findViewById<View>(com.google.android.material.R.id.text_input_end_icon).performClick()
        val scanIntent = register.started(ScanQRActivity::class.java)
        val scan = Robolectric.buildActivity(ScanQRActivity::class.java, scanIntent).setup().get()
        // The scanner is given a decoded QR result directly. It accepts the invite prefix,
        // finishes with RESULT_OK and returns the text after the colon.
        scan.barcodeResult(BarcodeResult(Result("redeemQrCode:JGINVITE", null, null, BarcodeFormat.QR_CODE), null))
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // Robolectric does not deliver results between activities on its own, so the scanner's
        // result is handed back to RegisterActivity by hand.
        shadowOf(register).receiveResult(scanIntent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        assertEquals("JGINVITE", register.findViewById<TextView>(R.id.inviteCode).text.toString())
    }

    @Test
    fun missingOrUnknownInviteAndWrongCodeAreRefused() {
        val phone = newPhone()
        val register = open()
        // An empty invite code is refused locally, before any code is sent.
        register.submit(phone, "123456", "pw", "")
        assertEquals(register.getString(R.string.plz_input_invite_code), toast())
        val code = register.sendCode(phone)
        register.submit(phone, code, "pw", "NOSUCHCODE")
        // The server rejects an invite code it does not know and returns its message as the toast.
        waitFor(what = "the server's refusal") { toast() == "邀请码无效" }
        // Reversing the code and appending "9" always gives a string one character longer, so it
        // can never match. For example, "123456" becomes "6543219".
        register.submit(phone, code.reversed() + "9", "pw", JobTestKit.INVITE_CODE)
        waitFor(what = "the server's refusal") { toast() == "验证码错误" }
        // None of the refusals stored a user or started another activity.
        assertNull(UserMMKV.originUser)
        assertNull(shadowOf(register).peekNextStartedActivity())
    }
}
