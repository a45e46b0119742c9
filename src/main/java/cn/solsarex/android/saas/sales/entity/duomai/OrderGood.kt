package cn.solsarex.android.saas.sales.entity.duomai

/**
 * 核销记录的实体类列表
 */
class OrderGood {
    /**
     * dmGoodsName : 凤梨
     * unitText : 公斤
     * sellCount : 1
     */
    var dmGoodsName: String? = null
    var unitText: String? = null
    /**
     * Count is text, such as "16"; parse it before doing any sums.
     */
    var sellCount: String? = null
}
