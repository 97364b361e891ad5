package com.zenvolix.jingge

import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import com.tencent.bugly.beta.ui.BetaActivity
import com.tencent.bugly.proguard.B
import com.tencent.bugly.proguard.x
import com.tencent.bugly.proguard.y
import com.zenvolix.jingge.module.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartUpgradeTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun buglyStartsWithTheMainScreenAndItsUpgradeDialogShowsTheBanner() {
        JobTestKit.signIn()
        // configCrashAndUpgrade runs as the main screen starts (Bugly's servers can't be reached)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Bugly's dialog inflates the configured layout and hands the upgrade to the listener
        for ((image, size) in listOf("" to null)) {
            val upgrade = UpgradeInfo(B("新版本", "修复问题", 0L, 1, y(), x(), 1, 0, 0L, null, "", mapOf("IMG_title" to image), "1", 1, 0L, 1))
            val view = LayoutInflater.from(main).inflate(Beta.upgradeDialogLayoutId, null).apply { measure(0, 0); layout(0, 0, 600, 800) }
            val banner = view.findViewById<ImageView>(R.id.upgrade_banner).apply { setImageDrawable(null) }
            Beta.upgradeDialogLifecycleListener.onCreate(main, view, upgrade)
            if (size == null) assertEquals(R.mipmap.img_upgrade, org.robolectric.Shadows.shadowOf(banner.drawable).createdFromResId)
            else JobTestKit.waitFor(what = "the banner from the upgrade") { (banner.drawable as? BitmapDrawable)?.bitmap?.width == size }
        }
        // the screen Bugly shows its dialog in is declared
        assertTrue(main.packageManager.getPackageInfo(main.packageName, PackageManager.GET_ACTIVITIES).activities.any { it.name == BetaActivity::class.java.name })
    }
}
