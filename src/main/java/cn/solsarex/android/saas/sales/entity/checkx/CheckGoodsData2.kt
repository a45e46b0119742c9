/*
 * A variant of CheckGoodsData in which manual is also a plain list of groups.
 */
package cn.solsarex.android.saas.sales.entity.checkx

class CheckGoodsData2 {
    var check_id: String? = null
    var auto: List<CheckGoodsGroup> = ArrayList()
    var manual: List<CheckGoodsGroup> = ArrayList()
}
