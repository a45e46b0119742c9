package cn.solsarex.android.saas.sales.entity.pos

import java.io.Serializable

open class PosHistoryListData : Serializable {
    var start: Int? = null
    var total_amount: String? = null
}
