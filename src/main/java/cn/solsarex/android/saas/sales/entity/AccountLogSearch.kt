/*
 * Serializable filter state for the account log list. Each name except shopName starts as 全部 with
 * a null id, and the index fields start at 0. The shop fields are read from SpUtils whenever an
 * instance is constructed.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

/**
 * 账户日志列表搜索参数
 */
class AccountLogSearch : Serializable {
    var accountTypeId: String? = null
    var accountTypeName: String? = "全部"
    var accountTypeIndex = 0

    var dealObjId: String? = null
    var dealObjName: String? = "全部"
    var dealObjIndex = 0

    var dealObjTypeId: String? = null
    var dealObjTypeName: String? = "全部"

    var accountsTypeId: String? = null
    var accountsTypeName: String? = "全部"

    var accountLogTypeId: String? = null
    var accountLogTypeName: String? = "全部"
    var accountLogTypeIndex = 0

    /**
     * 用户id
     */
    var userId: String? = null
    var userName: String? = "全部"

    /**
     * 店铺，id为"0"时显示全部
     */
    var shopId: String? = SpUtils.getString("sp_shop_id")
    /**
     * SpUtils is read again here: a stored shop id of "0" shows 全部, and any other id shows the
     * stored shop name.
     */
    var shopName: String? = if (SpUtils.getString("sp_shop_id") == "0") "全部" else SpUtils.getString("sp_shop_name")

    var accountName: String? = "全部"
    var accountId: String? = null
}
