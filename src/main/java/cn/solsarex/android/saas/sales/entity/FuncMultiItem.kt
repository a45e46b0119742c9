/*
 * One entry of a multi-type adapter list, made of an icon resource, a label, background colour
 * text, a new flag and a type that the adapter reads through itemType to pick a layout.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class FuncMultiItem : MultiItemEntity {
    var name: String = ""
    var backgroundColorStr: String = ""
    var is_new: Boolean = false
    var resId = 0
    var type = 0

    constructor(type: Int) {
        this.type = type
    }

    /**
     * Leaves type at 0, so items built this way report item type 0.
     */
    constructor(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean) {
        this.resId = resId
        this.name = name
        this.backgroundColorStr = backgroundColorStr
        this.is_new = is_new
    }

    constructor(resId: Int, name: String, backgroundColorStr: String, is_new: Boolean, type: Int) {
        this.resId = resId
        this.name = name
        this.backgroundColorStr = backgroundColorStr
        this.is_new = is_new
        this.type = type
    }

    override val itemType get() = type


}
