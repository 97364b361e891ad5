// Replaces RxHttp's ParameterizedTypeImpl, over Gson's type factory
package rxhttp.wrapper.entity

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object ParameterizedTypeImpl {
    @JvmStatic
    fun get(rawType: Type, vararg actualTypeArguments: Type): Type =
        TypeToken.getParameterized(rawType, *actualTypeArguments).type
}
