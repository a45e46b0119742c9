/*
 * Carries one product of a split request as a flat subset of the SplitSelectedGoods fields. Every
 * value is a nullable string that starts as null, and packageValue is written under the JSON key
 * "package" through its SerializedName annotation.
 */
package cn.solsarex.android.saas.sales.entity.split

import com.google.gson.annotations.SerializedName

// 拆分商品列表请求参数
class SplitSelectedGoodsReq {
    var id: String? = null
    var product_id: String? = null
    var batch_number: String? = null
    var is_fixed: String? = null
    var agent_sell_id: String? = null
    var warehouse_id: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var weight: String? = null
    var tare: String? = null
    var cost_price: String? = null // 出库价
    var cost_amount: String? = null // 出库总额
    var board_id: String? = null
    var unit_id: String? = null
    var suggest_price: String? = null // 建议销售价
    var share_amount: String? = null // 每件商品代售分摊费用
}
