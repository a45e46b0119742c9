/*
 * On click, opens OwnerStatActivity with the product and warehouse ids of
 * SellKeyboardUtils.goodsItem, both null when no item is set.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.view.View

import cn.solsarex.android.saas.sales.ui.module.agent.OwnerStatActivity

class OwnerStatClickListener(val ownerContext: Context):View.OnClickListener{
    override fun onClick(v: View) {
        OwnerStatActivity.start(ownerContext,SellKeyboardUtils.goodsItem?.product_id,SellKeyboardUtils.goodsItem?.warehouse_id)
    }
}
