/*
 * Models a packaging-material report as ListData of BoxReportListEntity rows, plus a nullable
 * Total of summary figures.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 包材报表
 */
class BoxReportEntity : ListData<BoxReportListEntity>() {
    var total: Total? = null

    /**
     * Because Total is inner, each instance must be created from a BoxReportEntity.
     */
    inner class Total {
        var amount: String? = null
        var count: String? = null
        var left_amount: String? = null
        var left_count: String? = null
        var return_amount: String? = null
        var return_count: String? = null
    }
}
