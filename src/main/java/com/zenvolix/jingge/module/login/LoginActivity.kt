/*
 * Drives the login screen, where a user signs in with either a phone number and password or a
 * phone number and SMS code. The loginType field records the current mode: the toggle link
 * switches which input is shown, and the login button reads it to pick a handler. Both handlers
 * check the input locally, post plain JSON to the same login endpoint, save the returned User in
 * UserMMKV and then replace this screen with MainActivity. On first use, an agreement dialog must
 * be accepted, or the app quits.
 */
package com.zenvolix.jingge.module.login

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.web.ShowWebActivity
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.tools.showSuccessToast
import com.zenvolix.jingge.tools.transparentStatusBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jstudio.jkit.AppKit
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.StringKit
import com.jstudio.jkit.ToastKit
import androidx.lifecycle.rxLifeScope
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class LoginActivity:CommonActivity() {
    override fun initialize() = transparentStatusBar(this, false)

    /**
     * Starts in password mode and only ever holds 1 or 2, because the toggle flips between exactly
     * these two values.
     */
    private var loginType = 1 // 1-密码登录 2-验证码登录
    override fun bindEvent() {
        findViewById<TextView>(R.id.changeLoginType).setOnClickListener {
            // For example, 1 becomes 2: the code field is shown, the password field is hidden, and
            // the label changes to offer password login as the way back.
            loginType = if(loginType == 1) 2 else 1
            findViewById<TextView>(R.id.changeLoginType).setText(
                if(loginType == 1) R.string.use_auth_code else R.string.use_password
            )
            findViewById<FrameLayout>(R.id.authCodeLayout).visibility = if(loginType==2) View.VISIBLE else View.GONE
            findViewById<TextInputLayout>(R.id.passwordLayout).visibility = if(loginType==1) View.VISIBLE else View.GONE
            // 清空密码框以及验证码框数据
            findViewById<TextInputEditText>(R.id.authCode).setText("")
            // Both fields are cleared on every switch, so returning to a mode always starts with
            // an empty secret.
            findViewById<TextInputEditText>(R.id.password).setText("")
        }
        findViewById<TextView>(R.id.forgetPwd).setOnClickListener {
            startActivity(Intent(this,ResetPwdActivity::class.java))
        }

        findViewById<TextView>(R.id.getAuthCode).setOnClickListener {
            // 获取验证码
            val phoneNum = findViewById<TextInputEditText>(R.id.phoneNum).text.toString()
            // An invalid number returns here before any request is made, so no code is sent.
            if(!StringKit.isPhone(phoneNum)) {
                ToastKit.show(R.string.plz_input_correct_phone_num)
                return@setOnClickListener
            }
            // The request runs in the activity's rxLifeScope, which ties it to this activity's
            // lifecycle.
            execute(rxLifeScope, {
                // 明文 JSON 请求，不加密
                RxHttp.postJson("https://v.service.example:9013/gait/user/login/sendSmsCode").apply {
                    addAll(JsonKit.parseToJson(hashMapOf("phone" to phoneNum)))
                    addHeader("decrypt", "0")
                    setDecoderEnabled(false)
                }.toParser(object : ResultBodyDataParser<String>() {}).await()
                // This line is reached only after await returns without throwing.
                showSuccessToast(R.string.send_successful)
            })
        }

        findViewById<TextView>(R.id.toRegister).setOnClickListener {
            startActivity(Intent(this,RegisterActivity::class.java))
        }
        findViewById<MaterialButton>(R.id.login).setOnClickListener {
            // The agreement checkbox gates both login modes before any input is checked.
            if(!findViewById<CheckBox>(R.id.agreeCheck).isChecked) {
                ToastKit.show(R.string.plz_agree_agreement)
                return@setOnClickListener
            }
            // There is no else branch, since loginType can only be 1 or 2.
            when(loginType){
                1 -> loginByPassword()
                2 -> loginByAuthCode()
            }
        }

        // 隐私政策
        findViewById<TextView>(R.id.privacyPolicy).setOnClickListener {
            ShowWebActivity.loadPrivacyPolicy(this)
        }
        // 服务协议
        findViewById<TextView>(R.id.serviceProtocol).setOnClickListener {
            ShowWebActivity.loadServiceProtocol(this)
        }
    }

    override fun doExtra() {
        // The flag is persisted, so once it has been accepted the dialog is skipped on every later
        // launch.
        if(UserMMKV.hasAgreedProtocol) return
        AgreementDialogFragment().apply {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
            // Declining quits the whole app rather than just closing this screen.
            disagreeBlock = { AppKit.obtain().quit() }
            agreeBlock = { UserMMKV.hasAgreedProtocol = true }
        }.show(supportFragmentManager,null)
    }

    private fun loginByPassword() {
        val phoneNum = findViewById<TextInputEditText>(R.id.phoneNum).text.toString()
        // The phone number is checked before the password, so an invalid number is reported first
        // even when both fields are wrong.
        if(!StringKit.isPhone(phoneNum)) {
            ToastKit.show(R.string.plz_input_correct_phone_num)
            return
        }
        val password = findViewById<TextInputEditText>(R.id.password).text.toString()
        if(password.isEmpty()) {
            ToastKit.show(R.string.plz_input_pwd)
            return
        }
        // The two lambdas after the null show and dismiss the login progress dialog around the
        // request.
        execute(rxLifeScope, {
            val user = RxHttp.postJson("https://v.service.example:9013/gait/user/login/login").apply {
                addAll(JsonKit.parseToJson(hashMapOf("phone" to phoneNum, "password" to password)))
                addHeader("decrypt", "0")
                setDecoderEnabled(false)
            }.toParser(object : ResultBodyDataParser<User>() {}).await()
            // The user is stored before MainActivity starts, and finish then removes this screen
            // from the back stack.
            UserMMKV.originUser = user
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            finish()
        }, null, {
            showProgressDialog(R.string.login_ing)
        }, {
            dismissProgressDialog()
        })
    }

    /**
     * This uses the same endpoint as password login, but sends "code" in place of "password".
     * Unlike the password path, it also shows a success toast.
     */
    private fun loginByAuthCode() {
        val phoneNum = findViewById<TextInputEditText>(R.id.phoneNum).text.toString()
        if(!StringKit.isPhone(phoneNum)) {
            ToastKit.show(R.string.plz_input_correct_phone_num)
            return
        }
        val authCode = findViewById<TextInputEditText>(R.id.authCode).text.toString()
        if(authCode.isEmpty()) {
            ToastKit.show(R.string.plz_input_auth_code)
            return
        }
        execute(rxLifeScope, {
            val user = RxHttp.postJson("https://v.service.example:9013/gait/user/login/login").apply {
                addAll(JsonKit.parseToJson(hashMapOf("phone" to phoneNum, "code" to authCode)))
                addHeader("decrypt", "0")
                setDecoderEnabled(false)
            }.toParser(object : ResultBodyDataParser<User>() {}).await()
            UserMMKV.originUser = user
            showSuccessToast(R.string.login_successful)
            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
            finish()
        }, null, {
            showProgressDialog(R.string.login_ing)
        }, {
            dismissProgressDialog()
        })
    }

    /**
     * Supplies the layout that every findViewById lookup above depends on.
     */
    override fun setViewLayout(): Int = R.layout.activity_login
}
