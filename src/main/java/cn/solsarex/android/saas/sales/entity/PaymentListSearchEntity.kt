/*
 * Carries the payment list search filters; only the date range gets default values when an
 * instance is created.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

class PaymentListSearchEntity : Serializable {
    var beginDate: String?
    var endDate: String?
    var payment_type_id: String? = null
    var payment_type_name: String? = null
    var batch_number: String? = null

    init {
        // Both dates have no initializer, so this block must assign them; beginDate comes from
        // DateUtils.getBeforeThirtyDays applied to the stored sp_tdate value, and endDate takes
        // that stored value unchanged.
        beginDate = DateUtils.getBeforeThirtyDays(SpUtils.getString("sp_tdate"))
        endDate = SpUtils.getString("sp_tdate")
    }
}
