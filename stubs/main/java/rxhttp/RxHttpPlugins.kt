// Replaces RxHttp's RxHttpPlugins: the shared OkHttpClient, response cache, result decoder and param hook
package rxhttp

import java.io.File
import okhttp3.OkHttpClient
import rxhttp.wrapper.cahce.CacheManager
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.Param

object RxHttpPlugins {
    private var client: OkHttpClient? = null
    private var cache: CacheManager? = null
    private var decoder: ((String) -> String)? = null
    private var onParamAssembly: ((Param<*>?) -> Param<*>?)? = null
    var debug = false
        private set
    var cacheMode = CacheMode.ONLY_NETWORK
        private set
    var cacheValidTime = Long.MAX_VALUE
        private set

    @JvmStatic
    fun init(okHttpClient: OkHttpClient) = apply { client = okHttpClient }

    @JvmStatic
    fun getOkHttpClient(): OkHttpClient = client ?: OkHttpClient().also { client = it }

    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    fun setCache(directory: File, maxSize: Long, mode: CacheMode, validTime: Long) = apply {
        cache = CacheManager(directory, maxSize)
        cacheMode = mode
        cacheValidTime = validTime
    }

    fun setResultDecoder(decoder: (String) -> String) = apply { this.decoder = decoder }

    fun setOnParamAssembly(hook: (Param<*>?) -> Param<*>?) = apply { onParamAssembly = hook }

    @JvmStatic
    fun getCache(): CacheManager = cache ?: throw IllegalStateException("call setCache(File, long, ...) first")

    internal fun cacheOrNull() = cache

    @JvmStatic
    fun onResultDecoder(result: String): String = decoder?.invoke(result) ?: result

    @JvmStatic
    fun onParamAssembly(param: Param<*>): Param<*> = onParamAssembly?.invoke(param) ?: param
}
