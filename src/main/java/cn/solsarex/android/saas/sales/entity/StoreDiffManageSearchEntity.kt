/*
 * Mutable search filters that stay null until set, Serializable so the whole set can be
 * serialized.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class StoreDiffManageSearchEntity : Serializable {

    var custom_user_id: String? = null
    var custom_user_name: String? = null
    var start_date_new: String? = null
    var end_date_new: String? = null
    var pay_type: String? = null
}
