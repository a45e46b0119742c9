/*
 * Holds the details of one split order as serializable data, with every scalar kept as a nullable
 * string. Its two product lists both hold SplitSelectedGoods items. The agent fee ratios and
 * images sit in their own lists, and getStateName turns the raw state code into a display label.
 */
package cn.solsarex.android.saas.sales.entity.split

import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity

import java.io.Serializable

class SplitOrderDetail : Serializable {
    var assemble_id: String? = null // id
    var create_time: String? = null
    var update_time: String? = null
    var create_user_id: String? = null
    var create_user_name: String? = null
    var note: String? = null
    var order_no: String? = null
    var state: String? = null // 0已完成 7已撤销
    var tdate: String? = null
    var type: String? = null
    var actions: List<String>? = null
    var derive_products: ArrayList<SplitSelectedGoods>? = null
    var original_products: ArrayList<SplitSelectedGoods>? = null
    var is_batch: String? = null
    var is_same_batch: String? = null
    var is_new_batch: String? = null
    var batch_number: String? = null
    var board_number: String? = null
    var board_id: String? = null
    var is_finish: String? = null
    var agent_disassemble_amount: List<AgentChargeFeeEntity>? = null //采购商代拆费比例
    var owner_name: String? = null // 出库客户
    var is_open_share_expenses: String? = null //是否开启分摊代销费
    var is_agent_and_self: String? = null // 1代售 0自有
    var images: ArrayList<UploadImageEntity>? = null

    /**
     * Uses exact string equality, so only "0" and "7" get their own labels. Null, an empty string
     * or padded values such as " 0" all fall through to the unknown label.
     */
    fun getStateName(): String {
        if (this.state == "0") {
            return "已完成"
        } else if (this.state == "7") {
            return "已撤销"
        } else {
            return "未知"
        }
    }
}
