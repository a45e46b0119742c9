/*
 * Models one goods line of a stock check as Gson reads it, with before and change figures for
 * package and weight, price, batch, board and unit options; two helpers turn string flags into
 * booleans.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.NumberUtils

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class StockCheckGoods {

    var id: String? = null
    var check_id: String? = null
    var product_id: String? = null
    var agent_sell_id: String? = null
    var name: String? = null
    var cat_name: String? = null
    var price: String? = null//实时售价(元)
    var is_sell: String? = null//是否允许销售(1是,2否,3预留)
    var weight: String? = null
    var quantity: String? = null
    var before_weight: String? = null
    var before_package: String? = null
    var change_weight: String? = null
    var change_package: String? = null
    var change_amount: String? = null
    var board_number: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var owner_name: String? = null
    var batch_number: String? = null
    var container_no: String? = null
    var board_id: String? = null
    var unit_list: ArrayList<ProductMultiUnitItemEntity> = arrayListOf()
    var package_unit_name: String? = null
    var props_name: String? = null
    var price_unit: String? = null

    /** 是否固定件重*/
    @SerializedName(value = "is_fixed") var ifFixed: String = "0"

    /** 固定件重的重量*/
    var fixed_weight: String? = null

    /**
     * True only when is_fixed is exactly "1"; the default "0" and any other value mean not fixed.
     */
    fun isFixed(): Boolean {
        return ifFixed == "1"
    }

    /**
     * An agent sale when agent_sell_id converts to an int above zero, so null or non-numeric ids
     * follow NumberUtils.toInt.
     */
    fun isAgent() = NumberUtils.toInt(agent_sell_id) > 0
}
