/*
 * Tests AboutUsActivity: the version label, the two list rows that open the agreement pages in
 * ShowWebActivity, and that page's web view, which loads the address and turns a tel: link into a
 * dial intent. ShowWebActivity is built from an intent AboutUsActivity started, so the address
 * passed in "arg1" is what the web view loads.
 */
package com.zenvolix.jingge.module.setting

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.module.web.ShowWebActivity
import com.zenvolix.jingge.started
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun aboutShowsTheVersionAndOpensThePagesInTheWebView() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("版本: 1.0", about.findViewById<TextView>(R.id.appVersion).text.toString())
        val list = about.findViewById<RecyclerView>(R.id.aboutUsRecyclerView)
        // The first two rows are clicked in turn. Each click starts ShowWebActivity, and started
        // returns that intent so its address can be compared.
        val urls = (0..1).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
            about.started(ShowWebActivity::class.java)
        }
        assertEquals(listOf("http://company-site.example/yhxy", "http://company-site.example/yssm"), urls.map { it.getStringExtra("arg1") })

        val page = Robolectric.buildActivity(ShowWebActivity::class.java, urls[1]).setup().get()
        // The page title is set from the address, so the privacy-policy address gives the
        // privacy-policy title.
        assertEquals(about.getString(R.string.privacy_policy), page.findViewById<TextView>(R.id.appBarTitle).text.toString())
        val web = page.findViewById<WebView>(R.id.baseWebView)
        // The web view loads the address asynchronously, so the test polls its last loaded URL.
        waitFor(what = "the page loading") { shadowOf(web).lastLoadedUrl == "http://company-site.example/yssm" }

        val tel = Uri.parse("tel:4001234567")
        // WebResourceRequest is an interface with no public implementation to construct, so a stub
        // carrying only the tel: address is built here.
        val request = object : WebResourceRequest {
            override fun getUrl() = tel
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client handles a tel: link itself, returning true so the web view does not load it,
        // and starts a dial intent in its place.
        assertEquals(true, shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request))
        val dial = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(tel, dial.data)
    }
}
