/*
 * Builds the same inventory check row as for CheckGoods, but fed from GoodsItem. Each row has a
 * name, an info line, and before-check and checked stock text from GoodUtil. The info line holds
 * owner and container or category and batch, plus an optional board number. The before-check
 * figures come from maxPackageValue and maxWeight, and a tap on the content view is passed to the
 * item click listener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CheckGoodCartAdapter(data: MutableList<GoodsItem>?) : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_check_good_cart, data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        val tvInfo = helper.getView<TextView>(R.id.tv_info)
        val tvBeforeStock = helper.getView<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.getView<TextView>(R.id.tv_check_stock)

        helper.setText(R.id.tv_name, item.name)
        val sb = StringBuilder()
        // Agent goods show owner and container, and other goods show category and batch. For
        // example, category X with batch 12 gives "X  12".
        if (item.isAgent) {
            if (!item.owner_name.isNullOrEmpty()) {
                sb.append(item.owner_name)
            }
            if (!item.container_no.isNullOrEmpty()) {
                if (sb.isNotEmpty()) {
                    sb.append("  ")
                }
                sb.append(item.container_no)
            }
        } else {
            if (!item.cat_name.isNullOrEmpty()) {
                sb.append(item.cat_name)
            }
            if (!item.batch_number.isNullOrEmpty()) {
                if (sb.isNotEmpty()) {
                    sb.append("  ")
                }
                sb.append(item.batch_number)
            }
        }

        val isOpenBoard = SystemSettingsUtils.isOpenBoard()
        // The board part needs the setting on and a non-empty board number. It gets its two-space
        // separator only if earlier parts exist.
        if (isOpenBoard and !item.board_number.isNullOrEmpty()) {
            if (sb.isNotEmpty()) {
                sb.append("  ")
            }
            sb.append("板号：" + item.board_number)
        }

        if (sb.isNotEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = sb
        } else {
            tvInfo.visibility = View.GONE
        }

        // The before-check values are turned into text with string templates, while the checked
        // values in the next call are passed as they are.
        tvBeforeStock.text = GoodUtil.getCheckBeforeStockAttr(
            item.ifFixed, "${item.maxPackageValue}", "${item.maxWeight}",
            item.unit_list, item.package_unit_name
        )
        tvCheckStock.text = GoodUtil.getCheckStockAttr(
            item.ifFixed, item.packageValue, item.weight,
            item.unit_list, item.package_unit_name
        )

        helper.getView<View>(R.id.content).setOnClickListener {
            if (getOnItemClickListener() != null) {
                getOnItemClickListener()!!.onItemClick(this, it, helper.layoutPosition)
            }
        }

    }
}
