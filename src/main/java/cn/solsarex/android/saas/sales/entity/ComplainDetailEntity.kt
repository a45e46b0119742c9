/*
 * Extends the complaint list row with detail data: the deal order number, affected products,
 * history log, voucher images and related orders.
 */
package cn.solsarex.android.saas.sales.entity

class ComplainDetailEntity: ComplainListEntity() {

    var deal_order_no: String? = null
    var products: List<ComplainGoodEntity>? = null
    var complain_log_list: List<Log>? = null
    var voucher_list: List<UploadImageEntity>? = null
    var relate_order_list: List<Order>? = null
    /**
     * Buy-return state is kept as a string flag, beside a separate buy_id.
     */
    var is_buy_return:String? = null
    var buy_id: String? = null

    /**
     * One timestamped text entry in the complaint's history.
     */
    class Log {
        var id: String? = null
        var content: String? = null
        var create_time: String? = null
    }

    /**
     * An order linked to the complaint, described by type, number, target name, url and ids.
     */
    class Order   {
        var type: String? = null
        var order_no: String? = null
        var type_name: String? = null
        var target_name: String? = null
        var url: String? = null
        var order_id: String? = null
        var order_type: String? = null
    }

}
