package cn.solsarex.android.saas.sales.entity.checkx

class CheckModifyReq {
    var check_id: String? = null
    var warehouse_id: String? = null //仓库ID
    var state: String? = null   // 状态 3草稿箱 0已盘点
    var tdate: String? = null //盘点时间
    var check_user_id: String? = null //盘点人id
    var products //操作的具体商品
            : List<CheckGoodsReq>? = null
    /**
     * Sent apart from products. Both lists stay null unless set.
     */
    var del_products //要删除的商品
            : List<CheckGoodsReq>? = null
}
