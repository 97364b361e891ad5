/*
 * Shows one manager's profile and lets the user bind to that manager, or switch to them from the
 * manager they are bound to now. The manager to show comes from argument "arg1" and the bound one
 * from "arg2"; their ids set the button label and decide whether a tap on the button does
 * anything. When the ids differ, a confirmation dialog calls bindNewHeightManager. That method
 * posts the bind, reads back the manager now bound to the main subject, returns it to the caller
 * under "arg1" and pops this fragment.
 */
package com.zenvolix.jingge.module.institution

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.entity.HeightManagerInfo
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.network.postRequest
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.newAlertDialog
import com.jstudio.jkit.ToastKit
import com.zenvolix.jingge.network.ResultBodyDataParser
import kotlinx.android.synthetic.main.fragment_height_manager.*
import rxhttp.toParser
import rxhttp.tryAwait

class HeightManagerFragment : CommonFragment() {

    override fun setViewLayout(): Int {
        return R.layout.fragment_height_manager
    }

    /**
     * Manager shown on this screen, read once from the arguments; when it is null, initialize
     * fills no views.
     */
    private val hmInfo by lazy {
        arguments?.getParcelable<HeightManagerInfo>("arg1")
    }

    /**
     * Manager bound at present, from "arg2"; null means none is bound yet, which picks the
     * first-bind confirmation text.
     */
    private val bindHmInfo by lazy {
        arguments?.getParcelable<HeightManagerInfo>("arg2")
    }

    override fun initialize() {
        setAppBarTitle(R.string.manager_info)
        hmInfo?.let {
            hmName.text = it.mgrName
            ImageKit.with(this).load(it.imageUrl).into(hmAvatar)
            hmDesc.text = it.bio
            ImageKit.with(this).load(it.codeUrl).into(hmQrCode)
            // Matching ids show is_bind; any other case, including no bound manager, shows
            // confirm_bind.
            if (bindHmInfo != null && bindHmInfo!!.id == it.id) {
                bind.setText(R.string.is_bind)
            } else {
                bind.setText(R.string.confirm_bind)
            }
        }
    }


    override fun bindEvent() {
        appBarLeftButton.setOnClickListener {
            supportActivity.onBackPressedSupport()
        }
        hmQrCode.setOnClickListener {
            val imgUrl = hmInfo?.codeUrl
            // Without a codeUrl there is no QR image to enlarge, so the tap does nothing.
            if (imgUrl != null) {
                // The key falls back to id 0 when the id is null, giving "heightManager0".
                PicShowActivity.showPicture(
                    supportActivity,
                    imgUrl, "heightManager${hmInfo?.id ?: 0}"
                )
            }
        }
        bind.setOnClickListener {
            // Equal ids, including both null, mean there is nothing to change, so the tap opens no
            // dialog.
            if (bindHmInfo?.id != hmInfo?.id) {
                val msg = if (bindHmInfo == null) {
                    forString(R.string.confirm_bind_the_manager)
                } else {
                    // The template takes the old manager's name first and the new one second,
                    // matching the argument order below.
                    val template = forString(R.string.confirm_change_manager)
                    String.format(
                        template,
                        bindHmInfo?.mgrName, hmInfo?.mgrName
                    )
                }
                newAlertDialog(
                    R.string.plz_input_weight_info_first, { bindNewHeightManager() }
                ).setMessage(msg)
            }
        }
    }


    private fun bindNewHeightManager() {
        // block, error handler, start and finally callbacks
        rxLifeScope.execute({
            // Pairs the shown manager with the main subject as inspector and the original user as
            // user; missing ids are sent as null values.
            val params = hashMapOf<String, Any?>(
                "mgrId" to hmInfo?.id,
                "inspectorId" to UserMMKV.mainSubject?.id,
                "userId" to UserMMKV.originUser?.id,
            )
            val bindResul =
                postRequest("https://api.jingge.example:9013/gait/system/manager/bind", params)
                    .toParser(object : ResultBodyDataParser<Boolean>() {})
                    .tryAwait()
            // Compared with true because tryAwait yields null when the request fails, so a failure
            // and a false reply both reach the failure toast.
            if (bindResul == true) {
                val inspectorParams = hashMapOf<String, Any?>(
                    "id" to UserMMKV.mainSubject?.id,
                )
                // Reads back the manager bound to the main subject, so the caller receives the
                // server's record; this may be null if the read fails, and it is passed on as is.
                val currentHmInfo =
                    getRequest("https://api.jingge.example:9013/gait/system/manager/selectMgrByInspectorId", inspectorParams)
                        .toParser(object : ResultBodyDataParser<HeightManagerInfo>() {}).tryAwait()
                ToastKit.show(
                    String.format(
                        forString(R.string.bind_success_tip),
                        hmInfo?.organizationName, hmInfo?.mgrName
                    )
                )
                // The result is set before pop() so that it is attached when this fragment leaves
                // the stack.
                setFragmentResult(Activity.RESULT_OK, bundleOf("arg1" to currentHmInfo))
                pop()
            } else {
                ToastKit.show(R.string.operate_failure)
            }
        }, null, {
            showProgressDialog(R.string.operate_ing)
        }, {
            dismissProgressDialog()
        })
    }


    @Deprecated(message = "no use")
    private suspend fun unBindHeightManager(): Boolean {
        val postParams = hashMapOf<String, Any?>(
            "userId" to UserMMKV.mainSubject?.id
        )
        val unBindResult =
            postRequest("https://api.jingge.example:9013/gait/system/manager/unbind", postParams)
                .toParser(object : ResultBodyDataParser<Boolean>() {})
                .tryAwait()
        // A failed request, which tryAwait turns into null, is reported as false.
        return unBindResult ?: false
    }
}
