package cn.solsarex.android.saas.sales.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 日期与时间: 取日期, 字符串与毫秒和 Calendar 的转换, 显示格式的转换. 日期默认格式 yyyy-MM-dd
 */
object TimeUtil {

    private const val DAY = "yyyy-MM-dd"
    private val PATTERNS = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DAY, "yyyy-MM")

    private fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    private fun dayOffset(days: Int, pattern: String = DAY): String =
            format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.timeInMillis, pattern)

    /** 解析常见格式的日期文本, 不能解析时为 null */
    private fun parse(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        for (pattern in PATTERNS) {
            try {
                return SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim())
            } catch (ignored: ParseException) {
            }
        }
        return null
    }

    /** 把日期文本换成 [pattern] 格式; 不能解析时原样返回 */
    private fun convert(date: String?, pattern: String): String = parse(date)?.let { format(it.time, pattern) } ?: (date ?: "")

    /** 今天 yyyy-MM-dd */
    @JvmStatic
    fun getDate(): String = dayOffset(0)

    /** [days] 天前 yyyy-MM-dd */
    @JvmStatic
    fun getPastDate(days: Int): String = dayOffset(-days)

    /** [days] 天后, 格式 [pattern] */
    @JvmStatic
    fun getOldDate(days: Int, pattern: String): String = dayOffset(days, pattern)

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    @JvmStatic
    fun getDateThree(): String = format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")

    /** 当前小时 (HH) */
    @JvmStatic
    fun getHour(): String = format(System.currentTimeMillis(), "HH")

    /** 当前分钟 (mm) */
    @JvmStatic
    fun getMinute(): String = format(System.currentTimeMillis(), "mm")

    /** 本月第一天 yyyy-MM-dd */
    @JvmStatic
    fun getFirstDayOfMonth(): String =
            format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis, DAY)

    /** 今年第一天 yyyy-MM-dd */
    @JvmStatic
    fun getFirstDayOfYear(): String =
            format(Calendar.getInstance().apply { set(Calendar.DAY_OF_YEAR, 1) }.timeInMillis, DAY)

    /** yyyy-MM-dd 转 Calendar; 不能解析时为现在 */
    @JvmStatic
    fun str2Calendar(date: String?): Calendar = Calendar.getInstance().apply { parse(date)?.let { time = it } }

    /** 日期文本转毫秒; 不能解析时为 0 */
    @JvmStatic
    fun dateStr2Stamp(date: String?): Long = parse(date)?.time ?: 0L

    /** [date1] 比 [date2] 晚几天 (均为 yyyy-MM-dd) */
    @JvmStatic
    fun compareDateDay2(date1: String?, date2: String?): Long {
        val d1 = parse(convert(date1, DAY)) ?: return 0
        val d2 = parse(convert(date2, DAY)) ?: return 0
        return Math.round((d1.time - d2.time) / 86_400_000.0)
    }

    /** 毫秒转 yyyy-MM-dd HH:mm:ss */
    @JvmStatic
    fun longToDate(time: Long): String = format(time, "yyyy-MM-dd HH:mm:ss")

    /** 毫秒转 MM月dd日 HH:mm */
    @JvmStatic
    fun longToDateNoYear(time: Long): String = format(time, "MM月dd日 HH:mm")

    /** yyyy-MM-dd 转 yyyy.MM.dd */
    @JvmStatic
    fun convertTime(date: String?): String = convert(date, "yyyy.MM.dd")

    /** yyyy-MM-dd HH:mm:ss 转 yyyy-MM-dd */
    @JvmStatic
    fun convertTime2(date: String?): String = convert(date, DAY)

    /** yyyy-MM-dd HH:mm:ss 转 MM-dd HH:mm */
    @JvmStatic
    fun convertTime7(date: String?): String = convert(date, "MM-dd HH:mm")

    /** yyyy-MM 转 yyyy年MM月 */
    @JvmStatic
    fun convertTime8(date: String?): String = convert(date, "yyyy年MM月")
}
