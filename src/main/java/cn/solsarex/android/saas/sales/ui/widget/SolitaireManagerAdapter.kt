/*
 * Renders managed entries, each with its title, time, products, participant count and status, plus
 * a nested three-column grid of its discount tiers. The participant count decides whether the
 * detail or the delete control shows. The status code sets the status colour and whether the go
 * control shows. LoadMoreModule lets the host list append further pages.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireManagerEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SolitaireManagerAdapter(data: MutableList<SolitaireManagerEntity>?) :
    BaseQuickAdapter<SolitaireManagerEntity, BaseViewHolder>(R.layout.item_solitaire_manager, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SolitaireManagerEntity) {

        val tvStatus: TextView = helper.getView(R.id.tv_status)
        val rvDiscount: RecyclerView = helper.getView(R.id.rv_discount)

        val tvDetail: TextView = helper.getView(R.id.tv_detail)
        val tvEdit: TextView = helper.getView(R.id.tv_edit)
        val tvDelete: TextView = helper.getView(R.id.tv_delete)

        val tvGo: TextView = helper.getView(R.id.tv_go)

        helper.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, item.create_time)
            .setText(R.id.tv_goods_info, item.products)
            .setText(R.id.tv_people_number, "${item.join_num}人参与")

        // The grid is shown only when is_open_discount is "1"; its contents are set separately
        // below.
        rvDiscount.visibility = if (item.is_open_discount == "1") View.VISIBLE else View.GONE
        val discountList = item.discount_list
        // A new nested adapter is created on each bind. Clearing it when the list is empty stops a
        // recycled row from showing another entry's tiers.
        if (!discountList.isNullOrEmpty()) {
            val discountAdapter = SolitaireManagerDiscountAdapter(discountList)
            rvDiscount.layoutManager = GridLayoutManager(context, 3)
            rvDiscount.adapter = discountAdapter
        } else {
            rvDiscount.adapter = null
        }

        // Exactly one of detail and delete is visible: join_num "0" shows only delete, and any
        // nonzero count such as "5" shows only detail.
        val people = NumberUtils.toDouble(item.join_num)

        tvDetail.visibility = if (people != 0.0) View.VISIBLE else View.GONE
        tvDelete.visibility = if (people == 0.0) View.VISIBLE else View.GONE


        // Edit is visible for all four listed codes; only "3" hides the go control.
        when (item.status) {
            "0" -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_ed))
                tvEdit.visibility = View.VISIBLE
                tvGo.visibility = View.VISIBLE
            }
            "1" -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_0CC276))
                tvEdit.visibility = View.VISIBLE
                tvGo.visibility = View.VISIBLE
            }
            "2" -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_ff773a))
                tvEdit.visibility = View.VISIBLE
                tvGo.visibility = View.VISIBLE
            }
            "3" -> {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_88))
                tvEdit.visibility = View.VISIBLE
                tvGo.visibility = View.GONE
            }
        }
        // The label text comes from status_text, not from the code matched above.
        tvStatus.text = item.status_text


    }
}
