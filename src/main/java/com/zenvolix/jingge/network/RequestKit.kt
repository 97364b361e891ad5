package com.zenvolix.jingge.network

import com.rxlife.coroutine.RxLifeScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import rxhttp.toParser
import rxhttp.wrapper.cahce.CacheMode
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.param.RxHttpJsonParam
import rxhttp.wrapper.param.RxHttpNoBodyParam

// Plain requests ask the server for a plain answer and skip the decoder, as the app's own plain calls do.
private fun <R : RxHttp<*, *>> R.plain(enableEncrypt: Boolean): R = apply {
    if (!enableEncrypt) {
        addHeader("decrypt", "0")
        setDecoderEnabled(false)
    }
}

fun getRequest(
    url: String,
    params: Map<String, Any?> = HashMap(),
    enableEncrypt: Boolean = true,
    encoded: Boolean = false,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
): RxHttpNoBodyParam {
    val request = if (enableEncrypt) RxHttpNoBodyParam(GetEncryptParam(url)) else RxHttp.get(url)
    if (encoded) request.addAllEncodedQuery(params) else request.addAllQuery(params)
    return request.plain(enableEncrypt).setCacheMode(cacheMode)
}

fun String.getRequest(
    params: Map<String, Any?> = HashMap(),
    enableEncrypt: Boolean = true,
    encoded: Boolean = false,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
) = getRequest(this, params, enableEncrypt, encoded, cacheMode)

fun postRequest(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true): RxHttpJsonParam =
    (if (enableEncrypt) RxHttpJsonParam(PostEncryptJsonParam(url)) else RxHttp.postJson(url)).addAll(params).plain(enableEncrypt)

fun putRequest(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true): RxHttpJsonParam =
    (if (enableEncrypt) RxHttpJsonParam(PutEncryptParam(url)) else RxHttp.putJson(url)).addAll(params).plain(enableEncrypt)

fun deleteRequest(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true): RxHttpJsonParam =
    (if (enableEncrypt) RxHttpJsonParam(DeleteEncryptParam(url)) else RxHttp.deleteJson(url)).addAll(params).plain(enableEncrypt)

inline fun <reified T> getList(
    url: String,
    params: Map<String, Any?> = HashMap(),
    enableEncrypt: Boolean = true,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
) = getRequest(url, params, enableEncrypt, false, cacheMode).toParser(object : ResultBodyArrayParser<T>() {})

inline fun <reified T> postForData(url: String, params: Map<String, Any?> = HashMap(), enableEncrypt: Boolean = true) =
    postRequest(url, params, enableEncrypt).toParser(object : ResultBodyDataParser<T>() {})

inline fun <reified T> RxHttp<*, *>.toResultBody() = toParser(object : ResultBodyParser<T>() {})

fun Throwable.getErrorCode(): String = errorCode

fun execute(
    scope: RxLifeScope,
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
): Job = scope.execute(block = block, onError = onError, onStart = onStart, onFinally = onFinally)

// The same call under the argument names some screens use.
fun execute(
    scope: RxLifeScope,
    block: suspend CoroutineScope.() -> Unit,
    progress: () -> Unit,
    error: ((Throwable) -> Unit)? = null,
    finally: (() -> Unit)? = null,
): Job = scope.execute(block = block, onError = error, onStart = progress, onFinally = finally)

@JvmName("executeTask")
fun execute(
    scope: RxLifeScope,
    execute: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStartTask: () -> Unit,
    onFinishTask: (() -> Unit)? = null,
): Job = scope.execute(block = execute, onError = onError, onStart = onStartTask, onFinally = onFinishTask)

@JvmName("executeThat")
fun RxLifeScope.execute(
    that: suspend CoroutineScope.() -> Unit,
    after: () -> Unit,
    error: ((Throwable) -> Unit)? = null,
    before: (() -> Unit)? = null,
): Job = execute(block = that, onError = error, onStart = before, onFinally = after)
