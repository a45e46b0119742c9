/*
 * Data class pairing a preview title with its url, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

data class SaleOrderPreviewEntity(
        var title: String? = null,
        var url: String? = null
)
