/*
 * Owner id and name with a selection flag; checked is a second view of isChecked, so writing
 * either one changes both.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class OwnerInfo(
    var owner_id: String? = null,
    var name: String? = null
) : Serializable {
    var checked: Boolean
        /**
         * JvmName is needed at least for the setter, because without it both checked and isChecked
         * would compile to setChecked(boolean).
         */
        @JvmName("getCheckedValue") get() = isChecked
        @JvmName("setCheckedValue") set(value) {
            isChecked = value
        }
    var isChecked: Boolean = false
}
