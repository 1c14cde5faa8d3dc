/*
 * Supplies a characteristic on demand by passing the config's characteristicUuid to
 * ApiKeyHelper.lookupCharacteristic; may return null.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.BluetoothGattCharacteristic

internal class CharacteristicLookup(private val info: AdvertiseConfig) : () -> BluetoothGattCharacteristic? {

    override fun invoke(): BluetoothGattCharacteristic? {
        return ApiKeyHelper.lookupCharacteristic(info.characteristicUuid)
    }
}
