/*
 * Adds an is_empty flag string to a ListData of CustomAnalysisEntity rows.
 */
package cn.solsarex.android.saas.sales.entity

class CustomAnalysisListEntity : ListData<CustomAnalysisEntity>() {
    var is_empty: String? = null
}
