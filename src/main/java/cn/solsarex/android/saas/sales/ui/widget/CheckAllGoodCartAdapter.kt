/*
 * Binds check goods into inventory check cart rows showing a name, a combined info line,
 * before-check and checked stock text from GoodUtil, and a click handler on the row content. For
 * agent goods, the info line is built from owner and container. For other goods, it is built from
 * category and batch. The board number is appended when the system setting enables boards.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CheckAllGoodCartAdapter(data: MutableList<CheckGoods>?) :
    BaseQuickAdapter<CheckGoods, BaseViewHolder>(R.layout.item_check_good_cart, data) {

    override fun convert(helper: BaseViewHolder, item: CheckGoods) {
        val tvInfo = helper.getView<TextView>(R.id.tv_info)
        val tvBeforeStock = helper.getView<TextView>(R.id.tv_before_stock)
        val tvCheckStock = helper.getView<TextView>(R.id.tv_check_stock)

        helper.setText(R.id.tv_name, item.name)
        // Parts are joined with two spaces, and a separator is added only when something precedes
        // it. For example, owner A with no container and boards on with B7 gives "A  板号：B7".
        val sb = StringBuilder()
        val isAgent = item.isAgent()
        if (isAgent) {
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
        if (isOpenBoard and !item.board_number.isNullOrEmpty()) {
            if (sb.isNotEmpty()) {
                sb.append("  ")
            }
            sb.append("板号：" + item.board_number)
        }
        // With no parts at all, the line is hidden rather than shown empty.
        if (sb.isNotEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = sb
        } else {
            tvInfo.visibility = View.GONE
        }

        tvBeforeStock.text = GoodUtil.getCheckBeforeStockAttr(item.is_fixed, item.before_package, item.before_weight, item.unit_list, item.package_unit_name)
        tvCheckStock.text = GoodUtil.getCheckStockAttr(item.is_fixed, item.packageValue, item.weight, item.unit_list, item.package_unit_name)

        // Clicks on the content view are forwarded to the adapter's item click listener with the
        // current layoutPosition. With no listener set, the tap does nothing.
        helper.getView<View>(R.id.content).setOnClickListener {
            if (getOnItemClickListener() != null) {
                getOnItemClickListener()!!.onItemClick(this, it, helper.layoutPosition)
            }
        }

    }
}
