/*
 * Exception type offering the four standard Exception constructors: none, message, cause, or
 * message plus cause.
 */
package me.zensazo.crypto.exceptions

class InvalidPassphraseException : Exception {
    constructor() : super() {}
    constructor(message: String?) : super(message) {}
    constructor(cause: Throwable?) : super(cause) {}
    constructor(message: String?, cause: Throwable?) : super(message, cause) {}
}
