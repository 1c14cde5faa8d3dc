/*
 * Runs queued requests one at a time on the thread that called addCommand. processQueue polls the
 * next request only when none is current; after it executes and reports finished,
 * setCurrentRequest(null) calls processQueue again, so the queue drains by recursion. Both methods
 * are synchronized on the invoker, and the lock is reentrant, so these nested calls do not block.
 */
package me.zensazo.logger.request

import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque

class RequestInvoker {

    private val commandQueue: Deque<Request> = ConcurrentLinkedDeque()
    private var currentRequest: Request? = null

    fun addCommand(command: Request) {
        commandQueue.add(command)
        processQueue()
    }

    @Synchronized
    private fun setCurrentRequest(request: Request?) {
        currentRequest = request
        processQueue()
    }

    private fun executeRequest(request: Request) {
        if (request == currentRequest) {
            request.execute()
            if (request.isRequestFinished) {
                setCurrentRequest(null)
            } else {
                processQueue()
            }
        }
    }

    @Synchronized
    private fun processQueue() {
        if (currentRequest != null && currentRequest!!.isRequestFinished) {
            setCurrentRequest(null)
            return
        }
        if (currentRequest == null && !commandQueue.isEmpty()) {
            setCurrentRequest(commandQueue.poll())

            executeRequest(currentRequest!!)
        }
    }
}
