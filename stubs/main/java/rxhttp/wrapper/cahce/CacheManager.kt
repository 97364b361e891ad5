// Replaces RxHttp's response cache: response bodies in files named by the MD5 of the cache key
package rxhttp.wrapper.cahce

import java.io.File
import java.security.MessageDigest
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class CacheManager(private val directory: File, private val maxSize: Long) {

    private fun file(key: String) = File(directory,
        MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) })

    /** The cached body as a 200 response to [request], or null when missing or older than [validTime] ms. */
    @Synchronized
    fun get(request: Request, key: String, validTime: Long): Response? {
        val f = file(key)
        if (!f.isFile || System.currentTimeMillis() - f.lastModified() > validTime) return null
        return Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(f.readBytes().toResponseBody(null)).build()
    }

    /** Stores a successful response's body and returns the response with the body still readable. */
    @Synchronized
    fun put(response: Response, key: String): Response {
        val body = response.body ?: return response
        if (!response.isSuccessful) return response
        val contentType = body.contentType()
        val bytes = body.bytes()
        directory.mkdirs()
        file(key).writeBytes(bytes)
        // drop the oldest files beyond maxSize
        var total = 0L
        directory.listFiles()?.sortedByDescending { it.lastModified() }?.forEach {
            total += it.length()
            if (total > maxSize) it.delete()
        }
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }

    @Synchronized
    fun removeAll() {
        directory.listFiles()?.forEach { it.delete() }
    }
}
