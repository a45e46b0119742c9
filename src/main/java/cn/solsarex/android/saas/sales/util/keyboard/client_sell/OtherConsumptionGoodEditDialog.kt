/*
 * Builds an AlertDialog for one goods line with four fields: count, weight, amount and date,
 * prefilled from the item when one is given. On confirm, the numeric texts are passed through
 * NumberUtils.toStringDecimal. Those values, the raw date text and the item's own unit fields go
 * to the onConfirm lambda. The calls must run in order: showDialogForOtherConsumption creates the
 * dialog, setOnClickListener may come before or after it, and show must come last because dialog
 * is lateinit.
 */
package cn.solsarex.android.saas.sales.util.keyboard.client_sell

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity

/**
 * 客结其他出库(赠送/损耗)的商品编辑框: 件数、重量、金额、日期. 确定时交回输入的值和商品原单位;
 * isSelect (编辑已选商品) 时多一个删除按钮.
 */
class OtherConsumptionGoodEditDialog {

    /**
     * The arguments are count, weight, subtotal amount, the item's unit id, level and name, then
     * the date text.
     */
    private var onConfirm: ((packageValue: String, weight: String, subTotal: String, unitId: String?,
                             unitLevel: String?, unitName: String?, tdate: String?) -> Unit)? = null
    private var onDelete: (() -> Unit)? = null
    private lateinit var dialog: AlertDialog

    fun showDialogForOtherConsumption(context: Activity, item: ClientSellGoodEntity?, isSelect: Boolean): OtherConsumptionGoodEditDialog {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // Each call appends its field to the container, so the fields appear in call order: count,
        // weight, amount, date.
        fun field(hint: String, value: String?, type: Int) = EditText(context).apply {
            this.hint = hint
            inputType = type
            setText(value)
            container.addView(this)
        }
        val decimal = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // When the item has a unit name U, the hint reads "件数(U)". A null item or a null unit name
        // leaves the plain label.
        val etNumber = field("件数" + (item?.unit_name?.let { "($it)" } ?: ""), item?.packageValue, decimal)
        val etWeight = field("重量", item?.weight, decimal)
        // The amount field is prefilled from the item's cost and reported back as subTotal.
        val etAmount = field("金额", item?.cost, decimal)
        // Without an item date, the field is prefilled from the saved preference "sp_tdate".
        val etDate = field("日期", item?.tdate ?: SpUtils.getString("sp_tdate"), InputType.TYPE_CLASS_DATETIME)
        // The title uses product_name first, then name. With a null item, the dialog has no title.
        val builder = AlertDialog.Builder(context)
                .setTitle(item?.product_name ?: item?.name)
                .setView(container)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    onConfirm?.invoke(NumberUtils.toStringDecimal(etNumber.text.toString()),
                            NumberUtils.toStringDecimal(etWeight.text.toString()),
                            NumberUtils.toStringDecimal(etAmount.text.toString()),
                            item?.unit_id, item?.unit_level, item?.unit_name, etDate.text.toString())
                }
        // The delete button exists only when isSelect is true. Tapping it closes the dialog and
        // then invokes onDelete.
        if (isSelect) builder.setNeutralButton("删除") { _, _ -> onDelete?.invoke() }
        dialog = builder.create()
        return this
    }

    /**
     * Either lambda may be null, and that button then does nothing. Both are read when a button is
     * tapped.
     */
    fun setOnClickListener(
            onConfirm: ((packageValue: String, weight: String, subTotal: String, unitId: String?,
                         unitLevel: String?, unitName: String?, tdate: String?) -> Unit)?,
            onDelete: (() -> Unit)?
    ): OtherConsumptionGoodEditDialog {
        this.onConfirm = onConfirm
        this.onDelete = onDelete
        return this
    }

    fun show() {
        dialog.show()
    }
}
