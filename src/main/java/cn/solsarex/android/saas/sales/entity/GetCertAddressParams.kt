/*
 * Holds five nullable string parameters, each null until a caller assigns it; the comment above
 * lists sample values.
 */
package cn.solsarex.android.saas.sales.entity

class GetCertAddressParams {
    /**
     * auth_type : 1
     * redirect_url : weixin://plugins/WxAuthentication.html
     * cert_type : 001
     * user_type :
     * custom_id :d
     */

    var auth_type: String? = null
    var redirect_url: String? = null
    var cert_type: String? = null

    var user_type: String? = null
    var custom_id: String? = null

}
