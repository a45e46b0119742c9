/*
 * Holds the inputs for an agent settlement check: the sale id, a product date range, per-product
 * selections and the ids of other fees. Every field is a nullable string or list of strings and
 * stays null until it is set.
 */
package cn.solsarex.android.saas.sales.entity.log

class AgentCustomSettledCheckBody {

    /**
     * 代销单id
     */
    var agent_sell_id: String? = null

    /**
     * 开始时间
     * 默认为 settle_date
     */
    var product_start_date: String? = null

    /**
     * 结束时间
     * 默认为 settle_date
     */
    var product_end_date: String? = null

    /**
     * 结算出货记录
     */
    var products: List<AgentCustomSettledCheckProductBody>? = null

    /**
     * 其他费用
     */
    var other_ids: List<String>? = null

    /**
     * 结算出货列表字段id
     */
    class AgentCustomSettledCheckProductBody {

        var product_id: String? = null

        var board_id: String? = null

        /**
         * Per the field comments below, the four id strings apply when is_all is 0, and each joins
         * several ids with commas; nothing here enforces that pairing.
         */
        var is_all: String? = null

        /**
         * is_all为0    被代销用户销售退货的代客下单销售单id，多个以“，”隔开
         */
        var sell_ids: String? = null

        /**
         * is_all为0    被代销用户销售退货的代客下单退货单id，多个以“，”隔开
         */
        var sell_return_ids: String? = null

        /**
         * is_all为0    出货批次的代客批次id，多个以“，”隔开
         */
        var client_ids: String? = null

        /**
         * is_all为0    代售单id和自定费用id，两者用“#”号分割，多个以“,”隔开
         */
        var convert_ids: String? = null

    }

}
