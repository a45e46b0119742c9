/*
 * Holds the full app catalogue as category groups, each pairing a category with its apps,
 * alongside the user's own app list.
 */
package cn.solsarex.android.saas.sales.entity

class AllAppEntity {

    /**
     * 全部应用列表
     */
    var list: List<AllAppListEntity>? = null

    /**
     * 我的应用列表
     */
    var user_app: List<AppEntity>? = null

    class AllAppListEntity {
        var cate: AllAppCateEntity? = null
        var list: List<AppEntity>? = null
    }

    class AllAppCateEntity {
        var id: String? = null
        var name: String? = null
    }
}
