/*
 * A ListData of AgentCustomSettleOtherEntity items plus a nullable total, whose amount is a
 * string.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.ListData

class AgentCustomSettleOtherListEntity : ListData<AgentCustomSettleOtherEntity>() {

    var total: Total? = null

    open inner class Total {
        /**
         * 金额合计
         */
        var amount: String? = null
    }
}
