/*
 * Carries store order search filters as nullable strings; being Serializable, the whole object can
 * be passed between screens or saved.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class StoreOrderManageSearchEntity : Serializable {

    var custom_user_id: String? = null//客户和业务员ID
    var custom_user_name: String? = null//客户和业务员
    var start_date: String? = null
    var end_date: String? = null
    var pay_state: String? = null
    var min_amount: String? = null
    var max_amount: String? = null
}
