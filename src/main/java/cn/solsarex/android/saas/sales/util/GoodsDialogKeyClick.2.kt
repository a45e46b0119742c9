package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.view.View
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.view.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.keyboard.CustomKeyboardViews

import kotlin.jvm.internal.Ref

class GoodsDialogKeyClick(private val etCount:EditText, private val etWeight: EditText, private val etTare: EditText, private val item: GoodsItem, private val itemList:ArrayList<GoodsItem>, private val numberUnit: Ref.ObjectRef<*>, private val onGoodsKeyClickListener: SellKeyboardUtils.OnGoodsKeyClickListener, private val inputBoxList:List<*>, private val vgTare: TouchLinearLayout) : SellKeyboardUtils.OnInnerKeyClick {
    override fun onOkClick(parent: CustomKeyboardViews, dialog: Dialog) {
        //获取输入的值
        val count = NumberUtils.toInt(etCount)
        val weight = NumberUtils.toDouble(etWeight)
        val tare = NumberUtils.toDouble(etTare)
        val price = NumberUtils.toDouble(SellKeyboardUtils.etPrice!!)
        val commission = NumberUtils.toDouble(SellKeyboardUtils.etCommission!!)
        val total_price = NumberUtils.toDouble(SellKeyboardUtils.etTotalPrice!!)
        // The owner fields are copied onto the shared goods item before any check runs, so they
        // stay set even when a check below rejects the input.
        SellKeyboardUtils.goodsItem!!.owner_id = SellKeyboardUtils.owner_id
        SellKeyboardUtils.goodsItem!!.owner_name = SellKeyboardUtils.owner_name
        SellKeyboardUtils.goodsItem!!.custom_commission_unit = SellKeyboardUtils.custom_commission_unit
        if ("" == SellKeyboardUtils.owner_id) {
            SellKeyboardUtils.show("请选择货主")
            return
        }
        if (item.isFixed) {
            if (count <= 0) {
                SellKeyboardUtils.show("商品数量不能为0")
                SellKeyboardUtils.requestFocus(etCount, parent)
                return
            }
        } else {
            if (weight <= 0) {
                SellKeyboardUtils.show("商品重量不能为0")
                SellKeyboardUtils.requestFocus(etWeight, parent )
                return
            }
        }
        val max_count = SellKeyboardUtils.getMaxCount(SellKeyboardUtils.goodsItem!!, itemList)
        // This count limit applies to fixed and non-fixed items alike.
        if (count> max_count) {
            SellKeyboardUtils.show("最多" + max_count + numberUnit.element)
            SellKeyboardUtils.requestFocus(etCount, parent)
            return
        }
        // Rejects a tare equal to or above the gross weight, e.g. weight 5 with tare 5. The check
        // is skipped when weight is 0, which only fixed items can reach.
        if (weight != 0.0 && tare - weight >= 0) {
            ToastUtils.show("去皮重量必须小于商品重量")
            SellKeyboardUtils.requestFocus(etWeight, parent)
            return
        }
        var max_weight = SellKeyboardUtils.getMaxWeight(SellKeyboardUtils.goodsItem!!, itemList)
        // With kg mode off, weights are entered in jin, so the limit from getMaxWeight is doubled:
        // a 10 kg limit allows 20 jin.
        if (!SystemSettingsUtils.isOpenKg) {
            max_weight *= 2
        }
        val temp = weight - tare
        // Net weight is checked only for non-fixed items. For example, 30 gross minus 2 tare gives
        // 28, which is rejected against a limit of 20.
        if (temp > max_weight && !item.isFixed) {
            SellKeyboardUtils.show("最多" + max_weight + SystemSettingsUtils.weightUnit)
            SellKeyboardUtils.requestFocus(etWeight, parent)
            return
        }
        // 斤模式下 重量和去皮除2，非定装商品价格乘2，代理商佣金单位为1时佣金乘2
        val mWeight = if (!SystemSettingsUtils.isOpenKg) weight / 2 else weight
        val mTare = if (!SystemSettingsUtils.isOpenKg) tare / 2 else tare
        val mPrice = if (!item.isFixed && !SystemSettingsUtils.isOpenKg) price * 2 else price
        val mCommission = if (!SystemSettingsUtils.isOpenKg && item.isAgent && item.custom_commission_unit == "1") commission * 2 else commission
        // Every failed check returns earlier with the dialog still open, so the dialog closes only
        // on accepted input.
        dialog.dismiss()
        onGoodsKeyClickListener.onOkClick(count, mWeight, mTare, mPrice, mCommission, total_price)
    }

    override fun setOnFocusChangeListener(root: CustomKeyboardViews, current: EditText) {
        inputBoxList.forEach {
            // Every entry of inputBoxList must be a TouchLinearLayout or this cast throws. All
            // boxes are reset first, then only the current one is highlighted.
            val mContainer = it as TouchLinearLayout
            mContainer.setBackgroundResource(if (mContainer.isEnabled) R.drawable.bg_sell_input_box else R.drawable.bg_sell_input_box_disable)
            mContainer.setHasFocusChange(false)
        }
        //定装商品没有去皮
        vgTare.visibility = if (!item.isFixed) View.VISIBLE else View.GONE
        etTare.visibility = if (item.isFixed) View.GONE else View.VISIBLE
        SellKeyboardUtils.getETContainer(current).setBackgroundResource(R.drawable.bg_sell_input_box_active)
        SellKeyboardUtils.getETContainer(current).setHasFocusChange(true)
    }

    override fun onDismiss() {
        onGoodsKeyClickListener.onDismiss()
    }

}
