/*
 * Shows an institution's details and its list of height managers, lets the user search that list,
 * and opens a manager for binding to the current main subject. doExtra fires the main-subject
 * observer, then one lifecycle-scoped coroutine fetches the bound manager, then the institution by
 * the host activity's QR code, then that institution's managers. hmList keeps the full fetched
 * list, while the adapter may show a filtered subset. bindHm is shared state, written by both
 * lookups, by the subject observer and by the fragment result, and passed on when a manager is
 * opened. adapter and loadService are lateinit and set only in initialize, so bindEvent and
 * doExtra depend on it having run first.
 */
package com.zenvolix.jingge.module.institution

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.entity.HeightManagerInfo
import com.zenvolix.jingge.entity.InstitutionInfo
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.loadsir.ListEmptyCallback
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.subject.SubjectsSummaryActivity
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.ResultBodyDataRowParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.getRequest
import com.zenvolix.jingge.tools.calAge
import com.zenvolix.jingge.tools.forString
import com.google.android.material.textfield.TextInputEditText
import com.jstudio.jkit.UIKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.jstudio.loadinglayout.LoadService
import com.jstudio.loadinglayout.LoadSir
import java.security.MessageDigest
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import rxhttp.async
import rxhttp.toParser
import rxhttp.tryAwait
import rxhttp.wrapper.cahce.CacheMode

/**
 * 评估机构信息
 */
class InstitutionInfoFragment : CommonFragment() {

    /**
     * Unfiltered managers from the last fetch; search filters from it and clearing the search box
     * restores it.
     */
    private val hmList = mutableListOf<HeightManagerInfo>()
    private lateinit var adapter: HMInfoAdapter
    private lateinit var loadService: LoadService<Any>
    /**
     * Manager bound to the main subject, or null when no subject is stored or the lookup returned
     * nothing; sent to HeightManagerFragment as "arg2".
     */
    private var bindHm:HeightManagerInfo? = null

    override fun setViewLayout(): Int = R.layout.fragment_institution_info

    override fun initialize() {
        setAppBarTitle(R.string.institution_info)

        // Wraps the recycler view so it can be swapped for the empty-state view; the lambda sets
        // that view's tip text.
        loadService = LoadSir.getDefault().register(requireView().findViewById(R.id.heightManagerRecyclerView))
        loadService.setCallBack(ListEmptyCallback::class.java) { _, view ->
            view.findViewById<TextView>(R.id.emptyTip).setText(R.string.no_content_yet)
        }

        adapter = HMInfoAdapter(supportActivity)
        requireView().findViewById<RecyclerView>(R.id.heightManagerRecyclerView).apply {
            // The qualified this is needed because inside apply a bare adapter would mean
            // RecyclerView's own property.
            adapter = this@InstitutionInfoFragment.adapter
        }
    }

    override fun bindEvent() {
        requireView().findViewById<View>(R.id.appBarLeftButton).setOnClickListener {
            supportActivity.onBackPressedSupport()
        }

        adapter.setOnItemClickBlock { _, position, _ ->
            startForResult(HeightManagerFragment::class.java.newInstance().apply {
                // The item comes from the adapter's current data, not hmList, so the position
                // still matches after a search has filtered the list.
                arguments = bundleOf("arg1" to adapter.getItem(position), "arg2" to bindHm)
            }, BIND_HM_REQUEST_CODE)
        }

        // Runs on each main-subject change, and once on load through notifyMainSubjectObserve in
        // doExtra; a null subject leaves the header as it is.
        UserMMKV.setMainSubjectObserve(this) {
            it ?: return@setMainSubjectObserve
            // Gender 1 shows the female icon and text; any other value shows male.
            val genderId = if (it.gender == 1) R.mipmap.ic_female_select else R.mipmap.ic_male_select
            requireView().findViewById<ImageView>(R.id.mainSubjectAvatar).setImageResource(genderId)
            requireView().findViewById<TextView>(R.id.mainSubjectName).text = it.avatar
            val genderStr = if (it.gender == 1) R.string.female.forString() else R.string.male.forString()
            val age = it.birthday.calAge()
            // Header line is gender text, age from calAge and height in cm, separated by two
            // spaces.
            requireView().findViewById<TextView>(R.id.mainSubjectInfo).text = "$genderStr  ${age}岁  ${it.height}cm"

            // Looks up the bound manager again for the new subject; because tryAwait yields null
            // on failure, bindHm is cleared rather than keeping the previous subject's manager.
            execute(rxLifeScope,block = {
                bindHm = getHeightManagerInfoAsync()?.tryAwait()
            }, onStart = {
                showProgressDialog(R.string.loading)
            }, onError = null, onFinally = {
                dismissProgressDialog()
            })
        }
        requireView().findViewById<View>(R.id.switchSubject).setOnClickListener {
            SubjectsSummaryActivity.show(supportActivity)
        }
        requireView().findViewById<TextView>(R.id.searchText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Typing alone does not filter; only an emptied box restores the full list, and
            // searching happens on the search button.
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    adapter.setData(hmList)
                    if(hmList.isNotEmpty()){
                        loadService.showSuccess()
                    }else{
                        loadService.showCallback(ListEmptyCallback::class.java)
                    }
                }
            }

        })
        // Exact name matches win over partial ones: with managers "Li" and "Liu", key "Li" shows
        // only "Li", while key "i" has no exact match and shows both.
        requireView().findViewById<View>(R.id.search).setOnClickListener {
            val searchKey = requireView().findViewById<TextInputEditText>(R.id.searchText).text.toString()
            val exactMatches = hmList.filter {
                it.mgrName == searchKey
            }
            if (exactMatches.isNotEmpty()) {
                // filter already returns a new list, so the adapter never holds hmList itself and
                // the full list survives.
                adapter.setData(exactMatches.toMutableList())
                loadService.showSuccess()
            } else {
                val partialMatches = hmList.filter { it.mgrName.contains(searchKey) }
                if (partialMatches.isNotEmpty()) {
                    adapter.setData(partialMatches.toMutableList())
                    loadService.showSuccess()
                } else {
                    adapter.clearData()
                    loadService.showCallback(ListEmptyCallback::class.java)
                }
            }
        }
    }

    override fun doExtra() {
        UserMMKV.notifyMainSubjectObserve()
        // The steps run in order and each await must succeed before the next request; the cast
        // requires the host to be InstitutionActivity, which supplies the code.
        execute(rxLifeScope,block = {
            bindHm = getHeightManagerInfoAsync()?.tryAwait()
            //调用接口,需要通过Activity传递code
            val insInfo = getRequest(
                "https://v.service.example:9013/gait/user/organization/selectByCode",
                hashMapOf("code" to (supportActivity as InstitutionActivity).insQrCode),
                false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toParser(object :
                ResultBodyDataParser<InstitutionInfo>() {}).await()
            requireView().findViewById<TextView>(R.id.insName).text = insInfo.name
            requireView().findViewById<TextView>(R.id.insDesc).setText(R.string.thanks_about_you_select)
            ImageKit.with(this@InstitutionInfoFragment).load(insInfo.iconUrl).into( requireView().findViewById<ImageView>(R.id.insLogo))

            val fetchedHmList = getRequest(
                "https://v.service.example:9013/gait/system/manager/list",
                hashMapOf("orgId" to insInfo.id)
            ).toParser(object :
                ResultBodyDataRowParser<HeightManagerInfo>(){}).await()
            hmList.clear()
            hmList.addAll(fetchedHmList) //网络获取列表数据
            adapter.setData(fetchedHmList)
            if(hmList.size == 0){ //体测师列表为空,显示列表为空UI
                // An empty manager list shows the empty-state view instead of the recycler.
                loadService.showCallback(ListEmptyCallback::class.java)
            }else{
                loadService.showSuccess()
            }
        }, onStart = {
            showProgressDialog(R.string.loading)
        }, onError = null, onFinally = {
            dismissProgressDialog()
        })
    }

    /**
     * The Deferred runs under its own SupervisorJob, so a failed lookup (no manager bound) fails
     * only the Deferred, which tryAwait turns into null. Null means no main subject is stored, and
     * no request is made.
     */
    suspend fun getHeightManagerInfoAsync(): Deferred<HeightManagerInfo>? {
        return withContext(Dispatchers.IO) {
            // no main subject selected: nothing to request
            val id = UserMMKV.mainSubject?.id ?: return@withContext null
            // Adding a new SupervisorJob replaces the withContext job in the scope, so the async
            // is not its child and withContext returns the Deferred without waiting; the caller
            // awaits it.
            getRequest(
                "https://v.service.example:9013/gait/system/manager/selectMgrByInspectorId",
                hashMapOf("id" to id)
            ).toParser(object :
                ResultBodyDataParser<HeightManagerInfo>() {}).async(this + SupervisorJob())
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if(requestCode == BIND_HM_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // Only an OK result for this request updates bindHm; a missing bundle or "arg1" entry
            // sets it to null.
            bindHm = data?.getParcelable("arg1")
        }
    }

    companion object {
        /**
         * Tags the HeightManagerFragment launch so onFragmentResult can recognise its reply.
         */
        private const val BIND_HM_REQUEST_CODE = 1400

        class HMInfoAdapter(context: Context) :
            ListAdapter<HeightManagerInfo>(context, null) {

            /**
             * Glide transformation applied to every manager avatar in the list.
             */
            private val avatarTransformation = object : Transformation<Bitmap> {
                override fun updateDiskCacheKey(messageDigest: MessageDigest) {}

                override fun transform(
                    context: Context,
                    resource: Resource<Bitmap>,
                    outWidth: Int,
                    outHeight: Int
                ): Resource<Bitmap> {
                    // Produces a copy of the decoded bitmap with its height set to 150 dp in pixels,
                    // keeping the original width.
                    val source = resource.get()
                    // Only the height changes: if dp2px gives 450, a 200×300 bitmap becomes
                    // 200×450.
                    val scaled = Bitmap.createScaledBitmap(source, source.width, UIKit.dp2px(context, 150), true)
                    // createScaledBitmap returns the source itself when the size is unchanged, so
                    // the original resource is reused instead of being wrapped a second time.
                    if (scaled == source) return resource
                    // The new bitmap is wrapped with Glide's bitmap pool so Glide can reuse its
                    // memory once it is released.
                    return BitmapResource.obtain(scaled, Glide.get(context).bitmapPool)!!
                }

            }

            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: HeightManagerInfo) {
                // Shows the default avatar until the image loads.
                ImageKit.with(context).load(entity.imageUrl)
                    .optionalTransform(avatarTransformation).placeholder(R.mipmap.img_default_avatar)
                    .into(holder.containerView!!.findViewById<ImageView>(R.id.managerAvatar))
                holder.containerView!!.findViewById<TextView>(R.id.managerName).text = entity.mgrName
            }

            /**
             * Every row uses the same layout, whatever the view type.
             */
            override fun setViewLayout(type: Int): Int = R.layout.item_rv_height_manager
        }
    }
}
