/*
 * Models one loss report row and derives a label and a colour from its state code. stateText and
 * stateColor both read state and fall back to 未知 and grey for null or unlisted codes.
 */
package cn.solsarex.android.saas.sales.entity

class StockLoss {
    var loss_id: String? = null             //报损单id,
    var warehouse_id: String? = null             //仓库id,
    var order_no: String? = null             //订单号,
    var product_name: String? = null             //产品名称
    var total_amount: String? = null             //总金额,
    var create_user_id: String? = null             //提交员id,
    var state: String? = null             //状态 0-确认报损 1-待审核 3-暂存 6-拒绝 7-已撤销,
    var create_time: String? = null             //提交时间
    var tdate: String? = null
    var create_user_name: String? = null             //提交员名称,
    var warehouse_name: String? = null             //仓库名称,
    var total_package: String? = null             //总件数
    var total_weight: String? = null             //总斤数
    var is_auto_loss: String? = null             //是否自动报损

    /**
     * Maps state codes to labels; beyond the codes in the field comment, 8 means revocation
     * awaiting review and 9 revocation refused.
     */
    val stateText: String
        get() {
            when (state) {
                "0" -> return "已报损"       //确认报损
                "1" -> return "报损待审核"      //待审核
                "3" -> return "草稿"        //暂存
                "6" -> return "拒绝"        //拒绝
                "7" -> return "撤销"        //已撤销
                "8" -> return "撤销待审核"     //待审核
                "9" -> return "撤销已拒绝"
            }
            // Reached for null or any unlisted code, e.g. "2" gives 未知.
            return "未知"
        }

    /**
     * Returns a #rrggbb string for the same codes; 1 and 8 share a colour, as do 6 and 9, and
     * anything else, null included, gets #979ea9, the same as draft state 3.
     */
    val stateColor: String
        get() {
            when (state) {
                "0" -> return "#26ceb4"
                "1" -> return "#5fc5f0"
                "3" -> return "#979ea9"
                "6" -> return "#f05e5e"
                "7" -> return "#ff4f01"
                "8" -> return "#5fc5f0"
                "9" -> return "#f05e5e"
            }
            return "#979ea9"
        }
}
