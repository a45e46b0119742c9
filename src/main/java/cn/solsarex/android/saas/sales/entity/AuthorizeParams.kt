/*
 * Holds authorization request fields, all null until set.
 */
package cn.solsarex.android.saas.sales.entity

class AuthorizeParams {

    var client_id: String? = null
    var response_type: String? = null
    var captcha_code: String? = null
    var auth_mobile: String? = null
    var auth_code: String? = null
    /**
     * A nullable Boolean, so it can be true, false or still unset.
     */
    var is_create_user: Boolean? = null
    var redirect_uri: String? = null

}
