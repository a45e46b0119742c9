/*
 * Renders a checkable customer list whose selection is kept outside the adapter in a map keyed by
 * custom_id. A row counts as checked when the map has any entry for its id. Checked rows get the
 * primary colour and a visible green check icon, and unchecked rows get a fixed grey text colour
 * with the icon hidden.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonCustomerAdapter(list: MutableList<Customer>, private var checkStates: HashMap<String,Customer>) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_list_check_text, list) {

    override fun convert(helper: BaseViewHolder, item: Customer) {
        val textView = helper.getView<TextView>(R.id.tv_name)
        val imageView = helper.getView<ImageView>(R.id.iv_check)


        textView.text = item.name

        val itemChecked = checkStates.get(item.custom_id) != null
        val tintColor = if (itemChecked) context.getResources().getColor(R.color.colorPrimary) else Color.parseColor("#303030")
        textView.setTextColor(tintColor)

        imageView.setImageResource(
                if (itemChecked) (R.drawable.ic_check_box_green_24dp)
                else (R.drawable.ic_check_box_gray_24dp)
        )

        imageView.visibility = if (itemChecked) View.VISIBLE else View.GONE
    }

    /**
     * Only swaps the map reference and triggers no refresh, so rows already drawn keep their old
     * state until they are rebound.
     */
    fun setCheckStates(checkStates: HashMap<String, Customer>) {
        this.checkStates = checkStates
    }
}
