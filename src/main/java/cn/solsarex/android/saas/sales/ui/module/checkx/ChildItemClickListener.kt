/*
 * Handles the keyboard dialog for products inside a group: parentPosition picks the group in
 * groupList, and the activity's shared initPosition picks the product. Confirm writes the edited
 * values back to that product. Switch does the same, then steps initPosition and loads the
 * neighbouring product into the open keyboard, clamping at either end.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

class ChildItemClickListener(private val owner: CheckGroupChildItemListener, private val parentPosition: Int) : KeyboardHelperCheck.OnClickListener {

    override fun onRemove() {
    }

    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
        // Saves the current product before moving, so its edits are kept when the keyboard shows
        // another one.
        val checkGoods = (owner.activity.groupList[parentPosition] as CheckGoodsGroup).products[owner.activity.initPosition]
        checkGoods.is_fixed =  goodsItem?.ifFixed
        checkGoods.packageValue = goodsItem?.packageValue
        checkGoods.weight = goodsItem?.weight
        checkGoods.unit_list = goodsItem?.unit_list ?: throw NullPointerException()
        owner.activity.groupAdapter.notifyDataSetChanged()
        if (isNext) {
            owner.activity.initPosition++
        } else {
            owner.activity.initPosition--
        }

        // Stepping back from 0 gives -1, which is reset to 0 with a toast, and the keyboard keeps
        // the first product.
        if (owner.activity.initPosition < 0) {
            ToastUtils.showShort("已经是第一个了")
            owner.activity.initPosition = 0
            return
        }

        // With 3 products and initPosition 2, next gives 3, which is clamped back to 2; the method
        // returns without reloading the keyboard.
        if (owner.activity.initPosition > ((owner.activity.groupList[parentPosition] as CheckGoodsGroup).products.size - 1)) {
            ToastUtils.showShort("已经是最后一个了")
            owner.activity.initPosition = (owner.activity.groupList[parentPosition] as CheckGoodsGroup).products.size - 1
            return
        }
        owner.activity.keyboardHelper?.setGoodItemData(owner.activity.setGoodAttr((owner.activity.groupList[parentPosition] as CheckGoodsGroup).products[owner.activity.initPosition]))
    }

    override fun onConfirm(goodsItem: GoodsItem?) {
        val checkGoods = (owner.activity.groupList[parentPosition] as CheckGoodsGroup).products[owner.activity.initPosition]
        checkGoods.is_fixed =  goodsItem?.ifFixed
        checkGoods.packageValue = goodsItem?.packageValue
        checkGoods.weight = goodsItem?.weight
        checkGoods.unit_list = goodsItem?.unit_list ?: throw NullPointerException()
        owner.activity.groupAdapter.notifyDataSetChanged()
    }
}
