/*
 * Lets the user edit the products of one check group in the keyboard dialog and step through them
 * one at a time. The clicked index is stored in the fragment's initPosition, which onSwitch and
 * onConfirm both read and move. As a result, the dialog always edits the product at that index of
 * groupList[parentPosition]. Each callback copies the dialog's values into that product before
 * groupAdapter is redrawn.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNewAdapter
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

internal class GroupChildItemListener(private val fragment: CheckAllFragment)
    : CheckGoodsGroupNewAdapter.OnChildItemListener {

    override fun onChildItemClick(parentPosition: Int, position: Int) {
        // This must be set before the dialog is built, because the product loaded next and every
        // later callback index by it.
        fragment.initPosition = position
        fragment.keyboardHelper?.createDialog(fragment.getParentActivity() as BaseActivity, true, fragment.warehouseId, true)?.setGoodItemData(fragment
        .setGoodAttr((fragment.groupList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods))
                ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                    override fun onRemove() {}

                    // Saves the current product first and then moves one step, so the save happens
                    // even when the step is refused.
                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                        val goods = (fragment.groupList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods
                        if (goodsItem != null) {
                            goods.is_fixed = goodsItem.ifFixed
                            goods.packageValue = goodsItem.packageValue
                            goods.weight = goodsItem.weight
                            goods.unit_list = goodsItem.unit_list
                        }
                        fragment.groupAdapter.notifyDataSetChanged()
                        if (isNext) {
                            fragment.initPosition++
                        } else {
                            fragment.initPosition--
                        }
                        // Clamping keeps the index valid. With 3 products and initPosition 2, a
                        // next step gives 3, which exceeds 2, so the index is reset to 2. The
                        // dialog keeps showing the last product.
                        if (fragment.initPosition < 0) {
                            ToastUtils.showShort("已经是第一个了")
                            fragment.initPosition = 0
                            return
                        }
                        if (fragment.initPosition > (fragment.groupList[parentPosition] as CheckGoodsGroup).products.size - 1) {
                            ToastUtils.showShort("已经是最后一个了")
                            fragment.initPosition = (fragment.groupList[parentPosition] as CheckGoodsGroup).products.size - 1
                            return
                        }
                        // Only a valid new index reaches this line. It reloads the open dialog
                        // instead of creating another.
                        fragment.keyboardHelper?.setGoodItemData(fragment.setGoodAttr((fragment.groupList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods))
                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        // This uses initPosition, not the clicked position, so after switching it
                        // saves the product currently shown.
                        val goods = (fragment.groupList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods
                        if (goodsItem != null) {
                            goods.is_fixed = goodsItem.ifFixed
                            goods.packageValue = goodsItem.packageValue
                            goods.weight = goodsItem.weight
                            goods.unit_list = goodsItem.unit_list
                        }
                        fragment.groupAdapter.notifyDataSetChanged()
                    }
                })?.show()
    }

}
