package cn.solsarex.android.saas.sales.entity.pos

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PosHistory
import java.io.Serializable

/** A page of POS collection records, with the total amount of all of them. */
open class PosHistoryListData : ListData<PosHistory>(), Serializable {
    var total_amount: String? = null
}
