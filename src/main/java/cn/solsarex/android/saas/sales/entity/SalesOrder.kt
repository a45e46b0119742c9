/*
 * Holds one sales order as a Serializable bean whose properties, almost all nullable strings, are
 * bound by Gson to same-named keys unless @SerializedName gives another key. A few members turn
 * stored codes into values for display: a status label, a delivery label, a weight with its unit,
 * a return flag and a signed flag. Each of these is recomputed from the stored fields on every
 * call, so setting a source field changes the result straight away.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization writes every non-transient field, so the element types of the lists below,
 * and the nested Choose class, must be Serializable too.
 */
class   SalesOrder : Serializable {

    var warehouse_name: String? = null
    var is_online_order: String? = null
    var is_pos_pos: String? = null
    var is_share: String? = null
    var applicant_id: String? = null
    var state: String? = null
    var is_fifo: String? = null
    var deposit_amount: String? = null
    var total_received_amount: String? = null
    var total_owed: String? = null
    var custom_address: String? = null
    var account_type_id: String? = null
    var address: String? = null
    var create_time: String? = null
    var total_metarial_count: String? = null
    var tel: String? = null
    var custom_name: String? = null
    var received_state: String? = null
    var cost_price_show: String? = null
    var custom_id: String? = null
    var create_user_name: String? = null
    var account_name: String? = null
    var account_id: String? = null
    var account_received_amount: String? = null
    var total_package: String? = null
    var share_num: String? = null
    var pay_status: String? = null
    var received_amount: String? = null
    var owed_amount: String? = null
    var amount_owed: String? = null
    var return_log: String? = null
    var modify_order_content: String? = null
    var applicant_user_name: String? = null
    var is_set_weight_zero: String? = null
    var total_net_weight: String? = null
    var total_weight: String? = null
    var sell_commission: String? = null
    var total_amount: String? = null
    var other_amount: String? = null
    var tax_amount: String? = null
    var total_return_metarial_count: String? = null
    var custom_phone: String? = null
    var market_name: String? = null
    var owner_user_name: String? = null
    var is_batch_fifo: String? = null
    var shop_name: String? = null
    var total_owed_amount: String? = null
    var print_head_set: String? = null
    var print_num: String? = null
    var custom_save_user: String? = null
    var warehouse_id: String? = null
    var sell_id: String? = null
    var sell_give_id: String? = null
    var note: String? = null
    var tdate: String? = null
    var sell_user_id: String? = null
    var precision: String? = null
    var sell_user_name: String? = null
    var sell_print_num: String? = null
    var product_name: String? = null
    var rounding_method: String? = null
    var rounding_type: String? = null
    var order_no: String? = null
    var entrance_no: String? = null
    var car_number: String? = null
    var floor_amount: String? = null
    var total_service_amount: String? = null
    var pay_state: String? = null
    /**
     * 销售金额
     */
    var selling_amount: String? = null
    /**
     * 优惠金额
     */
    var discount_amount: String? = null
    var discount_type: String? = null
    var discount_value: String? = null // 折扣数值
    var trace_no: String? = null // 溯源码
    /**
     * Starts as an empty list so callers can iterate without a null check; images, by contrast,
     * starts as null.
     */
    var voucher_img_url: ArrayList<UploadImageEntity> = ArrayList()
    var images: ArrayList<UploadImageEntity>? = null
    var sign_image_url: String? = null // 签名图片
    var pay_type: String? = null // 消费类型
    var sign_status: String? = null
    var total_product_cost: String? = null
    var products: ArrayList<GoodsItem> = ArrayList()
    var metarials: ArrayList<PlasticBox> = ArrayList()
    var otherAmount: ArrayList<ExtraCharge> = ArrayList()
    var payment_time: String? = null

    /**
     * The JSON key is is_can_edit_amount, so renaming this property does not change which key it
     * reads or writes.
     */
    @SerializedName("is_can_edit_amount")
    var if_can_edit_amount: String? = null // 能否编辑金额

    var before_selling_amount: String? = null
    var total_sell_other_amount: String? = null
    var sell_other_amount: List<AgentChargeFee>? = null
    var agent_other_amount: List<AgentChargeFee>? = null
    var charge_user_name: String? = null
    var total_prepare_used_amount: String? = null
    var call_car_order_id: String? = null
    var pay_style: String? = null
    var moreAccountFlag: String? = null

    /**
     * Nested lists: each inner list holds the GoodsItem rows of one group.
     */
    var print_products: List<List<GoodsItem>>? = null

    /**
     * Not a stored field; each read passes the current total_net_weight to
     * UnitUtils.getWeightWithUnit.
     */
    val totalNetWeightWithUnit: String
        get() = UnitUtils.getWeightWithUnit(total_net_weight)
    /**
     * Matches the raw state string exactly, so "8" gives "撤销待审核", while null or any unlisted code
     * such as "5" falls to "未知".
     */
    fun getStatusText(): String {
        return when (state) {
            "0" -> "已销售"
            "7" -> "已撤销"
            "10" -> "已预售"
            "8" -> "撤销待审核"
            "3" -> "草稿"
            else -> "未知"
        }
    }

    // 有退货记录或标记为已退货时视为退货单
    var isReturn: Boolean = false
        get() = NumberUtils.toInt(return_log) > 0 || have_return == "1"
        set(isReturn) {
            // The setter stores into the backing field, but reads go through the getter above. For
            // example, return_log "2" makes it true, and so does have_return "1" when there is no
            // positive return count.
            field = isReturn
        }

    /**
     * Read by the isReturn getter, where only the exact string "1" counts as returned.
     */
    var have_return: String? = null

    /**
     * 原价
     */
    var originalTotal: Double = 0.0
    /**
     * 原价_商品部分
     */
    var originalGoodsTotal: Double = 0.0

    var level_products: List<GoodsItem>? = null

    /**
     * Bound to the key choose; it defaults to an empty list here but is declared nullable.
     */
    @SerializedName("choose")
    var chooseList: List<Choose>? = ArrayList()

    /**
     * 是否发送消息
     */
    @SerializedName("is_send_msg")
    var send_msg: String? = null

    /**
     * 折扣 折扣值
     */
    var discountValue: Double = 0.0

    var actions: ArrayList<String> = ArrayList()
    /**
     * Kept as a string code like the other flags, with "0" as the default.
     */
    var approve: String = "0"

    /**
     * The default "0" is not a listed code, so getDeliveryStatusText reports "无" until a status is
     * set.
     */
    var delivery_status = "0"
    var delivery_user_id: String? = null
    var delivery_user_name: String? = null

    /**
     * Only "1" (not delivered) and "2" (delivered) have labels; null or any other value gives "无".
     */
    fun getDeliveryStatusText(): String {
        return when (delivery_status) {
            "1" -> "未配送"
            "2" -> "已配送"
            else -> "无"
        }
    }

    var fee: String? = null

    fun isSign(): Boolean {
        // Counts as signed whenever the image string is non-null and non-empty, so even a
        // whitespace-only value returns true.
        return !sign_image_url.isNullOrEmpty()
    }

    /**
     * Holds per-account amounts for an order; account_id and accountId are separate properties,
     * each bound to its own key.
     */
    class Choose : Serializable {
        var price: String? = null
        var service_amount: String? = null
        var account_id: String? = null
        var account_received_amount: String? = null
        var fee: String? = null
        var account_name: String? = null
        var accountId: String? = null
    }


}
