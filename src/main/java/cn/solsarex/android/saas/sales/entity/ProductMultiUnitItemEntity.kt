/*
 * Holds one unit row of a product, carrying quantities, stock-check and change counts, prices and
 * commission as nullable strings. It is Serializable so it can travel whole.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ProductMultiUnitItemEntity(var last_unit_name: String?) : Serializable {
    var number: String? = null
    var before_number: String? = null

    //修改库存
    var check_number: String? = null

    //修改数量变动
    var change_number: String? = null
    var price: String? = null
    var cost_price: String? = null
    var suggest_price: String? = null
    var level: String? = null
    var relation_master: String? = null
    var name: String? = null

    //辅单位编号
    var unit_id: String? = null
    var relation_value: String? = null
    var can_return_num: String? = null
    var commission: String? = null

    /**
     * Starts from last_unit_name null, then stores the given name in last_unit_name, not in the
     * name field, which stays null.
     */
    constructor(unit_id: String?, name: String?) : this(null) {
        this.unit_id = unit_id
        this.last_unit_name = name
    }
}
