package cn.solsarex.android.saas.sales.entity

/**
 * 接龙批次
 */
class SolitaireReturnProductBatchListEntity {

    /**
     * 批次id
     */
    var agent_sell_id: String? = null

    /**
     * 批次号
     */
    var batch_number: String? = null
}
