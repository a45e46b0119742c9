/*
 * Handles events from the cart popup. Clear and delete hand the popup to the activity's
 * confirmation dialogs. Tapping a line opens one of four editing keyboards, chosen by the
 * product's flags. Each keyboard gets a listener that holds this object and the tapped position,
 * and on confirm it replaces that line through the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.saas.sales.ui.view.pop.SalesProductGoodCartPop
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

class GoodCartListener(val activity: SalesBrevityGoodListActivity, val pop: SalesProductGoodCartPop) : SalesProductGoodCartPop.Listener {

    override fun onClear() {
        activity.showClearGoodDialog(pop)
    }

    override fun onDelete(position: Int) {
        activity.showDeleteGoodDialog(pop, position)
    }

    override fun onConfirm() {
    }

    /**
     * The first matching branch wins. A calibration item goes to the customized keyboard, but only
     * when the sell template id is "2". Otherwise a fixed multi-unit item goes to the multi-unit
     * keyboard, then an isAgentFifo item to the FIFO keyboard, and anything else to the generic
     * keyboard. For example, an item that passes the calibration check under another template
     * falls through to the later checks.
     */
    override fun onItemClick(position: Int) {
        // The item may be null. A null item that neither TransformUtil check accepts fails the
        // isAgentFifo == true test, so it reaches the generic keyboard.
        val goods = activity.productList[position]
        if (TransformUtil.isCalibration(goods?.ifFixed) && "2" == SystemSettingsUtils.getSellTemplateId()) {
            // This is the only branch whose createDialog call takes no customId.
            activity.keyboardHelperSaleCustomized = KeyboardHelperSaleCustomized()
            activity.keyboardHelperSaleCustomized?.createDialog(activity, goods, SalesSettingsUtils.isSubtotalsModified, 0, activity.warehouseId, activity.roundingType,
                    activity.roundingMethod, activity.precision)?.show()
            // The click listener is attached after show(), and it carries the position so the
            // result goes back to this line.
            activity.keyboardHelperSaleCustomized?.setOnClickListener(GoodCartCustomizedClickListener(this, position))

        } else if (TransformUtil.isFixedMultiUnit(goods?.ifFixed)) {
            activity.keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            activity.keyBoardHelperMultiUnit?.createDialog(activity, goods, SalesSettingsUtils.isSubtotalsModified,
                    0, activity.warehouseId, activity.roundingType, activity.roundingMethod, activity.precision, activity.customId)?.show()
            activity.keyBoardHelperMultiUnit?.setOnClickListener(GoodCartMultiUnitClickListener(this, position))
        } else if (goods?.isAgentFifo == true) {
            // Unlike the other branches, this helper is kept only in a local variable and not on
            // the activity. Its createDialog result is shown without a null-safe call.
            val keyBoardHelperFifo = KeyboardHelper_Sale_New_FIFO()
            keyBoardHelperFifo.createDialog(activity as AppCompatActivity, goods, SalesSettingsUtils.isSubtotalsModified, 0, activity.warehouseId, activity.roundingType,
                    activity.roundingMethod, activity.precision, activity.customId).show()
            keyBoardHelperFifo.setOnClickListener(GoodCartFifoClickListener(this, position))
        } else {
            // The generic keyboard is stored on the activity's keyboardSaleNew field, which
            // replaces any previous instance.
            activity.keyboardSaleNew = KeyboardHelper_Sale_New()
            activity.keyboardSaleNew?.createDialog(activity, goods, SalesSettingsUtils.isSubtotalsModified,
                    0, activity.warehouseId, activity.roundingType, activity.roundingMethod, activity.precision, activity.customId)?.show()
            activity.keyboardSaleNew?.setOnClickListener(GoodCartSaleNewClickListener(this, position))
        }
    }

}
