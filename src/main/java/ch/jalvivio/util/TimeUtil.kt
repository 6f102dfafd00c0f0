/*
 * Parses, formats and compares date strings and epoch milliseconds using SimpleDateFormat patterns
 * in the default locale. The display helpers build a new formatter per call from the pattern
 * constants. The sort helpers turn each item's timestamp string into a Calendar through
 * stringToCalendar. The millisecond helpers shift the current time, or a given one, by the default
 * zone's offset. Parsing uses the device's default time zone, because no zone is set on any
 * formatter.
 */
package ch.jalvivio.util

import ch.jalvivio.model.Item
import ch.jalvivio.model.LibraryItem

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

class TimeUtil {

    companion object {
        const val PATTERN_DATE_UTC = "yyyy-MM-dd"
        const val PATTERN_DATE_UTC_FULL = "yyyy-MM-dd'T'HH:mm:ss"
        const val PATTERN_DATE_DOT = "dd.MM.yyyy"
        const val PATTERN_DATE_SLASH = "dd/MM/yyyy"
        const val PATTERN_SCANNED_ITEM_FULL = "dd.MM.yy HH:mm"
        const val PATTERN_SCANNED_ITEM_SHORT = "HH:mm:ss"
        const val PATTERN_SHORT_TIME = "HH:mm"
        /**
         * The X letter parses an ISO 8601 zone designator such as Z.
         */
        const val PATTERN_DATE_UTC_FULL_MS = "yyyy-MM-dd'T'HH:mm:ss.SSSX"
        const val PATTERN_AUDIT_DATE = "dd MMMM"

        /****************************************************************************************
         *  Format a calendar to display                                                        *
         ****************************************************************************************/
        fun formatDate(calendar : Calendar, datePattern : String = PATTERN_DATE_SLASH) : String {
            val dateFormatter = SimpleDateFormat(datePattern, Locale.getDefault())
            return dateFormatter.format(calendar.time)
        }

        /**
         * Converts text from the input pattern to the output pattern, yyyy-MM-dd to dd/MM/yyyy by
         * default. Text the input pattern can't parse makes parse throw ParseException.
         */
        fun getFormattedDate(inputDate: String, inputDatePattern: String = PATTERN_DATE_UTC, outputDatePattern: String = PATTERN_DATE_SLASH): String {
            val date = SimpleDateFormat(inputDatePattern, Locale.getDefault()).parse(inputDate)
            val dateCalendar = GregorianCalendar.getInstance()
            if (date != null) {
                dateCalendar.time = date
                return formatDate(dateCalendar, outputDatePattern)
            }
            return ""
        }

        /**
         * Unparseable text throws ParseException, which escapes the sort that called this.
         */
        private fun stringToCalendar(inputDate : String?, dateFormat : String) : Calendar {
            val inputFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
            // A missing date falls back to the current time
            val date = if (inputDate != null) inputFormat.parse(inputDate) else Calendar.getInstance().time
            val calendar = GregorianCalendar.getInstance()
            if (date != null) {
                calendar.time = date
            }
            return calendar
        }

        fun sortItemsByDate(list: ArrayList<Item>, isAscending: Boolean): ArrayList<Item> {
            // The comparator sets item2's date against item1's, so later createdAt values come
            // first. An item without an event or timestamp counts as the current time. The list is
            // sorted in place, and the same instance is returned.
            Collections.sort(list) { item1, item2 ->
                val firstItemDate = stringToCalendar(item1.event?.createdAt, TimeUtil.PATTERN_DATE_UTC_FULL)
                stringToCalendar(item2.event?.createdAt, TimeUtil.PATTERN_DATE_UTC_FULL).compareTo(firstItemDate)
            }
            if (!isAscending) list.reverse()
            return list
        }

        fun sortLibraryByDate(list: ArrayList<LibraryItem>, isAscending: Boolean): ArrayList<LibraryItem> {
            // This uses the same comparator shape as sortItemsByDate but keys on updatedAt, and a
            // null updatedAt counts as the current time.
            Collections.sort(list) { item1, item2 ->
                val firstItemDate = stringToCalendar(item1.updatedAt, TimeUtil.PATTERN_DATE_UTC_FULL)
                stringToCalendar(item2.updatedAt, TimeUtil.PATTERN_DATE_UTC_FULL).compareTo(firstItemDate)
            }
            if (!isAscending) list.reverse()
            return list
        }

        /**
         * Subtracts the zone offset from millis, then chooses the long pattern only for times
         * before midnight of the current day. A scan made today shows as HH:mm:ss, and an older
         * one as dd.MM.yy HH:mm.
         */
        fun getOfflineScannedDate(millis: Long): String {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = millis - getTimeZoneOffset()
            val calendarToday = Calendar.getInstance()
            calendarToday.timeInMillis = getUtcTimeMs()
            // Midnight is set in the default time zone, because both calendars use it.
            calendarToday.set(Calendar.HOUR_OF_DAY, 0)
            calendarToday.set(Calendar.MINUTE, 0)
            calendarToday.set(Calendar.SECOND, 0)
            calendarToday.set(Calendar.MILLISECOND, 0)
            val pattern = if (calendar.before(calendarToday)) PATTERN_SCANNED_ITEM_FULL else PATTERN_SCANNED_ITEM_SHORT
            return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
        }

        /**
         * Adds the default zone's offset to epoch milliseconds. At UTC+1 with summer time,
         * 7,200,000 ms are added, which is the same offset getOfflineScannedDate subtracts.
         */
        fun getTimeMs(): Long {
            return (getUtcTimeMs() + getTimeZoneOffset())
        }

        fun getUtcTimeMs(): Long {
            // timeInMillis is counted from the epoch, so the calendar's zone doesn't change the
            // value returned.
            val calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"))
            return calendar.timeInMillis
        }

        private fun getTimeZoneOffset(): Long {
            val timezone = Calendar.getInstance(TimeZone.getDefault())
            // Daylight saving is included so the offset fits the current moment. For UTC+1 in
            // summer this gives 3,600,000 + 3,600,000.
            return (timezone.get(Calendar.ZONE_OFFSET) + timezone.get(Calendar.DST_OFFSET)).toLong()
        }
    }
}
