/*
 * Lets the user add a new height record or edit one passed in through the intent. A ruler view
 * picks the value, date and time pickers write into a shared Calendar, and an optional photo is
 * chosen through a bottom-sheet picker behind a runtime permission check. initialize fills the
 * views, either from defaults or from the existing record, and bindEvent wires the listeners. On
 * commit, a newly picked photo is copied to a cache file and uploaded on the IO dispatcher. The
 * value, formatted time and image URL are then sent with a PUT when editing or a JSON POST when
 * adding, and on success the screen sets RESULT_OK and finishes.
 */
package com.zenvolix.jingge.module.height

import android.Manifest
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import androidx.lifecycle.rxLifeScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zenvolix.jingge.R
import com.zenvolix.jingge.adapter.RecordPhotoAdapter
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.DatePickerDialogFragment
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.common.TimePickerDialogFragment
import com.zenvolix.jingge.entity.RecordItem
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.image.ImageKit.loadOssUrl
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.network.ResultBodyParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.network.putRequest
import com.zenvolix.jingge.oss.OssKit
import com.zenvolix.jingge.tools.alwaysGetGesture
import com.zenvolix.jingge.tools.changeTimeToStamp
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.showSuccessToast
import com.jstudio.jkit.FileKit
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.TimeKit
import com.jstudio.jkit.UIKit
import com.kroegerama.imgpicker.BottomSheetImagePicker
import com.kroegerama.imgpicker.ButtonType
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_add_body_data.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

@RuntimePermissions
class AddHeightDataActivity : CommonActivity(), BottomSheetImagePicker.OnImagesSelectedListener {
    /**
     * Read lazily from the "arg1" extra. Null means add mode; non-null switches every step to edit
     * mode. The delete button also writes to its image field.
     */
    private val existRecord by lazy { intent.getParcelableExtra<RecordItem>("arg1") }

    private lateinit var adapter: RecordPhotoAdapter
    /**
     * Set only by onImagesSelected and cleared by the delete button. Non-null means there is a new
     * photo that the submit methods must upload.
     */
    private var photoUri: Uri? = null
    /**
     * Starts at the current moment and is the single source of the record's time. Initial values,
     * both pickers and both submit methods all read or write this one instance.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun initialize() {
        setAppBarTitle(R.string.add_height)
        adapter = RecordPhotoAdapter(this)
        photoRecycler.adapter = adapter

        bodyDataType.setText(R.string.height)
        picturesTitle.setText(R.string.pic_record_height)

        // Ruler and label start at 140 when there is no existing record.
        var initValue = 140f

        existRecord?.let {
            // The record's createTime is parsed with the same pattern the submit methods use to
            // format it, so an unchanged record round-trips its time.
            calendar.timeInMillis = changeTimeToStamp(it.createTime, "yyyy-MM-dd HH:mm:ss")

            initValue = it.value

            // When editing, date and time cannot be changed, so the record keeps its original
            // timestamp. The rows are dimmed to show this.
            dateLayout.isEnabled = false
            dateLayout.alpha = 0.5f
            timeLayout.isEnabled = false
            timeLayout.alpha = 0.5f

            // The image is loaded only when the record has a non-empty image. Both of Glide's
            // caches are bypassed, so it is fetched again on every visit.
            if (false == it.image.isNullOrEmpty()) {
                ImageKit.with(this)
                    .loadOssUrl(it.image)
                    .placeHolder()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(recordPhoto)

                UIKit.visible(deletePhoto)
            }
        }

        // Labels are filled after the possible overwrite from the record, so they show the
        // record's time when editing.
        date.setText(TimeKit.toPatternString(calendar.timeInMillis, "yyyy-MM-dd"))
        time.setText(TimeKit.toPatternString(calendar.timeInMillis, "HH:mm"))
        dataRulerView.setValue(80f, 200f, initValue, 0.1f, 10)
        dataRulerView.alwaysGetGesture()
        // Uses the same initValue as the ruler so the label matches before any drag.
        bodyDataValue.buildHeightContent(initValue)
    }

    override fun bindEvent() {
        appBarLeftButton.setOnClickListener { onBackPressedSupport() }
        dateLayout.setOnClickListener {
            // maxDate is the current moment when the row is tapped.
            val maxDate = Calendar.getInstance()
            val minDate = Calendar.getInstance().apply {
                set(TimeKit.getYear(calendar) - 1, 1, 1)

                // When the main subject has a birthday, it replaces that minimum entirely.
                UserMMKV.mainSubject?.birthday?.let {
                    timeInMillis = changeTimeToStamp(it, "yyyy-MM-dd")
                }

            }
            DatePickerDialogFragment.show(supportFragmentManager, maxDate, minDate, maxDate) { date ->
                this.date.text = TimeKit.toPatternString(date.time, "yyyy-MM-dd")
                val picked = Calendar.getInstance().apply { time = date }
                // Only year, month and day are copied, so the hour and minute already chosen stay
                // unchanged.
                calendar.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
            }
        }
        timeLayout.setOnClickListener {
            TimePickerDialogFragment.show(supportFragmentManager, calendar) { date ->
                this.time.text = TimeKit.toPatternString(date.time, "HH:mm")
                // The time picker's Date replaces the whole calendar value, not just the hour and
                // minute.
                calendar.time = date
            }
        }
        dataRulerView.setOnValueChangedListener {
            bodyDataValue.buildHeightContent(it)
        }

        adapter.setOnItemClickBlock { _, position, _ ->
            if (adapter.getItem(position).isFake) {
                selectPhotoWithPermissionCheck()
            }
        }

        photoLayout.setOnClickListener {
            selectPhotoWithPermissionCheck()
        }

        deletePhoto.setOnClickListener {
            recordPhoto.setImageResource(R.drawable.ic_add_pic_bg)
            photoUri = null
            // Blanking the record's image makes a later modify send "" instead of the old URL,
            // because the fallback chain ends there.
            existRecord?.image = ""
            UIKit.gone(deletePhoto)
        }

        commit.setOnClickListener {
            // A null record leads to a create; otherwise the same record object, including any
            // blanked image, is modified.
            existRecord.let {
                if (null == it) {
                    addRecordItem()
                } else {
                    modifyRecordItem(it)
                }
            }

        }
    }

    /**
     * Uploads any new photo, then PUTs the full record. The image is chosen as url ?:
     * recordItem.image ?: "". With no new photo and no delete, the old URL is resent; after delete
     * it is "".
     */
    private fun modifyRecordItem(recordItem: RecordItem) {
        rxLifeScope.execute({
            // Uploads the newly chosen photo; null when there is none or no user is logged in
            val url = withContext(Dispatchers.IO) {
                (photoUri ?: return@withContext null).let { pickedUri ->
                    val photoFile = File(GlobalVar.obtain().imgCachePath, "tempFeedbackPic.jpg")
                    // With no logged-in user, no upload happens and the record is saved with its
                    // previous image.
                    val userId = UserMMKV.originUser?.id ?: return@withContext null
                    val createTime = calendar.timeInMillis

                    FileKit.copyFileFromUri(this@AddHeightDataActivity, pickedUri, photoFile)

                    // The upload result becomes url and feeds the image parameter below. The name
                    // is built from the user id and the chosen record time.
                    return@let OssKit.uploadFile(
                        OssKit.getHeightRecordFolder(userId),
                        OssKit.getHeightRecordPhotoName(userId, createTime),
                        photoFile.absolutePath
                    ) {}
                }
            }

            val params = HashMap<String, Any?>().apply {
                put("id", recordItem.id)
                put("image", url ?: recordItem.image ?: "")
                put("inspectorId", UserMMKV.mainSubject?.id)
                put("value", dataRulerView.currentValue)
                put("createTime", TimeKit.toPatternString(calendar.timeInMillis, "yyyy-MM-dd HH:mm:ss"))
            }
            putRequest("https://api.health-app.example:9013/gait/user/height/", params, false)
                .toParser(object : ResultBodyParser<Any>() {})
                .await()

            // These steps run only after await returns without throwing, so a failed request
            // leaves the screen open.
            showSuccessToast(R.string.commit_successful)

            setResult(RESULT_OK)

            finish()

        }, onError = null, onStart = {
            showProgressDialog(R.string.commit_ing)
        }, onFinally = {
            dismissProgressDialog()
        })
    }

    /**
     * Same upload step as modifyRecordItem, but it sends no id and has no fallback image. When
     * nothing was uploaded, image is put as null rather than "".
     */
    private fun addRecordItem() {
        rxLifeScope.execute({
            // Uploads the newly chosen photo; null when there is none or no user is logged in
            val url = withContext(Dispatchers.IO) {
                (photoUri ?: return@withContext null).let { pickedUri ->
                    val photoFile = File(GlobalVar.obtain().imgCachePath, "tempFeedbackPic.jpg")
                    val userId = UserMMKV.originUser?.id ?: return@withContext null
                    val createTime = calendar.timeInMillis

                    FileKit.copyFileFromUri(this@AddHeightDataActivity, pickedUri, photoFile)

                    return@let OssKit.uploadFile(
                        OssKit.getHeightRecordFolder(userId),
                        OssKit.getHeightRecordPhotoName(userId, createTime),
                        photoFile.absolutePath,
                        null
                    )
                }
            }
            val params = HashMap<String, Any?>().apply {
                put("image", url)
                put("inspectorId", UserMMKV.mainSubject?.id)
                put("value", dataRulerView.currentValue)
                put("createTime", TimeKit.toPatternString(calendar.timeInMillis, "yyyy-MM-dd HH:mm:ss"))
            }
            RxHttp.postJson("https://api.health-app.example:9013/gait/user/height")
                .apply {
                    // The map is serialized with JsonKit and its contents are added as the JSON
                    // body.
                    addAll(JsonKit.parseToJson(params))
                    // This request sends the "decrypt: 0" header and turns off RxHttp's decoder
                    // for the response.
                    addHeader("decrypt", "0")
                    setDecoderEnabled(false)
                }
                .toParser(object : ResultBodyParser<Any>() {})
                .await()

            showSuccessToast(R.string.commit_successful)

            setResult(RESULT_OK)

            finish()

        }, onError = null, onStart = {
            showProgressDialog(R.string.commit_ing)
        }, onFinally = {
            dismissProgressDialog()
        })
    }


    /**
     * Runs only when both permissions are granted. It is reached through the generated
     * selectPhotoWithPermissionCheck wrapper and shows both camera and gallery tiles.
     */
    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    fun selectPhoto() {
        BottomSheetImagePicker.Builder(packageName + ".fileProvider")
            .cameraButton(ButtonType.Tile)
            .galleryButton(ButtonType.Tile)
            .columnSize(R.dimen.columnSize)
            .singleSelectTitle(R.string.choose_photo)
            .emptyText(R.string.no_content_yet)
            .loadingText(R.string.loading)
            .multiSelectTitles(R.plurals.pick_multi, R.plurals.pick_multi_more, R.string.pick_multi_limit)
            .show(supportFragmentManager)
    }

    /**
     * If camera permission is refused, the same picker still opens but offers the gallery only.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun onCameraPermissionDenied() {
        BottomSheetImagePicker.Builder(packageName + ".fileProvider")
            .cameraButton(ButtonType.None)
            .galleryButton(ButtonType.Tile)
            .columnSize(R.dimen.columnSize)
            .singleSelectTitle(R.string.choose_photo)
            .emptyText(R.string.no_content_yet)
            .loadingText(R.string.loading)
            .multiSelectTitles(R.plurals.pick_multi, R.plurals.pick_multi_more, R.string.pick_multi_limit)
            .show(supportFragmentManager)
    }

    /**
     * Same gallery-only fallback when the user has chosen never to be asked again.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun onCameraPermissionNeverAskAgain() {
        BottomSheetImagePicker.Builder(packageName + ".fileProvider")
            .cameraButton(ButtonType.None)
            .galleryButton(ButtonType.Tile)
            .columnSize(R.dimen.columnSize)
            .singleSelectTitle(R.string.choose_photo)
            .emptyText(R.string.no_content_yet)
            .loadingText(R.string.loading)
            .multiSelectTitles(R.plurals.pick_multi, R.plurals.pick_multi_more, R.string.pick_multi_limit)
            .show(supportFragmentManager)
    }

    override fun onImagesSelected(uris: List<Uri>, tag: String?) {
        // Only the first selection is kept. An empty list returns early and leaves any earlier
        // photo in place.
        this.photoUri = uris.firstOrNull() ?: return
        ImageKit.with(this).load(photoUri).into(recordPhoto)
        UIKit.visible(deletePhoto)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the PermissionsDispatcher-generated handler, which calls selectPhoto
        // or one of the denial callbacks.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Shows the value followed by the unit string, with the unit at 70% size. For example, 172.5f
     * becomes "172.5" with the span from index 5 to the end, and 140f prints as "140.0".
     */
    private fun TextView.buildHeightContent(currentValue: Float) {
        val builder = SpannableStringBuilder()
        builder.append(currentValue.toString())
        val sizeSpan = RelativeSizeSpan(0.7f)

        val unitStart = builder.length
        // unitStart marks where the number ends, so the span covers only the unit.
        builder.append("${forString(R.string.cm)}")
        builder.setSpan(
            sizeSpan, unitStart, builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        this.text = SpannedString(builder)
    }

    /**
     * Uses the shared body-data layout; the synthetic view references in this class come from it.
     */
    override fun setViewLayout(): Int {
        return R.layout.activity_add_body_data
    }

}
