/*
 * Sends a DELETE whose JSON body is replaced by the encrypted form of that JSON. The request is
 * still labelled as JSON.
 */
package com.zenvolix.jingge.network

import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.LogKit
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.wrapper.param.JsonParam
import rxhttp.wrapper.param.Method

class DeleteEncryptParam(url: String) : JsonParam(url, Method.DELETE) {
    /**
     * toMediaTypeOrNull gives null instead of throwing if the string cannot be parsed.
     */
    private val jsonMediaType: MediaType? = "application/json; charset=UTF-8".toMediaTypeOrNull()

    override fun getRequestBody(): RequestBody {
        // With no body parameters, an empty map is serialised, so an empty JSON object is
        // encrypted and sent.
        val jsonParams = JsonKit.parseToJson(bodyParam ?: HashMap<String, Any>())
        val encryptedParams = HttpKit.encrypt(jsonParams)
        LogKit.d("REQUEST_TAG", "${method.name}:${url}")
        LogKit.d("REQUEST_TAG", "encryptedParams:$encryptedParams")
        LogKit.d("REQUEST_TAG", "cacheKey:${cacheKey}")
        // The body is the encrypted string, not the JSON.
        return encryptedParams.toRequestBody(jsonMediaType)
    }
}
