// Replaces RxHttp's HttpStatusCodeException and ParseException
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

class HttpStatusCodeException(response: Response) : IOException(response.message) {
    val statusCode: String = response.code.toString()
    val requestUrl: String = response.request.url.toString()
}

class ParseException(val errorCode: String, message: String?, response: Response? = null) : IOException(message) {
    val requestUrl: String? = response?.request?.url?.toString()
}
