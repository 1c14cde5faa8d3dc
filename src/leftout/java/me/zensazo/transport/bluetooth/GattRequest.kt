/*
 * Abstract CommandBuilder with a mutable untyped payload; its no-argument constructor fixes the
 * request type to REQUEST_MTU.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGattCharacteristic

internal abstract class GattRequest : CommandBuilder {

    internal var payload: Any? = null

    constructor(type: RequestType, characteristic: BluetoothGattCharacteristic?)
            : super(type, characteristic)

    constructor() : super(RequestType.REQUEST_MTU)

}
