/*
 * Holds a code URL and a pay id, both nullable strings starting null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ScanPayEntity : Serializable {
    var code_url: String? = null
    var pay_id: String? = null
}
