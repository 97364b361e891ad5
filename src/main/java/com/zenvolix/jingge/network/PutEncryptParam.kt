/*
 * PUT counterpart of the encrypted JSON param. The key-value body is serialized to JSON, encrypted
 * with HttpKit.encrypt and sent as Base64 text under a UTF-8 JSON media type. getRequestBody logs
 * the method, URL, plaintext, ciphertext and cache key.
 */
package com.zenvolix.jingge.network

import com.zenvolix.jingge.network.HttpKit.REQUEST_TAG
import com.zenvolix.jingge.network.HttpKit.encrypt
import com.jstudio.jkit.JsonKit
import com.jstudio.jkit.LogKit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.wrapper.param.JsonParam
import rxhttp.wrapper.param.Method

class PutEncryptParam(url: String) : JsonParam(url, Method.PUT) {

    private val jsonMediaType = "application/json; charset=UTF-8".toMediaTypeOrNull()

    override fun getRequestBody(): RequestBody {
        // A null body map is replaced by an empty one before serialization.
        val bodyParam = getBodyParam() ?: HashMap<String, Any>()
        val jsonParams = JsonKit.parseToJson(bodyParam)
        val encryptedParams = encrypt(jsonParams)
        LogKit.d(REQUEST_TAG, "${method.name}:$url")
        LogKit.d(REQUEST_TAG, "jsonParams:${jsonParams}, encryptedParams:$encryptedParams")
        LogKit.d(REQUEST_TAG, "cacheKey:$cacheKey")
        return encryptedParams.toRequestBody(jsonMediaType)
    }

}
