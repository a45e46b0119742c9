/*
 * Holds the full detail of a 代卖 order as a Serializable bean whose fields are all nullable and
 * start as null, so any field left unset stays null. Counts, weights, amounts, flags and times are
 * all kept as Strings. Nested lists carry GoodsItem, AgentPlateNumberEntity, AgentChargeFeeEntity
 * and UploadImageEntity objects. The one method, getStateName, turns the state code into a display
 * label.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 代卖订单详情
 */
class AgentOrderDetail : Serializable {
    var order_no: String? = null
    /**
     * Read only as a string code by getStateName; null or any code other than 7, 8, 4, 3 or 0
     * shows as 未知.
     */
    var state: String? = null
    var type: String? = null
    var is_settled: String? = null
    var total_package: String? = null
    var total_weight: String? = null
    var total_amount: String? = null
    var create_user_id: String? = null
    var create_user_name: String? = null
    var create_time: String? = null
    var confirm_user_id: String? = null
    var confirm_user_name: String? = null
    var confirm_time: String? = null
    var actions: List<String>? = null
    var products: List<GoodsItem>? = null
    var is_open_board: String? = null
    var board_list: List<AgentPlateNumberEntity>? = null
    /**
     * Flag for the owner_amount list; AgentOwnerAmountSaveParams marks this pair as the 返客户
     * rebate.
     */
    var is_share_owner_amount: String? = null
    /**
     * Flag for the other_amount list; AgentOwnerAmountSaveParams marks this pair as the 返委托商
     * rebate.
     */
    var is_share_agent_amount: String? = null
    var other_amount: List<AgentChargeFeeEntity>? = null
    var owner_amount: List<AgentChargeFeeEntity>? = null

    var warehouse_name: String? = null
    var owner_warehouse_name: String? = null
    var car_number: String? = null
    var container_no: String? = null
    var real_container_no: String? = null
    var shop_name: String? = null
    var deliver_order_no: String? = null

    var agent_deliver_id: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var warehouse_id: String? = null
    var have_replenishment: String? = null
    var profit_ratio: String? = null
    var shop_tel: String? = null
    var agent_user_id: String? = null
    var agent_user_name: String? = null
    var container_owner_commission: String? = null

    var derive_products: List<GoodsItem>? = null
    var images: List<UploadImageEntity>? = null
    var quality_log: String? = null
    var quality_auth: String? = null
    var note: String? = null
    var shop_address: String? = null
    var agent_sell_id: String? = null
    var shop_charge_user_name: String? = null
    var tdate: String? = null
    var is_agent_and_self: String? = null
    var owner_commission_compute_type: String? = null

    /**
     * Matches the exact string, so "07" or " 7" falls to 未知; for example, state "4" returns 待确认.
     */
    fun getStateName(): String {
        return when (state) {
            "7" -> "已撤销"
            "8" -> "撤销待审核"
            "4" -> "待确认"
            "3" -> "草稿"
            "0" -> "已代卖"
            else -> "未知"
        }
    }
}
