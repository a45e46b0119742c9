/*
 * Sharing settings for sales: which order and product fields are shown, the bottom QR flag,
 * template, share name and QR codes. The nested SettingItem and QrCodeInfo classes describe one
 * list entry each.
 */
package cn.solsarex.android.saas.sales.entity

class SaleShareSetting {
    var set_id: String? = null
    var order_set_list: List<SettingItem>? = null
    var product_set_list: List<SettingItem>? = null
    var is_show_bottom_qr_code: String? = null
    var image_share_template: String? = null
    /**
     * Despite the list-like name, this holds a single QrCodeInfo; the list form is
     * qr_code_detail_list.
     */
    var qr_code_list: QrCodeInfo? = null
    var share_name: String? = null
    var qr_code_detail_list: List<QrCodeInfo>? = null

    class SettingItem {
        var id: String? = null
        var set_id: String? = null
        var set_field: String? = null
        var set_field_name: String? = null
        var diy_field_name: String? = null
        var show_state: String? = null
    }

    class QrCodeInfo {
        var qr_code_filename: String? = null
        var qr_code_note: String? = null
        var qr_code_url: String? = null
        var qr_code_wx: String? = null
    }
}
