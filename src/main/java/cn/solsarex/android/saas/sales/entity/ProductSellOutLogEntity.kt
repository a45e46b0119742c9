/*
 * Holds one sell-out log record, grouped into product, supplier, customer and source sections.
 * Every field is a nullable string that starts null, and the class has no behaviour of its own.
 */
package cn.solsarex.android.saas.sales.entity

class ProductSellOutLogEntity {
    /**================================
     * 商品信息
     */
    var product_id: String? = null
    var batch_number: String? = null
    var type_id: String? = null
    var type_name: String? = null
    var img_url: String? = null
    var cat_id: String? = null
    var cat_name: String? = null
    var define_name: String? = null
    var sku: String? = null

    /**==============================
     * 供应商的信息
     */
    var supplier_id //供应商id
                : String? = null
    var supplier_name //供应商名称
                : String? = null

    /**================================
     * 客户信息
     */
    var owner_id: String? = null
    var owner_name: String? = null
    var agent_sell_id //申请的id
                : String? = null
    var target_id //检验的id
                : String? = null

    /**==================================
     * 该记录的来源
     */
    var container_no //柜号
                : String? = null
    var board_id //摇号数据的id
                : String? = null
    var board_number //摇号号码
                : String? = null
    /**
     * These two are free strings; this class fixes no allowed values for them.
     */
    var type: String? = null
    var is_agent_and_self: String? = null
}
