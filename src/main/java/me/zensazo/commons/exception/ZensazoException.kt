/*
 * Groups the library's error kinds as nested data-class subclasses of one open exception, so
 * callers can catch the base type or match each kind in a when expression.
 */
package me.zensazo.commons.exception

/**
 * Each subclass keeps its own copy of the text or cause in error, and this constructor turns it
 * into the exception message.
 */
open class ZensazoException(error: String): Exception(error) {
    data class SessionErrorException(val error: String): ZensazoException(error)
    data class SizeLimitExceededException(val error: String): ZensazoException(error)
    data class PermissionException(val error: String): ZensazoException(error)
    /**
     * The message falls back to localizedMessage when message is null; if both are null, the
     * template yields the text "null".
     */
    data class AlreadyStartedException(val error: Throwable): ZensazoException("${error.message ?: error.localizedMessage}")
    data class RegistrationException(val error: String): ZensazoException(error)
    data class ExpiredLicenseException(val error: String): ZensazoException(error)
    data class InternetConnectionRequiredException(val error: String): ZensazoException(error)
    data class InconsistentDeviceTimeException(val error: String): ZensazoException(error)
    data class MissingApplicationIdException(val error: String): ZensazoException(error)
    data class InvalidAPIKeyFormatException(val error: String): ZensazoException(error)
    data class SimulatorIsNotSupportedException(val error: Throwable): ZensazoException("${error.message ?: error.localizedMessage}")
    data class DeviceCapabilitiesException(val error: String): ZensazoException(error)
    /**
     * Only the numeric code is kept; code 7 gives the message "Zensazo error code: 7".
     */
    data class GenericException(val code: Int): ZensazoException("Zensazo error code: $code")
    data class UnknownException(val error: Throwable): ZensazoException("${error.message ?: error.localizedMessage}")
}
