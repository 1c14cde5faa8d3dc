package me.zensazo.transport.core.transporter

/**
 * Transport types used through the Zensazo project
 */
enum class TransportType {
    /**
     * Only constant; adding one makes exhaustive when expressions over this enum fail to compile.
     */
    BluetoothLowEnergy
}
