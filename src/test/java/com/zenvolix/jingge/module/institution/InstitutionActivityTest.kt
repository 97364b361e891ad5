/*
 * Covers the institution screen reached from an organisation QR code. It loads the institution's
 * managers from the server, filters them by a typed name, opens one manager in a fragment, saves
 * that manager's QR image through PicShowActivity, and binds the manager to the main subject. The
 * binding is then confirmed by querying the server directly. Each step reads views of the
 * activities and fragments that the previous step started.
 */
package com.zenvolix.jingge.module.institution

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.JobTestKit
import com.zenvolix.jingge.confirmDialog
import com.zenvolix.jingge.JobTestKit.waitFor
import com.zenvolix.jingge.R
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.tools.forString
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstitutionActivityTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun institutionShowsItsManagersWhoCanBeSearchedBoundAndWhoseQrCodeIsSaved() {
        val user = JobTestKit.signInWithSubject()
        // the intent InstitutionActivity.show builds for orgQrCode:ORG1001
        val intent = Intent(RuntimeEnvironment.getApplication(), InstitutionActivity::class.java).putExtra("arg1", "ORG1001")
        // The activity reads the institution code from the "arg1" extra and fetches the
        // institution's name and its manager list.
        val ins = Robolectric.buildActivity(InstitutionActivity::class.java, intent).setup().get()
        val list = ins.findViewById<RecyclerView>(R.id.heightManagerRecyclerView)
        // The seeded institution has two managers. The list is filled asynchronously, so the test
        // polls the adapter count.
        waitFor(what = "the managers") { list.adapter!!.itemCount == 2 }
        assertEquals("晶格儿童成长中心", ins.findViewById<TextView>(R.id.insName).text)
        assertEquals("小明", ins.findViewById<TextView>(R.id.mainSubjectName).text)
        // search by name, then clear the search
        ins.findViewById<EditText>(R.id.searchText).setText("李")
        // The filter applies as soon as search is clicked, because the count is asserted with no
        // wait. Only one manager matches the typed character.
        ins.findViewById<View>(R.id.search).performClick()
        assertEquals(1, list.adapter!!.itemCount)
        // The RecyclerView has no size until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition finds no holder and the click below fails.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor(what = "the manager") { ins.supportFragmentManager.fragments.any { it is HeightManagerFragment && it.isResumed } }
        val manager = ins.supportFragmentManager.fragments.first { it is HeightManagerFragment }.requireView()
        assertEquals("李老师", manager.findViewById<TextView>(R.id.hmName).text)
        // Clearing the text brings back both managers without a second search click, so the empty
        // query resets the filter on its own.
        ins.findViewById<EditText>(R.id.searchText).setText("")
        assertEquals(2, list.adapter!!.itemCount)

        // the manager's QR code, saved to the pictures
        manager.findViewById<View>(R.id.hmQrCode).performClick()
        // PicShowActivity is built from the intent that the manager fragment's QR click started.
        val pic = Robolectric.buildActivity(PicShowActivity::class.java, shadowOf(ins).nextStartedActivity).setup().get()
        // The download button becomes visible only once the QR image has loaded.
        waitFor(what = "the QR image") { pic.findViewById<View>(R.id.downloadPic).visibility == View.VISIBLE }
        pic.findViewById<View>(R.id.downloadPic).performClick()
        assertEquals(R.string.save_successful.forString(), JobTestKit.toast())

        // bind to the main subject
        manager.findViewById<View>(R.id.bind).performClick()
        // confirmDialog confirms the bind prompt that the bind click raised.
        ins.confirmDialog()
        val bindTip = String.format(R.string.bind_success_tip.forString(), "晶格儿童成长中心", "李老师")
        waitFor(what = "the bind") { JobTestKit.toast() == bindTip }
        // The bind is checked on the server by looking up the manager linked to the main subject's
        // id, not only through the toast.
        val bound = JobTestKit.api("/gait/system/manager/selectMgrByInspectorId", mapOf("id" to UserMMKV.mainSubject!!.id), user.token)["data"] as Map<*, *>
        assertEquals("李老师", bound["mgrName"])
    }
}
