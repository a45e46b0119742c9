/*
 * ListData of detail rows with an optional summary total.
 */
package cn.solsarex.android.saas.sales.entity

class BoxReportDetailEntity : ListData<BoxReportDetailListEntity>() {
    var total: Total? = null
    /**
     * Inner class, so creating a Total requires an enclosing report instance.
     */
    open inner class Total (){
        var amount: String? = null
        var count: String? = null
        var return_amount: String? = null
        var return_count: String? = null
    }
}
