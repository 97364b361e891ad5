/*
 * Thrown when a success response carries no data to return.
 */
package com.zenvolix.jingge.network

class NoResultException :RuntimeException()
