package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Serializable, so any field added must be serializable too. isChecked defaults to false, while
 * every other field defaults to null.
 */
class StoreCustomerListResultEntity : Serializable {
    //用户id(C + 用户id)
    var view_id: String? = null
    //用户id
    var custom_user_id: String? = null
    //手机号
    var phone: String? = null
    //商户名
    var name: String? = null
    //等级ID
    var level_id: String? = null
    //等级描述
    var level_id_text: String? = null
    //账期
    var state: String? = null
    //备注
    var remark: String? = null
    //头像
    var face: String? = null
    //关联小程序卖家店名称
    var link_custom_name: String? = null
    //最近采购时间
    var latest_buy_time: String? = null
    //最近访问
    var latest_access: String? = null
    //多久前采购过
    var latest_buy: String? = null
    //采购总金额
    var purchase_amount: String? = null
    //采购次数量
    var purchase_count: String? = null
    //是否选中
    var isChecked: Boolean = false
}
