/*
 * Extends ListData typed to StoreDealDataResultItem and adds one nullable
 * StoreDealDataResultTotal, null until set.
 */
package cn.solsarex.android.saas.sales.entity

class StoreDealDataResult : ListData<StoreDealDataResultItem>() {
    var total: StoreDealDataResultTotal? = null
}
