/*
 * Map the exact text "0" to null and otherwise return the receiver's text.
 */
package cn.solsarex.android.saas.sales_only.ext

inline fun String?.zeroToNull():String?{
    return if (this == "0") null else this
}

inline fun CharSequence?.zeroToNull():String?{
    return if (this.toString() == "0") null else this.toString()
}
