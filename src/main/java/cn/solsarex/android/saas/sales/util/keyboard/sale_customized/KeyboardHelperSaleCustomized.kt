/*
 * Sale keypad for the customized order template. Both createDialog overloads lead to
 * SaleGoodsEditor.show, and its confirm forwards the edited line to onClickListener.onConfirm. The
 * dialog is returned to the caller. setBoardId reaches only the line of the dialog currently open
 * in this helper's editor.
 */
package cn.solsarex.android.saas.sales.util.keyboard.sale_customized

import android.app.Activity
import android.app.Dialog

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.SaleGoodsEditor

/**
 * 定制开单模板 (校秤商品) 下编辑 (或从库存新加) 一个商品的键盘对话框; 确定后 OnClickListener.onConfirm
 * 收到编辑好的商品.
 */
class KeyboardHelperSaleCustomized {

    interface OnClickListener {
        fun onConfirm(entity: GoodsItem)

        fun remove(goodsItem: GoodsItem)
    }

    /**
     * The board number written by setBoardId lands on the line this editor is currently editing.
     */
    private val editor = SaleGoodsEditor()
    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    fun setBoardId(boardId: String?, boardNumber: String?) {
        editor.setBoardId(boardId, boardNumber)
    }

    /**
     * 编辑已有商品. [flag] 0 新单, 1 改单, 2 备货单, 3 从商品列表选
     */
    fun createDialog(activity: Activity?, goodsItem: GoodsItem, isSubtotalsModified: Boolean, flag: Int, warehouseId: String?,
                     roundingType: String?, roundingMethod: String?, precision: String?): Dialog =
            editor.show(activity, goodsItem, isSubtotalsModified, flag, warehouseId, roundingType, roundingMethod, precision) {
                // The listener is read when OK is pressed; with none set, the edited line is
                // dropped.
                onClickListener?.onConfirm(it)
            }

    /** 从库存新加一个商品 */
    fun createDialog(activity: Activity?, isEdit: Boolean, goods: Stock, warehouseId: String?, roundingType: String?,
                     roundingMethod: String?, precision: String?): Dialog =
            createDialog(activity, SaleGoodsEditor.fromStock(goods), SalesSettingsUtils.isSubtotalsModified, if (isEdit) 1 else 3, warehouseId, roundingType, roundingMethod, precision)
}
