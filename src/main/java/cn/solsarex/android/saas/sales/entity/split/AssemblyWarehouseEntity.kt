/*
 * Serializable row of five nullable strings, where weight and packageValue are kept as text, not
 * numbers.
 */
package cn.solsarex.android.saas.sales.entity.split

import java.io.Serializable

open class AssemblyWarehouseEntity : Serializable {
    var name: String? = null
    var packageValue: String? = null
    var package_unit_name: String? = null
    var warehouse_id: String? = null
    var weight: String? = null
}
