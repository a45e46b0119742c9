/*
 * Holds one settlement detail record as a flat bag of nullable strings plus nested result objects,
 * with no logic of its own. Amounts, dates and flags all stay as raw text, so any arithmetic or
 * yes/no test falls to the code that reads them.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.ShopDetail
import java.io.Serializable

/**
 * Every parameter has a null default, so on the JVM Kotlin also generates a no-argument
 * constructor, and any field can be absent without error. Because it is a data class with var
 * properties, equals, hashCode and copy cover all listed fields, and owner_amount_ret is compared
 * by list contents. Changing a field after putting the object in a hash set or map key breaks
 * lookups. Java serialization walks the nested ShopDetail, SellProductRet, OtherAmountRet and
 * OtherAmount values, so it throws NotSerializableException if any non-null one is not
 * Serializable.
 */
data class AgentSettledDetailEntity(var title: String? = null,
                                    var summary: String? = null,
                                    var img_url: String? = null,
                                    var url: String? = null,
                                    var sell_product_ret: SellProductRet? = null,
                                    var other_amount_ret: OtherAmountRet? = null,
                                    var total_amount: String? = null,
                                    var total_settle_amount: String? = null,
                                    var un_settled_amount: String? = null,
                                    var total_other_amount: String? = null,
                                    var total_settle_amount_text: String? = null,
                                    var settle_order_no: String? = null,
                                    var settle_date: String? = null,
                                    var product_settle_amount: String? = null,
                                    var owner_name: String? = null,
                                    var agent_date: String? = null,
                                    var agent_order_no: String? = null,
                                    var container_no: String? = null,
                                    var real_container_no: String? = null,
                                    var is_settled: String? = null,
                                    var settle_id: String? = null,
                                    var car_number: String? = null,
                                    var received_reduce: String? = null,
                                    var sell_amount: String? = null,
                                    var note: String? = null,
                                    var owner_note: String? = null,
                                    var owner_commission: String? = null,
                                    var total_owner_commission: String? = null,
                                    var owner_commission_compute_type: String? = null,
                                    var verify_status: String? = null,
                                    var total_owed_amount: String? = null,
                                    var agent_rebate_amount: String? = null,
                                    var shop_info: ShopDetail? = null,
                                    var is_agent_and_self: String? = null,
                                    var owner_amount_ret: MutableList<OtherAmount>? = null,
                                    var is_share_owner_amount: String? = null,
                                    var is_share_agent_amount: String? = null,
                                    var agent_deliver_id: String? = null,
                                    var confirm_status: String? = null,
                                    var agent_paid_amount: String? = null, //已结款
                                    var settled_amount: String? = null

):Serializable{
}
