/*
 * Holds two flags, both false by default; one constructor presets isVersionPay.
 */
package cn.solsarex.android.saas.sales.entity.event

class QueryPayResult {

    var isVersionPay: Boolean = false

    var isFree: Boolean = false

    constructor(isVersionPay: Boolean) {
        this.isVersionPay = isVersionPay
    }

    constructor()

}
