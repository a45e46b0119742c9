/*
 * Serializable record of one adjustment, carrying its creator, dates, owner and product names, the
 * adjusted container rows and a totals summary.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AgentSellAdjustHistory: Serializable {
    var adjust_id: String? = null
    var owner_id: String? = null
    var product_id: String? = null
    var create_user_id: String? = null
    var tdate: String? = null
    var create_user_name: String? = null
    var product_name: String? = null
    var is_fixed: String? = null
    var owner_name: String? = null
    /**
     * Refers to the nested Total below, not AgentSellAdjustData.Total; it adds real_sold_package
     * and has no weight fields.
     */
    var total: Total? = null
    var adjust_container_no: String? = null
    var container_list: List<AgentSellAdjust>? = null
    var warehouse_id: String? = null
    var order_no: String? = null
    var package_unit_name: String? = null
    var create_time: String? = null

    /**
     * Must stay Serializable so the outer record can be serialized together with its totals.
     */
    class Total : Serializable{
        var sold_package: String? = null
        var real_sold_package: String? = null
        @SerializedName("package")
        var packageValue: String? = null
    }
}
