/*
 * Copies the keyboard dialog's confirmed fixed flag, package value, weight and unit list onto the
 * self-batch row at position and redraws that list. Removal opens the activity's delete dialog
 * with code 1.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

class SelfBatchDialogListener(private val owner: SelfBatchItemClickListener, private val position: Int) : KeyboardHelperCheck.OnClickListener {

    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

    }

    /**
     * A missing row skips every assignment; otherwise a null goodsItem or unit list throws before
     * the redraw.
     */
    override fun onConfirm(goodsItem: GoodsItem?) {
        val checkGoods = owner.activity.selfBatchSelectedAdapter.getItem(position)
        checkGoods?.is_fixed =  goodsItem?.ifFixed
        checkGoods?.packageValue = goodsItem?.packageValue
        checkGoods?.weight = goodsItem?.weight
        checkGoods?.unit_list = goodsItem?.unit_list ?: throw NullPointerException()
        owner.activity.selfBatchSelectedAdapter.notifyDataSetChanged()
    }

    override fun onRemove() {
        owner.activity.showDeleteGoodDialog(position, 1)
    }
}
