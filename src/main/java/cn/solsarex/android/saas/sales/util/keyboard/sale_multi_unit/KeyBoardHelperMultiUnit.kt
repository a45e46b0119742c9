/*
 * Wraps a SaleGoodsEditor to edit one multi-unit goods line and passes the confirmed line to
 * OnClickListener.onConfirm. Every createDialog overload ends in the goods-item overload. The
 * Stock overload converts the stock with SaleGoodsEditor.fromStock and uses flag 3. The
 * whole-board overload drops isBoardWhole and passes no customId. The stored customer id comes
 * from whichever was set last: assigning custom, or a non-null customId argument.
 */
package cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit

import android.app.Activity
import android.app.Dialog

import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.keyboard.sale.SaleGoodsEditor

/**
 * 开单时编辑 (或从库存新加) 一个多单位商品的键盘对话框; 确定后 OnClickListener.onConfirm 收到编辑好的商品.
 */
class KeyBoardHelperMultiUnit {

    interface OnClickListener {
        fun onConfirm(item: GoodsItem)
    }

    private val editor = SaleGoodsEditor()
    private var onClickListener: OnClickListener? = null
    /**
     * The customer id last taken from custom or from a createDialog argument.
     */
    private var customId: String? = null

    /** 开单客户 */
    @set:JvmName("assignCustom")
    var custom: Customer? = null
        set(value) {
            field = value
            // A null customer leaves the previous customId in place, so clearing custom does not
            // clear the id.
            if (value != null) customId = value.custom_id
        }

    fun setCustom(custom: Customer?) {
        // Goes through the property setter, so customId is updated as well.
        this.custom = custom
    }

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    fun setBoardId(boardId: String?, boardNumber: String?) {
        // Forwarded to the editor, which is shared by every dialog this helper opens.
        editor.setBoardId(boardId, boardNumber)
    }

    /**
     * 编辑已有商品. [flag] 0 新单, 1 改单, 2 备货单, 3 从商品列表选
     */
    @JvmOverloads
    fun createDialog(activity: Activity?, goodsItem: GoodsItem, isSubtotalsModified: Boolean, flag: Int, warehouseId: String?,
                     roundingType: String?, roundingMethod: String?, precision: String?, customId: String? = null): Dialog {
        // Only a non-null argument replaces the stored id. The default null keeps the id taken
        // from the customer.
        if (customId != null) this.customId = customId
        return editor.show(activity, goodsItem, isSubtotalsModified, flag, warehouseId, roundingType, roundingMethod, precision) {
            // The listener is looked up at confirm time. With none set, the edited line is
            // dropped.
            onClickListener?.onConfirm(it)
        }
    }

    /** 整板销售中编辑板上的一个商品 */
    fun createDialog(activity: Activity?, goodsItem: GoodsItem, isSubtotalsModified: Boolean, flag: Int, warehouseId: String?,
                     roundingType: String?, roundingMethod: String?, precision: String?, isBoardWhole: Boolean): Dialog =
            createDialog(activity, goodsItem, isSubtotalsModified, flag, warehouseId, roundingType, roundingMethod, precision)

    /** 从库存新加一个商品 */
    @JvmOverloads
    fun createDialog(activity: Activity?, isEdit: Boolean, goods: Stock, isSubtotalsModified: Boolean, warehouseId: String?,
                     roundingType: String?, roundingMethod: String?, precision: String?, customId: String? = null): Dialog =
            createDialog(activity, SaleGoodsEditor.fromStock(goods), isSubtotalsModified, 3, warehouseId, roundingType, roundingMethod, precision, customId)
}
