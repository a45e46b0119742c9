/*
 * Feeds a goods item returned by a request, together with the current owner's name and id, into
 * the sell keypad through SellKeyboardUtils.setData.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils

import kotlin.jvm.internal.Ref

/**
 * The owner is read through the ObjectRef when the reply arrives, so it sees whatever the caller
 * stored last; the owner must be non-null by then.
 */
internal class OwnerKeyboardObserver(private val owner : Ref.ObjectRef<OwnerInfo?>) : HttpObserver<GoodsItem>() {
    override fun onSucceed(t: GoodsItem?) {
        t!!
        SellKeyboardUtils.setData(owner.element?.name,owner.element!!.owner_id,t.weight,t.packageValue,
                t.custom_commission_unit,t.custom_commission,t.suggest_price,t.ifFixed,t.package_unit_name)
    }
}
