/*
 * Turns any failure from a request into an error code string and a user-facing message, and wraps
 * coroutine launches so failures are routed in one place. The RxLifeScope launcher sends session
 * expiry to the app-wide handler. It gives other errors to the caller's onError, or shows a toast
 * built from errorMsg and errorCode. The CoroutineScope launcher wraps start, body and finish in
 * try/catch/finally.
 */
package com.zenvolix.jingge.network

import com.zenvolix.jingge.R
import com.zenvolix.jingge.common.CommonApp
import com.zenvolix.jingge.tools.forString
import com.google.gson.JsonSyntaxException
import com.jstudio.jkit.ToastKit
import com.rxlife.coroutine.RxLifeScope
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * HTTP status errors, parse errors and FailRequestException report their own code. Anything else
 * reports "-1". For example, FailRequestException(500, "x") gives "500".
 */
val Throwable.errorCode: String
    get() = when (this) {
        is HttpStatusCodeException -> this.statusCode
        is ParseException -> this.errorCode
        is FailRequestException -> this.code.toString()
        else -> "-1"
    }

/**
 * The first matching branch wins. TimeoutCancellationException is a kind of CancellationException,
 * so it must stay above the CancellationException branch to show the timeout text rather than the
 * cancelled text.
 */
val Throwable.errorMsg: String
    get() = when (this) {
        is NoResultException -> forString(R.string.network_no_content)
        is SessionExpiredException -> forString(R.string.network_session_expired)
        is UnknownHostException -> forString(R.string.network_not_accessible)
        is SocketTimeoutException -> forString(R.string.network_timeout)
        is TimeoutException -> forString(R.string.network_timeout)
        is TimeoutCancellationException -> forString(R.string.network_timeout)
        is ConnectException -> forString(R.string.network_weak)
        is JsonSyntaxException -> forString(R.string.network_data_parse_error)
        is CancellationException -> forString(R.string.network_request_cancelled)
        is FailRequestException -> this.message ?: forString(R.string.network_request_failed)
        is ParseException -> this.message ?: this.errorCode
        is HttpStatusCodeException -> "Http status code (${this.statusCode})"
        else -> this.message ?: forString(R.string.network_request_failed)
    }

/**
 * onError comes second here but last in the CoroutineScope version. Positional arguments do not
 * carry over between the two.
 */
fun RxLifeScope.execute(
    block: suspend CoroutineScope.() -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
): Job = launch(block, {
    // An expired session goes to the app's onAuthExpired (toast, sign-out, restart), with no onError call.
    if (it is SessionExpiredException) return@launch CommonApp.obtain<CommonApp>().onAuthExpired()
    // With no onError, invoke returns null, so the fallback lambda runs. A supplied onError
    // returns Unit, which is not null, so the toast is skipped.
    onError?.invoke(it) ?: {
        // An empty message, such as FailRequestException(500, ""), falls back to "CODE:500".
        val msg = if (it.errorMsg.isEmpty()) "CODE:${it.errorCode}" else it.errorMsg
        ToastKit.show(msg)
    }.invoke()
}, onStart, onFinally)


/**
 * Errors never reach a toast here. They go to onError or are only printed.
 */
fun CoroutineScope.execute(
    block: suspend CoroutineScope.() -> Unit,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null,
    onError: ((Throwable) -> Unit)? = null
): Job = launch {
    try {
        // coroutineScope waits for any children that block launches, and passes their failures to
        // the catch below.
        coroutineScope {
            // onStart runs inside the try, so an exception it throws also goes to onError.
            onStart?.invoke()
            block()
        }
    } catch (e: Throwable) {
        onError?.invoke(e) ?: e.printStackTrace()
    } finally {
        // This runs after success, failure or cancellation alike.
        onFinally?.invoke()
    }
}
