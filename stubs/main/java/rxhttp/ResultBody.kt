// Replaces the toResultBody extension RxHttp generates for the project's ResultBodyParser
package rxhttp

import com.zenvolix.jingge.network.ResultBodyParser
import rxhttp.wrapper.param.RxHttp

inline fun <reified T> RxHttp.toResultBody() = toParser(object : ResultBodyParser<T>() {})
