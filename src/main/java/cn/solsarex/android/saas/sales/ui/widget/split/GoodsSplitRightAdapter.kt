/*
 * Binds each Stock row of a paged right-hand split list to an image, a fix tag, an agent icon, the
 * name, the sku and an optional batch line. It also shows a count or weight layout chosen from the
 * item's ifFixed category. A check icon appears when the row matches an entry of selectedList,
 * found through queryIndex. That list is shared by reference with whoever passes it in. After
 * changing it, callers must go through setCheckStates, which swaps the list and redraws every row.
 */
package cn.solsarex.android.saas.sales.ui.widget.split

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsSplitRightAdapter(data: MutableList<Stock>?, selectedList: MutableList<SplitSelectedGoods>?, private var showBatch: Boolean = true) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_split, data), LoadMoreModule {
    /**
     * May be null; convert then leaves the check icon's visibility as it was.
     */
    private var selectedList: MutableList<SplitSelectedGoods>? = selectedList

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivGoodsImg = helper.getView<ImageView>(R.id.iv_goods_img)
        val tvGoodsFix = helper.getView<RoundTextView>(R.id.tv_goods_fix)
        val ivAgent = helper.getView<ImageView>(R.id.iv_agent)
        val tvGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvGoodsSku = helper.getView<TextView>(R.id.tv_goods_sku)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvGoodsCount = helper.getView<TextView>(R.id.tv_goods_count)
        val tvGoodsWeight = helper.getView<TextView>(R.id.tv_goods_weight)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        ImageLoader.getInstance().load(item.img_url).into(ivGoodsImg)
        GoodUtil.setGoodFix(context, item.ifFixed, tvGoodsFix)
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name.trim()
        tvGoodsSku.text = "速记码：%s".format(item.sku)
        // When showBatch is false the batch text is never set here, so the view keeps whatever
        // text it already had.
        if (showBatch) {
            // Agent rows are labelled by container_no and other rows by batch_number, the same
            // keys queryIndex uses for matching.
            if (item.isAgent()) {
                tvBatchNumber.text = "代卖批次：%s".format(item.container_no)
            } else {
                tvBatchNumber.text = "自营批次：%s".format(item.batch_number)
            }
        }

        val weightUnit: String = SystemSettingsUtils.getWeightUnit()
        // The order of these checks decides the category when more than one could apply:
        // multi-unit first, then bulk, then fixed, and everything else shows both count and
        // weight.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            tvGoodsCount.visibility = View.VISIBLE
            tvGoodsWeight.visibility = View.VISIBLE
            tvGoodsWeight.text = "重量:-"
            tvGoodsCount.text = "数量：%s".format(item.stock_package_show)
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            // Bulk goods hide the count view but still set its text, so the view holds a dash if a
            // later bind shows it.
            tvGoodsCount.visibility = View.GONE
            tvGoodsWeight.visibility = View.VISIBLE
            // The unit is appended to the format string, so a weight of "12.5" with unit "kg"
            // renders the label followed by "12.5kg".
            tvGoodsWeight.text = ("重量：%s" + weightUnit).format(item.getWeightWithUnit())
            tvGoodsCount.text = "数量：%s".format("-")
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            tvGoodsCount.visibility = View.VISIBLE
            tvGoodsWeight.visibility = View.GONE
            tvGoodsWeight.text = "重量:-"
            tvGoodsCount.text =
                "数量：%s".format(NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name)
        } else {
            tvGoodsCount.visibility = View.VISIBLE
            tvGoodsWeight.visibility = View.VISIBLE
            tvGoodsCount.text =
                "数量：%s".format(NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name)
            tvGoodsWeight.text = ("重量：%s" + weightUnit).format(item.getWeightWithUnit())
        }

        selectedList?.let {
            if (queryIndex(item, it) >= 0) {
                ivCheck.visibility = View.VISIBLE
            } else {
                ivCheck.visibility = View.GONE
            }
        }

    }

    /**
     * Returns the index of the last matching entry, or -1 if there is none. Entries match on
     * product_id, then on container_no when both sides are agent or on batch_number when neither
     * is, and a mixed agent/non-agent pair never matches. For example, with [A(p1, agent, c9),
     * B(p1, non-agent, b3)] and a non-agent item p1 with batch b3, the result is 1.
     */
    fun queryIndex(item: Stock, list: MutableList<SplitSelectedGoods>): Int {
        var index = -1
        list.asSequence().filter { it.product_id == item.product_id }.forEach {
            if (it.isAgent && item.isAgent()) {
                if (it.container_no == item.container_no) {
                    // indexOf compares by equality, so among equal entries it reports the first
                    // position.
                    index = list.indexOf(it)
                }
            } else if (!it.isAgent && !item.isAgent()) {
                if (it.batch_number == item.batch_number) {
                    index = list.indexOf(it)
                }
            }
        }
        return index
    }

    fun setCheckStates(selectedList: MutableList<SplitSelectedGoods>) {
        // Keeps the caller's list itself rather than a copy.
        this.selectedList = selectedList
        notifyDataSetChanged()
    }
}
