package com.zenvolix.jingge.module.login

import android.widget.CheckBox
import android.widget.EditText
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.R
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Before
    fun agreed() { UserMMKV.hasAgreedProtocol = true }

    @Test
    fun passwordLoginOpensMainWhichLoadsTheSubjects() {
        val user = JobTestKit.register(password = "pw-login")
        JobTestKit.api("/gait/user/inspector", mapOf("relation" to "kit-child", "birthday" to "2016-05-01", "status" to 1), user.token)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phoneNum).setText(user.userPhone)
        login.findViewById<EditText>(R.id.password).setText("pw-login")
        login.findViewById<CheckBox>(R.id.agreeCheck).isChecked = true
        login.findViewById<android.view.View>(R.id.login).performClick()
        // the plain login call
        JobTestKit.waitFor(what = "MainActivity started") { shadowOf(login).peekNextStartedActivity() != null }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(user.id, UserMMKV.originUser!!.id)
        // the encrypted subject list, with the token the login gave
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        JobTestKit.waitFor(what = "the main subject loaded") { UserMMKV.mainSubject?.relation == "kit-child" }
    }
}
