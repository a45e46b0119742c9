/*
 * Binds each ShopInitAmount row to an editable card showing its name, opening amount, date and
 * note, and writes every edit straight back into the item. convert sets the input filters and
 * labels, then wires a date picker that stores the picked date in the item. It also adds text
 * listeners that check the view tag, so a listener left on a recycled row stops writing once the
 * field is tagged with another item. A blank date falls back to the "sp_tdate" preference. The
 * last row loses its bottom margin.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import android.text.InputFilter
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShopInitAmount
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ShopInitAmountAdapter(list: MutableList<ShopInitAmount>?) : BaseQuickAdapter<ShopInitAmount, BaseViewHolder>(R.layout.item_list_shop_init_amount, list) {

    /**
     * When true the amount label and hint use the supplier wording, otherwise the arrears wording;
     * read on every bind.
     */
    var isSupplierEdit = false

    /**
     * -1 means not yet captured; the first bound row's layout margin becomes the default for all
     * later rows.
     */
    private var defaultBottomMargin = -1

    override fun convert(helper: BaseViewHolder, item: ShopInitAmount) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvAmountLabel = helper.getView<TextView>(R.id.tv_amount_label)
        val etAmount = helper.getView<ExtendedEditText>(R.id.et_amount)
        val dateLayout = helper.getView<ViewGroup>(R.id.date_layout)
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val etNote = helper.getView<ExtendedEditText>(R.id.et_note)
        val imageView = helper.getView<ImageView>(R.id.iv_delete)
        // Limits the amount field to two decimal places.
        etAmount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etNote.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        if (isSupplierEdit) {
            tvAmountLabel.text = "期初应付"
            etAmount.hint = "请输入期初应付"
        } else {
            tvAmountLabel.text = "期初欠款"
            etAmount.hint = "请输入期初欠款"
        }
        dateLayout.setOnClickListener {
            // The adapter context must be an Activity, otherwise this cast throws when the date
            // row is tapped.
            val fragmentManager = (context as Activity).fragmentManager
            val listener = object : OnDateSetListener() {

                override fun onDateSet(date: String) {
                    tvDate.text = date
                    item.tdate = date
                }
            }
            DatePickerDialogUtils.show(fragmentManager, listener, tvDate.text.toString())
        }
        tvName.text = item.name
        // Tagging before setText lets an older listener on this recycled field see a different tag
        // and skip writing into its old item.
        etAmount.tag = item
        if (item.init_amount != null) {
            etAmount.setText(NumberUtils.toString(item.init_amount!!))
        } else {
            etAmount.setText("")
        }
        etAmount.setOnTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence?) {
                if (etAmount.tag !== item) return
                item.init_amount = NumberUtils.toString(NumberUtils.toDouble(s))
            }
        })
        // A blank item date shows the stored "sp_tdate" value; otherwise the item's own date.
        tvDate.text = if (StringUtils.isBlank(item.tdate)) SpUtils.getString("sp_tdate") else item.tdate
        // Copies the shown date back so the item holds a date even if the picker is never opened.
        item.tdate = tvDate.text.toString()

        etNote.tag = item
        etNote.setText(item.note)
        etNote.setOnTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence?) {
                if (etNote.tag !== item) return
                item.note = s.toString()
            }
        })
        val itemView = helper.itemView
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // Captured only once, before any row has been changed to zero.
        if (defaultBottomMargin < 0) {
            defaultBottomMargin = layoutParams.bottomMargin
        }
        // With 5 items only position 4 gets a zero margin; a recycled former last row gets the
        // default back.
        if (helper.layoutPosition == itemCount - 1) {
            layoutParams.bottomMargin = 0
        } else {
            layoutParams.bottomMargin = defaultBottomMargin
        }
    }
}
