/*
 * A disconnect request whose handler setup goes through bindRequestHandler rather than the
 * inherited setRequestHandler body.
 */
package me.zensazo.transport.bluetooth

class DisconnectOperation : Request(RequestType.DISCONNECT) {
    override fun setRequestHandler(requestHandler: RequestHandler): BleOperation {
        bindRequestHandler(requestHandler)
        return this
    }
}
