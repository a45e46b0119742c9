/*
 * Detail of a vehicle service order: status texts, driver, prices, and three lists of
 * CalculatePriceInfoEntity named can_bill_appeal_list, pay_amount_list and unpay_amount_list. All
 * fields are null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarServiceOrderDetailEntity : Serializable {
    /**
     * A single String here, whereas CarServiceOrderListEntity and CarServiceOrderParams keep
     * addr_info as a list of CarServiceDeliverAddressEntity. Values cannot be copied across
     * between them directly.
     */
    var addr_info: String? = null
    var appeal_enabled_status: String? = null
    var bill_appeal: BillAppealEntity? = null
    var can_bill_appeal_list: ArrayList<CalculatePriceInfoEntity>? = null
    var can_order_cancel: String? = null
    var contact_phone_no: String? = null
    var distance_total: String? = null
    var driver_info: String? = null
    var invoice_type: String? = null
    var invoice_type_text: String? = null
    var is_have_path_track: String? = null
    var need_to_cancel_reason: String? = null
    var order_create_time: String? = null
    var order_no: String? = null
    var order_status: String? = null
    var order_status_text: String? = null
    var order_status_text_desc: String? = null
    var order_vehicle_id: String? = null
    var pay_amount_list: ArrayList<CalculatePriceInfoEntity>? = null
    var receipt_url: String? = null
    var remark: String? = null
    /**
     * spec_req and vehicle_std are Strings in this class but lists in CarServiceOrderParams.
     */
    var spec_req: String? = null
    var spec_req_text: String? = null
    var total_price: String? = null
    var total_return_amount: String? = null
    var unpaid_price: String? = null
    var unpay_amount_list: ArrayList<CalculatePriceInfoEntity>? = null
    var vehicle_image_url: String? = null
    var vehicle_std: String? = null
    var vehicle_type_name: String? = null
    var vehicle_type_std_name: String? = null
}
