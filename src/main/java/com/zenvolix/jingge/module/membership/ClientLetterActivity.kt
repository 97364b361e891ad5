/*
 * Shows a signed client letter: initialize loads the two fixed letter images, then doExtra fetches
 * the sign record for the intent's id and fills in the allergy tip, name, sign date and signature.
 * The request runs in rxLifeScope, so it is tied to the activity's lifecycle, and falls back to
 * the cache only when the network request fails. The last two lambdas show the loading dialog and
 * then dismiss it.
 */
package com.zenvolix.jingge.module.membership

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View

import androidx.lifecycle.rxLifeScope

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest

import kotlinx.android.synthetic.main.activity_client_letter.*

import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode

class ClientLetterActivity : CommonActivity() {
    /**
     * Defaults to 0 when the "arg1" extra is missing.
     */
    private val recordId by lazy { intent.getLongExtra("arg1", 0) }
    override fun setViewLayout() = R.layout.activity_client_letter

    override fun initialize() {
        setAppBarTitle(R.string.client_letter_name)
        ImageKit.with(this).load(R.mipmap.client_letter1).into(clientLetterPart1)
        ImageKit.with(this).load(R.mipmap.client_letter2).into(clientLetterPart2)
    }

    override fun bindEvent() {
        appBarLeftButton.setOnClickListener { onBackPressedSupport() }
    }

    override fun doExtra() {
        rxLifeScope.execute({
            val signInfo = getRequest(
                "https://api.example:9013/gait/membership/clientLetterDetail/$recordId",
                hashMapOf(),
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toParser(SignInfoParser()).await()
            // Only a flag of exactly 1 shows the tip.
            yolkAllergyTip.visibility = if (signInfo.eggAllergyFlag == 1)
                View.VISIBLE else View.GONE
            childName.text = signInfo.inspectorName
            // keep only the date part of the sign time
            signInfo.signTime?.replaceAfter(" ", "")?.let { signDate.text = it }
            if (signInfo.signatureImg.isNotEmpty()) {
                // The signature arrives as Base64 image bytes, so an empty string leaves the view
                // untouched.
                val bytes = Base64.decode(signInfo.signatureImg, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                signImg.setImageBitmap(bitmap)
            }
        }, null, {
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }
}
