package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ServiceCoupon : Serializable {
    var zsy_coupon_user_id: String? = null//优惠券表的id
    var id: String? = null
    var title: String? = null

    var receive: String? = null//券的领取方式 0系统 1用户领取
    var state: String? = null//券的状态 1未发布 2已发布 3已失效
    var is_used: String? = null//是否支持同时使用 0未使用 1已使用
    var is_overlying: String? = null//是否支持叠加使用 0不支持叠加 1支持叠加
    var value: String? = null//券的面值
    var use_amount: String? = null//使用规则（单已满1000）

    var use_scope_text: String? = null//使用范围
    var overlying_text: String? = null//是否支持叠加使用 0不支持叠加 1支持叠加
    var expire_time_text: String? = null//过期时间

    var source: String? = null//来源 1商家 2商家发券 3服务优 4服务优发
    var type: String? = null//券的类型 1正常 2无门槛 3商家特权券
    var valid_start_time: String? = null//券的有效期-开始时间
    var valid_end_time: String? = null//券的有效期-结束时间
    /**
     * Each entry is a separate reason; null when none is sent.
     */
    var unusable_reason: List<String>? = null//不可用原因

    /**
     * Local UI state only; the server does not send it. It defaults to false on every new
     * instance.
     */
    var select: Boolean = false//本地记录是否选中
    var showDetail: Boolean = false//展开详情
    var canUse: Boolean = false//是否可用
}
