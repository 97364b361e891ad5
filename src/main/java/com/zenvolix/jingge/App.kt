/*
 * Sets up the application's shared libraries and session handling. doCommonInit configures
 * logging, global state, toasts, HTTP, the fragment stack, the default LoadSir state views and
 * upload notifications, in that order. doMainProcessInit creates the Bluetooth client that other
 * code reaches through bluetoothClient. initSTagSdk and configCrashAndUpgrade are not called from
 * this class and run only when invoked. onAuthExpired shows a toast and then goes through
 * onSignOut, which clears the user's in-memory and stored state before restarting the app.
 */
package com.zenvolix.jingge

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.common.GlobalVar
import com.zenvolix.jingge.loadsir.ListEmptyCallback
import com.zenvolix.jingge.loadsir.ListErrorCallback
import com.zenvolix.jingge.loadsir.ListLoadingCallback
import com.zenvolix.jingge.loadsir.ReportEmptyCallback
import com.zenvolix.jingge.loadsir.ReportLoadingCallback
import com.zenvolix.jingge.loadsir.ReportUploadingCallback
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.MainActivity
import com.zenvolix.jingge.module.login.LoginActivity
import com.zenvolix.jingge.network.HttpKit
import com.zenvolix.jingge.worker.UploadNotification
import com.huawei.hiresearch.sensorprosdk.SensorProCommonManager
import com.huawei.hiresearch.sensorprosdk.SensorProManager
import com.inuker.bluetooth.library.BluetoothClient
import com.jstudio.jkit.AppKit
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.ToastKit
import com.jstudio.loadinglayout.LoadSir
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.ui.UILifecycleListener
import com.tencent.bugly.crashreport.CrashReport
import me.yokeyword.fragmentation.Fragmentation

class App : CommonApp() {

    //蓝牙操作
    lateinit var bluetoothClient: BluetoothClient

    /**
     * Set to true only after all three SDK calls in initSTagSdk return, so if one of them throws,
     * a later call tries the whole setup again.
     */
    private var hasInitSdk = false

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)

    }

    override fun doCommonInit() {
        // Sets the coroutines debug system property to off before any other setup runs.
        System.setProperty("kotlinx.coroutines.debug", "off")
        enableLog()
        GlobalVar.obtain().init(this)
        ToastKit.init(this)
        AppKit.obtain().init(this)
        configHttp()
        configFragmentation()
        configLoadSir()
        UploadNotification.initNotification()
    }

    /**
     * bluetoothClient is lateinit, so reading it before this method has run throws
     * UninitializedPropertyAccessException.
     */
    override fun doMainProcessInit() {
        val w: Int = GlobalVar.obtain().screenWith
        val h: Int = GlobalVar.obtain().screenHeight
        bluetoothClient = BluetoothClient(this)
    }


    /**
     * Repeated calls return at once, so the sensor SDK is set up at most once for each App
     * instance.
     */
    fun initSTagSdk() {
        if (hasInitSdk)return;
        SensorProManager.init(this, "")
        SensorProCommonManager.init(this)
        SensorProManager.setDebugLog(true)
        hasInitSdk = true

    }

    override fun configHttp() {
        HttpKit.initialize(this)
    }

    override fun enableLog() {
        LogKit.enableLogger(false)
    }

    override fun configFragmentation() {
        // With handleException set, exceptions the fragment library reports are printed to the
        // stack trace instead of being thrown.
        Fragmentation.builder()
            .stackViewMode(Fragmentation.NONE)
            .debug(false)
            .handleException { it.printStackTrace() }
            .install()
    }

    private fun configLoadSir() {
        // buildDefault makes these six list and report state views the default set for every
        // LoadSir registration.
        LoadSir.create()
            .addCallback(ListEmptyCallback())
            .addCallback(ListLoadingCallback())
            .addCallback(ListErrorCallback())
            .addCallback(ReportLoadingCallback())
            .addCallback(ReportEmptyCallback())
            .addCallback(ReportUploadingCallback())
            .buildDefault()

    }

    /**
     * All Beta fields are assigned before Bugly.init at the end, so they are already set when the
     * SDK starts.
     */
    fun configCrashAndUpgrade() {
        Beta.autoInit = true
        Beta.autoCheckAppUpgrade = true
        Beta.autoInstallApk = true
        Beta.autoCheckUpgrade = true
        Beta.autoDownloadOnWifi = false
        Beta.enableHotfix = false
        // 10 * 1000L is 10,000 ms, so upgrade checks are at least ten seconds apart.
        Beta.upgradeCheckPeriod = 10 * 1000L
        Beta.largeIconId = R.mipmap.ic_launcher
        Beta.smallIconId = R.mipmap.ic_launcher
        Beta.defaultBannerId = R.mipmap.img_upgrade
        Beta.enableNotification = true
        Beta.upgradeDialogLayoutId = R.layout.dialog_upgrade_layout
        // The upgrade dialog may appear only over these two activities.
        Beta.canShowUpgradeActs.add(MainActivity::class.java)
        Beta.canShowUpgradeActs.add(LoginActivity::class.java)
        // Only onCreate does work: it fills the banner in the custom dialog layout. The other
        // callbacks are empty.
        Beta.upgradeDialogLifecycleListener = object : UILifecycleListener<UpgradeInfo> {
            override fun onCreate(context: Context, view: View, upgradeInfo: UpgradeInfo) {
                val banner = view.findViewById<ImageView>(R.id.upgrade_banner)
                // A null or empty imageUrl falls back to the bundled upgrade image, which is also
                // the default banner.
                if (TextUtils.isEmpty(upgradeInfo.imageUrl)) {
                    banner.setImageResource(R.mipmap.img_upgrade)
                } else {
                    // Glide is bound to the application context, so the load does not follow the
                    // dialog's lifecycle.
                    Glide.with(this@App).load(upgradeInfo.imageUrl).into(banner)
                }
            }

            override fun onStart(context: Context, view: View, upgradeInfo: UpgradeInfo) {

            }

            override fun onResume(context: Context, view: View, upgradeInfo: UpgradeInfo) {

            }

            override fun onPause(context: Context, view: View, upgradeInfo: UpgradeInfo) {

            }

            override fun onStop(context: Context, view: View, upgradeInfo: UpgradeInfo) {

            }

            override fun onDestroy(context: Context, view: View, upgradeInfo: UpgradeInfo) {

            }
        }
        val context: Context = this
        val strategy = CrashReport.UserStrategy(context)
        strategy.appPackageName = packageName
        Bugly.setIsDevelopmentDevice(context, true)
        Bugly.init(context, "YOUR_BUGLY_APP_ID", true, strategy)
    }

    /**
     * The in-memory user is cleared first, then both MMKV stores, so the restarted app finds no
     * saved session.
     */
    override fun onSignOut() {
        GlobalVar.obtain().user = null
        UserMMKV.clearConfig()
        DeviceConfigMMKV.clearConfig()
        // The restart is posted on the main looper 1000 ms later, which leaves the auth-expired
        // toast on screen for a second first.
        Handler(mainLooper).postDelayed({
            AppKit.obtain().restartApp(this)
        }, 1000)
    }

    override fun onAuthExpired() {
        ToastKit.show(R.string.auth_expired)
        onSignOut()
    }
}
