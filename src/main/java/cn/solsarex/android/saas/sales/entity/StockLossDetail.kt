/*
 * Holds a full loss report: header fields, GoodsItem product lines, permitted actions and attached
 * images. Its state label and colour follow the same rules as StockLoss.
 */
package cn.solsarex.android.saas.sales.entity

class StockLossDetail {
    var total_amount: String? = null             //单据总金额,
    var create_user_id: String? = null             //提交员id,
    var create_user_name: String? = null             //提交员名称,
    var create_time: String? = null             //提交时间,
    var tdate: String? = null
    var state: String? = null             //状态,0-确认报损 1-待审核 3-草稿 6-拒绝 7-已撤销,
    var order_no: String? = null             //订单号,
    var warehouse_id: String? = null             //仓库id,
    var loss_id: String? = null             //报损id,
    var total_package: String? = null             //产品总件数,
    var total_weight: String? = null             //产品总斤数,
    var warehouse_name: String? = null             //仓库名称,
    var note: String? = null             //备注,
    /**
     * Names of the actions allowed on this report; null when none were supplied.
     */
    var actions: List<String>? = null             //单据操作权限
    /**
     * Starts as an empty mutable list rather than null, so it can be iterated or added to without
     * a null check.
     */
    var products: MutableList<GoodsItem> = ArrayList()
    var shop_name: String? = null             //店名,
    var tel: String? = null             //电话,
    var address: String? = null             //地址,
    var charge_user_name: String? = null             //负责人,
    var applicant_id: String? = null             //申请人id,
    var applicant_user_name: String? = null             //申请人名称,
    /**
     * Nullable, unlike products, so check before use.
     */
    var images: ArrayList<UploadImageEntity>? = null


    /**
     * Same mapping as StockLoss.stateText; changing one without the other makes the two classes'
     * labels disagree.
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
            // Null or unlisted codes such as "2" show 未知.
            return "未知"
        }

    /**
     * Colours match StockLoss.stateColor code for code, with #979ea9 as the fallback.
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
