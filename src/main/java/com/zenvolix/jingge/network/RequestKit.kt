/*
 * Builds RxHttp requests for the app's server, along with typed-result shortcuts and a coroutine
 * launcher. Each builder picks a *EncryptParam class or a plain one by enableEncrypt. request()
 * then adds every map entry and, when decryption is off, sends the decrypt header and turns the
 * decoder off. getList and postForData attach envelope parsers, and execute runs a block in an
 * RxLifeScope.
 */
package com.zenvolix.jingge.network

import com.rxlife.coroutine.RxLifeScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.JsonParam
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.param.NoBodyParam
import rxhttp.wrapper.param.RxHttp

// enableEncrypt sends the parameters through the committed *EncryptParam classes; enableDecrypt asks
// for an encrypted answer and decodes it (the plain form: header decrypt=0 and no decoder).
private fun RxHttp.request(params: Map<String, Any?>, enableDecrypt: Boolean) = apply {
    // Map entries are added in the map's iteration order, null values included.
    params.forEach { (key, value) -> add(key, value) }
    if (!enableDecrypt) {
        addHeader("decrypt", "0")
        setDecoderEnabled(false)
    }
}

/**
 * enableDecrypt follows enableEncrypt by default, so with enableEncrypt=false the GET also sends
 * decrypt=0. Only GET takes a cache mode, which is network only by default.
 */
fun getRequest(
    url: String,
    params: Map<String, Any?> = HashMap(),
    enableEncrypt: Boolean = true,
    enableDecrypt: Boolean = enableEncrypt,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
): RxHttp = RxHttp(if (enableEncrypt) GetEncryptParam(url) else NoBodyParam(url, Method.GET))
    .request(params, enableDecrypt).setCacheMode(cacheMode)

@JvmName("getRequestOf")
fun String.getRequest(
    params: Map<String, Any?> = HashMap(),
    enableEncrypt: Boolean = true,
    enableDecrypt: Boolean = enableEncrypt,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
) = getRequest(this, params, enableEncrypt, enableDecrypt, cacheMode)

/**
 * POST, PUT and DELETE tie both sides to one flag, so a plain request always asks for a plain
 * answer.
 */
fun postRequest(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true) =
    RxHttp(if (enableEncrypt) PostEncryptJsonParam(url) else JsonParam(url, Method.POST)).request(params, enableEncrypt)

fun putRequest(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true) =
    RxHttp(if (enableEncrypt) PutEncryptParam(url) else JsonParam(url, Method.PUT)).request(params, enableEncrypt)

fun deleteRequest(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true) =
    RxHttp(if (enableEncrypt) DeleteEncryptParam(url) else JsonParam(url, Method.DELETE)).request(params, enableEncrypt)

/**
 * The anonymous subclass keeps the reified T in its generic supertype, so the parser knows the
 * element type at run time.
 */
inline fun <reified T> getList(
    url: String,
    params: Map<String, Any?> = HashMap(),
    enableEncrypt: Boolean = true,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
) = getRequest(url, params, enableEncrypt, enableEncrypt, cacheMode).toParser(object : ResultBodyArrayParser<T>() {})

inline fun <reified T> postForData(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true) =
    postRequest(url, params, enableEncrypt).toParser(object : ResultBodyDataParser<T>() {})

fun Throwable.getErrorCode(): String = errorCode

fun execute(
    scope: RxLifeScope,
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
): Job = scope.execute(block = block, onError = onError, onStart = onStart, onFinally = onFinally)
