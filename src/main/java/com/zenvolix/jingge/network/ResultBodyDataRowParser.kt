/*
 * Converts a response into a ResultBodyDataRow<T> envelope and returns its rows field, not a data
 * field. The success code yields the rows, or an empty list when rows is null. TOKEN_EXPIRED
 * raises SessionExpiredException, and other codes raise FailRequestException carrying code and
 * msg.
 */
package com.zenvolix.jingge.network

import com.zenvolix.jingge.constants.Constants
import okhttp3.Response
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.Converter
import java.lang.reflect.Type

open class ResultBodyDataRowParser<T> : TypeParser<List<T>> {
    protected constructor() : super()
    constructor(type: Type) : super(type)

    @Throws(Exception::class)
    override fun onParse(response: Response): List<T> {
        val resultBodyDataRow = Converter.convert<ResultBodyDataRow<T>>(
            response,
            ParameterizedTypeImpl.get(ResultBodyDataRow::class.java, types[0])
        )

        // Only rows is read; any other payload in the envelope is ignored.
        val rows = resultBodyDataRow.rows
        val code = resultBodyDataRow.code
        if (code == Constants.Network.SUCCESS) {
            return rows ?: ArrayList()
        } else if (code == Constants.Network.TOKEN_EXPIRED) {
            throw SessionExpiredException()
        } else {
            throw FailRequestException(resultBodyDataRow.code, resultBodyDataRow.msg)
        }
    }
}
