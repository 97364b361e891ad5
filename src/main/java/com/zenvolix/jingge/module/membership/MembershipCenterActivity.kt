/*
 * Shows the main subject's membership by loading its activated packages, choosing one to display,
 * then fetching that package's signing record and benefit list in turn. doExtra runs the three
 * requests one after another inside rxLifeScope, and each request falls back to the cache when the
 * network fails. Any failure switches the screen to the empty state. The chosen package is kept in
 * latestGrantPackage so that the sign-info click handler set up in bindEvent can open the matching
 * letter screen.
 */
package com.zenvolix.jingge.module.membership

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.entity.GrantPackage
import com.zenvolix.jingge.entity.Interest
import com.zenvolix.jingge.entity.PackageIntroduction
import com.zenvolix.jingge.entity.SignInfo
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.addPaddingItemDecoration
import com.zenvolix.jingge.tools.forColor
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.transparentStatusBar
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.UIKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.zenvolix.jingge.network.ResultBodyArrayParser
import com.zenvolix.jingge.network.ResultBodyDataParser
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode

class MembershipCenterActivity : CommonActivity() {

    /**
     * Stays null until a package has been loaded; while it is null, tapping the sign-info layout
     * does nothing.
     */
    private var latestGrantPackage: GrantPackage? = null

    private lateinit var adapter:MembershipCenterActivity.Companion.InterestAdapter

    companion object {
        /**
         * Fills each row with the benefit's name and its remark, which goes into the count text
         * view.
         */
        class InterestAdapter(context:Context): ListAdapter<Interest>(context, null) {
            override fun setViewLayout(type: Int): Int = R.layout.item_rv_package_interest

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: Interest) {
                holder.containerView!!.findViewById<TextView>(R.id.interestName).text = entity.interestsName
                holder.containerView!!.findViewById<TextView>(R.id.interestCount).text = entity.remark
            }
        }
    }

    override fun doExtra() {
        rxLifeScope.execute({
            // The first request, keyed by the main subject's id. An empty list shows only the
            // empty tip, and no further requests are made.
            val list = "https://api.health-service.example:9013/gait/membership/activatedMembershipList/${UserMMKV.mainSubject?.id}"
                .getRequest(HashMap(), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .toParser(object : ResultBodyArrayParser<GrantPackage>() {})
                .await()
            // Hides the package card, the benefit title row and the list so that only the empty
            // tip remains, the same four toggles the error callback uses.
            if (list.isEmpty()) {
                UIKit.visible(findViewById<LinearLayout>(R.id.emptyTipLayout))
                UIKit.gone(findViewById<FrameLayout>(R.id.validPackageLayout))
                UIKit.gone(findViewById<LinearLayout>(R.id.packageInterestTitleLayout))
                UIKit.gone(findViewById<RecyclerView>(R.id.interestRecyclerView))
            } else {
                val curTime = System.currentTimeMillis()
                // Prefer the package active right now, otherwise fall back to the last one
                val curPackage = list.firstOrNull { grantPackage ->
                    curTime in grantPackage.activeFrom..grantPackage.activeTo
                }
                val latestPackage = curPackage ?: list.last()
                latestGrantPackage = latestPackage
                // For the fallback package the validTip stays hidden, because the current time
                // lies outside its range.
                findViewById<TextView>(R.id.validTip).visibility = if (curTime in latestPackage.activeFrom..latestPackage.activeTo) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.packageTitle).text = latestPackage.membershipName
                val activeFrom = TimeKit.toPatternString(latestPackage.activeFrom, "yyyy-MM-dd")
                val activeTo = TimeKit.toPatternString(latestPackage.activeTo, "yyyy-MM-dd")
                // Both dates are formatted as yyyy-MM-dd and joined as "from ~ to" before being
                // inserted into the period format.
                findViewById<TextView>(R.id.validPeriod).text = String.format(forString(R.string.format_valid_period), "$activeFrom ~ $activeTo")

                // Starts only after the package card is filled and is keyed by the chosen
                // package's clientLetterId.
                val signInfo = "https://api.health-service.example:9013/gait/membership/clientLetterDetail/${latestPackage.clientLetterId}"
                    .getRequest(HashMap(), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .toParser(object : ResultBodyDataParser<SignInfo>() {})
                    .await()
                // A signFlag of 0 makes the layout INVISIBLE, so it keeps its space. Any other
                // value shows it, and the sign time is set in either case.
                findViewById<LinearLayout>(R.id.signInfoLayout).visibility = if (signInfo.signFlag == 0) View.INVISIBLE else View.VISIBLE
                findViewById<TextView>(R.id.signTime).text = String.format(forString(R.string.format_sign_time), signInfo.createTime)

                // The third request uses membershipId. If it fails, the error callback shows the
                // empty state even though the package card was already filled.
                val introduction = "https://api.health-service.example:9013/gait/membership/membershipDetail/${latestPackage.membershipId}"
                    .getRequest(HashMap(), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                    .toParser(object : ResultBodyDataParser<PackageIntroduction>() {})
                    .await()
                // The total shown is the number of entries in the interests list.
                findViewById<TextView>(R.id.interestTotalCount).text = String.format(forString(R.string.format_total_package_interest_count), introduction.interests.size)
                adapter.setData(introduction.interests.toMutableList())
            }
        }, {
            // Runs on a failure of any of the three requests.
            UIKit.visible(findViewById<LinearLayout>(R.id.emptyTipLayout))
            UIKit.gone(findViewById<FrameLayout>(R.id.validPackageLayout))
            UIKit.gone(findViewById<LinearLayout>(R.id.packageInterestTitleLayout))
            UIKit.gone(findViewById<RecyclerView>(R.id.interestRecyclerView))
        }, {
            // The third callback shows the loading dialog before the requests, and the fourth
            // dismisses it.
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }

    override fun bindEvent() {

        findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener {
            onBackPressedSupport()
        }

        findViewById<LinearLayout>(R.id.signInfoLayout).setOnClickListener {
            latestGrantPackage?.let {
                val intent = Intent(this@MembershipCenterActivity, ClientLetterActivity::class.java)
                // The letter id is passed under the key "arg1".
                intent.putExtra("arg1", it.clientLetterId)
                startActivity(intent)
            }
        }
    }

    override fun initialize() {
        findViewById<ConstraintLayout>(R.id.appBar).setBackgroundColor(forColor(R.color.transparent))
        transparentStatusBar(this@MembershipCenterActivity, true)
        setAppBarTitle(R.string.membership_center)
        // Must be assigned before doExtra's success path calls setData, otherwise the lateinit
        // access throws.
        adapter = InterestAdapter(this@MembershipCenterActivity)
        findViewById<RecyclerView>(R.id.interestRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.interestRecyclerView).addPaddingItemDecoration()
        // A gender of 1 gives the female icon. Any other value, including a null main subject,
        // gives the male icon.
        findViewById<ImageView>(R.id.managerAvatar).setImageResource(if(UserMMKV.mainSubject?.gender == 1) R.mipmap.ic_female_select else R.mipmap.ic_male_select)
    }

    override fun setViewLayout(): Int = R.layout.activity_membership_center
}
