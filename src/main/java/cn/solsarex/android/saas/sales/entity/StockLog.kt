/*
 * Describes one stock change record as nullable strings read by field name, except packageValue,
 * which Gson fills from the package key.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class StockLog {
    var id: String? = null
    var company_id: String? = null
    var warehouse_id: String? = null
    var product_id: String? = null
    var type_id: String? = null
    var target_id: String? = null
    var order_no: String? = null
    var change_weight: String? = null
    var change_package: String? = null
    var weight: String? = null

    /**
     * package is a Kotlin keyword, so the field takes another name and the annotation keeps the
     * JSON key.
     */
    @SerializedName("package")
    var packageValue: String? = null


    var atime: String? = null
    var tdate: String? = null
    var cost_price: String? = null
    var before_cost_price: String? = null
    var is_deleted: String? = null
    var batch_number: String? = null
    var agent_sell_id: String? = null
    var container_no: String? = null
    /**
     * The getter returns 未知 (unknown) whenever the stored value is null, so readers never see
     * null, though the setter still accepts null.
     */
    var type_name: String? = null
        get() = if (field == null) "未知" else field

    /**
     * 操作人id
     */
    var create_user_id: String? = null
    /**
     * 操作人名称
     */
    var create_user_name: String? = null

    //件单位
    var stock_package_show: String? = null
    /**
     * Paired with change_package: one holds the raw change, this one a separate display string.
     */
    var change_package_show: String? = null
    var package_unit_name: String? = null
    //最小单位
    var change_min_number: String? = null
    var stock_min_number: String? = null

}
