/*
 * Hosts a WebView that shows a URL, an HTML string or a POST result, depending on the arguments
 * packed by getFragment, and passes web file inputs to a bottom-sheet image picker. initialize
 * configures the WebView and its clients, and doExtra starts the load; doExtra runs again on each
 * pull-to-refresh when refresh is enabled. A file input stores the page's callback in
 * filePathCallback and then runs the permission check. Each outcome (picked images, an empty pick,
 * a denial or a rationale) answers that callback and clears it. The lifecycle overrides forward
 * pause and resume to the WebView and tear it down before the view goes away.
 */
package com.zenvolix.jingge.module.web

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonFragment
import com.zenvolix.jingge.tools.newAlertDialog
import com.jstudio.jkit.IntentKit
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.ToastKit
import com.kroegerama.imgpicker.BottomSheetImagePicker
import com.kroegerama.imgpicker.ButtonType
import kotlinx.android.synthetic.main.fragment_base_web_view.view.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale

class ShowWebFragment : CommonFragment(),
        BottomSheetImagePicker.OnImagesSelectedListener {

    companion object {
        /**
         * Packs the arguments under the fixed keys that the lazy properties below read back.
         * content is the URL or the HTML, depending on operateAction, and reqContent is used only
         * as the POST body.
         */
        fun getFragment(operateAction: Int, content: String? = null, enableRefresh: Boolean = false, reqContent: String? = null): ShowWebFragment {
            val fragment = ShowWebFragment::class.java.newInstance()
            fragment.arguments = bundleOf("operateAction" to operateAction, "arg1" to content, "arg2" to enableRefresh,"arg4" to reqContent)
            return fragment
        }
    }

    /**
     * Holds the page's pending file-input callback until the picker or a permission handler
     * answers it, then goes back to null so one request is never answered twice.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    private val action by lazy {
        // Falls back to OPERATE_LOAD_URL both when there are no arguments and when the key is
        // missing, so doExtra takes its else branch by default.
        arguments?.getInt("operateAction", ShowWebActivity.OPERATE_LOAD_URL) ?: ShowWebActivity.OPERATE_LOAD_URL
    }

    private val loadContent by lazy {
        arguments?.getString("arg1")
    }

    private val enableRefresh by lazy {
        // getBoolean returns false for a missing key, so refresh stays off unless getFragment was
        // called with enableRefresh = true.
        arguments?.getBoolean("arg2") ?: false
    }

    private val extraContent by lazy {
        arguments?.getString("arg4")
    }

    override fun setViewLayout(): Int = R.layout.fragment_base_web_view

    override fun initialize() {
        val webView = requireView().findViewById<WebView>(R.id.baseWebView)
        val webSettings = webView.settings
        webSettings.allowFileAccess = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // all of them.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.setGeolocationEnabled(true)
        webSettings.setSupportZoom(false)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar is hidden. Any lower value shows it, using the animated
                // setProgress from API 24 onward and setting the value directly on older versions.
                if (newProgress == 100) {
                    requireView().webViewProgress.hide()
                } else {
                    requireView().webViewProgress.run {
                        show()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setProgress(newProgress, true)
                        } else {
                            progress = newProgress
                        }
                    }
                }
                super.onProgressChanged(view, newProgress)
            }

            // Returning true tells the WebView that this fragment owns the callback and will call
            // onReceiveValue later, which the picker or the permission handlers do.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?): Boolean {
                this@ShowWebFragment.filePathCallback = filePathCallback
                openFileChooserWithPermissionCheck()
                return true
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A request without a URL falls through to default handling.
                val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
                val url = uri.toString()
                // tel: links go to the dialer instead of the WebView. If no app can handle the
                // intent, the exception is swallowed and the link is still consumed by returning
                // true.
                if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                } else {
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }

            override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler?, error: SslError?) {
               handler?.cancel() //证书校验失败时取消加载
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                requireView().webViewProgress.show()
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                requireView().webViewProgress.hide()
               super.onPageFinished(view, url)
            }
        }
        // Consuming long clicks suppresses the WebView's default long-press behaviour, such as
        // text selection.
        webView.setOnLongClickListener { true }
        if (enableRefresh) {
            requireView().refreshLayout.run {
                setEnableRefresh(true)
                // Refresh re-runs the same load from the arguments and closes the indicator after
                // 500 ms, whether or not the page has finished.
                setOnRefreshListener {
                    doExtra()
                    requireView().refreshLayout.finishRefresh(500)
                }
            }
        }
    }

    override fun doExtra() {
        // With no content nothing loads, whatever the action.
        if (loadContent.isNullOrEmpty()) return
        when (action) {
            ShowWebActivity.OPERATE_LOAD_RICH_CONTENT -> {
                LogKit.d(this::class.java.simpleName,"加载富文本")
                // The base URL and history URL are null, and the string is rendered as UTF-8
                // text/html.
                requireView().baseWebView.loadDataWithBaseURL(null, loadContent!!, "text/html", Charsets.UTF_8.name(), null)
            }
            ShowWebActivity.OPERATE_POST_URL -> {
                LogKit.d(this@ShowWebFragment::class.java.simpleName,"post请求：${loadContent},")
                // A POST needs a body, so nothing loads without extraContent. The body is the
                // string's UTF-8 bytes, which is toByteArray's default.
                if (!extraContent.isNullOrEmpty()) {
                    requireView().baseWebView.postUrl(loadContent!!, extraContent!!.toByteArray())
                }
            }
            else -> {
                LogKit.d(this::class.java.simpleName,"加载url：${loadContent!!}")
                requireView().baseWebView.loadUrl(loadContent!!)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<WebView>(R.id.baseWebView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<WebView>(R.id.baseWebView)?.onPause()
    }

    override fun onDestroyView() {
        // The chrome client and download listener are detached before destroy. Any exception
        // during teardown is ignored so that super.onDestroyView still runs.
        try {
            view?.findViewById<WebView>(R.id.baseWebView)?.run {
                stopLoading()
                webChromeClient = null
                setDownloadListener(null)
                destroy()
            }
        } catch (e: Exception) {
        }
        super.onDestroyView()
    }

    override fun onBackPressedSupport(): Boolean {
        // Back steps through the page history first and uses the default back handling only when
        // there is no history.
        if (requireView().baseWebView.canGoBack()) {
            requireView().baseWebView.goBack()
            return true
        } else {
            return super.onBackPressedSupport()
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun openFileChooser() {
        // The authority is the package name plus .fileProvider, which has to match a declared
        // FileProvider for the camera output to be shared.
        BottomSheetImagePicker.Builder("${supportActivity.packageName}.fileProvider")
                .cameraButton(ButtonType.Tile)
                .galleryButton(ButtonType.Tile)
                .singleSelectTitle(R.string.choose_photo)
                .columnSize(R.dimen.columnSize)
                .emptyText(R.string.no_content_yet)
                .loadingText(R.string.loading).show(childFragmentManager)
    }

    @OnShowRationale(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onShowRationale() {
        // Answering null lets the page's file input be used again, and the dialog then offers the
        // app settings page.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        newAlertDialog(R.string.need_camera_permission, {
            IntentKit.toAppSettingPage(supportActivity)
        })
    }

    @OnPermissionDenied(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onPermissionDenied() {
        // Denial also releases the pending callback with null before the toast.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        ToastKit.show(R.string.lack_of_needed_permission)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher overload, which matches on the request code.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onImagesSelected(uris: List<Uri>, tag: String?) {
        // An empty selection is reported as null rather than as an empty array.
        if (uris.isEmpty()) {
            filePathCallback?.onReceiveValue(null)
        } else {
            filePathCallback?.onReceiveValue(uris.toTypedArray())
        }
        filePathCallback = null
    }
}
