package cn.solsarex.android.saas.sales.entity.checkx

import com.google.gson.annotations.SerializedName

/**
 * Outgoing row. The first four fields are the same keys CheckGoods compares in equals.
 */
class CheckGoodsReq {

    /**
     * 商品
     * @property weight String?
     * @property product_id String?
     * @property agent_sell_id String?
     * @property batch_number String?
     * @property container_no String?
     * @property packageValue String?
     */
    var product_id: String? =null
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var container_no: String? = null
    /**
     * `package` is a Kotlin keyword, so the JSON key is remapped.
     */
    @SerializedName("package")
    var packageValue: String?= null//包装
    var weight: String? = null //重量
    var is_manual: String? = null   //是否手工盘点 1-手工盘点

    //-----------------单位相关---------------
    var second_number //辅助单位1数量
            : String? = null
    var first_number //辅助单位2数量
            : String? = null

    var board_id //板块id
            : String? = null
}
