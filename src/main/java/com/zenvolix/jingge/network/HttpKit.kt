/*
 * Sets up the shared HTTP stack and its payload crypto. initialize configures RxHttp on a
 * 15-second OkHttp client. It adds common headers and a bearer token to requests whose URL
 * contains ":9013", and it passes every response string through decrypt. The encrypting param
 * classes put their bodies through encrypt, which uses a Tink hybrid public keyset, while decrypt
 * uses a Tink AEAD keyset; both primitives are loaded from assets when the object is first
 * accessed.
 */
package com.zenvolix.jingge.network

import android.content.Context
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.mmkv.UserMMKV
import com.google.crypto.tink.Aead
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.HybridEncrypt
import com.google.crypto.tink.JsonKeysetReader
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.hybrid.HybridConfig
import com.google.crypto.tink.subtle.Base64
import com.jstudio.jkit.LogKit
import com.jstudio.jkit.PackageKit
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.Param

object HttpKit {
    const val REQUEST_TAG = "REQUEST_TAG"
    /**
     * Read once on first use, and falls back to "1" when the package reports no version name.
     */
    val appVersionName: String by lazy { PackageKit.versionName(CommonApp.obtain()) ?: "1" }

    private lateinit var hybridEncrypt: HybridEncrypt
    private lateinit var aeadDecrypt: Aead


    /**
     * Runs on first access to the object; each Tink config must be registered before its keyset is
     * read, and any exception is only printed.
     */
    init {
        try {
            // Public keyset used to encrypt request bodies
            HybridConfig.register()
            hybridEncrypt = CommonApp.obtain<CommonApp>().assets.open("client-request-encrypt-public-keyset.json")
                .use { CleartextKeysetHandle.read(JsonKeysetReader.withInputStream(it)).getPrimitive(HybridEncrypt::class.java) }
            // Keyset used to decrypt response bodies
            AeadConfig.register()
            aeadDecrypt = CommonApp.obtain<CommonApp>().assets.open("http-response-encrypt-keyset.json")
                .use { CleartextKeysetHandle.read(JsonKeysetReader.withInputStream(it)).getPrimitive(Aead::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Checks the default locale's tag for case-insensitive substrings in a fixed order:
     * "zh-Hans-CN" gives ZH, "zh-Hant-TW" gives ZH_HK, "en-US" gives EN, and a tag with none of
     * them, such as "fr-FR" or "zh-TW", falls back to ZH.
     */
    fun getCurrentLanguage(): String {
        val locale = Locale.getDefault().toLanguageTag()
        val currentLanguage: String = if (locale.contains("hans", true)) {
            "ZH"
        } else if (locale.contains("hant", true)) {
            "ZH_HK"
        } else if (locale.contains("en", true)) {
            "EN"
        } else {
            "ZH"
        }
        return currentLanguage
    }

    /**
     * Empty input returns "" without touching the keyset; otherwise the bytes are hybrid-encrypted
     * with the associated data bound in, then Base64-encoded. Failures are logged and rethrown as
     * IllegalStateException, so building the request body fails with them.
     */
    fun encrypt(plainText: String, associatedData: String = ""): String {
        if (plainText.isEmpty()) return ""
        return try {
            Base64.encode(
                hybridEncrypt.encrypt(
                    plainText.toByteArray(),
                    associatedData.toByteArray()
                )
            )
        } catch (e: Exception) {
            LogKit.e(javaClass.simpleName, "encrypt fail and $e")
            throw IllegalStateException("encrypt fail", e)
        }
    }

    /**
     * associatedData must match what the sender bound in. Unlike encrypt, any failure is logged
     * and the input is returned unchanged, so a body that is not valid Base64 ciphertext reaches
     * the parsers as-is.
     */
    fun decrypt(cipherText: String, associatedData: String = ""): String {
        if (cipherText.isEmpty()) return ""
        return try {
            aeadDecrypt.decrypt(Base64.decode(cipherText), associatedData.toByteArray()).let { String(it) }
        } catch (e: Exception) {
            LogKit.e(javaClass.simpleName, "decrypt  fail（$cipherText）")
            cipherText
        }
    }

    /**
     * Call before sending requests, since this installs the client, cache and hooks that later
     * RxHttp calls use.
     */
    fun initialize(context: Context) {
        val sdCache = File(context.applicationContext.externalCacheDir, "RxHttpCache")

        val okHttpClient =
            OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS)
                .build()

        // Cache size is 1024*1024*10 = 10,485,760 bytes, and the timeout is 1000*60*60*48 =
        // 172,800,000 ms (48 hours), with ONLY_NETWORK as the default mode; response strings go
        // through decrypt before the parsers convert them.
        RxHttpPlugins.init(okHttpClient).setDebug(false)
            .setCache(sdCache, 1024 * 1024 * 10, CacheMode.ONLY_NETWORK, (1000 * 60 * 60 * 48).toLong())
            .setResultDecoder { decrypt(it) }
            .setOnParamAssembly { param: Param<*>? ->
                if (param?.simpleUrl?.contains(":9013") == true) {
                    // Only URLs containing ":9013" get these headers and the token; every other
                    // param is returned untouched at the end.
                    param.addHeader("country", getCurrentCountry())
                    param.addHeader("deviceFlag", "e")
                    param.addHeader("lang", getCurrentLanguage())
                    param.addHeader("version", appVersionName)
                    // Login endpoints are sent without the authorization header
                    if (param.simpleUrl?.contains(":9013/gait/user/login/sendSmsCode") == true) {
                        // The four common headers are already added above, so login calls still
                        // carry them.
                        return@setOnParamAssembly param
                    }
                    if (param.simpleUrl?.contains(":9013/gait/user/login/login") == true) {
                        return@setOnParamAssembly param
                    }
                    if (param.simpleUrl?.contains(":9013/gait/user/login/register") == true) {
                        return@setOnParamAssembly param
                    }
                    // No authorization header is added when no user or token is stored.
                    UserMMKV.originUser?.token?.let {
                        param.addHeader("authorization", "Bearer $it")
                    }
                }
                param
            }
    }

    /**
     * Always "CN", whatever the device locale.
     */
    fun getCurrentCountry(): String {
        return "CN"
    }

}
