/*
 * Holds POS history filters: a date range, creator, order number, deal type and pay type, with
 * each type kept as an id, a name and an index.
 */
package cn.solsarex.android.saas.sales.entity.pos

import java.io.Serializable

open class PosHistorySearch : Serializable {
    var beginDate: String? = null
    var createUserId: String? = null
    var createUserName: String? = null
    var dealTypeId: String? = null
    /**
     * Both index fields start at -1, below any zero-based position.
     */
    var dealTypeIndex: Int = -1
    var dealTypeName: String? = null
    var endDate: String? = null
    var no: String? = null
    var payTypeId: String? = null
    var payTypeIndex: Int = -1
    var payTypeName: String? = null
}
