/*
 * Carries the client id, mobile number, captcha code and captcha key as nullable text.
 */
package cn.solsarex.android.saas.sales.entity

class PhoneCodeParams {
    var client_id: String? = null
    var auth_mobile: String? = null
    var captcha_code: String? = null//输入验证码
    var captcha_key: String? = null
}
