/*
 * Lets the user record a weight in kilograms with a date, a time and an optional photo. It then
 * submits the entry either as a new record or as an update to a record passed in the intent.
 * initialize fills the date, time, ruler and value label from the shared calendar and the optional
 * existing record. bindEvent wires the pickers back into that calendar, the ruler into the label,
 * and the photo controls into photoUri. On commit, a picked photo is copied to a cache file and
 * uploaded on the IO dispatcher, and its address is sent with the ruler value and the formatted
 * calendar time; success shows a toast, sets RESULT_OK and finishes. Camera permission only
 * decides whether the picker offers a camera tile.
 */
package com.zenvolix.jingge.module.weight

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.text.style.RelativeSizeSpan
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.lifecycle.rxLifeScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenvolix.jingge.R
import com.zenvolix.jingge.adapter.RecordPhotoAdapter
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.DatePickerDialogFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.common.TimePickerDialogFragment
import com.zenvolix.jingge.entity.RecordItem
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.putRequest
import com.zenvolix.jingge.oss.OssKit
import com.zenvolix.jingge.tools.alwaysGetGesture
import com.zenvolix.jingge.tools.changeTimeToStamp
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.showSuccessToast
import com.zenvolix.jingge.view.RulerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.jstudio.jkit.FileKit
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.UIKit
import com.kroegerama.imgpicker.BottomSheetImagePicker
import com.kroegerama.imgpicker.ButtonType
import java.io.File
import java.util.Calendar
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

/**
 * 体重记录页面，单位为 ‘千克’
 */
@RuntimePermissions
class AddWeightDataActivity : CommonActivity() ,BottomSheetImagePicker.OnImagesSelectedListener {

    override fun setViewLayout(): Int  = R.layout.activity_add_body_data
    /**
     * Photo picked on this screen. Null means none was picked or it was deleted; submitting then
     * skips the upload.
     */
    var photoUri: Uri? = null
    /**
     * Holds the record's date and time. It starts at now, is replaced by an existing record's
     * createTime, is changed by both pickers, and is read when submitting and when naming the
     * uploaded photo.
     */
    val calendar = Calendar.getInstance()
    /**
     * 传入的已有体重记录，为空时新增记录，否则修改该记录
     */
    private val existRecord: RecordItem? by lazy {
        // Read once on first access. The same instance is changed by the delete button, so a later
        // submit sees its cleared image.
        intent.getParcelableExtra<RecordItem>("arg1")
    }
    /**
     * Assigned in initialize; bindEvent reads it, so it must run after initialize.
     */
    private lateinit var adapter: RecordPhotoAdapter

    override fun initialize() {
        setAppBarTitle(R.string.add_weight)
        findViewById<TextView>(R.id.bodyDataType).setText(R.string.weight)
        findViewById<TextView>(R.id.picturesTitle).setText(R.string.pic_record_weight)
        adapter = RecordPhotoAdapter(this)
        val photoRecycler = findViewById<RecyclerView>(R.id.photoRecycler)
        photoRecycler.adapter = adapter
        // A new record starts the ruler at 30; editing starts it at the stored value.
        var value = 30f
        existRecord?.let {
            // Parsed with the same pattern that submission writes, so an edited record's time
            // round-trips unchanged.
            calendar.timeInMillis = changeTimeToStamp(it.createTime, "yyyy-MM-dd HH:mm:ss")
            value = it.value
            // When editing, the date and time rows are disabled and dimmed, so calendar keeps the
            // record's own timestamp, which modify still sends back.
            findViewById<FrameLayout>(R.id.dateLayout).isEnabled =false
            findViewById<FrameLayout>(R.id.dateLayout).alpha =0.5f
            findViewById<FrameLayout>(R.id.timeLayout).isEnabled = false
            findViewById<FrameLayout>(R.id.timeLayout).alpha = 0.5f
            if(it.image.isNullOrEmpty().not()){
                // Disk and memory caches are both skipped, so the stored image is fetched again
                // each time the screen opens.
                ImageKit.loadOssUrl(ImageKit.with(this),it.image)
                    .placeHolder()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(findViewById<ShapeableImageView>(R.id.recordPhoto))
                UIKit.visible(findViewById<TextView>(R.id.deletePhoto))
            }
        }
        val date =  findViewById<TextView>(R.id.date)
        date.text = TimeKit.toPatternString(calendar.timeInMillis,"yyyy-MM-dd")
        // 设置 "time" 文字
        val time =  findViewById<TextView>(R.id.time)
        time.text = TimeKit.toPatternString(calendar.timeInMillis,"HH:mm")
        findViewById<RulerView>(R.id.dataRulerView).setValue(10f, 120f, value, 0.1f,10)
        findViewById<RulerView>(R.id.dataRulerView).alwaysGetGesture()
        // 设置体重数据
        val bodyDataValue = findViewById<TextView>(R.id.bodyDataValue)
        // The label is filled directly here, since the ruler's change listener is only registered
        // in bindEvent.
        buildWeightContent(bodyDataValue, value)

    }

    override fun bindEvent() {
        findViewById<ImageView>(R.id.appBarLeftButton).setOnClickListener {
            onBackPressedSupport()
        }
        /**
         * 选择日期
         */
        findViewById<FrameLayout>(R.id.dateLayout).setOnClickListener {
            val maxDate = Calendar.getInstance()
            val minDate = Calendar.getInstance()
            // Calendar months are 0-based, so month 1 is February. The default lower bound is 1
            // February of the year before the selected year Y, i.e. Y−1, keeping the current time
            // of day.
            minDate.set(TimeKit.getYear(calendar) -1 ,1  ,1)
            // If the main subject has a birthday, it replaces that bound entirely, parsed as
            // yyyy-MM-dd.
            UserMMKV.mainSubject?.birthday?.let {
                minDate.timeInMillis =  changeTimeToStamp(it,"yyyy-MM-dd")
            }
            DatePickerDialogFragment.show(supportFragmentManager, maxDate, minDate, maxDate) {
                findViewById<TextView>(R.id.date).text = TimeKit.toPatternString(it.time, "yyyy-MM-dd")
                // Only year, month and day are copied, so the hour and minute already in calendar
                // survive a date change.
                val picked = Calendar.getInstance().apply { time = it }
                calendar.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
            }
        }
        /**
         * 选择时间
         */
        findViewById<FrameLayout>(R.id.timeLayout).setOnClickListener {
            TimePickerDialogFragment.show(supportFragmentManager, calendar) {
                findViewById<TextView>(R.id.time).text = TimeKit.toPatternString(it.time,"HH:mm")
                // The picker starts from calendar, and its result then replaces calendar's whole
                // time.
                calendar.time = it
            }
        }
        /**
         * 设置变化值
         */
        findViewById<RulerView>(R.id.dataRulerView).setOnValueChangedListener { value ->
            val bodyDataValue = findViewById<TextView>(R.id.bodyDataValue)
            // The label is rebuilt on every ruler change; the submitted value is read from the
            // ruler itself.
            buildWeightContent(bodyDataValue, value)
        }

        adapter.setOnItemClickBlock{ _,index,_ ->
            if (adapter.getItem(index).isFake) {
                // This method is generated from the @NeedsPermission annotation. It calls
                // selectPhoto once camera access is granted, or one of the denied handlers below.
                selectPhotoWithPermissionCheck()
            }
        }
        findViewById<FrameLayout>(R.id.photoLayout).setOnClickListener {
            selectPhotoWithPermissionCheck()
        }
        findViewById<TextView>(R.id.deletePhoto).setOnClickListener {
            // Resets the preview, drops photoUri and blanks the existing record's image, so modify
            // then sends "" instead of the old address.
            findViewById<ShapeableImageView>(R.id.recordPhoto).setImageResource(R.drawable.ic_add_pic_bg)
            photoUri = null
            existRecord?.let {
                it.image=""
            }
            UIKit.gone(findViewById<TextView>(R.id.deletePhoto))
        }
        /**
         * 提交监听
         */
        findViewById<MaterialButton>(R.id.commit).setOnClickListener {
            // The existing record decides whether this is a create or an update.
            if (existRecord == null){
                this.addRecordItem()
            }else{
                modifyRecordItem(existRecord!!)
            }

        }
    }

    /**
     * 修改体重记录
     */
    private fun modifyRecordItem(recordItem: RecordItem){
        rxLifeScope.execute({

            // Runs on IO and yields null when no photo is picked or there is no original user id,
            // in which case nothing is uploaded. Otherwise the upload's return value becomes the
            // image address.
            val imageUrl = withContext(Dispatchers.IO){
                val uri = photoUri ?: return@withContext null
                // The content Uri is copied into one fixed cache file, overwritten on each submit.
                val outFile = File(GlobalVar.obtain().imgCachePath, "tempFeedbackPic.jpg")
                val userId = UserMMKV.originUser?.id  ?: return@withContext null
                // The current calendar time is passed with the user id to name the uploaded photo.
                val createTime = calendar.timeInMillis
                FileKit.copyFileFromUri(this@AddWeightDataActivity, uri, outFile)
                /**
                 * 开始上传图片到 oss 平台
                 */
                OssKit.uploadFile(OssKit.getWeightRecordFolder(userId=userId), OssKit.getWeightRecordPhotoName(userId, createTime), outFile.absolutePath) {}
            }

            val map = HashMap<String, Any?>()
            map["id"] = recordItem.id
            // Fallback order is the new upload, then the record's current image (blank after
            // delete), then "".
            map["image"] = imageUrl ?: recordItem.image ?: ""
            map["inspectorId"] = UserMMKV.mainSubject?.id
            map["value"] = findViewById<RulerView>(R.id.dataRulerView).currentValue
            map["createTime"] = TimeKit.toPatternString(calendar.timeInMillis,"yyyy-MM-dd HH:mm:ss")

            // Updates go through putRequest with encryption off, with the record id in the body.
            putRequest("https://api.weight-service.example:9013/gait/user/weight/", params = map, enableEncrypt = false)
                .toParser(object : ResultBodyParser<Any>() {})
                .await()
            // Reached only after await returns; the progress dialog is dismissed in onFinally
            // either way.
            showSuccessToast(R.string.commit_successful)
            // Signals success to the launching screen before closing.
            setResult(Activity.RESULT_OK)
            finish()

        }, onStart = {
            showProgressDialog(R.string.commit_ing)
        }, onFinally = {
            dismissProgressDialog()
        })
    }
    
    private fun addRecordItem(){
        rxLifeScope.execute({

            val imageUrl = withContext(Dispatchers.IO){
                val uri = photoUri ?: return@withContext null
                val outFile = File(GlobalVar.obtain().imgCachePath, "tempFeedbackPic.jpg")
                val userId = UserMMKV.originUser?.id  ?: return@withContext null
                val createTime = calendar.timeInMillis
                FileKit.copyFileFromUri(this@AddWeightDataActivity, uri, outFile)
                /**
                 * 开始上传图片到 oss 平台
                 */
                OssKit.uploadFile(OssKit.getWeightRecordFolder(userId=userId), OssKit.getWeightRecordPhotoName(userId, createTime), outFile.absolutePath) {}
            }

            val map = HashMap<String, Any?>()
            // May be null when no photo was picked or no user id exists.
            map["image"] = imageUrl
            map["inspectorId"] = UserMMKV.mainSubject?.id
            map["value"] = findViewById<RulerView>(R.id.dataRulerView).currentValue
            map["createTime"] = TimeKit.toPatternString(calendar.timeInMillis,"yyyy-MM-dd HH:mm:ss")

            // Creates go out as a POST of the JSON-serialized map, with the "decrypt" header set
            // to "0" and the decoder disabled.
            RxHttp.postJson("https://api.weight-service.example:9013/gait/user/weight")
                .addAll(JsonKit.parseToJson(map)).addHeader("decrypt", "0")
                .setDecoderEnabled(false)
                .toParser(object : ResultBodyParser<Any>() {})
                .await()
            showSuccessToast(R.string.commit_successful)
            setResult(Activity.RESULT_OK)
            finish()

        }, onStart = {
            showProgressDialog(R.string.commit_ing)
        }, onFinally = {
            dismissProgressDialog()
        })
    }

    /**
     * 真正的选择相片函数
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun selectPhoto() {
        // The camera tile needs this FileProvider authority to hand the capture Uri to the camera;
        // the gallery tile is offered too.
        BottomSheetImagePicker.Builder("$packageName.fileProvider")
            .cameraButton(ButtonType.Tile)
            .galleryButton(ButtonType.Tile)
            .columnSize(R.dimen.columnSize)
            .singleSelectTitle(R.string.choose_photo)
            .emptyText(R.string.no_content_yet)
            .loadingText(R.string.loading)
            .multiSelectTitles(
                R.plurals.pick_multi,
                R.plurals.pick_multi_more,
                R.string.pick_multi_limit
            )
            .show(supportFragmentManager)
    }

    /**
     * 没有相机权限
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraPermissionDenied() {
        // Without camera permission the same sheet opens with the camera tile hidden, so the
        // gallery stays usable.
        BottomSheetImagePicker.Builder("$packageName.fileProvider")
            .cameraButton(ButtonType.None)
            .galleryButton(ButtonType.Tile)
            .columnSize(R.dimen.columnSize)
            .singleSelectTitle(R.string.choose_photo)
            .emptyText(R.string.no_content_yet)
            .loadingText(R.string.loading)
            .multiSelectTitles(
                R.plurals.pick_multi,
                R.plurals.pick_multi_more,
                R.string.pick_multi_limit
            )
            .show(supportFragmentManager)
    }

    /**
     * Permanent denial falls back to the same gallery-only sheet.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraPermissionNeverAskAgain() {
        BottomSheetImagePicker.Builder("$packageName.fileProvider")
            .cameraButton(ButtonType.None)
            .galleryButton(ButtonType.Tile)
            .columnSize(R.dimen.columnSize)
            .singleSelectTitle(R.string.choose_photo)
            .emptyText(R.string.no_content_yet)
            .loadingText(R.string.loading)
            .multiSelectTitles(
                R.plurals.pick_multi,
                R.plurals.pick_multi_more,
                R.string.pick_multi_limit
            )
            .show(supportFragmentManager)
    }


    override fun onImagesSelected(uris: List<Uri>, tag: String?) {
        // An empty selection returns early and keeps the previous photo.
        uris.firstOrNull() ?:return
        // Only the first Uri is used, even though multi-select titles are configured.
        photoUri = uris.firstOrNull()
        ImageKit.with(this).load(photoUri).into(findViewById<ShapeableImageView>(R.id.recordPhoto))
        UIKit.visible(findViewById<TextView>(R.id.deletePhoto))
    }

    /**
     * 设置体重内容，[value] 为数值，后接缩小显示的单位
     */
    private fun buildWeightContent(bodyDataValue: TextView, value: Float) {
        bodyDataValue.text = buildSpannedString {
            // Float.toString supplies the number, e.g. 65.5f becomes "65.5", followed by the kg
            // string at 70% size.
            append(value.toString())
            inSpans(RelativeSizeSpan(0.7f)) {
                append(forString(R.string.kg))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the generated dispatcher so the annotated permission callbacks
        // run.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
