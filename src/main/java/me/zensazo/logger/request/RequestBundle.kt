/*
 * Groups requests keyed by hashCode; a request with an equal hashCode replaces the earlier one.
 */
package me.zensazo.logger.request

import java.util.concurrent.ConcurrentHashMap

class RequestBundle {
    val requests: ConcurrentHashMap<Int, Request> = ConcurrentHashMap()

    fun addRequest(request: Request) {
        requests[request.hashCode()] = request
    }
}
