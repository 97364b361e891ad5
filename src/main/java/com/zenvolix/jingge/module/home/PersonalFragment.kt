/*
 * Shows the user's personal page: a header with the stored user's phone, two fixed menus of
 * function items, a summary of the user's subjects and the membership package active right now.
 * initialize creates both adapters from the shared companion lists, and bindEvent then attaches
 * click handlers to them, so it needs initialize to have run first. doExtra fetches the subject
 * list and the membership list on the IO dispatcher, awaits each one and fills the summary text
 * and the package label. A progress dialog is shown around the whole load.
 */
package com.zenvolix.jingge.module.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.constants.Constants
import com.zenvolix.jingge.entity.FunctionItem
import com.zenvolix.jingge.entity.GrantPackage
import com.zenvolix.jingge.entity.SubjectSummary
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.membership.MembershipCenterActivity
import com.zenvolix.jingge.network.ResultBodyArrayParser
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.addPaddingItemDecoration
import com.zenvolix.jingge.tools.forString
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import rxhttp.async
import rxhttp.toParser
import rxhttp.tryAwait
import rxhttp.wrapper.cahce.CacheMode

class PersonalFragment : CommonFragment() {

    /**
     * Set in doExtra; stays null when the request fails or no package covers the current time.
     */
    private var grantPackage: GrantPackage? = null

    /**
     * Both are lateinit and assigned in initialize; using them before that throws.
     */
    private lateinit var horizontalAdapter: ModuleHAdapter
    private lateinit var verticalAdapter: ModuleVAdapter

    companion object {

        /**
         * Built once in the companion init and shared by every instance of the fragment, so both
         * lists keep the same items across page openings.
         */
        private val horizontalList: MutableList<FunctionItem> = mutableListOf()
        private val verticalList: MutableList<FunctionItem> = mutableListOf()

        init {
            horizontalList.add(FunctionItem(R.string.assess_archives, R.mipmap.img_empty_report, ""))
            horizontalList.add(FunctionItem(R.string.higher_help_prospectus, R.mipmap.img_empty_report, ""))
            horizontalList.add(FunctionItem(R.string.bone_age, R.mipmap.img_empty_report, ""))

            verticalList.add(FunctionItem(R.string.my_height_manager, R.drawable.ic_add_in_circle))
            verticalList.add(FunctionItem(R.string.feedback, R.drawable.ic_add_in_circle))
            verticalList.add(FunctionItem(R.string.setting, R.drawable.ic_add_in_circle))
        }

        class ModuleHAdapter(context: Context) : ListAdapter<FunctionItem>(context, null) {

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_personal_horizontal_module

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: FunctionItem) {
                holder.containerView!!.findViewById<TextView>(R.id.funName).setText(entity.nameRes)
                holder.containerView!!.findViewById<ImageView>(R.id.funImg).setImageResource(entity.iconRes)
                // The dot shows only for a non-empty remark; all three horizontal items are built
                // with an empty string, so the dot is hidden for each.
                holder.containerView!!.findViewById<View>(R.id.newMsgTip).isVisible = entity.remark.isNotEmpty()
            }
        }

        class ModuleVAdapter(context: Context) : ListAdapter<FunctionItem>(context, null) {

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_personal_vertical_module

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: FunctionItem) {
                holder.containerView!!.findViewById<TextView>(R.id.funTitle).setText(entity.nameRes)
                holder.containerView!!.findViewById<ImageView>(R.id.funIcon).setImageResource(entity.iconRes)
            }
        }
    }

    override fun setViewLayout(): Int = R.layout.fragment_personal

    override fun initialize() {
        // Fills the title format with the phone number of the stored user.
        requireView().findViewById<TextView>(R.id.userName).text =
            String.format(forString(R.string.format_user_title), UserMMKV.originUser?.userPhone)
        horizontalAdapter = ModuleHAdapter(supportActivity)
        requireView().findViewById<RecyclerView>(R.id.horizontalRecyclerView).adapter = horizontalAdapter
        horizontalAdapter.setData(horizontalList)

        verticalAdapter = ModuleVAdapter(supportActivity)
        requireView().findViewById<RecyclerView>(R.id.verticalRecyclerView).adapter = verticalAdapter
        // Only the vertical list gets the padding decoration.
        requireView().findViewById<RecyclerView>(R.id.verticalRecyclerView).addPaddingItemDecoration()
        verticalAdapter.setData(verticalList)
    }

    override fun bindEvent() {
        requireView().findViewById<View>(R.id.membershipCenterLayout).setOnClickListener {
            startActivity(Intent(supportActivity, MembershipCenterActivity::class.java))
        }

        horizontalAdapter.setOnItemClickBlock { _, position, _ ->
            horizontalAdapter.getItem(position).nameRes
        }

        verticalAdapter.setOnItemClickBlock { _, position, _ ->
            verticalAdapter.getItem(position).nameRes
        }
    }

    override fun doExtra() {
        rxLifeScope.execute({
            val subjectsRequest = getSubjectsAsync()
            val grantPackageRequest = getGrantPackageInfoAsync()

            // tryAwait yields null on failure, so a failed request falls through to an empty list
            // and the no-subject tip.
            val subjectSummary = subjectsRequest.tryAwait()
            val subjects = subjectSummary?.rows ?: listOf()

            // With 0 rows the tip is shown; with 1 the subject label is joined to that row's
            // avatar; with 3 the format gets the stored main subject's avatar, not one taken from
            // the rows, and the count 3.
            requireView().findViewById<TextView>(R.id.subjectsInfo).text = when (subjects.size) {
                0 -> forString(R.string.tip_no_add_subject)
                1 -> forString(R.string.subject) + subjects.first().avatar
                else -> String.format(
                    forString(R.string.format_subjects_info),
                    UserMMKV.mainSubject?.avatar,
                    subjects.size
                )
            }

            val grantPackages = grantPackageRequest.tryAwait()
            val now = System.currentTimeMillis()
            // Both ends of the window are inclusive: with activeFrom 100 and activeTo 200, a now
            // of 200 matches but 201 does not. The first matching package in list order wins.
            grantPackage = grantPackages?.firstOrNull { now <= it.activeTo && it.activeFrom <= now }
            // The label is hidden when no package matched, so its text is never seen empty.
            requireView().findViewById<View>(R.id.validPackageName).isVisible = grantPackage != null
            requireView().findViewById<TextView>(R.id.validPackageName).text = grantPackage?.membershipName

        }, null, {
            showProgressDialog(R.string.loading)
        }) {
            dismissProgressDialog()
        }
    }

    /**
     * The Deferred is created in this supervisorScope, so a failure stays inside it for tryAwait
     * instead of cancelling the caller. supervisorScope returns only after that child has
     * completed.
     */
    private suspend fun getSubjectsAsync() = withContext(Dispatchers.IO) { supervisorScope {
        val params = HashMap<String, Any?>().apply {
            put("userId", UserMMKV.originUser?.id)
            // Only the first page is requested, with the project page size, so the count shown in
            // doExtra is limited to that page.
            put("pageNum", 1)
            put("pageSize", Constants.Project.PAGE_SIZE)
        }
        getRequest(
            "https://v.health-api.example:9013/gait/user/inspector/list",
            params,
            false,
            false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toParser(object : ResultBodyDataParser<SubjectSummary>() {}).async(this)
    } }

    private suspend fun getGrantPackageInfoAsync() = withContext(Dispatchers.IO) { supervisorScope {
        getRequest(
            "https://v.health-api.example:9013/gait/membership/activatedMembershipList/${UserMMKV.mainSubject?.id}",
            hashMapOf(),
            false,
            false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toParser(object : ResultBodyArrayParser<GrantPackage>() {}).async(this)
    } }
}
