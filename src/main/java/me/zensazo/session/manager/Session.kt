package me.zensazo.session.manager

import java.util.Date
import java.util.UUID

/**
 * An object designed to hold session information.
 *
 * @property sessionValidUntil Marks the expiration date of the session
 * @property userId Represents the userId, can't be anything different than a UUID
 */
data class Session(val sessionValidUntil: Date, val userId: UUID)
