/*
 * Opens the check keyboard dialog for one row of the self batch selected list and copies the
 * confirmed values back into that row. The row goes through setGoodAttr and, with the fragment's
 * warehouseId, into createDialog; only remove and confirm are handled, and switching is a no-op.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.view.View
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

internal class SelfBatchSelectedItemClickListener(private val fragment: CheckAllFragment)
    : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Each step of this chain uses ?., so a null keyboardHelper or dialog means nothing is
        // shown.
        fragment.keyboardHelper?.createDialog(fragment.getParentActivity() as BaseActivity,
                fragment.setGoodAttr(fragment.selfBatchSelectedAdapter
                        .getItem(position)),
                fragment.warehouseId, true)
                ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {}

                    override fun onRemove() {
                        // Passes 1, where the agent and self selected listeners pass 0 and 2.
                        fragment.showDeleteGoodDialog(position, 1)
                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        val item = fragment.selfBatchSelectedAdapter.getItem(position)
                        // When goodsItem is null, no field changes, yet the adapter below still
                        // redraws.
                        if (goodsItem != null) {
                            item?.is_fixed = goodsItem.ifFixed
                            item?.packageValue = goodsItem.packageValue
                            item?.weight = goodsItem.weight
                            item?.unit_list = goodsItem.unit_list
                        }
                        fragment.selfBatchSelectedAdapter.notifyDataSetChanged()
                    }


                })?.show()
    }
}
