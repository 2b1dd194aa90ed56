/*
 * Declares parsing of timestamp text into longs and formatting of longs, intervals and dates into
 * display strings, along with reading the current time and comparing or truncating days.
 */
package app.core2

import java.text.ParseException
import java.util.Date

interface TimeFormatter {
    /**
     * Throws ParseException on text it cannot read.
     */
    @Throws(ParseException::class)
    fun parseTimestamp(date: String): Long
    fun formatInterval(startTime: Long, stopTime: Long): String
    fun formatWeekday(timestamp: Long): String
    fun formatShortDate(timestamp: Long): String
    fun formatNullableTimestamp(timestamp: Long?): String?
    fun formatTimeOfDay(time: Long): String
    /**
     * Unlike parseTimestamp, this method declares no ParseException and has a nullable result.
     */
    fun parseOptionalTimestamp(timestamp: String?): Long?
    fun formatMonth(timestamp: Long): String
    fun startOfDay(timestamp: Long): Long
    fun isSameDay(lastDay: Long, newDay: Long): Boolean
    fun formatJavaDate(date: Date): String
    fun formatDate(date: Long): String
    fun currentTime(): Long
    fun formatTime(time: Long): String
    fun formatRelative(timestamp: Long): String
    fun formatDuration(time: Long): String
    fun formatRange(start: Long, stop: Long): String
    fun formatAgo(timestamp: Long): String
    /**
     * Takes an Int, unlike the Long timestamps the other methods accept.
     */
    fun formatMonthName(timestamp: Int): String
    fun currentMillis(): Long
}
