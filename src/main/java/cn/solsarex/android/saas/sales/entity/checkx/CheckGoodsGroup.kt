/*
 * A titled group of CheckGoods rows, whose products default to an empty list.
 */
package cn.solsarex.android.saas.sales.entity.checkx

class CheckGoodsGroup {
    var title: String? = null
    var products: List<CheckGoods> = ArrayList()

    override fun toString(): String {
        return "CheckGoodsGroup(title=$title, products=$products)"
    }


}
