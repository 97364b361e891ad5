// Replaces RxHttp's generated RxHttp request class: one request of a Param, sent with OkHttp
package rxhttp.wrapper.param

import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Response
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cahce.CacheMode

open class RxHttp(val param: Param<*>) {
    private var connectTimeout = 0L
    private var readTimeout = 0L
    private var writeTimeout = 0L

    fun add(key: String, value: Any?) = apply { param.add(key, value) }
    fun addAll(jsonObject: String) = apply { (param as JsonParam).addAll(jsonObject) }
    /**
     * This works only on a JsonParam here, and any other param throws ClassCastException. In
     * RxHttp, every param type takes addAll(map), adding each pair as add(key, value) does.
     */
    fun addAll(map: Map<String, *>) = apply { (param as JsonParam).addAll(map) }
    fun addHeader(key: String, value: String) = apply { param.addHeader(key, value) }
    fun setDecoderEnabled(enabled: Boolean) = apply { param.setDecoderEnabled(enabled) }
    fun setCacheMode(mode: CacheMode) = apply { param.setCacheMode(mode) }
    fun connectTimeout(millis: Int) = apply { connectTimeout = millis.toLong() }
    fun readTimeout(millis: Int) = apply { readTimeout = millis.toLong() }
    fun writeTimeout(millis: Int) = apply { writeTimeout = millis.toLong() }

    /**
     * Sends the request (after the OnParamAssembly hook) and returns the response. The cache mode
     * REQUEST_NETWORK_FAILED_READ_CACHE stores each successful body and answers from the store when
     * the network fails.
     */
    @Throws(IOException::class)
    fun execute(): Response {
        val p = RxHttpPlugins.onParamAssembly(param)
        val request = p.buildRequest()
        var client = RxHttpPlugins.getOkHttpClient()
        if (connectTimeout + readTimeout + writeTimeout > 0) client = client.newBuilder().apply {
            if (connectTimeout > 0) connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            if (readTimeout > 0) readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            if (writeTimeout > 0) writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
        }.build()
        val cache = RxHttpPlugins.cacheOrNull()
        if ((p.cacheMode ?: RxHttpPlugins.cacheMode) != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || cache == null)
            return client.newCall(request).execute()
        val validTime = if (p.cacheValidTime >= 0) p.cacheValidTime else RxHttpPlugins.cacheValidTime
        val response = try {
            client.newCall(request).execute()
        } catch (e: IOException) {
            if (Thread.currentThread().isInterrupted) throw e
            return cache.get(request, p.cacheKey, validTime) ?: throw e
        }
        return cache.put(response, p.cacheKey)
    }

    companion object {
        @JvmStatic
        fun get(url: String) = RxHttp(NoBodyParam(url, Method.GET))

        @JvmStatic
        fun postJson(url: String) = RxHttp(JsonParam(url, Method.POST))
    }
}
