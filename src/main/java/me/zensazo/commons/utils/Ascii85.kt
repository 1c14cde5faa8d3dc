package me.zensazo.commons.utils

import java.io.ByteArrayOutputStream

/**
 * Ascii85 text form of binary data (groups of 4 bytes as 5 characters from '!' to 'u'),
 * as keys and bundles travel in JSON and advertisements.
 */
object Ascii85 {

    fun encode(data: ByteArray): String {
        val out = StringBuilder((data.size + 3) / 4 * 5)
        var i = 0
        while (i < data.size) {
            val n = minOf(4, data.size - i)
            var word = 0L
            for (j in 0 until 4) {
                word = (word shl 8) or (if (j < n) (data[i + j].toLong() and 0xFF) else 0L)
            }
            val chars = CharArray(5)
            for (j in 4 downTo 0) {
                chars[j] = ('!'.code + (word % 85).toInt()).toChar()
                word /= 85
            }
            out.append(chars, 0, n + 1)
            i += 4
        }
        return out.toString()
    }

    fun decode(text: String): ByteArray {
        val out = ByteArrayOutputStream(text.length * 4 / 5)
        var i = 0
        while (i < text.length) {
            val n = minOf(5, text.length - i)
            require(n > 1) { "Invalid Ascii85 length" }
            var word = 0L
            for (j in 0 until 5) {
                val digit = if (j < n) text[i + j].code - '!'.code else 84
                require(digit in 0..84) { "Invalid Ascii85 character" }
                word = word * 85 + digit
            }
            require(word <= 0xFFFFFFFFL) { "Invalid Ascii85 group" }
            for (j in 0 until n - 1) {
                out.write((word shr (24 - 8 * j)).toInt() and 0xFF)
            }
            i += 5
        }
        return out.toByteArray()
    }
}
