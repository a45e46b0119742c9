/*
 * Holds the filters for a sales summary search and resets them with setClear.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

class SellSummarySearch : Serializable {
    var product_id:String = ""
    var product_name: String? = null
    var cat_id: String? = null
    var cat_name: String? = null
    var batch_type: Int = 0
    var batch_name: String? = null
    var batch_number: String? = null
    var owner_id: String = ""
    var owner_name: String = ""
    var is_agent: String = ""

    /**
     * beginDate and endDate both start from the same stored sp_tdate value, read when each
     * instance is built.
     */
    var beginDate: String? = SpUtils.getString("sp_tdate")
    var endDate: String? = SpUtils.getString("sp_tdate")

    /**
     * Leaves beginDate and endDate unchanged, and sets cat_id to an empty string, not its initial
     * null.
     */
    fun setClear() {
        product_id = ""
        product_name = null
        cat_id = ""
        cat_name = null
        batch_type = 0
        batch_name = null
        owner_id = ""
        owner_name = ""
        is_agent = ""
        batch_number = null
    }
}
