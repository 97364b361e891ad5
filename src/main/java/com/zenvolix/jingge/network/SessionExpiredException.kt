/*
 * Raised by the result parsers when the server returns the TOKEN_EXPIRED code.
 */
package com.zenvolix.jingge.network

class SessionExpiredException :RuntimeException()
