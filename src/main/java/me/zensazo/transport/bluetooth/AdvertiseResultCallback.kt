/*
 * Relays the platform's advertising start result to the advertiser's own advertiseCallback,
 * launched on the advertiser's coroutine scope. On failure it cancels the repeating advertise job
 * and stops advertising before reporting, then clears the advertising flag.
 */
package me.zensazo.transport.bluetooth

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import kotlinx.coroutines.launch

class AdvertiseResultCallback(private val advertiser: BluetoothAdvertiser) : AdvertiseCallback() {

    override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
        advertiser.scope.launch {
            advertiser.advertiseCallback.onStartSuccess(settingsInEffect)
        }
    }

    override fun onStartFailure(errorCode: Int) {
        // Cancelling the job first keeps the start/stop loop from starting another round.
        advertiser.job?.cancel()
        advertiser.stopAdvertising()
        advertiser.scope.launch {
            advertiser.advertiseCallback.onStartFailure(errorCode)
        }
        advertiser.advertising = false
    }
}
