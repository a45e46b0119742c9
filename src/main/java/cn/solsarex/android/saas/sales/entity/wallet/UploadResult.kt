/*
 * Serializable upload reply offering path, url and two further ids, all nullable strings.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class UploadResult : Serializable {
    var path: String? = null
    var url: String? = null
    var xwFildId: String? = null
    var ylMediaId: String? = null
}
