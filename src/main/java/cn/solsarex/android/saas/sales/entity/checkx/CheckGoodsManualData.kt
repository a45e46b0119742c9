/*
 * Splits manual check rows into self, agent and self_batch groups, and any of them may be null.
 */
package cn.solsarex.android.saas.sales.entity.checkx

class CheckGoodsManualData {
    var self: CheckGoodsGroup? = null
    var agent: CheckGoodsGroup? = null
    var self_batch: CheckGoodsGroup? = null
}
