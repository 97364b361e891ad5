/*
 * Redeems a write-off code for the currently selected main subject. show() passes the code in the
 * intent, initialize sets the title and gift image, and bindEvent wires the screen. That wiring
 * fills a subject card from a UserMMKV observer, opens subject switching, and posts the code after
 * a confirmation dialog. doExtra then asks UserMMKV to notify the main-subject observers.
 */
package com.zenvolix.jingge.module.writeoff

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.subject.SubjectsSummaryActivity
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.tools.calAge
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.newAlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.ToastKit
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class WriteOffActivity : CommonActivity() {

    /**
     * Read once on first use; the key must match the one written by show(), and a missing extra
     * gives null.
     */
    private val writeOffCode by lazy { intent.getStringExtra("arg1") }

    companion object {
        fun show(context: Context, code: String) {
            Intent(context, WriteOffActivity::class.java).apply {
                putExtra("arg1", code)
            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun initialize() {
        setAppBarTitle(R.string.gift_from_app)
        // load the gift image at its original size
        ImageKit.with(this).asBitmap().override(Int.MIN_VALUE, Int.MIN_VALUE)
            .load(R.mipmap.img_jg_gift)
            .into(findViewById<ShapeableImageView>(R.id.giftImg))
    }

    override fun bindEvent() {
        findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener {
            onBackPressedSupport()
        }

        // A null subject leaves the card as it was.
        UserMMKV.setMainSubjectObserve(this) {
            if (it == null) return@setMainSubjectObserve

            findViewById<ImageView>(R.id.mainSubjectAvatar).apply {
                setImageResource(if (it.gender == 1) R.mipmap.ic_female_select else R.mipmap.ic_male_select)
            }
            findViewById<TextView>(R.id.mainSubjectName).apply {
                // The name label is filled from the avatar field, which is also the value inserted
                // into the confirmation tip.
                text = it.avatar
            }
            findViewById<TextView>(R.id.mainSubjectInfo).apply {
                // Gender 1 picks the female label and any other value the male one, giving text
                // such as "<female>  30岁  170cm", with the age computed from the birthday by
                // calAge.
                text = "${forString(if (it.gender == 1) R.string.female else R.string.male)}  ${it.birthday.calAge()}岁  ${it.height}cm"
            }
        }
        findViewById<MaterialButton>(R.id.switchSubject).setOnClickListener {
            SubjectsSummaryActivity.show(this)
        }

        findViewById<MaterialButton>(R.id.getButton).setOnClickListener {
            val tip = forString(R.string.confirm_get_gift_for_subject).format(UserMMKV.mainSubject?.avatar)
            // The block given here holds the redemption request; the dialog body is the tip built
            // above.
            newAlertDialog(0, {
                execute(rxLifeScope, {
                    // The ids are read when the request runs, so switching the subject before
                    // confirming changes who receives the gift.
                    val paramMap = hashMapOf(
                        "inspectorId" to UserMMKV.mainSubject?.id,
                        "userId" to UserMMKV.originUser?.id,
                        "writeOffCode" to writeOffCode,
                    )
                    // The parameters are sent as a JSON body with the decrypt header set to "0"
                    // and response decoding turned off, and the body is parsed into a Boolean.
                    val res = RxHttp.postJson("https://gateway.example:9013/gait/writeOff/writeOffByCode")
                        .addAll(JsonKit.parseToJson(paramMap))
                        .addHeader("decrypt", "0")
                        .setDecoderEnabled(false)
                        .toParser(object : ResultBodyDataParser<Boolean>() {})
                        .await()
                    // A false result keeps the screen open so another subject can be chosen; only
                    // success closes it.
                    if (!res) {
                        ToastKit.show(R.string.tip_the_inspector_can_not_get_it)
                        return@execute
                    }

                    ToastKit.show(R.string.got_success)
                    finish()
                }, null, onStart = {
                    showProgressDialog(R.string.operate_ing)
                }, onFinally = {
                    dismissProgressDialog()
                })
            }).setMessage(tip)
        }
    }

    override fun doExtra() {
        UserMMKV.notifyMainSubjectObserve()
    }

    override fun setViewLayout(): Int {
        return R.layout.activity_write_off
    }
}
