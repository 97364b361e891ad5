// Replaces RxHttp's Converter: checks the status, applies the result decoder and reads the body with Gson
package rxhttp.wrapper.utils

import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.param.Param

object Converter {
    private val gson = Gson()

    @JvmStatic
    @Throws(IOException::class)
    @Suppress("UNCHECKED_CAST")
    fun <T> convert(response: Response, type: Type): T {
        if (!response.isSuccessful) throw HttpStatusCodeException(response)
        var result = response.body?.string() ?: ""
        if (response.request.tag(Param::class.java)?.isDecoderEnabled != false) result = RxHttpPlugins.onResultDecoder(result)
        if (type == String::class.java) return result as T
        // Always this plain Gson, whereas RxHttp parses with the converter set per request or in
        // RxHttpPlugins.
        return gson.fromJson<T>(result, type) ?: throw ParseException("-1", "empty response body", response)
    }
}
