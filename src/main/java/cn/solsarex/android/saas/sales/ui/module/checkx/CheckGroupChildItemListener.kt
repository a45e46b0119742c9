/*
 * When a goods row inside a group is tapped, stores its index as CheckAddActivity.initPosition and
 * opens the activity's keyboard dialog for that product, with a ChildItemClickListener that gets
 * this listener and the group index.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsGroup
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsGroupAdapter

class CheckGroupChildItemListener(val activity: CheckAddActivity) : CheckGoodsGroupAdapter.OnChildItemListener {

    override fun onChildItemClick(parentPosition: Int, position: Int) {
        // initPosition is set first because the product lookup below reads it back; with no
        // keyboardHelper the safe calls skip the dialog.
        activity.initPosition = position
        activity.keyboardHelper?.createDialog(activity, true, activity.warehouse?.warehouse_id, true)?.setGoodItemData(
                activity.setGoodAttr((activity.groupList[parentPosition] as CheckGoodsGroup).products[activity.initPosition]))?.setOnClickListener(
                ChildItemClickListener(this, parentPosition))?.show()
    }
}
