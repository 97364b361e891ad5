/*
 * Converts a response into a ResultBodyData<T> envelope and returns only its data. The success
 * code with non-null data returns it, and null data throws NoResultException, so callers never
 * receive a null T. TOKEN_EXPIRED becomes SessionExpiredException; any other code becomes
 * FailRequestException.
 */
package com.zenvolix.jingge.network

import com.zenvolix.jingge.constants.Constants
import okhttp3.Response
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.Converter
import java.lang.reflect.Type

open class ResultBodyDataParser<T> : TypeParser<T> {
    protected constructor()
    : super()
    constructor(type: Type) : super(type)

    @Throws(Exception::class)
    override fun onParse(response: Response): T {
        val resultBodyData = Converter.convert<ResultBodyData<T>>(
            response,
            ParameterizedTypeImpl.get(ResultBodyData::class.java, types[0])
        )

        val data = resultBodyData.data
        val code = resultBodyData.code
        if (code == Constants.Network.SUCCESS) {
            // For example, a success code whose data is null ends here with NoResultException.
            return data?:throw NoResultException()
        } else if (code == Constants.Network.TOKEN_EXPIRED) {
            throw SessionExpiredException()
        } else {
            throw FailRequestException(resultBodyData.code, resultBodyData.msg)
        }
    }
}
