/*
 * Lets a user reset their password with a phone number and an SMS code. bindEvent wires two click
 * handlers. The get-code button checks the phone format, posts it to the reset-SMS endpoint, and
 * on success starts the TimerTextView countdown. The submit button checks the phone, code and new
 * password, posts them to the reset endpoint, then opens LoginActivity and finishes this screen.
 */
package com.zenvolix.jingge.module.login

import android.content.Intent

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.showSuccessToast
import com.zenvolix.jingge.tools.transparentStatusBar
import com.zenvolix.jingge.view.TimerTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.StringKit
import com.jstudio.jkit.ToastKit

import androidx.lifecycle.rxLifeScope

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class ResetPwdActivity : CommonActivity() {
    override fun initialize() {
        transparentStatusBar(this, false)
        findViewById<TimerTextView>(R.id.getAuthCode).setTextBefore(forString(R.string.get_auth_code))
    }

    override fun bindEvent() {
        findViewById<TimerTextView>(R.id.getAuthCode).setOnClickListener {
            val phoneNum = findViewById<TextInputEditText>(R.id.phoneNum).text.toString()
            // An invalid number returns early, so no request is sent and the timer is not touched.
            if (!StringKit.isPhone(phoneNum)) {
                ToastKit.show(R.string.plz_input_correct_phone_num)
                return@setOnClickListener
            }
            rxLifeScope.execute({
                val body = HashMap<String, String>()
                body["phone"] = phoneNum
                // JsonKit turns the one-key map into the JSON body. The response is awaited only
                // for success, since its parsed value is discarded.
                RxHttp.postJson("https://api.service.example:9013/gait/user/login/sendResetSmsCode")
                    .addAll(JsonKit.parseToJson(body))
                    .addHeader("decrypt", "0")
                    .setDecoderEnabled(false)
                    .toParser(object : ResultBodyParser<Any>() {}).await()
                // These lines run only if await returned without throwing.
                showSuccessToast(R.string.send_successful)
                // The countdown starts and the view is disabled only after a successful send, so a
                // failed request leaves it clickable for a retry.
                findViewById<TimerTextView>(R.id.getAuthCode).startTimer()
                findViewById<TimerTextView>(R.id.getAuthCode).isEnabled = false
            })
        }

        findViewById<MaterialButton>(R.id.login).setOnClickListener {
            val phoneNum = findViewById<TextInputEditText>(R.id.phoneNum).text.toString()
            if (!StringKit.isPhone(phoneNum)) {
                ToastKit.show(R.string.plz_input_correct_phone_num)
                return@setOnClickListener
            }
            val authCode = findViewById<TextInputEditText>(R.id.authCode).text.toString()
            // The code and the password are only checked for emptiness, with no length or format
            // rule.
            if (authCode.isEmpty()) {
                ToastKit.show(R.string.plz_input_auth_code)
                return@setOnClickListener
            }
            val password = findViewById<TextInputEditText>(R.id.password).text.toString()
            if (password.isEmpty()) {
                ToastKit.show(R.string.plz_input_pwd)
                return@setOnClickListener
            }

            // The third lambda passed to execute shows a progress dialog and the fourth dismisses
            // it.
            rxLifeScope.execute({
                val body = HashMap<String, String>()
                body["phone"] = phoneNum
                body["code"] = authCode
                body["password"] = password
                RxHttp.postJson("https://api.service.example:9013/gait/user/login/resetPassword")
                    .addAll(JsonKit.parseToJson(body))
                    .addHeader("decrypt", "0")
                    .setDecoderEnabled(false)
                    .toParser(object : ResultBodyParser<Any>() {}).await()
                showSuccessToast(R.string.operate_successful)
                startActivity(Intent(this@ResetPwdActivity, LoginActivity::class.java))
                // finish removes this screen from the back stack, so pressing back from
                // LoginActivity does not return to the reset form.
                finish()
            }, null, {
                showProgressDialog(R.string.operate_ing)
            }, {
                dismissProgressDialog()
            })
        }
    }

    /**
     * Supplies the layout that holds every view id looked up above.
     */
    override fun setViewLayout(): Int {
        return R.layout.activity_reset_pwd
    }
}
