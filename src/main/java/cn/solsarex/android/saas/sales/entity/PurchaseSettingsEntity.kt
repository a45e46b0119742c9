/*
 * Holds one user's purchase defaults, such as numbering schemes, default warehouse, account,
 * supplier, price and amount sources, and batch rules. Flags and amounts are kept as nullable
 * strings rather than typed values.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every parameter defaults to null, so the class can be built with no arguments and filled in
 * later. As a data class, its equals and copy cover every property, including the nested
 * batch_rules object.
 */
data class PurchaseSettingsEntity(
    //采购配置id
    var set_id: String? = null,
    //公司id
    var company_id: String? = null,
    //用户id
    var user_id: String? = null,
    //进货累积单号
    var buy_batch: String? = null,
    //进货非累积单独单号
    var buy_no_batch: String? = null,
    //进货单聚合方式
    var buy: String? = null,
    //采购单累积单号
    var cg: String? = null,
    //默认仓库id
    var warehouse_id: String? = null,
    //默认仓库名称
    var warehouse_name: String? = null,
    //默认账户
    var account: String? = null,
    //进货是否使用耗材
    var user_metarial: String? = null,
    //默认去皮设置
    var tare_set: String? = null,
    var buy_commission: String? = null,
    //进货默认单价来源
    var price: String? = null,
    var source_code: String? = null,
    var old_total_amount: String? = null,
    //耗材的默认固定计算方式
    var is_metarial: String? = null,
    var other_amount: String? = null,
    //采购单默认金额来源
    var buy_amount: String? = null,
    //进货单默认供应商
    var buy_user_id: String? = null,
    var image: String? = null,
    //批次是否自动生成
    var auto_batch: String? = null,
    //批次改变的规则
    var batch_rules: BatchRulesEntity? = null,
    //采购单的默认分摊方式
    var share_cost_type: String? = null,
    //采购单毛重
    var gross_weight: String? = null
)
