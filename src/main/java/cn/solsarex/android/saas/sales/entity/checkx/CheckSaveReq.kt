package cn.solsarex.android.saas.sales.entity.checkx

import cn.solsarex.android.saas.sales.entity.UploadImageParams

import java.util.ArrayList

class CheckSaveReq {

    var check_id: String? = null
    var warehouse_id: String? = null //仓库ID
    var state: String? = null   //状态 3草稿箱 0已盘点
    var tdate: String? = null //盘点时间
    var create_user_id:String? = null //制单人id
    var check_user_id: String? = null //盘点人id
    var products //操作的具体商品
            : List<CheckGoodsReq>? = null

    /**
     * Defaults to 0, so the whole count is sent unless it is changed to 1 or 2.
     */
    var is_object = 0   //0.全部盘点 1.按对象  2.按商品盘点
    /**
     * Stays null when no images are attached.
     */
    var images: ArrayList<UploadImageParams>? = null  //盘点图片对象
}
