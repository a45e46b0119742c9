/*
 * Carries an action string and a goods list inside a Binder instance.
 */
package cn.solsarex.android.saas.sales.util

import android.os.Binder

import cn.solsarex.android.saas.sales.entity.GoodsItem

class BigDataBinder : Binder() {
    var action: String? = null
    var product_list: List<GoodsItem>? = null
}
