package me.zensazo.network.auth

/**
 * Represents an authentication token used for authorizing API requests.
 *
 * @property token The authentication token string.
 */
data class Authentication(val token: String)
