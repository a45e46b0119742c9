package cn.solsarex.android.saas.sales.entity

/**
 * 包号查询顶层返回
 */
data class ProductBoardWholeEntity(

        val owner_name: String?,
        val batch_number: String?,//批号
        val board_number: String?,//包号
        val product: List<GoodsItem>?

)
