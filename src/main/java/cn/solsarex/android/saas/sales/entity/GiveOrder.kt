package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

/**
 * 功能：销售赠送转物品实体
 */
data class GiveOrder(var sell_give_id: String? = null,  //销售赠送转城ID
                     var warehouse_id: String? = null, //出库仓库ID
                     var custom_id: String? = null,  //客户ID
                     var note: String? = null,   //备注
                     var applicant_id: String? = null,       //申请人
                     var state: String? = null,          //出库状态
                     var tdate: String? = null,      //日期
                     var appi: String? = null,      //APPKEY
                     var products: ArrayList<GiveOrderGoodsParams>? = null,
                     var images: ArrayList<UploadImageParams>? = null)
