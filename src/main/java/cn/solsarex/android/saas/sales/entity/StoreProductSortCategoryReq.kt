/*
 * Request body carrying a nullable list of store product categories under sort.
 */
package cn.solsarex.android.saas.sales.entity

class StoreProductSortCategoryReq {
    var sort: ArrayList<StoreProductCategoryEntity>? = null

}
