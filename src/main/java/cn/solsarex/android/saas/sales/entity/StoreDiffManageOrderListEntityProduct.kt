/*
 * Carries one product entry of a difference order list: ids, names, batch and date fields,
 * amounts, weights and prices, each as a nullable String that defaults to null, so an instance can
 * be created empty and filled field by field.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Amounts, weights and prices stay strings here, so any sums need parsing and must cope with null
 * or non-numeric text; package is backticked because it is a Kotlin keyword.
 */
data class StoreDiffManageOrderListEntityProduct(
        var agent_sell_id: String? = null,    //'关联的批次明细id',
        var batch_number: String? = null,    //批次号
        var board_id: String? = null,    //板块id
        var company_id: String? = null,    //公司id
        var create_time: String? = null,    //创建时间
        var custom_product_id: String? = null,    //通货产品id
        var custom_store_id: String? = null,    //仓库id
        var custom_user_id: String? = null,    //客商id
        var define_name: String? = null,    //产品自定义名称（含规格）
        var diff_amount: String? = null,    //变动金额
        var diff_id: String? = null,    //关联订单id（差异单id）
        var diff_weight: String? = null,    //变动重量
        var id: String? = null,
        var image: String? = null,    //产品图片url
        var is_deleted: String? = null,
        var is_fixed: String? = null,    //是否定价产品
        var name: String? = null,    //名称
        var order_no: String? = null,    //列表排序
        var order_sn: String? = null,    //日常订单流水号（合格单流水号）
        var `package`: String? = null,    //包材
        var price: String? = null,    //最后单价
        var price_unit: String? = null,    //重量单位
        var product_id: String? = null,    //产品id
        var tdate: String? = null,    //使用日期
        var unit_id: String? = null,    //产品单位
        var update_time: String? = null    //最后更新时间
)
