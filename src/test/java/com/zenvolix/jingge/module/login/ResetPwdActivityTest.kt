/*
 * Tests password reset: a registered number receives a code, the new password is set, and the
 * activity hands over to LoginActivity, where the new password signs in. A second test checks that
 * an unregistered number is refused by the server.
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
import com.zenvolix.jingge.started
import com.zenvolix.jingge.type
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetPwdActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun resetThenLoginWithTheNewPassword() {
        val phone = JobTestKit.register(password = "old-pw").userPhone!!
        val reset = Robolectric.buildActivity(ResetPwdActivity::class.java).setup().get()
        reset.type(R.id.phoneNum, phone)
        reset.click(R.id.getAuthCode)
        // This waits for the test server to hold a code rather than for a toast, so it does not
        // depend on the screen's success message.
        waitFor(what = "the code sent") { smsCode(phone) != null }
        reset.type(R.id.authCode, smsCode(phone)!!)
        reset.type(R.id.password, "new-pw")
        // The reset form's submit button has the id R.id.login. Success starts LoginActivity,
        // whose intent is reused below.
        reset.click(R.id.login)
        val loginIntent = reset.started(LoginActivity::class.java)

        // The agreement flag is set first so that the agreement dialog does not block the login
        // screen.
        UserMMKV.hasAgreedProtocol = true
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        login.type(R.id.phoneNum, phone)
        login.type(R.id.password, "new-pw")
        login.findViewById<CheckBox>(R.id.agreeCheck).isChecked = true
        login.click(R.id.login)
        login.started(MainActivity::class.java)
        assertEquals(phone, UserMMKV.originUser!!.userPhone)
    }

    @Test
    fun unregisteredPhoneIsRefused() {
        val reset = Robolectric.buildActivity(ResetPwdActivity::class.java).setup().get()
        reset.type(R.id.phoneNum, JobTestKit.newPhone())
        reset.click(R.id.getAuthCode)
        waitFor(what = "the server's refusal") { toast() == "该手机号未注册" }
        // After a refused request, the get-code button stays enabled, so no countdown started.
        assertEquals(true, reset.findViewById<android.view.View>(R.id.getAuthCode).isEnabled)
    }
}
