/*
 * Home screen that shows the main subject's profile, this week's training progress and two cards
 * of height and weight records. initialize shows the no-subject layout and attaches CardAdapter.
 * doExtra then either builds the cards from UserMMKV.mainSubject or fetches the subject list and
 * passes the chosen subject to UserMMKV.notifyMainSubjectChange. The callback registered in
 * bindEvent rebuilds the cards when the main subject changes, and so does a RESULT_OK return from
 * the add or manage activities. Card clicks go by adapter position: 0 is height and any other
 * position is weight, matching the order the lists are built in.
 */
package com.zenvolix.jingge.module.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.constants.Constants
import com.zenvolix.jingge.entity.BodyData
import com.zenvolix.jingge.entity.HomeTrainCard
import com.zenvolix.jingge.entity.RecordItemSummary
import com.zenvolix.jingge.entity.Subject
import com.zenvolix.jingge.entity.SubjectSummary
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.height.AddHeightDataActivity
import com.zenvolix.jingge.module.height.HeightManageActivity
import com.zenvolix.jingge.module.membership.MembershipCenterActivity
import com.zenvolix.jingge.module.subject.AddNewSubjectActivity
import com.zenvolix.jingge.module.subject.SubjectsSummaryActivity
import com.zenvolix.jingge.module.weight.AddWeightDataActivity
import com.zenvolix.jingge.module.weight.WeightManageActivity
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.calAge
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.newAlertDialog
import com.google.android.material.button.MaterialButton
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.jstudio.jkit.round
import com.liys.view.ArcProView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt
import rxhttp.async
import rxhttp.toParser
import rxhttp.tryAwait
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.RxHttp

class HomeFragment : CommonFragment() {

    /**
     * Pool of 13 drawables; onResume picks one at random each time, so the knowledge card image
     * can change on every return to the screen.
     */
    private val imgArray = arrayListOf(R.mipmap.img_1,R.mipmap.img_2,R.mipmap.img_3,R.mipmap.img_4,
        R.mipmap.img_5,R.mipmap.img_6,R.mipmap.img_7,R.mipmap.img_8,R.mipmap.img_9,R.mipmap.img_10,
        R.mipmap.img_11,R.mipmap.img_12,R.mipmap.img_13)

    /**
     * Assigned in initialize; bindEvent sets its click block, so bindEvent needs initialize to
     * have run first.
     */
    private lateinit var adapter: CardAdapter

    /**
     * Created as a field so it is registered before the fragment starts, as the Activity Result
     * API requires. A cancelled or failed child activity leaves the cards as they are; only
     * RESULT_OK reloads them.
     */
    private val bodyInfoChangeResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if (it.resultCode != Activity.RESULT_OK) { return@registerForActivityResult }
        buildInfoCardByMainSubject()
    }

    override fun setViewLayout(): Int = R.layout.fragment_home

    override fun initialize() {

        /**
         * 确定是否初始化相关人员信息
         * 显示分割的大模块，图像什么的
         */
        showSubjectInfo()

        adapter = CardAdapter(supportActivity)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.bodyInfoRecyclerView)
        recyclerView.adapter = adapter
    }

    override fun bindEvent() {

        // Runs on every main-subject change, including the one that findMainSubjectToBuildCardInfo
        // triggers.
        UserMMKV.setMainSubjectObserve(supportActivity) {
            buildInfoCardByMainSubject()
        }

        // Pull-to-refresh always refetches the subject list instead of reusing the stored main
        // subject, and the spinner is stopped in that request's onFinally.
        requireView().findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout).setOnRefreshListener(){
            findMainSubjectToBuildCardInfo()
        }
        requireView().findViewById<View>(R.id.subjectsManageButton).setOnClickListener {
            if (UserMMKV.mainSubject != null) {
                // 管理其他测试者
                SubjectsSummaryActivity.show(supportActivity)
            } else {
                // With no main subject yet, the add screen opens with the "addFirstSubject" tag.
                AddNewSubjectActivity.show(supportActivity, "addFirstSubject")
            }
        }

        requireView().findViewById<View>(R.id.geneticHeightForecast).setOnClickListener {
            ExplainDialogFragment(R.string.forecast_genetic_height_desc, R.string.i_know, 0).apply {
                setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogFragmentTheme)
                show(this@HomeFragment.parentFragmentManager, this@HomeFragment.javaClass.simpleName)
            }
        }

        requireView().findViewById<View>(R.id.membershipEntranceLayout).setOnClickListener {
            startActivity(Intent(supportActivity, MembershipCenterActivity::class.java))
        }

        // While the cards still hold the empty placeholder lists, a click lands in the no-records
        // branch and shows the add-data prompt.
        adapter.onItemClickBlock = { _, position,_ ->

            fun showDislog(){
                // Confirming the dialog opens the add screen for the tapped card: height for
                // position 0, weight otherwise.
                newAlertDialog(if (position == 0) R.string.plz_input_height_info_first else R.string.plz_input_weight_info_first,{
                    bodyInfoChangeResult.launch(Intent(supportActivity,if (position == 0) AddHeightDataActivity::class.java else AddWeightDataActivity::class.java))
                })
            }

            val bodyData = adapter.getItem(position)
            if (UserMMKV.mainSubject == null){
                ToastKit.show(R.string.plz_add_subject_first)
            }else if (bodyData.records.isNotEmpty()){
                val target = if (position == 0) HeightManageActivity::class.java else WeightManageActivity::class.java
                bodyInfoChangeResult.launch(Intent(supportActivity,target))
            }else{
                showDislog()
            }
        }
    }

    override fun doExtra() {

        // Uses the stored subject when there is one; otherwise it asks the server.
        if (UserMMKV.mainSubject != null){
            buildInfoCardByMainSubject()
        }else{
            findMainSubjectToBuildCardInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        rxLifeScope.launch {
            // The 500 ms delay runs inside rxLifeScope, so the image change is dropped if the
            // lifecycle ends first.
            delay(500L)
            requireView().findViewById<ImageView>(R.id.knowledgeCard).setImageResource(imgArray.random())
        }
    }

    private fun buildInfoCardByMainSubject(){
        // Always refreshes the header. It loads cards only for a non-null subject, so clearing the
        // subject hides the header views but does not reset the adapter.
        showSubjectInfo(UserMMKV.mainSubject)
        if (UserMMKV.mainSubject != null){
            buildTrainAndBodyCardInfo()
        }
    }

    private fun buildTrainAndBodyCardInfo(){

        /**
         * 显示中间的三张大卡
         * 本周训练进度：xxx，目标：xxx
         * 七日内的最后身高体重曲线
         */
        val bodyInfoList = mutableListOf<BodyData>(
            BodyData(R.string.height,R.string.cm,R.mipmap.img_height_record, arrayListOf()),
            BodyData(R.string.weight,R.string.kg, R.mipmap.img_weight_record, arrayListOf())
        )
        adapter.setData(bodyInfoList)

        rxLifeScope.launch {

            val deferredTrainInfo = getWeekTrainInfo()
            val deferredHeight = getWeekBodyInfo(true)
            val deferredWeight = getWeekBodyInfo(false)

            // tryAwait gives null when a request fails, so a failed training request leaves the
            // train card's previous values in place.
            deferredTrainInfo.tryAwait()?.let {
                showTrainInfoCard(it)
            }
            // A failed request or null rows becomes an empty list. asReversed gives a reversed
            // view: rows [r1, r2, r3] read as [r3, r2, r1], so the adapter's records.last() is r1,
            // the first row the server returned.
            val height = deferredHeight.tryAwait()?.rows?.toMutableList() ?: arrayListOf()
            val weight = deferredWeight.tryAwait()?.rows?.toMutableList() ?: arrayListOf()

            val filledList = mutableListOf<BodyData>(
                BodyData(R.string.height,R.string.cm,R.mipmap.img_height_record, height.asReversed()),
                BodyData(R.string.weight,R.string.kg,R.mipmap.img_weight_record, weight.asReversed())
            )
            adapter.setData(filledList)

        }

    }

    /**
     * Loads page 1 of subjects (Constants.Project.PAGE_SIZE rows) and takes the first one with
     * status == 1. If none matches, null is passed on, which hides the subject views.
     */
    private fun findMainSubjectToBuildCardInfo(){

        rxLifeScope.execute({
            val url = "https://api.backend.example:9013/gait/user/inspector/list"
            val param =
                hashMapOf<String, Any?>("userId" to UserMMKV.originUser?.id, "pageNum" to 1, "pageSize" to Constants.Project.PAGE_SIZE)

            // With REQUEST_NETWORK_FAILED_READ_CACHE, RxHttp tries the network and falls back to
            // its cache only when the request fails.
            val summary = getRequest(url, param, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE).toParser(object : ResultBodyDataParser<SubjectSummary>(){}).await()

            UserMMKV.notifyMainSubjectChange(summary.rows.firstOrNull { it.status == 1 })
        },onFinally = {
            view?.findViewById<SmartRefreshLayout>(R.id.homeRefreshLayout)?.finishRefresh()
        })
    }

    /**
     * The request runs as an async child of supervisorScope, so a failure is held in the returned
     * Deferred instead of cancelling the caller, and tryAwait turns it into null.
     */
    private suspend fun getWeekTrainInfo() = withContext(Dispatchers.IO){ supervisorScope {
        val param = hashMapOf<String, Any?>("id" to UserMMKV.mainSubject?.id, "userId" to UserMMKV.originUser?.id)
        RxHttp.postJson("https://api.backend.example:9013/gait/user/inspector/statistic").apply {
            // The id/userId map is serialized to JSON and added as the body, sent with a "decrypt"
            // header of "0" and the response decoder turned off.
            addAll(JsonKit.parseToJson(param))
            addHeader("decrypt", "0")
            setDecoderEnabled(false)
        }.toParser(object : ResultBodyDataParser<HomeTrainCard>(){}).async(this)
    } }

    private suspend fun getWeekBodyInfo(isHeight: Boolean) = withContext(Dispatchers.IO){ supervisorScope {
        // isHeight chooses the endpoint only; both lists use the same inspectorId/userId
        // parameters and cache mode.
        val url = if (isHeight) "https://api.backend.example:9013/gait/user/height/list" else "https://api.backend.example:9013/gait/user/weight/list"
        val param = hashMapOf<String, Any?>("inspectorId" to UserMMKV.mainSubject?.id, "userId" to UserMMKV.originUser?.id)
        getRequest(url,param, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE).toParser(object : ResultBodyDataParser<RecordItemSummary>(){}).async(this)
    } }

    private fun showSubjectInfo(subject: Subject? = null){
        val hasSubject = subject != null

        // 1：判断如何显示这个 manager 对应的按钮
        val buttonText = if (hasSubject) R.string.subjects_manage else R.string.add_new_subject
        val buttonIcon = if (hasSubject) R.drawable.ic_person else R.drawable.ic_add_in_circle
        requireView().findViewById<MaterialButton>(R.id.subjectsManageButton).setText(buttonText)
        requireView().findViewById<MaterialButton>(R.id.subjectsManageButton).setIconResource(buttonIcon)

        // 2：决定是否显示图形化的界面
        requireView().findViewById<View>(R.id.trainCard).isVisible = hasSubject
        requireView().findViewById<View>(R.id.personInfoGroup).isVisible = hasSubject
        requireView().findViewById<View>(R.id.knowledgeCard).isVisible = hasSubject

        // 3：为控件填写数据
        if (subject == null) { return }

        requireView().findViewById<TextView>(R.id.subjectName).text = subject.avatar
        // A gender of 1 counts as female; any other value, including unset, shows male. The same
        // rule chooses the person image below.
        requireView().findViewById<TextView>(R.id.subjectGender).setText(if (subject.gender == 1) R.string.female else R.string.male)
        requireView().findViewById<TextView>(R.id.subjectAge).text = String.format(forString(R.string.format_age),calAge(subject.birthday))
        // roundToInt rounds half up, so a floatHeight of 3.5 shows as "± 4" and 3.4 shows as "±
        // 3".
        requireView().findViewById<TextView>(R.id.forecastHeightValue).text = "${subject.height.round(1)} ± ${subject.floatHeight.roundToInt()}"
        requireView().findViewById<TextView>(R.id.jgValueDaily).text = subject.jingGeValue.toString()

        if (subject.gender == 1){
            requireView().findViewById<ImageView>(R.id.personImage).setImageResource(R.mipmap.img_girl_person)
        }else{
            requireView().findViewById<ImageView>(R.id.personImage).setImageResource(R.mipmap.img_boy_person)
        }
    }

    private fun showTrainInfoCard(trainCard: HomeTrainCard){
        requireView().findViewById<TextView>(R.id.jgValue).text = trainCard.jingGeValue.toString()
        requireView().findViewById<TextView>(R.id.tranAccCount).text = trainCard.totalClockCount.toString()
        requireView().findViewById<TextView>(R.id.weekTrainCount).text = trainCard.weekClockCount.toString()

        // Max is set before progress, so the arc fills relative to this week's target: a target of
        // 5 with 3 check-ins draws 3 of 5.
        requireView().findViewById<ArcProView>(R.id.weekTrainProgress).setMaxProgress(trainCard.weekTargetCount)
        requireView().findViewById<ArcProView>(R.id.weekTrainProgress).setProgress(trainCard.weekClockCount)
        requireView().findViewById<TextView>(R.id.weekGoalCount).text = String.format(forString(R.string.unit_and_week_goal),trainCard.weekTargetCount)
    }

    companion object{
        /**
         * Nested in the companion, so it holds no reference to the fragment; clicks reach the
         * fragment only through onItemClickBlock.
         */
        class CardAdapter(context: Context): ListAdapter<BodyData>(context, null) {

            override fun setViewLayout(type: Int): Int = R.layout.item_rv_body_info_record

            // 从 holder 的 containerView 中查找控件
            private fun <T : View> BaseRecyclerAdapter.Holder.card(id: Int): T = containerView!!.findViewById(id)

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: BodyData) {

                // The style is keyed on titleRes: only R.string.height gets the height background,
                // and every other card gets the weight one.
                if (entity.titleRes == R.string.height){
                    holder.card<ConstraintLayout>(R.id.itemCardLayout).setBackgroundResource(R.drawable.shape_home_card_height)
                }else{
                    holder.card<ConstraintLayout>(R.id.itemCardLayout).setBackgroundResource(R.drawable.shape_home_card_weight)
                }

                holder.card<TextView>(R.id.title).setText(entity.titleRes)
                holder.card<TextView>(R.id.unit).setText(entity.unitRes)
                holder.card<ImageView>(R.id.cardBgImg).setImageResource(entity.bgImg)

                val hasData = entity.records.isNotEmpty()

                // The date and chart show only when there are records, and the static image shows
                // otherwise. value is reset to "--" on every bind, so a recycled holder never
                // keeps a number from another card.
                holder.card<View>(R.id.date).isVisible = hasData
                holder.card<View>(R.id.bodyInfoLineChart).isVisible = hasData
                holder.card<View>(R.id.cardBgImg).isVisible = !hasData
                holder.card<TextView>(R.id.value).text = "--"

                if (!hasData){ return }
                val item = entity.records.last()

                // substring(5,10) keeps characters 5 through 9, the MM-dd part of a yyyy-MM-dd…
                // string, and throws if createTime is shorter than 10 characters.
                holder.card<TextView>(R.id.date).text = item.createTime.substring(5,10)
                holder.card<TextView>(R.id.value).text = item.value.toString()

                // The chart is styled first, then filled with every record; the boolean tells the
                // fill whether this is the height card.
                setHomeCardChartStyle(context,holder.card(R.id.bodyInfoLineChart),null)
                fillHomeCardLineChartData(entity.records,context,holder.card(R.id.bodyInfoLineChart),entity.titleRes == R.string.height)
            }

        }
    }
}
