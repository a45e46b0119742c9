/*
 * Holds the filters for a customer amounts search as one Serializable object: a date range, a
 * seller, a customer type, a shop and lower and upper owed bounds.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.SpUtils
import java.io.Serializable

class CustomerAmountsSearch: Serializable {
    var beginDate : String? = null
    var dateRangeIndex:Int = 0
    /**
     * The default label pairs with dateRangeIndex 0.
     */
    var dateRangeName = "全部"
    var endDate :String? = null
    var sell_user_id :String? = null
    var sell_user_name :String? = null
    var customerTypeId = ""
    var customerTyeName = ""
    /**
     * The shop id and name are read from SpUtils once, when the object is built, so later changes
     * to the stored values do not reach this object.
     */
    var shopId:String? = SpUtils.getString("sp_shop_id")
    var shopName:String? = SpUtils.getString("sp_shop_name")
    var minOwed :String = ""
    var maxOwed :String = ""
}
