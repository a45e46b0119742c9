/*
 * Lists customers, each with its trace entries inflated by hand into a LinearLayout, and lets the
 * user tick single entries or a whole customer. A tap flips isSelect on the TraceList objects
 * themselves. It then calls notifyItemChanged with a payload, which goes to the partial branch of
 * onBindViewHolder. That branch repaints only the check icons and does not inflate the child rows
 * again. The customer icon is worked out from isAllSelect on every bind. A tap on "see" sends the
 * entry's trace_no to the listener given to setListener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MergeTraceList
import cn.solsarex.android.saas.sales.entity.TraceList

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MergeTraceListAdapter(data: MutableList<MergeTraceList>) :
    BaseQuickAdapter<MergeTraceList, BaseViewHolder>(R.layout.item_merge_trace_list, data),
    LoadMoreModule {
    interface Listener {
        fun onSeeClick(trace_no: String)
    }

    private var mListener: Listener? = null
    /**
     * A non-empty payload means only the selection changed. Child views from the last convert are
     * found by index, so sell_list must keep the size and order it had when those views were
     * inflated.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // Empty payloads mean a full bind, which goes through convert.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val item = data[position]
            val imgSelect = holder.getView<ImageView>(R.id.img_select)
            if (isAllSelect(item.sell_list)) {
                imgSelect.setImageResource(R.mipmap.ic_button_select_02)
            } else {
                imgSelect.setImageResource(R.mipmap.ic_button_select_01)
            }
            val containerLl = holder.getView<LinearLayout>(R.id.ll_good_container)
            item.sell_list?.forEachIndexed { index, traceList ->
                val itemImgSelect = containerLl.getChildAt(index).findViewById<ImageView>(R.id.img_select)
                if (traceList.isSelect) {
                    itemImgSelect.setImageResource(R.mipmap.ic_button_select_02)
                } else {
                    itemImgSelect.setImageResource(R.mipmap.ic_button_select_01)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: MergeTraceList) {
        val nameTv = helper.getView<TextView>(R.id.tv_name)
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        val containerLl = helper.getView<LinearLayout>(R.id.ll_good_container)
        nameTv.text = item.custom_name
        if (isAllSelect(item.sell_list)) {
            imgSelect.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            imgSelect.setImageResource(R.mipmap.ic_button_select_01)
        }
        imgSelect.setOnClickListener {
            // The state is read before anything is toggled. If all entries are selected, all
            // become unselected. Otherwise all become selected; for example, 2 of 3 selected gives
            // false, so all 3 are set to true.
            val isAllSelect = isAllSelect(item.sell_list)
            item.sell_list?.forEach {
                //反选
                it.isSelect = !isAllSelect
            }
            // layoutPosition is read when the click happens, so the row refreshed is the one where
            // this holder sits at that moment.
            notifyItemChanged(helper.layoutPosition, "payload")
        }
        // Holders are recycled, so the child rows from the previous item are cleared before one
        // row is inflated per entry.
        containerLl.removeAllViews()
        item.sell_list?.forEachIndexed { _, traceList ->
            val itemContainer = LayoutInflater.from(context).inflate(R.layout.item_merge_trace_good, null)
            val productNameTV = itemContainer.findViewById<TextView>(R.id.tv_product_name)
            productNameTV.text = "商品:" + traceList.product_name
            val traceNoTV = itemContainer.findViewById<TextView>(R.id.tv_trace_no)
            traceNoTV.text = traceList.trace_no
            val nameAndDateTV = itemContainer.findViewById<TextView>(R.id.tv_name_and_date)
            nameAndDateTV.text = traceList.sell_user_name + "   " + traceList.create_time
            val priceTV = itemContainer.findViewById<TextView>(R.id.tv_amount)
            priceTV.text = "¥%s".format(NumberUtils.toStringDecimal(traceList.total_amount))
            val itemImgSelect = itemContainer.findViewById<ImageView>(R.id.img_select)
            if (traceList.isSelect) {
                itemImgSelect.setImageResource(R.mipmap.ic_button_select_02)
            } else {
                itemImgSelect.setImageResource(R.mipmap.ic_button_select_01)
            }
            // A tap on an entry row toggles only that entry. The customer icon follows in the
            // payload bind because isAllSelect is checked again.
            itemContainer.setOnClickListener {
                traceList.isSelect = !traceList.isSelect
                notifyItemChanged(helper.layoutPosition, "payload")
            }
            itemContainer.findViewById<TextView>(R.id.tv_see).setOnClickListener {
                mListener?.onSeeClick(traceList.trace_no)
            }
            containerLl.addView(itemContainer)
        }
    }

    /**
     * Returns true when every entry is selected. It also returns true for a null or empty list, so
     * a customer with no entries shows its icon as selected.
     */
    fun isAllSelect(list:List<TraceList>?): Boolean {
        list?.forEach {
            if (!it.isSelect) {
                return false
            }
        }
        return true
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    fun setListener(l: Listener) {
        this.mListener = l
    }
}
