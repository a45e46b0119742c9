/*
 * Holds a check's products: auto is a list of groups that defaults to empty, and manual holds
 * three nullable groups.
 */
package cn.solsarex.android.saas.sales.entity.checkx

class CheckGoodsData {
    var check_id: String? = null
    var auto: List<CheckGoodsGroup> = ArrayList()
    var manual: CheckGoodsManualData? = null
    override fun toString(): String {
        return "CheckGoodsData(auto=$auto, manual=$manual, check_id=$check_id)"
    }


}
