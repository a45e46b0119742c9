package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 说明: 接口返回的统一封装 {"code": 0, "msg": "", "data": ...}; code 0 表示成功
 */
class ResponseData<out T> : Serializable {
    var code: Int? = null
    var msg: String? = null
    var data: @UnsafeVariance T? = null
}
