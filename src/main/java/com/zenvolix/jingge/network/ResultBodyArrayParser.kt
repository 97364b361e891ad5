/*
 * Parses a response into a ResultBodyArray<T> envelope and returns its list on the success code.
 * TOKEN_EXPIRED raises SessionExpiredException, and any other code raises FailRequestException
 * with the server's code and message.
 */
package com.zenvolix.jingge.network

import com.zenvolix.jingge.constants.Constants
import okhttp3.Response
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.Converter
import java.io.IOException
import java.lang.reflect.Type

open class ResultBodyArrayParser<T> : TypeParser<List<T>> {
    protected constructor() : super()
    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): List<T> {
        
        // types[0] is the T captured by TypeParser, so the envelope is converted with its element
        // type intact.
        val resultBodyArray = Converter.convert<ResultBodyArray<T>>(
            response,
            ParameterizedTypeImpl.get(ResultBodyArray::class.java, types[0])
        )

        val data = resultBodyArray.data
        val code = resultBodyArray.code
        if (code == Constants.Network.SUCCESS) {
            // A success response with null data yields an empty list instead of failing.
            return data ?: ArrayList()
        } else if (code == Constants.Network.TOKEN_EXPIRED) {
            throw SessionExpiredException()
        } else {
            throw FailRequestException(resultBodyArray.code, resultBodyArray.msg)
        }
    }
}
