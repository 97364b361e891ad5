/*
 * Shows an about screen with the app version and a tappable list of legal documents, each opening
 * a web page. The list items are string resource IDs, which serve both as row labels and as keys
 * for choosing the page. bindEvent needs initialize to have run first, because it reads the
 * lateinit adapter that initialize creates.
 */
package com.zenvolix.jingge.module.setting

import android.content.Context
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.module.web.ShowWebActivity
import com.zenvolix.jingge.tools.addPaddingItemDecoration
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.jstudio.jkit.PackageKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import kotlinx.android.synthetic.main.activity_about_us.*
import kotlinx.android.synthetic.main.item_rv_entrance.*

class AboutUsActivity : CommonActivity() {

    private lateinit var adapter: Adapter

    override fun initialize() {
        appBar.setBackgroundColor(forColor(R.color.transparent))
        // The label joins the localized version word with the package's version name, for example
        // "Version: 1.2.0".
        appVersion.text = "${forString(R.string.version)}: ${PackageKit.versionName(this)}"
        adapter = Adapter(this, arrayListOf(R.string.user_service_protocol, R.string.user_privacy_policy))
        aboutUsRecyclerView.addPaddingItemDecoration()
        aboutUsRecyclerView.adapter = adapter
    }

    override fun bindEvent() {
        appBarLeftButton.setOnClickListener { onBackPressedSupport() }
        // Reads the resource ID at the tapped position; IDs other than the two documents do
        // nothing.
        adapter.setOnItemClickBlock { _, i, _ ->
            when (adapter.getItem(i)) {
                R.string.user_privacy_policy -> ShowWebActivity.loadPrivacyPolicy(this)
                R.string.user_service_protocol -> ShowWebActivity.loadServiceProtocol(this)
                else -> Unit
            }
        }
    }

    override fun setViewLayout(): Int = R.layout.activity_about_us

    companion object {
        class Adapter(context: Context, collection: List<Int>) : ListAdapter<Int>(context, collection) {
            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: Int) {
                // setText with an Int treats the entity as a string resource ID, not as text.
                holder.entranceName.setText(entity)
            }

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_entrance
        }
    }
}
