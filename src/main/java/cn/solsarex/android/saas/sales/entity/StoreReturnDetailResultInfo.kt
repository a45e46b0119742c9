/*
 * Holds one store return record as a data class. Each field is a nullable String defaulting to
 * null, except an optional list of uploaded images. The class is Serializable, so a whole record
 * can be written out as one object.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * Amounts and package counts are kept as text, so callers must parse them and handle null or
 * non-numeric values before any arithmetic. Equality compares all 26 properties, images included.
 */
data class StoreReturnDetailResultInfo(
        var after_id: String? = null,       //退货单id
        var approve_content: String? = null,       //审批意见
        var approve_time: String? = null,       //反馈时间
        var create_time: String? = null,       //提交时间
        var custom_id: String? = null,       //商家id
        var custom_name: String? = null,       //商家名称
        var custom_store_id: String? = null,
        var custom_user_id: String? = null,
        var note: String? = null,       //商家留言
        var operate_user_id: String? = null,       //操作人
        var order_id: String? = null,       //对应商家订单id
        var order_no: String? = null,       //商家订单号
        var order_sn: String? = null,       //订单号
        var reason: String? = null,       //退货原因
        var reason_text: String? = null,       //商家申请退货拟定的原因文案
        var relation_return_id: String? = null,       //退货订单
        var relation_return_order_no: String? = null,       //退货订单的单号
        var return_tdate: String? = null,       //退货日期
        var state: String? = null,       //退货状态
        var state_text: String? = null,       //退货状态文案
        var total_apply_amount: String? = null,       //申请退货总金额
        var total_apply_package: String? = null,       //申请退货总包数
        var total_approve_amount: String? = null,       //审批退货总金额
        var total_approve_package: String? = null,       //审批退货总包数
        var update_time: String? = null,        //修改时间

        var images: ArrayList<UploadImageEntity>? = null       //图片

) : Serializable {
}
