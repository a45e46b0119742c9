package cn.solsarex.android.saas.sales.util

import android.os.Build
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.Account

/**
 * App-wide keys and codes. Intent and SharedPreferences keys are strings; codes compared with
 * server values (stock log types, commission units, pay types) are the strings the server sends.
 * The H5 pages are served from the backend root (SaasSalesApp.BASE_URL).
 */
object Constant {

    /** Decimal places shown for weights, prices and commissions. */
    val DEFAULT_SCALE = 2
    /** 1: weights shown in kg, otherwise in jin (half kilograms). */
    val WEIGHT_UNIT = 1

    // Commission units: "1" per weight, "2" per package unit, "3" percent.
    val KG = "1"
    val PACKAGE_ = "2"
    val PERCENT = "3"

    /** True on a Sunmi terminal (built-in printer service). */
    val SUNMI_MODE get() = "SUNMI".equals(Build.MANUFACTURER, true)

    val TEXT_CHANGE_TIME_SPAN = 500L
    val TEXT_CHANGE_TIME_SPANS = 800L
    /** Horizontal travel in px below which a drag counts as a tap. */
    val CLICK_CUT = 10
    val HIGH_LIGHT = "#F40C0C"
    val MULTIPLE_UNIT_FORMAT = "%s"

    // Intent extras
    val INTENT_OBJECT = "intent_object"
    val INTENT_OBJECT_ID = "intent_object_id"
    val INTENT_BOOLEAN = "intent_boolean"
    val INTENT_PAYMENT_TYPE = "intent_payment_type"
    val INTENT_PLASTIC_BOX = "intent_plastic_box"
    val INTENT_REASON = "intent_reason"
    val IS_NO_CUSTOMER = "is_no_customer"

    // Request codes
    val REQUEST_CODE_ACCOUNT_LIST = 1001
    val REQUEST_CODE_REUTURN = 1002
    val REQUEST_CODE_ADD_CUSTOMER = 1003
    val REQUEST_CODE_GOODS_LIST_IN = 1004
    val REQUEST_CODE_GOODS_LIST_OUT = 1005

    // SharedPreferences keys (the same names the code writes as literals)
    val SP_USER_ID = "sp_user_id"
    val SP_SHOP_ID = "sp_shop_id"
    val SP_COMPANY_ID = "sp_company_id"
    val SP_TERMINAL_ID = "sp_terminal_id"
    val SP_PRINTER_ADDRESS = "sp_printer_address"
    val SP_BLUETOOTH_ADDRESS = "sp_bluetooth_address"
    val SP_GLOBAL_ACCOUNT_ID = "sp_global_account_id"
    val SP_STOCK_OWNER_ID = "sp_stock_owner_id"
    val SP_PUSH_MESSAGE_NUM = "sp_push_message_num"
    val SP_GLOBAL_SCAN_TYPE = "sp_global_scan_type"
    val SP_GLOBAL_SCAN_TYPE_SELF = 1
    val SP_GLOBAL_SCAN_TYPE_AGENT = 2

    // Hawk key of the user type; true marks the boss account.
    val USER_TYPE = "user_type"
    val USER_TYPE_BOSS = true

    // Accounts
    val ACCOUNT_TYPE_POS = "pos"
    val ACCOUNT_MULTIPLE_ID = "-1"
    val multipleAccount: Account
        get() = Account().apply {
            accountId = ACCOUNT_MULTIPLE_ID
            name = "多账户"
        }
    val PAY_TYPE_FUIOUS = "fuious"
    val PAY_TYPE_POS = "pos"
    val PAY_STATUS_SUCCESS = "1"

    // Actions the server lists on a sales order detail
    val SALES_ORDER_DETAIL_ACTION_PUBLISH = "publish"
    val SALES_ORDER_DETAIL_ACTION_RESERVE = "reserve"
    val SALES_ORDER_DETAIL_ACTION_DRAFT = "draft"
    val SALES_ORDER_DETAIL_ACTION_RETURN = "return"
    val SALES_ORDER_DETAIL_ACTION_MODIFY = "modify"

    // Stock log types (server type_id). Loss is "9" and sales gift "12", as the agent log filter
    // pairs them ("9,26", "12,24").
    val STOCK_LOG_TYPE_BUY = "1"
    val STOCK_LOG_TYPE_SALES = "2"
    val STOCK_LOG_TYPE_CHECK = "3"
    val STOCK_LOG_TYPE_BUY_RETURN = "4"
    val STOCK_LOG_TYPE_SALES_RETURN = "5"
    val STOCK_LOG_TYPE_ALLOT_OUT = "6"
    val STOCK_LOG_TYPE_ALLOT_IN = "7"
    val STOCK_LOG_TYPE_ASSEMBLE = "8"
    val STOCK_LOG_TYPE_LOSS = "9"
    val STOCK_LOG_SALES_REVOKE = "10"
    val STOCK_LOG_TYPE_SPLIT_IN = "11"
    val STOCK_LOG_TYPE_SELL_GIVE = "12"
    val STOCK_LOG_TYPE_SPLIT_OUT = "13"
    val STOCK_LOG_TYPE_AGENT_INIT = "14"
    val STOCK_LOG_TYPE_AGENT_IN = "15"
    val STOCK_LOG_TYPE_OWNER_OUT = "16"
    val STOCK_LOG_TYPE_AGENT_SELL = "17"
    val STOCK_LOG_TYPE_AGENT_SELL_RETURN = "18"
    val STOCK_LOG_TYPE_AGENT_SELL_FORETASTE = "19"
    val STOCK_LOG_TYPE_AGENT_SELL_LOSS = "20"
    val STOCK_LOG_TYPE_AGENT_CHECK = "21"

    /** Gift order states. */
    object Give {
        val ORDER_STATE_DEFAULT = "1"
        val ORDER_STATE_DRAFT = "0"
        val ORDER_STATE_REVOKE = "2"
    }

    // H5 pages, served from the backend root
    val HOME_HELP_URL get() = SaasSalesApp.BASE_URL + "/h5/help"
    val HOME_PRIVACY_POLICY_URL get() = SaasSalesApp.BASE_URL + "/h5/privacyPolicy"
    val HOME_YEAR_REPORT get() = SaasSalesApp.BASE_URL + "/h5/yearReport"
    val YEAR_REPORT_URL get() = SaasSalesApp.BASE_URL + "/h5/yearReport"
    val ONLINE_PAY_APPLY_URL get() = SaasSalesApp.BASE_URL + "/h5/onlinePayApply"
    val ONLINE_PAY_APPLY_INTRODUCE_URL get() = SaasSalesApp.BASE_URL + "/h5/onlinePayIntroduce"
    val ZHIFUTONG_INTRODUCE_URL get() = SaasSalesApp.BASE_URL + "/h5/zhifutongIntroduce"
    val SIGN_INTRODUCE get() = SaasSalesApp.BASE_URL + "/h5/signIntroduce"
    val LOGISTICS_AGREEMENT get() = SaasSalesApp.BASE_URL + "/h5/logisticsAgreement"
    val HLL_AGREEMENT get() = SaasSalesApp.BASE_URL + "/h5/hllAgreement"
    val HLL_CONTRABAND_INDEX get() = SaasSalesApp.BASE_URL + "/h5/hllContraband"
    /** Root of the Duomai check service; served by the same backend here. */
    val DUOMAI_BASE_URL get() = SaasSalesApp.BASE_URL
}
