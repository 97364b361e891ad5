/*
 * Holds process-wide state in a lazily created singleton. init must run first: it picks the app
 * root and image cache directories and opens the MMKV stores. After that, the lazy path properties
 * build subdirectories under that root. The class also keeps the screen size, the current user and
 * a main-thread handler.
 */
package com.zenvolix.jingge.common

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.zenvolix.jingge.entity.User
import com.jstudio.jkit.FileKit
import com.jstudio.jkit.UIKit
import com.tencent.mmkv.MMKV
import java.io.File

class GlobalVar private constructor() {

    companion object {
        /**
         * The Holder object is initialized on first access, so the single instance is created the
         * first time obtain is called. JVM class initialization ensures only one instance is
         * built.
         */
        private object Holder {
            val instance = GlobalVar()
        }

        fun obtain() = Holder.instance
        /**
         * This handler is bound to the main looper, so posted runnables run on the UI thread.
         */
        val globalMainHandler: Handler = Handler(Looper.getMainLooper())
    }

    lateinit var context: Application

    /*******************************************************************
     * Storage relative
     *******************************************************************/

    /**
     * App sdcard目录
     */
    lateinit var appRootPath: String

    /**
     * Image Caching path
     */
    lateinit var imgCachePath: String

    /**
     * Download Cache path
     */
    val downloadPath: String by lazy {
        "$appRootPath${File.separator}Download${File.separator}".apply {
            // Each lazy path below is built once, on first read, as "<root>/Download/" or similar,
            // with a trailing separator. The directory is created if it is absent. Reading any of
            // these before init throws, because appRootPath is lateinit.
            val file = File(this)
            if (!file.exists())
                file.mkdirs()
        }
    }

    /**
     * Image Cache path
     */
    val imagePath: String by lazy {
        "$appRootPath${File.separator}Image${File.separator}".apply {
            val file = File(this)
            if (!file.exists())
                file.mkdirs()
        }
    }

    /**
     * Video Cache path
     */
    val videoPath: String by lazy {
        "$appRootPath${File.separator}Video${File.separator}".apply {
            val file = File(this)
            if (!file.exists())
                file.mkdirs()
        }
    }

    /**
     * Audio Cache path
     */
    val audioPath: String by lazy {
        "$appRootPath${File.separator}Audio${File.separator}".apply {
            val file = File(this)
            if (!file.exists())
                file.mkdirs()
        }
    }

    val trainDataPath: String by lazy {
        "$appRootPath${File.separator}train${File.separator}".apply {
            val file = File(this)
            if (!file.exists()) file.mkdirs()
        }
    }

    val reportDataPath: String by lazy {
        "$appRootPath${File.separator}report${File.separator}".apply {
            val file = File(this)
            if (!file.exists())
                file.mkdirs()
        }
    }

    /*******************************************************************
     * 机器参数参数
     *******************************************************************/
    /**
     * 脚力置信参数
     */
    val footPostureLowRiskRange = floatArrayOf(9.435f, 12.220f)

    /**
     * The value is captured once, on first read through CommonApp.obtain, so later changes such as
     * rotation are not reflected.
     */
    val screenWith by lazy {
        UIKit.getScreenWidth(CommonApp.obtain())
    }

    val screenHeight by lazy {
        UIKit.getScreenHeight(CommonApp.obtain())
    }

    /*******************************************************************
     * 本地存储
     *******************************************************************/

    /**
     * 用户信息
     */
    lateinit var mmkv: MMKV

    /**
     * 订阅设备 MMKV
     */
    lateinit var deviceMMKV: MMKV

    /**
     * 当前用户
     */
    var user: User? = null

    fun init(application: Application): GlobalVar {
        this.context = application

        /**
         * App root Path
         */
        if (FileKit.isExternalStorageAvailable()) {
            // getExternalFilesDir(null) can return null even when the storage check passes, so the
            // internal filesDir is the fallback. The cache directory below uses the same fallback.
            this.appRootPath =
                application.getExternalFilesDir(null)?.absolutePath
                    ?: application.filesDir.absolutePath

            this.imgCachePath =
                application.externalCacheDir?.absolutePath ?: application.cacheDir.absolutePath
        } else {
            this.appRootPath = application.filesDir.absolutePath
            this.imgCachePath = application.cacheDir.absolutePath
        }

        // MMKV must be initialized before defaultMMKV or mmkvWithID is called, so this order is
        // required.
        MMKV.initialize(application)
        mmkv = MMKV.defaultMMKV()

        // A separate store with the ID "device_config" keeps its keys apart from the default
        // store.
        deviceMMKV = MMKV.mmkvWithID("device_config")
        // Returns itself so a caller can chain calls, for example GlobalVar.obtain().init(app).
        return this
    }


}
