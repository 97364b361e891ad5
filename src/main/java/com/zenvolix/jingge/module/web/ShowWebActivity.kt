/*
 * Shows a web page or a rich-text body under a title bar. The companion launchers put an action
 * code, the content and a title into intent extras keyed "operateAction" and "argN". On start, the
 * activity reads these extras lazily, sets the title and passes the action, content, refresh flag
 * and extra content to a ShowWebFragment placed in the container. Both the back button and the
 * title text close the screen.
 */
package com.zenvolix.jingge.module.web

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.tools.forString

class ShowWebActivity : CommonActivity() {
    private var appBar: View? = null
    private var appBarTitle: TextView? = null
    private var appBarLeftButton: ImageView? = null

    /**
     * When "operateAction" is absent, the action falls back to URL loading. The lazy reads run on
     * first use in initialize, once the intent is available.
     */
    private val action: Int by lazy { intent.getIntExtra("operateAction", OPERATE_LOAD_URL) }
    private val loadContent: String? by lazy { intent.getStringExtra("arg1") }
    private val pageTitle: String? by lazy { intent.getStringExtra("arg2") }
    private val extraContent: String? by lazy { intent.getStringExtra("arg4") }
    private val enableRefresh by lazy { intent.getBooleanExtra("arg6", false) }

    override fun setViewLayout(): Int = R.layout.activity_show_web_view_normal_title_bar

    override fun initialize() {
        // A missing title becomes an empty string. The title is set before the app bar views are
        // looked up.
        setAppBarTitle(pageTitle.orEmpty())
        appBar = findViewById(R.id.appBar)
        appBarLeftButton = findViewById(R.id.appBarLeftButton)
        appBarTitle = findViewById(R.id.appBarTitle)

        val fragment = ShowWebFragment.getFragment(action, loadContent, enableRefresh, extraContent)
        loadRootFragment(R.id.fragmentContainer, fragment)
    }

    override fun bindEvent() {
        // These listeners depend on initialize having assigned the views first. The ?. calls skip
        // a listener when its view was not found.
        appBarLeftButton?.setOnClickListener { onBackPressedSupport() }
        appBarTitle?.setOnClickListener {
            onBackPressedSupport()
        }
    }

    companion object {
        const val OPERATE_LOAD_URL = 0
        const val OPERATE_LOAD_RICH_CONTENT = 1
        const val OPERATE_POST_URL = 2

        /**
         * An empty URL returns without starting anything. "arg4" is never set here, so the
         * fragment receives null extra content.
         */
        fun loadUrl(context: Context, url: String, title: String = "", enableRefresh: Boolean = false) {
            if (url.isEmpty()) return
            val intent = Intent(context, ShowWebActivity::class.java).apply {
                putExtra("operateAction", OPERATE_LOAD_URL)
                putExtra("arg1", url)
                putExtra("arg2", title)
                putExtra("arg6", enableRefresh)
            }
            context.startActivity(intent)
        }

        fun loadRichText(context: Context, richTextContent: String, title: String = "") {
            if (richTextContent.isEmpty()) return
            val intent = Intent(context, ShowWebActivity::class.java).apply {
                putExtra("operateAction", OPERATE_LOAD_RICH_CONTENT)
                putExtra("arg1", richTextContent)
                putExtra("arg2", title)
            }
            context.startActivity(intent)
        }

        fun showFeedback(context: Context) {
            // With no stored user, the method returns and no screen opens.
            val currentUser = UserMMKV.originUser ?: return
            // Nickname uses the last four phone digits, or the user id when no phone is set
            val userNickname = "user" + (currentUser.userPhone?.let {
                it.takeLast(4)
            } ?: currentUser.id.toString())

            // These ampersand-joined key=value pairs go into "arg4" as the extra content that
            // travels with OPERATE_POST_URL.
            val appInfo = StringBuilder().apply {
                append("nickname=")
                append(userNickname)
                append("&avatar=https://txc.qq.com/static/desktop/img/products/def-product-logo.png")
                append("&openid=${currentUser.id}")
            }

            val intent = Intent(context, ShowWebActivity::class.java).apply {
                putExtra("operateAction", OPERATE_POST_URL)
                putExtra("arg1", "https://support.qq.com/product/YOUR_PRODUCT_ID?d-wx-push=1")
                putExtra("arg2", forString(R.string.feedback))
                putExtra("arg4", appInfo.toString())
                putExtra("arg5", true)
            }
            context.startActivity(intent)
        }

        fun loadPrivacyPolicy(context: Context) {
            // Both policy launchers go through loadUrl, so refresh stays off and an empty URL
            // would open nothing.
            loadUrl(context, "http://company-site.example/yssm", forString(R.string.privacy_policy))
        }

        fun loadServiceProtocol(context: Context) {
            loadUrl(context, "http://company-site.example/yhxy", forString(R.string.service_protocol))
        }
    }
}
