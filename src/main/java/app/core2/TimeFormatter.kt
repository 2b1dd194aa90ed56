package app.core2

import java.text.ParseException
import java.util.Date

interface TimeFormatter {
    /**
     * Throws ParseException on text it cannot read. parseOrNull is the variant that reports that
     * failure as null instead.
     */
    @Throws(ParseException::class)
    fun parse(value: String): Long
    fun formatDate(timestamp: Long): String
    fun formatTime(timestamp: Long): String
    fun formatDateTime(timestamp: Long): String
    fun formatRelative(timestamp: Long): String
    /**
     * Only this formatter accepts a null timestamp; the others take a non-null Long.
     */
    fun formatNullable(timestamp: Long?): String
    fun convert(timestamp: Long): Long
    fun parseOrNull(value: String): Long?
    fun formatShort(timestamp: Long): String
    fun formatLong(timestamp: Long): String
    fun formatRange(start: Long, end: Long): String
    fun formatElapsed(timestamp: Long): String
    fun isSameDay(first: Long, second: Long): Boolean
    fun format(date: Date): String
    fun now(): Long
    fun formatBetween(start: Long, end: Long): String
    fun formatDay(timestamp: Long): String
    fun today(): Long
    fun formatClock(timestamp: Long): String
    fun formatNumber(value: Int): String
}
