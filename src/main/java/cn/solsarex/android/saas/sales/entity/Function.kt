/*
 * Serializable descriptor for a function entry, made of an icon resource, a label, background
 * colour text, a new flag and a number held as text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class Function : Serializable {
    var name: String = ""
    var backgroundColorStr: String = ""
    var is_new: Boolean = false
    var resId = 0
    var number: String = "0"

    /**
     * With this constructor, number keeps its default "0".
     */
    constructor(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean) {
        this.resId = resId
        this.name = name
        this.backgroundColorStr = backgroundColorStr
        this.is_new = is_new
    }

    constructor(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean, number: String) {
        this.resId = resId
        this.name = name
        this.backgroundColorStr = backgroundColorStr
        this.is_new = is_new
        this.number = number
    }
}
