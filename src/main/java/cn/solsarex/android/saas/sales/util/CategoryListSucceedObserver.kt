/*
 * Receives the reloaded goods item and writes its weight, package, commission, price and
 * fixed-state fields into SellKeyboardUtils, keeping the current owner's name and id.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.saas.sales.entity.GoodsItem

class CategoryListSucceedObserver : HttpObserver<GoodsItem>() {
    override fun onSucceed(t: GoodsItem?) {
        // A null response leaves the keyboard state unchanged.
        t?.also {
            SellKeyboardUtils.setData(
                    SellKeyboardUtils.owner_name,
                    SellKeyboardUtils.owner_id,
                    it.weight,
                    it.packageValue,
                    it.custom_commission_unit,
                    it.custom_commission,
                    it.suggest_price,
                    it.ifFixed,
                    it.package_unit_name
            )
        }
    }
}
