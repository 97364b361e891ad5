package com.zenvolix.jingge.network

/** The server's envelope: code 200 is success, 401 an expired session; data is one object. */
data class ResultBodyData<T>(val code: Int, val msg: String?, val data: T?)

/** The envelope whose data is a list. */
data class ResultBodyArray<T>(val code: Int, val msg: String?, val data: List<T>?)

/** The envelope of a paged list: its rows and their total. */
data class ResultBodyDataRow<T>(val code: Int, val msg: String?, val total: Int, val rows: List<T>?)
