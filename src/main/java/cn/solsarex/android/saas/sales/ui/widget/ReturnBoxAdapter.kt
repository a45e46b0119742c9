/*
 * Fills each returned plastic box row with its name, count, deposit and total price. Count and
 * deposit are shown as given, while the total price is formatted by NumberUtils.toString at
 * Constant.DEFAULT_SCALE.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ReturnBoxAdapter(data: MutableList<PlasticBox>?) : BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_list_return_box,data) {

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        // These casts throw ClassCastException if the layout ever maps one of these ids to a view
        // that is not a TextView.
        val tv_name = helper.getView(R.id.tv_name) as TextView
        val  tv_count= helper.getView(R.id.tv_count) as TextView
        val tv_deposit = helper.getView(R.id.tv_deposit) as TextView
        val  tv_total_price= helper.getView(R.id.tv_total_price) as TextView

        tv_name.text = item.name
        tv_count.text =item.count
        tv_deposit.text =item.deposit
        tv_total_price.text = NumberUtils.toString(item.totalPrice,Constant.DEFAULT_SCALE)

    }



}
