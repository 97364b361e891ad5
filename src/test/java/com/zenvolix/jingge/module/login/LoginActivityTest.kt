/*
 * Tests LoginActivity: the first-run agreement dialog, the agreement links, password and SMS-code
 * sign-in, and the input checks done locally and by the server. The helpers set the stored
 * agreement flag before building the activity, because that flag decides whether the dialog
 * appears. They also fill the form and tick the agreement box so that login is attempted. Each
 * successful sign-in is verified through the started MainActivity intent and the user saved in
 * UserMMKV.
 */
package com.zenvolix.jingge.module.login

import android.widget.CheckBox
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.JobTestKit.smsCode
import com.zenvolix.jingge.JobTestKit.toast
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.click
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.web.ShowWebActivity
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    /**
     * The flag must be written before setup, because the activity decides on creation whether to
     * show the agreement dialog.
     */
    private fun open(agreed: Boolean = true): LoginActivity {
        UserMMKV.hasAgreedProtocol = agreed
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * Returns null when no agreement dialog is attached, for example after agreeing or when the
     * flag was already set.
     */
    private fun LoginActivity.agreement() = supportFragmentManager.fragments.filterIsInstance<AgreementDialogFragment>().firstOrNull()

    /**
     * A null phone becomes an empty field. field selects the password or the auth-code input, and
     * the agreement box is always ticked so that only the typed values decide the outcome.
     */
    private fun LoginActivity.submit(phone: String?, passwordOrCode: String, field: Int = R.id.password) {
        type(R.id.phoneNum, phone.orEmpty())
        type(field, passwordOrCode)
        findViewById<CheckBox>(R.id.agreeCheck).isChecked = true
        click(R.id.login)
    }

    @Test
    fun firstRunAgreementAndItsPages() {
        val quitting = open(agreed = false)
        // Disagreeing finishes the activity, so the app cannot be used without agreeing.
        quitting.agreement()!!.requireView().findViewById<android.view.View>(R.id.disagree).performClick()
        assertTrue("disagree quits", quitting.isFinishing)

        val login = open(agreed = false)
        login.agreement()!!.requireView().findViewById<android.view.View>(R.id.agree).performClick()
        // Agreeing dismisses the dialog asynchronously and stores the flag. The next line shows
        // the flag persisted, and a freshly opened activity then shows no dialog.
        waitFor(what = "the dialog closed") { login.agreement() == null }
        assertTrue(UserMMKV.hasAgreedProtocol)
        assertNull("no dialog once agreed", open().agreement())

        login.type(R.id.phoneNum, "13800000000")
        login.type(R.id.password, "whatever")
        // The agreement box is left unticked here, so login is refused locally with the agree
        // prompt before any request.
        login.click(R.id.login)
        assertEquals(login.getString(R.string.plz_agree_agreement), toast())

        login.click(R.id.serviceProtocol)
        // Each agreement link opens ShowWebActivity with its page address in the "arg1" extra.
        assertEquals("http://company-site.example/yhxy", login.started(ShowWebActivity::class.java).getStringExtra("arg1"))
        login.click(R.id.privacyPolicy)
        assertEquals("http://company-site.example/yssm", login.started(ShowWebActivity::class.java).getStringExtra("arg1"))
    }

    @Test
    fun passwordLoginOpensMainWhichLoadsTheSubjects() {
        val user = JobTestKit.register(password = "pw-login")
        // A subject is created on the server for this user, so MainActivity's subject load has
        // something to pick as the main subject.
        JobTestKit.api("/gait/user/inspector", mapOf("relation" to "kit-child", "birthday" to "2016-05-01", "status" to 1), user.token)
        val login = open()
        login.submit(user.userPhone, "pw-login") // the plain login call
        val next = login.started(MainActivity::class.java)
        // The signed-in user is saved before MainActivity starts, and its id matches the
        // registered one.
        assertEquals(user.id, UserMMKV.originUser!!.id)
        // the encrypted subject list, with the token the login gave
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        waitFor(what = "the main subject loaded") { UserMMKV.mainSubject?.relation == "kit-child" }
    }

    @Test
    fun smsCodeLogin() {
        val phone = JobTestKit.register().userPhone!!
        val login = open()
        login.click(R.id.changeLoginType)
        // Switching the login type reveals the auth-code layout.
        assertTrue(login.findViewById<android.view.View>(R.id.authCodeLayout).isShown)
        login.type(R.id.phoneNum, phone)
        login.click(R.id.getAuthCode)
        // smsCode can only return the code once the server has sent it, so the test waits for the
        // success toast first.
        waitFor(what = "the code sent") { toast() == login.getString(R.string.send_successful) }
        login.submit(phone, smsCode(phone)!!, R.id.authCode)
        login.started(MainActivity::class.java)
        assertEquals(phone, UserMMKV.originUser!!.userPhone)
    }

    @Test
    fun refusedInputAndWrongPassword() {
        val phone = JobTestKit.register(password = "right-pw").userPhone
        val login = open()
        // A seven-digit number fails the local phone check before any request.
        login.submit("1380000", "right-pw")
        assertEquals(login.getString(R.string.plz_input_correct_phone_num), toast())
        // An empty password is refused locally with its own prompt.
        login.submit(phone, "")
        assertEquals(login.getString(R.string.plz_input_pwd), toast())
        login.submit(phone, "wrong-pw")
        // A wrong password reaches the server, and its refusal message is shown verbatim as a
        // toast.
        waitFor(what = "the server's refusal") { toast() == "密码错误" }
        login.click(R.id.changeLoginType)
        login.submit(phone, "", R.id.authCode)
        assertEquals(login.getString(R.string.plz_input_auth_code), toast())
        // Requesting a code validates the number locally too, so this number gets the phone prompt
        // without a request.
        login.type(R.id.phoneNum, "2380000000")
        login.click(R.id.getAuthCode)
        assertEquals(login.getString(R.string.plz_input_correct_phone_num), toast())
        // None of the refused attempts stored a user, finished the screen or started another
        // activity.
        assertNull(UserMMKV.originUser)
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).peekNextStartedActivity())
    }
}
