/*
 * Marker annotation kept only in source, so it is discarded during compilation.
 */
package me.zensazo.commons.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class LogPriority
