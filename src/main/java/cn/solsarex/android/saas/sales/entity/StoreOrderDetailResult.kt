/*
 * Holds one store order's detail as a single mutable record: identifiers, buyer, seller and
 * warehouse data, amounts, times, state, allowed actions, logistics lines, nested product, pickup
 * and sell-product objects, and store and delivery coordinates. No logic runs here. Callers fill
 * the properties and read them back. It implements Serializable so the whole record, nested
 * objects included, can go through Java object serialization.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Every parameter has a default, so the class can be built with no arguments and copy can change
 * any subset. Amounts, weights, counts, times and coordinates are all nullable strings, so any
 * arithmetic must parse them and handle null or non-numeric text. actions and logistics_info start
 * as empty lists but may still be set to null. Because the properties are var, equals and hashCode
 * follow later changes, so a mutated instance can be lost inside a hash set or map key. Java
 * serialization of a non-null product_info, mention_info or sell_products succeeds only if that
 * object's class is Serializable too.
 */
data class StoreOrderDetailResult(
        //订单元素
        //操作类型 cancel_order-取消订单 confirm_order-确认订单 complete_payment_1-尾款查询 complete_payment_2-尾款查询(不展示尾款查询) move_sell-转线下销售单
        //, resend_order-再来一单 send_transfer_order-发出转移单 receive_transfer_order-收到转移单 ,detail_transfer_order-调拨单详细
        //common_get_qr_code in [0,1,2,3]-二维码  storage_confirm_order_cancel 到店自提同意取消
        var actions: MutableList<String>? = arrayListOf(),
        var address: String? = null,
        var address_id: String? = null,
        var company_id: String? = null,
        var coupon_amount: String? = null,
        var coupon_sn: String? = null,
        var create_time: String? = null,
        var custom_id: String? = null,
        var custom_name: String? = null,
        var custom_user_phone: String? = null,
        var custom_store_id: String? = null,
        var custom_user_id: String? = null,
        var custom_user_name: String? = null,
        var face: String? = null,
        var delay_pay: String? = null,
        var delete_time: String? = null,
        var delivery_code: String? = null,
        var exp_info: String? = null,
        var freight_amount: String? = null,
        var distance: String? = null,
        var funish_time: String? = null,
        var is_deleted: String? = null,
        var is_new_custom: String? = null,
        var logistics_info: MutableList<String>? = arrayListOf(),
        var mention_id: String? = null,
        var move_sell_state: String? = null,
        var note: String? = null,
        var order_id: String? = null,
        var order_role: String? = null,//order_role in [buy-自己是买库,sell-自己是卖库]
        var order_sn: String? = null,
        var order_type: String? = null,//order_type in [send-送货上门,self-到店自提]
        var other_amount: String? = null,
        var paid_amount: String? = null,
        var pay_state: String? = null,
        var pay_time: String? = null,
        var pay_type: String? = null,
        var payable_amount: String? = null,
        var phone: String? = null,
        var product_amount: String? = null,
        var product_count: String? = null,
        var product_info: StoreOrderDetailResultProductInfo? = null,
        var reason: String? = null,
        var reason_text: String? = null,
        var cancel_text: String? = null,
        var receive_time: String? = null,
        var received_phone: String? = null,
        var received_user_name: String? = null,
        var return_state: String? = null,
        var sell_date: String? = null,
        var sell_note: String? = null,
        var sell_order_sn: String? = null,
        var sell_user_id: String? = null,
        var sell_user_name: String? = null,
        var send_time: String? = null,
        var state: String? = null,
        var state_text: String? = null,
        var tdate: String? = null,
        var total_amount: String? = null,
        var total_package: String? = null,
        var total_weight: String? = null,
        var update_time: String? = null,
        var warehouse_id: String? = null,
        var warehouse_name: String? = null,
        var after_id: String? = null,
        var sell_id: String? = null,

        //自提
        //自提订单
        var mention_info: MentionEntity? = null,
        var expect_take_time: String? = null,

        //复过磅
        var is_diff_order: String? = null,
        //置信理货
        var total_diff_weight: String? = null,
        var total_diff_amount: String? = null,

        //配送相关
        //订单到店配送提货时间
        var instore_pickup_time_limit: String? = null,
        var confirm_time: String? = null,
        var call_car_order_id: String? = null,
        var owed_amount: String? = null,
        var sell_products: StoreOrderDetailResultSellProduct? = null,

        //仓库地址
        var store_address: String? = null,
        var store_lat: String? = null,
        var store_lon: String? = null,
        var store_address_name: String? = null,
        var store_person: String? =null,
        var store_phone: String? = null,

        //收货地址
        var received_lat: String? = null,
        var received_lon: String? = null,
        var received_address_name:String? = null,

        //房屋地址
        var house_name: String? = null,

        //销往门店
        var custom_store_name: String? = null,
        var store_city_name: String? = null,
        var store_city_id: String? = null,
        var received_city_name: String? = null,
        var received_city_id: String? = null,



        ) : Serializable
