/*
 * Injection qualifier, visible at runtime, that tells apart bindings of the same type.
 */
package me.zensazo.commons.annotation

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ZensazoScope
