/*
 * Shows one picture in a zoomable PhotoView and lets the user save it as a PNG under the Pictures
 * folder. The picture comes from a URL or, when no URL is given, from an app resource id. The
 * companion functions pass the file name, URL and resource id as intent extras, which are read
 * lazily. initialize loads the bitmap, and on success it displays it, keeps it in qrCodeBitmap and
 * shows the download button. A download saves through MediaStore on Android Q and later, and
 * through the permission dispatcher on older versions.
 */
package com.zenvolix.jingge.module.institution

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvolix.jingge.App
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.image.ImageKit
import com.zenvolix.jingge.tools.forString
import com.zenvolix.jingge.tools.transparentStatusBar
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.invisible
import com.jstudio.jkit.visible
import java.io.File
import java.io.FileOutputStream

class PicShowActivity: CommonActivity() {

    companion object {
        /**
         * Starts the viewer for a remote picture; arg3 is left unset, so picResId falls back to 0.
         */
        fun showPicture(context: Context, url: String, fileName: String? = null) {
            val intent  = Intent(context, PicShowActivity::class.java)
            intent.putExtra("arg1", fileName)
            intent.putExtra("arg2", url)
            context.startActivity(intent)
        }

        /**
         * Starts the viewer for a bundled resource; arg2 is not set, so picUrl becomes empty and
         * initialize loads resId instead.
         */
        fun showAppResourcePic(context: Context, resId: Int, fileName: String? = null) {
            val intent  = Intent(context, PicShowActivity::class.java)
            intent.putExtra("arg1", fileName)
            intent.putExtra("arg3", resId)
            context.startActivity(intent)
        }
    }

    /**
     * Null when the caller gave no name; both save paths then use temp_picture.
     */
    private val fileName: String? by lazy { intent.getStringExtra("arg1") }
    private val picUrl: String by lazy { intent.getStringExtra("arg2") ?: "" }
    private val picResId: Int by lazy { intent.getIntExtra("arg3", 0) }
    /**
     * Set only by a successful load, so a download click does nothing until then.
     */
    private var qrCodeBitmap: Bitmap? = null

    override fun setViewLayout() = R.layout.activity_pic_show

    override fun initialize() {
        transparentStatusBar(false)
        findViewById<ProgressBar>(R.id.loadingProgressBar).apply {
            visible()
        }
        // Without a URL the picture comes from the app's resources
        val source: Any = (if(picUrl.isEmpty()) picResId else picUrl)
        // preload() fetches the bitmap without binding it to a view, so the listener does all the
        // display work; returning false in both callbacks leaves Glide's own handling in place.
        ImageKit.with(this).asBitmap().load(source).listener(object : RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                findViewById<ProgressBar>(R.id.loadingProgressBar).invisible()
                ToastKit.show(R.string.network_request_failed)
                return false
            }

            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                findViewById<ProgressBar>(R.id.loadingProgressBar).invisible()
                if (resource != null) {
                    findViewById<MaterialButton>(R.id.downloadPic).visible()
                    findViewById<PhotoView>(R.id.qrCodePic).setImageBitmap(resource)
                    qrCodeBitmap = resource
                }
                return false
            }
        }).preload()
    }

    override fun bindEvent() {
        findViewById<ImageButton>(R.id.back).setOnClickListener {
            onBackPressedSupport()
        }
        findViewById<MaterialButton>(R.id.downloadPic).setOnClickListener {
            // Only an explicitly empty fileName blocks the save; null falls back to temp_picture,
            // which is not empty.
            if ((fileName ?: "temp_picture").isEmpty()) {
                ToastKit.show(R.string.network_request_failed)
            } else {
                qrCodeBitmap?.let {
                    // From Android Q the MediaStore insert needs no storage permission, so only
                    // older versions go through the WRITE_EXTERNAL_STORAGE check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        saveBitmapQ(it)
                    } else {
                        saveBitmapWithPermissionCheck(it)
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapQ(bitmap: Bitmap) {
        val values = ContentValues()
        // The timestamp comes first here, so fileName poster gives <millis>poster.png, while
        // saveBitmap puts the timestamp after the name.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "${System.currentTimeMillis()}${fileName ?: "temp_picture"}.png")
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
        // Places the file in a subfolder of Pictures named after the R.string.app_name text.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + R.string.app_name.forString())
        // insert returns null when the row cannot be created, and the save then ends with a
        // failure toast.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        if (uri == null) {
            ToastKit.show(R.string.operate_failure)
            return
        }
        val fos = contentResolver.openOutputStream(uri)
        // use closes the stream once compress returns, and a false result from compress counts as
        // a failed save; PNG is lossless, so the quality value 100 has no effect.
        if (!fos.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }) {
            ToastKit.show(R.string.operate_failure)
            return
        }
        ToastKit.show(R.string.save_successful)
    }

    /**
     * Save path for versions before Q, reached once the storage permission is held; it writes
     * straight into the public Pictures folder.
     */
    fun saveBitmap(bitmap: Bitmap) {
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator + R.string.app_name.forString()
        val dirFile = File(path)
        // Creates the app-named folder if it is missing, so the FileOutputStream below has a
        // directory to write into.
        dirFile.mkdir()
        val fileName = "${this.fileName ?: "temp_picture"}${System.currentTimeMillis()}.png"
        val file = File(path, fileName)
        try {
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            val uri = Uri.fromFile(file)
            (CommonApp.obtain() as App).sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            ToastKit.show(R.string.save_successful)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastKit.show(R.string.operate_failure)
        }
    }

    fun onDeniedSaveBitmap() {
        ToastKit.show(R.string.lack_of_needed_permission)
    }

    /**
     * Reached when the system will no longer show a rationale; it shows the same message as a
     * plain denial.
     */
    fun onNeverAskSaveBitmap() {
        ToastKit.show(R.string.lack_of_needed_permission)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With two arguments this call resolves to the dispatcher's extension, not to this
        // override, so the result is forwarded without recursion.
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
