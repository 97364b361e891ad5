package com.zenvolix.jingge

import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.ui.BetaActivity
import com.zenvolix.jingge.module.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartUpgradeTest {
    @get:Rule val kit = JobTestKit.Rule()

    @Test
    fun buglyStartsWithTheMainScreenAndItsUpgradeDialogShowsTheBanner() {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp")
        JobTestKit.signIn()
        // Robolectric's process has no /proc entry, so Bugly names it by its pid: Beta starts in that process
        Beta.initProcessName = android.os.Process.myPid().toString()
        // configCrashAndUpgrade runs as the main screen starts (Bugly's servers can't be reached)
        val mainController = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainController.get()
        // the screen Bugly shows its dialog in is declared
        assertTrue(main.packageManager.getPackageInfo(main.packageName, PackageManager.GET_ACTIVITIES).activities.any { it.name == BetaActivity::class.java.name })
        // an upgrade handed to Bugly as its check does: the dialog opens in BetaActivity with the configured layout
        for (image in listOf("", "https://video.service.example:9013/media/banner.png")) {
            Beta.showUpgradeDialog("新版本", 1, "修复问题", 0L, 0, 2, "1.1", "https://video.service.example:9013/media/app.apk", 0L, "", image, 0, null, null, null, true)
            val intent = main.started(BetaActivity::class.java)
            mainController.pause()
            val controller = Robolectric.buildActivity(BetaActivity::class.java, intent).setup()
            val beta = controller.get()
            val root = beta.window.decorView
            val banner = root.findViewById<ImageView>(R.id.upgrade_banner)
            if (image.isEmpty()) assertEquals(R.mipmap.img_upgrade, shadowOf(banner.drawable).createdFromResId)
            // the URL's picture, fitted to the banner's width
            else JobTestKit.waitFor(what = "the banner from the upgrade") { (banner.drawable as? BitmapDrawable)?.bitmap?.width == banner.width }
            assertEquals("新版本", root.findViewWithTag<TextView>("beta_title").text.toString())
            for (tag in listOf("beta_cancel_button", "beta_confirm_button")) assertTrue(tag, root.findViewWithTag<View>(tag).height > 0)
            root.findViewWithTag<View>("beta_cancel_button").performClick()
            JobTestKit.waitFor(what = "cancel to close BetaActivity") { beta.isFinishing }
            controller.pause().stop().destroy()
            mainController.resume()
        }
    }
}
