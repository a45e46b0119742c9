package cn.solsarex.android.saas.sales.entity.recharges

import java.io.Serializable

open class CenterDataEntity : Serializable {
    /** the service packages on sale */
    var list: ArrayList<RechargePackageBean>? = null
}
