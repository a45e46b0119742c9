/*
 * Formats and parses dates in the default time zone with a new SimpleDateFormat under Locale.CHINA
 * on each call, defaulting to yyyy-MM-dd. Most helpers build a Calendar, either now or from parse,
 * shift it with add or set, and pass it to format, which goes through toString.
 */
package cn.solsarex.android.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期相关, 默认格式 yyyy-MM-dd
 */
object DateUtils {

    private const val DAY = "yyyy-MM-dd"

    /**
     * 今天 (yyyy-MM-dd)
     */
    @JvmStatic
    val today: String
        /**
         * Exposed to Java as today(); each read computes the date anew.
         */
        @JvmName("today") get() = getToday()

    @JvmStatic
    fun toString(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    private fun format(calendar: Calendar, pattern: String): String = toString(calendar.timeInMillis, pattern)

    /**
     * 解析日期; 空或格式不符时为今天
     */
    private fun parse(date: String?, pattern: String): Calendar {
        // Starts at the current moment, so blank or unparsable input yields now, not a fixed date.
        val calendar = Calendar.getInstance()
        if (!date.isNullOrBlank()) {
            try {
                // SimpleDateFormat is lenient by default, so an out-of-range date such as
                // 2024-02-30 rolls over to 2024-03-01 instead of failing.
                calendar.time = SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim())!!
            } catch (ignored: ParseException) {
            }
        }
        return calendar
    }

    @JvmStatic
    fun getToday(): String = format(Calendar.getInstance(), DAY)

    @JvmStatic
    fun getTodayMinute(): String = format(Calendar.getInstance(), "yyyy-MM-dd HH:mm")

    @JvmStatic
    fun getTodaySecond(): String = format(Calendar.getInstance(), "yyyy-MM-dd HH:mm:ss")

    @JvmStatic
    fun getYesterday(): String = format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }, DAY)

    /**
     * 本月, 如 2026年12月
     */
    @JvmStatic
    fun getMonth(): String = format(Calendar.getInstance(), "yyyy年MM月")

    @JvmStatic
    fun getMonthFirstDay(): String = getMonthFirstDay(DAY)

    @JvmStatic
    fun getMonthFirstDay(pattern: String): String =
            format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }, pattern)

    /**
     * date (格式 pattern) 所在月的第一天, 格式 pattern
     */
    @JvmStatic
    fun getMonthFirstDay(date: String?, pattern: String): String =
            format(parse(date, pattern).apply { set(Calendar.DAY_OF_MONTH, 1) }, pattern)

    /**
     * 本周第一天 (周一)
     */
    @JvmStatic
    fun getWeekFirstDay(): String {
        val calendar = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and (d + 5) % 7 counts the days since
        // Monday. Wednesday (4) gives 2 and Sunday (1) gives 6, so Sunday falls in the week that
        // began six days earlier.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7))
        return format(calendar, DAY)
    }

    /**
     * date (格式 inPattern) 之前 days 天, 格式 outPattern
     */
    @JvmStatic
    fun getLastDays(days: Int, outPattern: String, date: String?, inPattern: String): String =
            format(parse(date, inPattern).apply { add(Calendar.DAY_OF_MONTH, -days) }, outPattern)

    /**
     * date (格式 inPattern) 的上个月同一天, 格式 outPattern
     */
    @JvmStatic
    @JvmOverloads
    fun getBeforeMonthToday(outPattern: String, date: String?, inPattern: String = DAY): String =
            format(parse(date, inPattern).apply { add(Calendar.MONTH, -1) }, outPattern)

    @JvmStatic
    fun getBeforeThirtyDays(date: String?): String = getLastDays(30, DAY, date, DAY)

    /**
     * yyyy-MM-dd -> MM月dd日
     */
    @JvmStatic
    fun dateToMonthAndDay(date: String?): String = format(parse(date, DAY), "MM月dd日")

    /**
     * yyyy-MM-dd HH:mm:ss (或 yyyy-MM-dd HH:mm, yyyy-MM-dd, 毫秒数) 转毫秒; 无法解析时为 0
     */
    @JvmStatic
    fun toLong(date: String?): Long {
        if (date.isNullOrBlank()) return 0
        // Patterns go from longest to shortest because parse accepts trailing text; trying
        // yyyy-MM-dd first would read 2024-05-01 10:30 as midnight.
        for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DAY)) {
            try {
                return SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim())!!.time
            } catch (ignored: ParseException) {
            }
        }
        // If no pattern matches, the text is read as a plain number such as a millisecond count,
        // and non-numeric text gives 0.
        return NumberUtils.toLong(date)
    }
}
