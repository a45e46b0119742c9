/*
 * Handles clicks on a product in the check-group search results: it edits the product in the
 * keyboard dialog and steps through the products of the same search group. Like the non-search
 * listener, it keeps the current index in the fragment's initPosition, but it indexes
 * groupSearchList. Whenever the dialog returns values, it also copies them to every product in
 * groupList that GoodUtil.isSameGood matches. Both groupAdapter and groupSearchAdapter are redrawn
 * after each save, so the full and filtered lists show the same values.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNewAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

internal class GroupSearchChildItemListener(private val fragment: CheckAllFragment)
    : CheckGoodsGroupNewAdapter.OnChildItemListener {

    override fun onChildItemClick(parentPosition: Int, position: Int) {
        fragment.initPosition = position
        // Builds the dialog through the createDialog overload that takes booleans, then loads the
        // clicked search product via setGoodAttr. Because every step uses ?., nothing happens if
        // keyboardHelper is null.
        fragment.keyboardHelper?.createDialog(fragment.getParentActivity() as BaseActivity, true, fragment.warehouseId, true)?.setGoodItemData(fragment.setGoodAttr((fragment.groupSearchList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods))?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onRemove() {}

            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                val goods = (fragment.groupSearchList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods
                if (goodsItem != null) {
                    goods.is_fixed = goodsItem.ifFixed
                    goods.packageValue = goodsItem.packageValue
                    goods.weight = goodsItem.weight
                    goods.unit_list = goodsItem.unit_list

                    // Walks all products of all full groups and updates every match, not just the
                    // first, so a product appearing in several groups stays equal everywhere. The
                    // walk is skipped when goodsItem is null.
                    for (group in fragment.groupList) {
                        for (checkGoods in (group as CheckGoodsGroup).products) {
                            if (GoodUtil.isSameGood(checkGoods, goodsItem)) {
                                checkGoods.is_fixed = goodsItem.ifFixed
                                checkGoods.packageValue = goodsItem.packageValue
                                checkGoods.weight = goodsItem.weight
                                checkGoods.unit_list = goodsItem.unit_list
                            }
                        }
                    }
                }
                fragment.groupAdapter.notifyDataSetChanged()
                fragment.groupSearchAdapter.notifyDataSetChanged()
                if (isNext) {
                    fragment.initPosition++
                } else {
                    fragment.initPosition--
                }
                // Stepping back from index 0 gives -1, which is reset to 0 with a toast and no
                // reload.
                if (fragment.initPosition < 0) {
                    ToastUtils.showShort("已经是第一个了")
                    fragment.initPosition = 0
                    return
                }
                // The bounds come from the search group, not the full group, so stepping stops at
                // the ends of the filtered list.
                if (fragment.initPosition > (fragment.groupSearchList[parentPosition] as CheckGoodsGroup).products.size - 1) {
                    ToastUtils.showShort("已经是最后一个了")
                    fragment.initPosition = (fragment.groupSearchList[parentPosition] as CheckGoodsGroup).products.size - 1
                    return
                }
                fragment.keyboardHelper?.setGoodItemData(fragment.setGoodAttr((fragment.groupSearchList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods))
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                // initPosition may have moved through onSwitch, so this saves whichever search
                // product the dialog shows now.
                val goods = (fragment.groupSearchList[parentPosition] as CheckGoodsGroup).products[fragment.initPosition] as CheckGoods
                if (goodsItem != null) {
                    goods.is_fixed = goodsItem.ifFixed
                    goods.packageValue = goodsItem.packageValue
                    goods.weight = goodsItem.weight
                    goods.unit_list = goodsItem.unit_list

                    // This is the same write-through as in onSwitch, so confirming from the search
                    // view also changes the matching rows in the full list.
                    for (group in fragment.groupList) {
                        for (checkGoods in (group as CheckGoodsGroup).products) {
                            if (GoodUtil.isSameGood(checkGoods, goodsItem)) {
                                checkGoods.is_fixed = goodsItem.ifFixed
                                checkGoods.packageValue = goodsItem.packageValue
                                checkGoods.weight = goodsItem.weight
                                checkGoods.unit_list = goodsItem.unit_list
                            }
                        }
                    }
                }
                fragment.groupAdapter.notifyDataSetChanged()
                fragment.groupSearchAdapter.notifyDataSetChanged()
            }
        })?.show()
    }

}
