/*
 * Holds one purchase order's detail as a serializable bean: almost every scalar is a nullable
 * String, lists carry charges, images, boards, boxes and goods, and getStateText turns the state
 * code into a Chinese display label.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 采购单详情
 */
class BuyOrderDetail : Serializable {
    var buy_id: String? = null
    var order_no: String? = null
    var title: String? = null
    var paid_amount: String? = null
    var state: String? = null
    var img_url: String? = null
    var note: String? = null
    var total_amount: String? = null
    var other_amount: String? = null
    var create_time: String? = null

    var total_owed: String? = null

    var tdate: String? = null
    var supplier_id: String? = null
    var supplier_name: String? = null
    var account_id: String? = null
    var account_name: String? = null
    var is_share_cost: String? = null
    var discount_value: String? = null
    var discount_type: String? = null
    var have_return: String? = null//是否已退货
    var moreAccountFlag: String? = null//单据是否为多账户单据
    /**
     * Separate from the String other_amount; this one holds itemized PurchaseChargeEntity entries,
     * and nothing here keeps the two in step.
     */
    var otherAmount: List<PurchaseChargeEntity>? = null
    var before_buy_amount: String? = null//采购单之前欠金额
    var images: List<UploadImageEntity>? = null
    var is_share_cost_buy: String? = null//平摊运杂费方式
    var is_open_board: String? = null
    var deposit_amount: String? = null//押金
    var total_metarial_count: String? = null//耗材总数
    var buy_other_amount: String? = null
    var car_number: String? = null//车牌
    var buy_user_id: String? = null//采购人id
    var buy_user_name: String? = null//采购人姓名
    /**
     * Itemized PurchaseExtraChargeEntity entries, independent of the String buy_other_amount.
     */
    var buy_others: List<PurchaseExtraChargeEntity>? = null
    var quality_auth: String? = null//是否有权限录入质部检
    var is_can_edit_amount: String? = null//本单是否允许编辑应付金额
    var quality_log: String? = null//质部检记录

    var total_net_weight: String? = null//总净重
    var total_package: String? = null//总包装重
    var total_weight: String? =null//总毛重

    var url: String? = null
    var actions: List<String>? = null
    /**
     * Reuses SalesOrder's nested Choose type.
     */
    var choose: List<SalesOrder.Choose>? = null
    var floor_amount: String? = null//地台费
    var summary: String? = null//摘要信息
    var discount_amount: String? = null//优惠抹零
    var owed_amount: String? = null//挂欠金额
    var board_list:List<AgentPlateNumberEntity>? = null
    var batch_number: String? = null
    var is_finish: String? = null
    var metarials: List<PlasticBox>? = null
    var shop_name: String? = null
    var shop_tel: String? = null
    var shop_charge_user_name: String? = null
    var shop_address: String? = null
    /**
     * Despite the name this is a list of PlasticBox items, not a number.
     */
    var return_count: List<PlasticBox>? = null
    /**
     * Also a PlasticBox list rather than a single count.
     */
    var basket_count: List<PlasticBox>? = null
    var warehouse_id:String? = null
    var warehouse_name:String? = null
    var products: List<GoodsItem>? = null
    var pay_state: String? = null
    var create_user_name: String? = null //创建人
    var create_user_id: String? = null //创建人id
    var container_no: String? = null //集装箱

    /**
     * Compares state against literal strings only, so "0" gives "已采购" and "8" gives "撤销待审核", while
     * null, "2", " 0" or any other unmatched value, including a numeric string with padding, falls
     * to "未知"; the code never checks the other fields.
     */
    fun getStateText(): String {
        return when (state) {
            "0" -> {
                "已采购"
            }
            "1" -> {
                "采购待审核"
            }
            "3" -> {
                "草稿单"
            }
            "8" -> {
                "撤销待审核"
            }
            "7" -> {
                "已撤销"
            }
            else -> {
                "未知"
            }
        }
    }
}
