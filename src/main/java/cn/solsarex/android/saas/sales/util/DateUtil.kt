/*
 * Converts between date text and Calendar objects or epoch milliseconds using Locale.CHINA
 * patterns, and reads today's fields from the default Calendar. The private parse returns null for
 * blank or unparsable text, and each public family handles that null its own way: the Calendar
 * variants fall back to the current moment, the stamp variants to 0, and DateCompare to false.
 */
package cn.solsarex.android.saas.sales.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期: 今天的年月日, 日期文本与 Calendar 和毫秒的转换, 区间长度的判断
 */
object DateUtil {

    private const val DAY = "yyyy-MM-dd"
    private const val MINUTE = "yyyy-MM-dd HH:mm"

    private fun parse(date: String?, pattern: String): Date? {
        if (date.isNullOrBlank()) return null
        return try {
            // DateFormat.parse reads only the longest valid prefix, so trailing text is ignored.
            // For example, minute-precision text parsed with the day pattern keeps just the date.
            SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim())
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * The calendar starts at now, and its time is overwritten only when parsing succeeds. That is
     * where the current-moment fallback of the Calendar variants comes from.
     */
    private fun calendar(date: String?, pattern: String): Calendar =
            Calendar.getInstance().apply { parse(date, pattern)?.let { time = it } }

    /** 今天 yyyy-MM-dd */
    @JvmStatic
    fun getDate(): String = SimpleDateFormat(DAY, Locale.CHINA).format(Date())

    /** 本月第一天 yyyy-MM-dd */
    @JvmStatic
    fun getFirstDayOfMonth(): String =
            SimpleDateFormat(DAY, Locale.CHINA).format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.time)

    @JvmStatic
    fun getYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /** 本月 (1 至 12) */
    @JvmStatic
    fun getMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    @JvmStatic
    fun getDay(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /** yyyy-MM-dd 转 Calendar; 不能解析时为现在 */
    @JvmStatic
    fun str2Calendar(date: String?): Calendar = calendar(date, DAY)

    /** yyyy-MM-dd HH:mm 转 Calendar */
    @JvmStatic
    fun strCalendarMinute(date: String?): Calendar = calendar(date, MINUTE)

    /** 按 [pattern] 转 Calendar */
    @JvmStatic
    fun str3Calendar(date: String?, pattern: String?): Calendar = calendar(date, pattern ?: DAY)

    /** yyyy-MM-dd 转毫秒; 不能解析时为 0 */
    @JvmStatic
    fun dateStr2Stamp(date: String?): Long = parse(date, DAY)?.time ?: 0L

    /** yyyy-MM-dd HH:mm 转毫秒 */
    @JvmStatic
    fun dateStrStampMinute(date: String?): Long = parse(date, MINUTE)?.time ?: 0L

    /** 按 [pattern] 转毫秒 */
    @JvmStatic
    fun dateStr3Stamp(date: String?, pattern: String?): Long = parse(date, pattern ?: DAY)?.time ?: 0L

    /**
     * [endDate] 是否晚于 [startDate] 之后 [months] 个月 (区间超过 months 个月时为 true)
     */
    @JvmStatic
    fun DateCompare(startDate: String?, endDate: String?, months: Int): Boolean {
        // An unparsable start or end date gives false, meaning the range is not reported as too
        // long.
        val start = parse(startDate, DAY) ?: return false
        val end = parse(endDate, DAY) ?: return false
        // Calendar.add clamps the day of month. For example, a start on the 31st with months = 1
        // gives a limit on the last day of a shorter following month.
        val limit = Calendar.getInstance().apply {
            time = start
            add(Calendar.MONTH, months)
        }
        // The comparison is strict, so an end date exactly on the limit gives false.
        return end.after(limit.time)
    }
}
