/*
 * Holds version-check fields as nullable strings, so flags like have_new and force_update are text
 * rather than booleans.
 */
package cn.solsarex.android.saas.sales.entity

class AppVersionEntity {
    var have_new: String? = null
    var force_update: String? = null
    var version: String? = null
    var update_text: String? = null
    var url: String? = null
    var id: String? = null
}
