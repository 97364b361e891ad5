/*
 * Hosts InstitutionInfoFragment in a shared container layout. show() starts it with an institution
 * QR string under extra "arg1", which insQrCode reads lazily on first access.
 */
package com.zenvolix.jingge.module.institution

import android.content.Context
import android.content.Intent
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity

class InstitutionActivity : CommonActivity() {

    override fun setViewLayout(): Int {
        return R.layout.activity_container
    }

    /**
     * Null if the activity was started without the "arg1" extra.
     */
    val insQrCode by lazy {
        intent.getStringExtra("arg1")
    }

    override fun initialize() {
        loadRootFragment(R.id.fragmentContainer, InstitutionInfoFragment())
    }

    companion object {
        fun show(context: Context, insQrCode: String) {
            val intent = Intent(context, InstitutionActivity::class.java)
            intent.putExtra("arg1", insQrCode)
            context.startActivity(intent)
        }
    }
}
