/*
 * Checks input text against three anchored regular expressions. Null or empty text never matches.
 */
package cn.solsarex.android.saas.sales.util

/**
 * 输入内容的校验
 */
object RegularUtils {

    private val CHINESE_LETTER_DIGIT = Regex("^[\\u4e00-\\u9fa5a-zA-Z0-9]+$")
    private val CHINESE_LETTER = Regex("^[\\u4e00-\\u9fa5a-zA-Z]+$")
    /**
     * The text must contain at least one non-zero digit, so "007" passes while "000" and "" fail.
     */
    private val NUMBER_NO_ZERO = Regex("^\\d*[1-9]\\d*$")

    /** 非空, 只有中文, 字母和阿拉伯数字 (板号, 车牌号) */
    @JvmStatic
    fun isInputLimit(text: String?): Boolean = text != null && CHINESE_LETTER_DIGIT.matches(text)

    /** 非空, 只有中文和字母 */
    @JvmStatic
    fun checkChineseEnglishLetter(text: String?): Boolean = text != null && CHINESE_LETTER.matches(text)

    /** 只有数字且不为 0 */
    @JvmStatic
    fun checkNumberNoZero(text: String?): Boolean = text != null && NUMBER_NO_ZERO.matches(text)
}
