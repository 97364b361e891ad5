/*
 * Registration screen that takes a phone number, SMS code, password, invite code and agreement
 * consent, then posts them to a register endpoint. On success it stores the returned User and
 * opens MainActivity. The code button posts the phone number to a send-code endpoint and then
 * starts a countdown on the TimerTextView. The invite code field can also be filled from a QR
 * scan, which returns through scanQrCodeResult. Both requests run through rxLifeScope.execute,
 * send plain JSON with the decrypt header set to "0", and turn off the response decoder.
 */
package com.zenvolix.jingge.module.login

import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.entity.User
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.qrscan.ScanQRActivity
import com.zenvolix.jingge.module.web.ShowWebActivity
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.showSuccessToast
import com.zenvolix.jingge.tools.transparentStatusBar
import com.zenvolix.jingge.view.TimerTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.StringKit
import com.jstudio.jkit.ToastKit
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class RegisterActivity : CommonActivity() {

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which AndroidX requires of registerForActivityResult.
     */
    private val scanQrCodeResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {

        if (it.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // A cancelled scan or a result without the "arg1" extra leaves the invite code field
        // unchanged.
        val res = it.data?.getStringExtra("arg1") ?: return@registerForActivityResult
        // scanned payload is "<prefix>:<code>"
        val list = res.split(":")
        // Only payloads whose first part is "redeemQrCode" are accepted, and the text after the
        // last colon becomes the code. For example, "redeemQrCode:AB12" fills in "AB12", and
        // "redeemQrCode:a:b" fills in only "b".
        if (list.first() != "redeemQrCode") return@registerForActivityResult
        findViewById<TextInputEditText>(R.id.inviteCode).setText(list.last())

    }

    override fun initialize() {
        transparentStatusBar(this, false)
        // Sets the text the button shows before any countdown has run.
        findViewById<TimerTextView>(R.id.getAuthCode).setTextBefore(forString(R.string.get_auth_code))
    }

    override fun bindEvent() {
        findViewById<TextView>(R.id.toLogin).setOnClickListener {
            onBackPressedSupport()
        }

        findViewById<TimerTextView>(R.id.getAuthCode).setOnClickListener {
            val phoneNum = findViewById<TextInputEditText>(R.id.phoneNum).text.toString()
            // The number is checked locally, so an invalid one never reaches the server.
            if (!StringKit.isPhone(phoneNum)) {
                ToastKit.show(R.string.plz_input_correct_phone_num)
                return@setOnClickListener
            }
            rxLifeScope.execute({
                val map = hashMapOf<String, String>()
                map["phone"] = phoneNum
                // The parsed body is typed Any and is not used. Only a normal return from await
                // matters, so a failed request skips the toast and the countdown below.
                RxHttp.postJson("https://app-server.example:9013/gait/user/login/sendSmsCode")
                    .addAll(JsonKit.parseToJson(map))
                    .addHeader("decrypt", "0")
                    .setDecoderEnabled(false)
                    .toParser(object : ResultBodyParser<Any>() {})
                    .await()
                showSuccessToast(R.string.send_successful)
                findViewById<TimerTextView>(R.id.getAuthCode).startTimer()
                // The button is disabled together with starting the timer, so the code cannot be
                // requested again during the countdown.
                findViewById<TimerTextView>(R.id.getAuthCode).isEnabled = false
            })
        }

        findViewById<TextInputLayout>(R.id.inviteCodeInputLayout).setEndIconOnClickListener {
            scanQrCodeResult.launch(Intent(this, ScanQRActivity::class.java))
        }

        findViewById<MaterialButton>(R.id.login).setOnClickListener {

            // Fields are checked in a fixed order: phone, code, password, invite code, then
            // agreement. Only the first failure is reported before the handler returns.
            val phoneNum = findViewById<TextInputEditText>(R.id.phoneNum).text.toString()
            if (!StringKit.isPhone(phoneNum)) {
                ToastKit.show(R.string.plz_input_correct_phone_num)
                return@setOnClickListener
            }

            val authCode = findViewById<TextInputEditText>(R.id.authCode).text.toString()
            if (authCode.isEmpty()) {
                ToastKit.show(R.string.plz_input_auth_code)
                return@setOnClickListener
            }

            val pwd = findViewById<TextInputEditText>(R.id.password).text.toString()
            if (pwd.isEmpty()) {
                ToastKit.show(R.string.plz_input_pwd)
                return@setOnClickListener
            }

            val inviteCode = findViewById<TextInputEditText>(R.id.inviteCode).text.toString()
            if (inviteCode.isEmpty()) {
                ToastKit.show(R.string.plz_input_invite_code)
                return@setOnClickListener
            }


            // Registration is refused until the agreement box is ticked, even when every field is
            // filled.
            if (!findViewById<CheckBox>(R.id.agreeCheck).isChecked) {
                ToastKit.show(R.string.plz_agree_agreement)
                return@setOnClickListener
            }

            // The form values are sent under the keys phone, code, password and reCode. The User
            // is saved to UserMMKV.originUser before MainActivity opens, and finish removes this
            // screen. onStart shows the progress dialog and onFinally dismisses it whether the
            // request succeeds or fails.
            rxLifeScope.execute(block = {
                val map = hashMapOf<String, String>()
                map["phone"] = phoneNum
                map["code"] = authCode
                map["password"] = pwd
                map["reCode"] = inviteCode

                val user: User =
                    RxHttp.postJson("https://app-server.example:9013/gait/user/login/register")
                        .addAll(JsonKit.parseToJson(map))
                        .addHeader("decrypt", "0")
                        .setDecoderEnabled(false)
                        .toParser(object : ResultBodyDataParser<User>() {})
                        .await()

                UserMMKV.originUser = user
                showSuccessToast(R.string.login_successful)

                startActivity(Intent(this@RegisterActivity, MainActivity::class.java))
                finish()
            }, onError = null, onStart = {
                showProgressDialog(R.string.operate_ing)
            }, onFinally = {
                dismissProgressDialog()
            })

        }

        // The two links open the privacy policy and the service agreement through ShowWebActivity.
        findViewById<TextView>(R.id.privacyPolicy).setOnClickListener {
            ShowWebActivity.loadPrivacyPolicy(this)
        }

        findViewById<TextView>(R.id.serviceProtocol).setOnClickListener {
            ShowWebActivity.loadServiceProtocol(this)
        }
    }

    /**
     * Supplies the layout that the findViewById calls above depend on.
     */
    override fun setViewLayout() = R.layout.activity_register

}
