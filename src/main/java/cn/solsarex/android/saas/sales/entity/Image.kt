/*
 * Pairs a file name with a URL; both default to null.
 */
package cn.solsarex.android.saas.sales.entity

data class Image(
        var filename: String? = null,
        var url: String? = null
)
