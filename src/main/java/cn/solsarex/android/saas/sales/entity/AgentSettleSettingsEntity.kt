package cn.solsarex.android.saas.sales.entity

/**
 * @desc: 代销结算单设置实体
 */
class AgentSettleSettingsEntity(
    /**
     * 代销结算单设置ID
     * */
    var set_id: String? = null,
    /**
     * 公司ID
     * */
    var company_id: String? = null,
    /**
     * 用户ID
     * */
    var user_id: String? = null,
    /**
     * 货款(进货金额合计)(1显示/0不显示)
     * */
    var is_show_arrive: String? = null,
    /**
     * 代销费(销售单摘要之和)(1显示/0不显示)
     * */
    var is_show_sell: String? = null,
    /**
     * 返余料(1显示/0不显示)
     * */
    var is_show_left: String? = null,
    /**
     * 亏损(1显示/0不显示)
     * */
    var is_show_loss: String? = null,
    /**
     * 赠送(赠送单摘要之和)(1显示/0不显示)
     * */
    var is_show_give: String? = null,
    /**
     * 补货(补货单摘要之和)(1显示/0不显示)
     * */
    var is_show_replenish: String? = null,
    /**
     * 尾扯(尾扯单摘要之和)(1显示/0不显示)
     * */
    var is_show_owner_pull: String? = null,
    /**
     * 试吃(试吃单摘要之和)(1显示/0不显示)
     * */
    var is_show_test_eat: String? = null,
    /**
     * 赔损(赔损单摘要之和)(1显示/0不显示)
     * */
    var is_show_compensation_loss: String? = null,
    /**
     * 加工出库(加工出库单摘要之和)(1显示/0不显示)
     * */
    var is_show_assemble_out: String? = null,
    /**
     * 累计欠款(1显示/0不显示)
     * */
    var is_show_total_owed_amount: String? = null,
    /**
     * 自动结算(0否/1是)
     * */
    var auto_batch: String? = null,
    /**
     * 结算设置
     * */
    var batch_rules: BatchRulesEntity? = null,
    /**
     * 备注(1显示/0不显示)
     * */
    var is_show_remark: String? = null,
)
