/*
 * Converts between ISO-8601 UTC strings, epoch milliseconds and the texts the app shows:
 * clock-style durations, relative "ago" texts built from string and plural resources, and month
 * names. Most relative methods measure against currentMillis(), so their results depend on when
 * they are called. The shared calendar is only touched inside synchronized(calendar), and the
 * cached ISO formatter is created and used only under the object's own lock. Every other
 * SimpleDateFormat is built fresh per call, since that class is not thread-safe.
 */
package app.externalevents

import android.content.Context
import app.core2.TimeFormatter
import app.image.dimen.getFormattedString
import app.image.dimen.getString2
import com.prinora.fami.R
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateTimeFormatter(private val context: Context) : TimeFormatter {
    /**
     * Used only by formatTimeOfDay, in the device's default zone, and changed only while its own
     * lock is held.
     */
    private val calendar = Calendar.getInstance()
    /**
     * Created lazily by formatJavaDate and used only there.
     */
    private var isoFormatter: SimpleDateFormat? = null

    /**
     * Normalises the input to exactly 24 characters, the length of yyyy-MM-ddTHH:mm:ss.SSSZ, then
     * parses it as UTC. Longer input keeps its first 23 characters plus Z, which drops extra
     * fraction digits. Shorter input loses every Z or z, is padded with zeros to 23 characters
     * and, if it has no dot, gets one at index 19. Example: a 20-character value with seconds and
     * Z shrinks to 19, gains 0000, the first zero becomes a dot giving .000, and Z is added back.
     * Input that still does not match throws ParseException.
     */
    @Throws(ParseException::class)
    override fun parseTimestamp(date: String): Long {
        var trimmedDate = date
        if (trimmedDate.length > 24) {
            trimmedDate = trimmedDate.substring(0, 23) + "Z"
        } else if (trimmedDate.length < 24) {
            val modDate = StringBuffer(date.replace("Z", "", true))
            val diff = 23 - modDate.length
            for (i in 0 until diff) {
                modDate.append('0')
            }
            if (modDate.indexOf('.') < 0) {
                modDate.replace(19, 20, ".")
            }
            modDate.append('Z')
            trimmedDate = modDate.toString()
        }
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        return format.parse(trimmedDate)!!.time
    }

    /**
     * Hours are not wrapped while minutes are, and minutes are padded to two digits: 5_400_000 ms
     * gives 1:30 and 90_000_000 ms gives 25:00.
     */
    override fun formatInterval(startTime: Long, stopTime: Long): String {
        val millis = stopTime - startTime
        val minutes = millis / 60000 % 60
        val hours = millis / 3600000

        val decimalFormat = DecimalFormat("00")
        return "${hours}:${decimalFormat.format(minutes)}"
    }

    /**
     * Returns the whole days from now until the timestamp, truncated, so 36 hours ahead gives 1;
     * past timestamps are clamped to 0.
     */
    override fun formatWeekday(timestamp: Long): String {
        val todayMillis = currentMillis()
        val diff = Math.max(0L, timestamp - todayMillis)
        val ms = diff / 1000
        val secs = ms / 60
        val minutes = secs / 60
        val days = minutes / 24
        return "$days"
    }

    /**
     * Picks the coarsest unit that fits the age: under an hour in minutes (0 shown as 1), under a
     * day in hours, under 7 days in days, under 28 days in weeks, under 336 days in 28-day months,
     * otherwise the long-ago text. For example, an age of 10 days falls in the weeks branch with
     * 1. getQuantityString uses that number both to choose the plural form and as the format
     * argument.
     */
    override fun formatShortDate(timestamp: Long): String {
        val todayMillis = currentMillis()
        val diff = todayMillis - timestamp
        return when {
            diff < 3600000 -> {
                val num = (diff /60000).toInt()
                getFormattedString(
                    R.string.minutes_time_ago,
                    *arrayOf(if (num != 0) num else 1)
                )
            }
            diff < 86400000 -> {
                val num = (diff / 3600000).toInt()
                getFormattedString(
                    R.string.hours_time_ago,
                    *arrayOf(num)
                )
            }
            diff < 604800000 -> {
                val num = (diff /86400000).toInt()
                getFormattedString(
                    R.string.days_time_ago,
                    *arrayOf(num)
                )
            }
            diff < 2419200000 -> {
                val nWeeks = (diff / 604800000).toInt()
                context.resources.getQuantityString(R.plurals.weeks_time_ago_plural, nWeeks, nWeeks)
            }
            diff < 29030400000 -> {
                val nMonths = (diff / 2419200000).toInt()
                context.resources.getQuantityString(R.plurals.months_time_ago_plural, nMonths, nMonths)
            }
            else -> getString2(R.string.long_time_ago)
        }
    }

    /**
     * Formats a positive duration as HH:mm:ss with hours not wrapped, so 3_725_000 gives 01:02:05
     * and 100 hours gives 100:00:00; null, zero and negative values give null.
     */
    override fun formatNullableTimestamp(timestamp: Long?): String? {
        if(timestamp!=null && timestamp > 0){
            val seconds = timestamp / 1000 % 60
            val minutes = timestamp / 60000 % 60
            val hours = timestamp / 3600000

            val decimalFormat = DecimalFormat("00")
            return decimalFormat.format(hours)+":"+decimalFormat.format(minutes)+":"+ decimalFormat.format(seconds)
        }else{
            return null
        }

    }

    /**
     * Reads the month of the instant in the device's default zone and returns that month's name
     * resource; the lock keeps two threads from setting the shared calendar at once.
     */
    override fun formatTimeOfDay(time: Long): String {
        return synchronized(calendar) {
            calendar.time = Date(time)
            when (calendar.get(Calendar.MONTH)) {
                Calendar.JANUARY -> context.getString(R.string.january)
                Calendar.FEBRUARY -> context.getString(R.string.february)
                Calendar.MARCH -> context.getString(R.string.march)
                Calendar.APRIL -> context.getString(R.string.april)
                Calendar.MAY -> context.getString(R.string.may)
                Calendar.JUNE -> context.getString(R.string.june)
                Calendar.JULY -> context.getString(R.string.july)
                Calendar.AUGUST -> context.getString(R.string.august)
                Calendar.SEPTEMBER -> context.getString(R.string.september)
                Calendar.OCTOBER -> context.getString(R.string.october)
                Calendar.NOVEMBER -> context.getString(R.string.november)
                Calendar.DECEMBER -> context.getString(R.string.december)
                else -> ""
            }
        }
    }

    /**
     * Reads h:m:s, m:s or plain seconds into milliseconds, so 1:02:03 gives 3_723_000. More than
     * three parts, an empty string, or any part that is not an integer (spaces included) gives
     * null.
     */
    override fun parseOptionalTimestamp(timestamp: String?): Long? {
        if(timestamp != null){
            try {
                val times = timestamp.split(":")
                return when(times.size){
                    3 -> (times[0].toLong() * 60 * 60 * 1000) + (times[1].toLong() * 60 * 1000) + ( times[2].toLong() * 1000)
                    2 -> (times[0].toLong() * 60 * 1000) + (times[1].toLong() * 1000)
                    1 -> times[0].toLong() * 1000
                    else -> null
                }
            } catch (e : NumberFormatException){
                // not a valid duration, fall through to null
            }
        }
        return null
    }

    /**
     * Passes the distance from now to formatDate, so a value exactly 90 minutes ahead yields the
     * hours-and-minutes text with 1 and 30.
     */
    override fun formatMonth(timestamp: Long): String {
        val todayMillis = currentMillis()
        val diff = timestamp - todayMillis
        return formatDate(diff)
    }

    /**
     * Returns the signed distance in milliseconds from the current time to the timestamp, negative
     * when the timestamp is in the past.
     */
    override fun startOfDay(timestamp: Long): Long {
        val todayMillis = currentMillis()
        val diff = timestamp - todayMillis
        return diff
    }

    /**
     * Compares only the day-of-year field of both instants, each read in UTC.
     */
    override fun isSameDay(lastDay: Long, newDay: Long): Boolean {
        val currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        currentDate.timeInMillis = lastDay

        val nextDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        nextDate.timeInMillis = newDay

        return currentDate.get(Calendar.DAY_OF_YEAR) == nextDate.get(Calendar.DAY_OF_YEAR)
    }

    @Synchronized override fun formatJavaDate(date: Date): String {
        if (isoFormatter == null)
            isoFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        return isoFormatter!!.format(date)
    }

    /**
     * Splits a duration into total hours and the minutes within the hour, then picks a pattern. No
     * hours gives the minutes text and whole hours give the hours text; otherwise both are shown
     * with minutes padded, so 5_400_000 gives 1 and 30. Zero falls into the minutes branch with 0.
     */
    override fun formatDate(date: Long): String {
        val minutes = date / 60000 % 60
        val hours = date / 3600000

        val decimalFormat = DecimalFormat("00")
        return when {
            hours == 0L -> getFormattedString(R.string.patterns_minutes_with_text,
                minutes.toString()
            )
            minutes == 0L -> getFormattedString(R.string.patterns_hours_with_text,
                hours.toString()
            )
            else -> getFormattedString(R.string.patterns_hours_and_minutes_with_text,
                hours.toString(), decimalFormat.format(minutes)
            )
        }
    }

    override fun currentTime() : Long {
        return if ("famiPro".equals("dev", ignoreCase = true)) {
            currentMillis()- (10*60*1000) // Reduce 10 minutes
        } else {
            currentMillis()- (24*60*60*1000) // Reduce 24 hours
        }
    }

    /**
     * The UTC calendar only carries the instant; the hour and minute shown come from the device's
     * default zone, so midnight UTC prints 01:00 in a UTC+1 zone.
     */
    override fun formatTime(time: Long): String {
        val dateUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = time
        }
        val formatter = SimpleDateFormat("HH:mm").apply {
            timeZone = TimeZone.getDefault()
        }
        return formatter.format(dateUTC.time)
    }

    /**
     * Compares UTC day-of-year numbers to choose today or yesterday; any other instant is printed
     * as weekday, day and short month in the default locale and zone.
     */
    override fun formatRelative(timestamp: Long): String {
        // Get calendar set to current date and time
        val currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        var currentDay = currentDate.get(Calendar.DAY_OF_YEAR)

        val lastDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        lastDate.timeInMillis = timestamp

        return if (currentDay == lastDate.get(Calendar.DAY_OF_YEAR))
            context.getString(R.string.chat_title_today)
        else if (--currentDay == lastDate.get(Calendar.DAY_OF_YEAR))
            context.getString(R.string.chat_title_yesterday)
        else
            SimpleDateFormat("EEE, d MMM").format(lastDate.time)
    }

    /**
     * Gives the same output as formatTime: the value is treated as an instant and printed as HH:mm
     * in the default zone.
     */
    override fun formatDuration(time: Long): String {
        val dateUTC = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            timeInMillis = time
        }
        val formatter = SimpleDateFormat("HH:mm").apply {
            timeZone = TimeZone.getDefault()
        }
        return formatter.format(dateUTC.time)
    }

    /**
     * A zero or negative span makes formatNullableTimestamp return null, which becomes 00:00:00.
     */
    override fun formatRange(start: Long, stop: Long): String {
        return formatNullableTimestamp(stop - start) ?: "00:00:00"
    }

    override fun formatAgo(timestamp: Long): String {
        return formatShortDate(timestamp)
    }

    /**
     * Treats the Int as milliseconds and prints whole minutes and remaining seconds, with minutes
     * not wrapped: 125_000 gives 02:05 and 3_725_000 gives 62:05.
     */
    override fun formatMonthName(timestamp: Int): String {
        val seconds = (timestamp / 1000).toLong()
        val minutes = seconds / 60
        return String.format("%02d:%02d", minutes, seconds - minutes * 60)
    }

    /**
     * Returns the current time as epoch milliseconds; the UTC zone does not change this value.
     */
    override fun currentMillis(): Long {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
    }
}
