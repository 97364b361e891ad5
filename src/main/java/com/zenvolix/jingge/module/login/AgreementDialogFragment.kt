/*
 * Agreement dialog with two links that open the privacy policy and service protocol pages. Its
 * disagree and agree buttons each run the callback the caller set, then dismiss the dialog. The
 * callbacks must be assigned before a tap, and an unset one is skipped.
 */
package com.zenvolix.jingge.module.login

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonDialogFragment
import com.zenvolix.jingge.module.web.ShowWebActivity
import kotlinx.android.synthetic.main.dialog_fragment_agreement.*

class AgreementDialogFragment : CommonDialogFragment() {

    override fun setViewLayout(): Int = R.layout.dialog_fragment_agreement

    var disagreeBlock: (() -> Unit)? = null
    var agreeBlock: (() -> Unit)? = null

    override fun initialize() {
        // Back and outside taps cannot close the dialog, so the user has to pick disagree or
        // agree.
        isCancelable = false
    }

    override fun bindEvent() {
        privacyPolicy.setOnClickListener {
            // When supportActivity is null, the tap opens nothing.
            supportActivity?.apply {
                ShowWebActivity.loadPrivacyPolicy(this)
            }
        }
        serviceProtocol.setOnClickListener {
            supportActivity?.apply {
                ShowWebActivity.loadServiceProtocol(this)
            }
        }
        disagree.setOnClickListener {
            disagreeBlock?.invoke()
            dismiss()
        }
        agree.setOnClickListener {
            agreeBlock?.invoke()
            dismiss()
        }
    }
}
