/*
 * Front end for editing or adding one goods line while creating an order. The createDialog
 * overloads taking a Stock or isBoardWhole delegate to the first one. That one stores customId and
 * opens a SaleGoodsEditor dialog whose confirm forwards the edited item to
 * onClickListener.onConfirm. The dialog is returned to the caller. setBoardId passes through to
 * the same editor, so it reaches the line of the dialog currently open.
 */
package cn.solsarex.android.saas.sales.util.keyboard.sale

import android.app.Activity
import android.app.Dialog

import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

/**
 * 开单时编辑 (或从库存新加) 一个连续单位商品的键盘对话框; 确定后 OnClickListener.onConfirm 收到编辑好的商品
 * (原商品不变). [customId] 为开单客户.
 */
class KeyboardHelper_Sale_New {

    interface OnClickListener {
        fun onConfirm(entity: GoodsItem)

        fun remove(entity: GoodsItem)
    }

    /**
     * There is one editor per helper instance, and its editing state is what setBoardId changes.
     */
    private val editor = SaleGoodsEditor()
    private var onClickListener: OnClickListener? = null
    private var customId: String? = null

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    /** 对话框打开时选的板号 */
    fun setBoardId(boardId: String?, boardNumber: String?) {
        // When no dialog is open, the editor holds no line and this call has no effect.
        editor.setBoardId(boardId, boardNumber)
    }

    /**
     * 编辑已有商品. [isSubtotalsModified] 是否允许改小计, [flag] 0 新单, 1 改单, 2 备货单, 3 从商品列表选
     */
    @JvmOverloads
    fun createDialog(activity: Activity?, goodsItem: GoodsItem, isSubtotalsModified: Boolean, flag: Int, warehouseId: String?,
                     roundingType: String?, roundingMethod: String?, precision: String?, customId: String? = null): Dialog {
        // Each call overwrites customId; Java callers of the shorter signature get null.
        this.customId = customId
        return editor.show(activity, goodsItem, isSubtotalsModified, flag, warehouseId, roundingType, roundingMethod, precision) {
            // The listener is read on confirm, so it may be set after the dialog is created.
            onClickListener?.onConfirm(it)
        }
    }

    /** 整板销售中编辑板上的一个商品 */
    fun createDialog(activity: Activity?, goodsItem: GoodsItem, isSubtotalsModified: Boolean, flag: Int, warehouseId: String?,
                     roundingType: String?, roundingMethod: String?, precision: String?, isBoardWhole: Boolean): Dialog =
            createDialog(activity, goodsItem, isSubtotalsModified, flag, warehouseId, roundingType, roundingMethod, precision)

    /** 从库存新加一个商品 */
    @JvmOverloads
    fun createDialog(activity: Activity?, stock: Stock, warehouseId: String?, roundingType: String?, roundingMethod: String?,
                     precision: String?, customId: String? = null): Dialog =
            createDialog(activity, SaleGoodsEditor.fromStock(stock), SalesSettingsUtils.isSubtotalsModified, 3, warehouseId, roundingType, roundingMethod, precision, customId)
}
