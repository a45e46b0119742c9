/*
 * Carries the fields of a sales order as mutable properties, so a caller fills only what applies.
 * Every property is nullable except products. Amounts, flags and dates are all strings rather than
 * numbers or booleans, and the lists hold fee, choice, material, extra-charge and image entries.
 * The class is open and Serializable, so subclasses inherit every property and instances can go
 * through Java serialization.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SalesOrderParams : Serializable {
    var account_id: String? = null
    var account_type_id: String? = null
    var agent_other_amount: List<AgentChargeFee>? = null
    var car_number: String? = null
    var chooseList: List<SalesOrder.Choose>? = null
    var custom_id: String? = null
    var delivery_status: String? = null
    var delivery_user_id: String? = null
    var discount_type: String? = null
    var discount_value: String? = null
    var entrance_no: String? = null
    var floor_amount: String? = null
    var if_can_edit_amount: String? = null
    var is_batch_fifo: String? = null
    var is_fifo: String? = null
    var is_online_order: String? = null
    var metarials: List<PlasticBox>? = null
    var modify_order_content: String? = null
    var moreAccountFlag: String? = null
    var note: String? = null
    var originalGoodsTotal: String? = null
    var originalTotal: String? = null
    var otherAmount: List<ExtraCharge>? = null
    var pay_type: String? = null
    var precision: String? = null
    /**
     * products starts as an empty list, not null, and accepts elements of any type, so callers can
     * add to a fresh instance without a null check.
     */
    var products: ArrayList<Any> = ArrayList()
    var received_amount: String? = null
    var rounding_method: String? = null
    var rounding_type: String? = null
    var sell_id: String? = null
    var sell_other_amount: List<AgentChargeFee>? = null
    var sell_user_id: String? = null
    var state: String? = null
    var tax_amount: String? = null
    var tdate: String? = null
    var total_prepare_used_amount: String? = null
    var total_service_amount: String? = null
    var voucher_img_url: List<UploadImageEntity>? = null
    var warehouse_id: String? = null
}
