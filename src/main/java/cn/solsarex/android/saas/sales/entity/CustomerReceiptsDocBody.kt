/*
 * Extends CustomerReceiptsBody with a nullable list of string ids.
 */
package cn.solsarex.android.saas.sales.entity

class CustomerReceiptsDocBody : CustomerReceiptsBody() {
    var ids: List<String>? = null
}
