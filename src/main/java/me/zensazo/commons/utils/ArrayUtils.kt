package me.zensazo.commons.utils

object ArrayUtils {

    /** Each int holds one byte's value. */
    fun intArray2byteArray(data: IntArray): ByteArray = ByteArray(data.size) { data[it].toByte() }
}
