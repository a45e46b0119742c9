/*
 * Holds a list of strings, initially empty, and a count starting at zero.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class LicensePlate : Serializable {
    var list: ArrayList<String> = ArrayList()
    var max_number: Int = 0
}
