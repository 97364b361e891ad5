// Replaces RxHttp's coroutine extensions: toParser, await, tryAwait, async, toDownload
package rxhttp

import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import rxhttp.wrapper.entity.ProgressT
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.Parser

interface IAwait<T> {
    suspend fun await(): T
}

/** Sends the request on an IO thread when awaited (cancelling interrupts it) and parses the response. */
fun <T> RxHttp.toParser(parser: Parser<T>): IAwait<T> = object : IAwait<T> {
    // The call runs blocking on a Dispatchers.IO thread, whereas RxHttp enqueues it with OkHttp
    // and cancels the call itself.
    override suspend fun await(): T = runInterruptible(Dispatchers.IO) { execute().use { parser.onParse(it) } }
}

/** The value, or null after [onCatch] when the request or its parsing fails. */
suspend fun <T> IAwait<T>.tryAwait(onCatch: ((Throwable) -> Unit)? = null): T? = try {
    await()
} catch (e: Throwable) {
    if (e is CancellationException) throw e
    onCatch?.invoke(e)
    null
}

suspend fun <T> Deferred<T>.tryAwait(onCatch: ((Throwable) -> Unit)? = null): T? =
    object : IAwait<T> { override suspend fun await(): T = this@tryAwait.await() }.tryAwait(onCatch)

fun <T> IAwait<T>.async(
    scope: CoroutineScope,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT
): Deferred<T> {
    val request = this
    return scope.async(context, start) { request.await() }
}

/**
 * Downloads the body to [destPath] and returns that path; [progress] gets each new percentage,
 * in [context] when given.
 */
fun RxHttp.toDownload(
    destPath: String,
    context: CoroutineContext? = null,
    progress: (suspend (ProgressT<String>) -> Unit)? = null
): IAwait<String> = object : IAwait<String> {
    override suspend fun await(): String = withContext(Dispatchers.IO) {
        execute().use { response ->
            if (!response.isSuccessful) throw HttpStatusCodeException(response)
            val body = response.body!!
            val total = body.contentLength()
            val file = File(destPath).apply { parentFile?.mkdirs() }
            var done = 0L
            var percent = -1
            body.byteStream().use { input ->
                file.outputStream().use { out ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        coroutineContext.ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        done += n
                        val p = if (total > 0) (done * 100 / total).toInt() else 0
                        if (p != percent && progress != null) {
                            percent = p
                            val t = ProgressT<String>(p, done, total)
                            if (context != null) withContext(context) { progress(t) } else progress(t)
                        }
                    }
                }
            }
            if (percent != 100 && progress != null) {
                val t = ProgressT(100, done, total, destPath)
                if (context != null) withContext(context) { progress(t) } else progress(t)
            }
            destPath
        }
    }
}
