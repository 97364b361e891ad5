package com.zenvolix.jingge.network

/**
 * Custom Exception
 * Int code: Error code
 * String message: Error message
 */
class FailRequestException(val code: Int, reason: String?) : RuntimeException(reason)
