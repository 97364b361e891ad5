/*
 * Sends a GET whose query parameters are joined into one string, encrypted, and placed after "?"
 * as the entire query. Parameters are not sent as separate key=value pairs.
 */
package com.zenvolix.jingge.network

import com.jstudio.jkit.LogKit
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.param.NoBodyParam

class GetEncryptParam(url: String) : NoBodyParam(url, Method.GET) {
    override fun getHttpUrl(): HttpUrl {
        val paramsBuilder = StringBuilder()
        // This builds "key=value" pairs in iteration order, so {a=1, b=2} becomes "a=1&b=2".
        // Neither keys nor values are URL-encoded before encryption.
        queryParam?.forEachIndexed { idx, pair ->
            paramsBuilder.append(pair.key)
            paramsBuilder.append("=")
            paramsBuilder.append(pair.value.toString())
            // This adds "&" only between pairs. With two pairs, index 0 gets one because 1 > 0,
            // and index 1 does not because 1 > 1 is false.
            if (queryParam!!.size - 1 > idx)
                paramsBuilder.append("&")
        }
        val paramsString = paramsBuilder.toString()
        val encryptedParams = HttpKit.encrypt(paramsString)
        LogKit.d("REQUEST_TAG", "${method.name}:${simpleUrl}")
        LogKit.d("REQUEST_TAG", "encryptedParams:$encryptedParams")
        LogKit.d("REQUEST_TAG", "cacheKey:${cacheKey}")
        // With no parameters, the bare URL is used and the encrypted empty string is discarded.
        val url = if (paramsBuilder.isEmpty()) simpleUrl else "$simpleUrl?$encryptedParams"
        // toHttpUrl throws IllegalArgumentException if the combined string is not a valid HTTP
        // URL.
        return url.toHttpUrl()
    }
}
