package me.zensazo.transport.bluetooth

import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanCallback

/** Single-byte commands between the two sides of a connection; a message starts with MESSAGE_HEADER. */
enum class CommandBuilder(private val code: Int) {
    MESSAGE_HEADER(1),
    CLOSE_CONNECTION(2);

    fun code(): Int = code
}

enum class DeviceOsType { ANDROID, IOS }

/** What is known of the remote device. */
class DeviceInfo(val osType: DeviceOsType = DeviceOsType.ANDROID)

enum class TxPowerLevel(val value: Int) {
    ULTRA_LOW(AdvertiseSettings.ADVERTISE_TX_POWER_ULTRA_LOW),
    LOW(AdvertiseSettings.ADVERTISE_TX_POWER_LOW),
    MEDIUM(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM),
    HIGH(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
}

enum class AdvertiseMode(val value: Int) {
    LOW(AdvertiseSettings.ADVERTISE_MODE_LOW_POWER),
    MEDIUM(AdvertiseSettings.ADVERTISE_MODE_BALANCED),
    HIGH(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
}

/** The reasons [ScanCallback.onScanFailed] gives. */
enum class ScanFailure(val errorCode: Int) {
    ALREADY_STARTED(ScanCallback.SCAN_FAILED_ALREADY_STARTED),
    APPLICATION_REGISTRATION_FAILED(ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED),
    INTERNAL_ERROR(ScanCallback.SCAN_FAILED_INTERNAL_ERROR),
    FEATURE_UNSUPPORTED(ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED),
    OUT_OF_HARDWARE_RESOURCES(ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES),
    SCANNING_TOO_FREQUENTLY(ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY),
    UNKNOWN(-1);

    companion object {
        fun fromErrorCode(errorCode: Int) = entries.firstOrNull { it.errorCode == errorCode } ?: UNKNOWN
    }
}

/** What the device can take part in: scanning and connecting (central), advertising and serving (peripheral). */
enum class DeviceRole { NONE, CENTRAL, PERIPHERAL, BOTH, CENTRAL_PERIPHERAL }
