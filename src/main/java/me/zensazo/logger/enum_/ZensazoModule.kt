/*
 * Source areas that tag each log entry; moduleToString gives the label printed in console and file
 * lines.
 */
package me.zensazo.logger.enum_

enum class ZensazoModule {
    Configuration,
    LicenseValidation,
    Session,
    Transporter,
    Networking,
    Messaging,
    Cypher,
    BLE,
    Persistence;

    /**
     * Labels match the constant names except LicenseValidation, which gains a space.
     */
    fun moduleToString(): String {
        return when (this) {
            Configuration -> "Configuration"
            LicenseValidation -> "License validation"
            Session -> "Session"
            Transporter -> "Transporter"
            Networking -> "Networking"
            Messaging -> "Messaging"
            Cypher -> "Cypher"
            BLE -> "BLE"
            Persistence -> "Persistence"
        }
    }
}
