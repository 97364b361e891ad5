/*
 * Shows a settings list whose rows are string resource IDs and sends taps to an about page, a
 * cache-clearing routine or an account-cancellation request; the last two ask for confirmation
 * first. bindEvent uses the lateinit adapter that initialize assigns, so initialize must run
 * first. Clearing the cache, cancelling the account and signing out all go through execute on
 * rxLifeScope. In each of these calls, onStart shows a progress dialog and onFinally dismisses it.
 * Clearing wipes web storage, the Glide disk cache, the RxHttp cache and the app's internal and
 * external cache directories.
 */
package com.zenvolix.jingge.module.setting

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.webkit.WebStorage
import androidx.lifecycle.rxLifeScope
import com.zenvolix.jingge.App
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonActivity
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.image.GlideApp
import com.zenvolix.jingge.mmkv.DeviceConfigMMKV
import com.zenvolix.jingge.mmkv.UserMMKV
import com.zenvolix.jingge.module.web.ShowWebActivity
import com.zenvolix.jingge.network.ResultBodyDataParser
import com.zenvolix.jingge.network.execute
import com.zenvolix.jingge.tools.addPaddingItemDecoration
import com.zenvolix.jingge.tools.newAlertDialog
import com.jstudio.jkit.FileKit
import com.jstudio.jkit.ToastKit
import com.jstudio.jkit.adapter.BaseRecyclerAdapter
import com.jstudio.jkit.adapter.ListAdapter
import com.jstudio.jkit.invisible
import com.jstudio.jkit.parseToJson
import com.jstudio.jkit.visible
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.android.synthetic.main.item_rv_entrance.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import rxhttp.RxHttpPlugins
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class SettingsActivity : CommonActivity() {

    private lateinit var adapter: SettingAdapter

    companion object {

        /**
         * Treats each Int entry as a string resource ID and binds it into the item_rv_entrance
         * row; setViewLayout ignores the type, so every row shares that one layout.
         */
        class SettingAdapter(context: Context, collection: List<Int>) :
            ListAdapter<Int>(context, collection) {

            override fun setViewLayout(type: Int): Int {
                return R.layout.item_rv_entrance
            }

            /**
             * The entity is passed to setText, so every list value must be a valid string resource
             * ID; for example, position 0 hides the arrow and position 1 shows it.
             */
            override fun fillContent(holder: BaseRecyclerAdapter.Holder, position: Int, entity: Int) {
                holder.entranceName.setText(entity)
                // the first entry (clear cache) shows no arrow
                holder.entranceArrow.apply {
                    if (position > 0) visible() else invisible()
                }
            }

        }
    }

    override fun setViewLayout(): Int {
        return R.layout.activity_settings
    }

    override fun initialize() {
        setAppBarTitle(R.string.setting)
        //  定义数据，添加功能入口
        adapter = SettingAdapter(
            this,
            arrayListOf(
                R.string.clear_cache,
                R.string.about_us,
                R.string.cancel_account,
            )
        )
        settingList.apply {
            this.addPaddingItemDecoration()
            adapter = this@SettingsActivity.adapter
        }
    }

    override fun bindEvent() {
        appBarLeftButton.setOnClickListener {
            onBackPressedSupport()
        }
        // The branch is chosen by the item's string resource ID rather than its position, so
        // reordering the list in initialize still runs the matching action.
        adapter.setOnItemClickBlock { _, position, _ ->
            when (adapter.getItem(position)) {
                R.string.about_us -> startActivity(Intent(this, AboutUsActivity::class.java))
                R.string.clear_cache -> {
                    newAlertDialog(R.string.clear_cache_confirm) {
                        clearCache()
                    }
                }
                R.string.feedback -> ShowWebActivity.showFeedback(this)
                R.string.cancel_account -> newAlertDialog(R.string.cancel_account_hint){
                    cancelAccount()
                }
            }
        }
        logOut.setOnClickListener {
            newAlertDialog(R.string.are_you_sure_to_sign_out) {
                // The block clears both MMKV stores and only then calls App.onSignOut, with the
                // progress dialog showing for the whole run.
                execute(
                    scope = rxLifeScope,
                    block = {
                        UserMMKV.clearConfig()
                        DeviceConfigMMKV.clearConfig()
                        (CommonApp.obtain() as App).onSignOut()
                    },
                    null,
                    onStart = {
                        showProgressDialog(R.string.loading)
                    },
                    onFinally = {
                        dismissProgressDialog()
                    }
                )
            }
        }
    }

    private fun clearCache() {
        // The deletions run on Dispatchers.IO because they touch disk. The one-second delay, the
        // row refresh and the toast then run back on the caller's context after the IO block has
        // finished.
        execute(
            scope = rxLifeScope,
            block = {
                withContext(Dispatchers.IO) {
                    //  清空 Web 缓存
                    WebStorage.getInstance().deleteAllData()
                    //  清空 Glide 缓存
                    GlideApp.get(CommonApp.obtain()).clearDiskCache()
                    // 清空 RxHttp 缓存
                    RxHttpPlugins.getCache().removeAll()
                    //   清空 APP 私有缓存
                    val app = (CommonApp.obtain() as App)
                    FileKit.deleteDir(app.cacheDir)
                    //   清空 APP 外部缓存
                    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                        // The external cache directory is only deleted when external storage
                        // reports MEDIA_MOUNTED.
                        FileKit.deleteDir(app.externalCacheDir)
                    }
                }
                delay(1_000)
                adapter.notifyItemChanged(0)
                ToastKit.show(R.string.cache_is_cleared)
            },
            null,
            onStart = {
                showProgressDialog(R.string.operating)
            },
            onFinally = {
                dismissProgressDialog()
            }
        )
    }

    private fun cancelAccount() {
        execute(
            scope = rxLifeScope,
            block = {
                val originUser = UserMMKV.originUser
                val map = hashMapOf<String, String?>("phone" to originUser?.userPhone)
                val result = RxHttp.postJson("https://api.service.example:9013/gait/user/login/cancelAccount").apply {
                    // The body holds a single phone key taken from UserMMKV.originUser; if there
                    // is no origin user, the value sent is null.
                    addAll(parseToJson(map))
                    addHeader("decrypt", "0")
                    setDecoderEnabled(false)
                }.toParser(object : ResultBodyDataParser<Boolean>() {}).await()
                if (result) {
                    // The response is parsed as a Boolean, and this result dialog only appears
                    // when it is true; on false the user only sees the progress dialog close.
                    newAlertDialog(R.string.cancel_account_result)
                }
            },
            null,
            onStart = {
                showProgressDialog(R.string.operating)
            },
            onFinally = {
                dismissProgressDialog()
            }
        )
    }
}
