/*
 * Opens the check keyboard dialog for one row of the agent selected list and writes the dialog's
 * values back into that row. The row goes through setGoodAttr and, with the fragment's
 * warehouseId, into createDialog; remove and confirm call back into the fragment, and switching
 * does nothing here.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.view.View
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

internal class AgentSelectedItemClickListener(private val fragment: CheckAllFragment)
    : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Each step of this chain uses ?., so no dialog opens when keyboardHelper or a returned
        // dialog is null.
        fragment.keyboardHelper?.createDialog(fragment.getParentActivity() as BaseActivity,
                fragment.setGoodAttr(fragment.agentSelectedAdapter
                        .getItem(position)),
                fragment.warehouseId, true)
                ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {}

                    override fun onRemove() {
                        // The 0 here differs from the 1 and 2 that the other two selected-list
                        // listeners pass.
                        fragment.showDeleteGoodDialog(position, 0)
                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        val item = fragment.agentSelectedAdapter.getItem(position)
                        // A null goodsItem leaves the row unchanged, but the list is still
                        // redrawn.
                        if (goodsItem != null) {
                            item?.is_fixed = goodsItem.ifFixed
                            item?.packageValue = goodsItem.packageValue
                            item?.weight = goodsItem.weight
                            item?.unit_list = goodsItem.unit_list
                        }
                        fragment.agentSelectedAdapter.notifyDataSetChanged()
                    }


                })?.show()
    }
}
