/*
 * Holds one stock-check record's header fields as nullable strings, plus its grouped products in a
 * CheckGoodsData. getStateName turns the state code into a display label.
 */
package cn.solsarex.android.saas.sales.entity.checkx

class CheckDetail {

    var check_id: String? = null
    var check_user_name: String? = null
    var warehouse_name: String? = null
    var warehouse_id: String? = null
    var create_user_name: String? = null
    var create_user_id: String? = null
    var create_time: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    var total_package: String? = null
    var total_weight: String? = null
    var note: String? = null   //备注
    var order_no: String? = null //盘点编号
    var state: String? = null
    var products: CheckGoodsData? = null

    /**
     * Maps "0" to 已盘点, "3" to 草稿 and "7" to 撤销. A null or any other code matches no branch and
     * returns an empty string.
     */
    fun getStateName(): String {
        var stateName = ""
        when (state) {
            "0" -> stateName = "已盘点"

            "3" -> stateName = "草稿"

            "7" -> stateName = "撤销"
        }
        return stateName
    }


    /**
     * Prints only products, so header fields never show up in logs.
     */
    override fun toString(): String {
        return "CheckDetail(products=$products)"
    }


}
