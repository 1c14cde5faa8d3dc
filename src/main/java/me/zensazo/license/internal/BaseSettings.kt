/*
 * Loads the native zensazo library on first access, exposing two string functions.
 */
package me.zensazo.license.internal

import kotlin.jvm.JvmStatic

object BaseSettings {

    init {
        System.loadLibrary("zensazo")
    }

    @JvmStatic
    external fun baseKey(): String

    @JvmStatic
    external fun baseHash(): String

}
