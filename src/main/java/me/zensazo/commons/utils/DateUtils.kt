package me.zensazo.commons.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** One date format, in UTC, for requests, licences and analytics. */
object DateUtils {

    private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    private fun formatter() = SimpleDateFormat(DATE_FORMAT, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun getCurrentDateTime(): String = formatter().format(Date())

    fun getAnalyticsCurrentDateTime(): String = getCurrentDateTime()

    /** Null when [date] does not parse. */
    fun getDateTime(date: String): Date? = try {
        formatter().parse(date)
    } catch (e: ParseException) {
        null
    }

    fun convertMillisToSeconds(millis: Long): Long = millis / 1000
}
