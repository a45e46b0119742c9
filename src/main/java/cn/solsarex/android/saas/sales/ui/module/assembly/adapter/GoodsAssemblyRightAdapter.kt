/*
 * Lists stock entries for the assembly goods picker with paged loading and marks each row whose
 * stock is already in the selected list. convert fills the image, fixed-type badge, agent icon,
 * name, code and batch, plus a quantity and weight pair chosen by the ifFixed category. It then
 * calls queryIndex against selectedList to show or hide the check mark. queryIndex identifies a
 * selection by product_id plus container_no for agent stock, or batch_number otherwise, which is
 * the same field convert shows as the batch. setCheckStates swaps in a new selection and redraws
 * all rows.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly.adapter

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

/**
 * selectedList may be null, in which case rows are bound without touching the check icon.
 * showBatch controls whether the batch label is written at all.
 */
class GoodsAssemblyRightAdapter(data: MutableList<Stock>?, private var selectedList: MutableList<SplitSelectedGoods>?, private var showBatch: Boolean = true)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_split, data),
        LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Stock) {
        val mIvGoodImg = helper.getView<ImageView>(R.id.iv_img)
        val mRtvIfFixed = helper.getView<RoundTextView>(R.id.tv_fix)
        val agentIcon = helper.getView<ImageView>(R.id.iv_agent)
        val mTvGoodName = helper.getView<TextView>(R.id.tv_name)
        val mTvSku = helper.getView<TextView>(R.id.tv_sku)
        val mTvBatchNo = helper.getView<TextView>(R.id.tv_batch_no)
        val mTvNum = helper.getView<TextView>(R.id.tv_num)
        val mTvWeight = helper.getView<TextView>(R.id.tv_weight)
        val checkIcon = helper.getView<ImageView>(R.id.iv_check)
        ImageLoader.getInstance().load(item.img_url).into(mIvGoodImg)

        GoodUtil.setGoodFix(context, item.ifFixed, mRtvIfFixed)
        agentIcon.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        //商品名称
        mTvGoodName.text = item.name.trim()
        //商品编号
        mTvSku.text = String.format("编码：%s", item.sku)
        //批次
        if (showBatch) {
            // Agent stock is identified by container number instead of batch number, matching the
            // key queryIndex compares.
            if (item.isAgent()) {
                mTvBatchNo.text = String.format("批次：%s", item.container_no)
            } else {
                mTvBatchNo.text = String.format("批次：%s", item.batch_number)
            }
        }
        //单位
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        // Multi-unit fixed goods show the preformatted stock_package_show count with a placeholder
        // weight. Bulk goods show weight only, and fixed goods show the package count only. Any
        // other category shows both count and weight.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            //多单位定装
            mTvNum.visibility = View.VISIBLE
            mTvWeight.visibility = View.VISIBLE
            mTvWeight.text = "重量:-"
            val num = item.stock_package_show
            mTvNum.text = String.format("数量：%s", num)

        } else if (TransformUtil.isBulk(item.ifFixed)) {
            //散货
            mTvNum.visibility = View.GONE
            mTvWeight.visibility = View.VISIBLE
            val weight = String.format("重量：%s$weightUnit", item.getWeightWithUnit())
            mTvWeight.text = weight
            val num = String.format("数量：%s", "-")
            mTvNum.text = num
        } else if (TransformUtil.isFixed(item.ifFixed)) { //定装
            mTvNum.visibility = View.VISIBLE
            mTvWeight.visibility = View.GONE
            mTvWeight.text = "重量:-"
            val num = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            mTvNum.text = String.format("数量：%s", num)
        } else {
            mTvNum.visibility = View.VISIBLE
            mTvWeight.visibility = View.VISIBLE
            val num = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            val weight = String.format("重量：%s$weightUnit", item.getWeightWithUnit())
            mTvWeight.text = weight
            mTvNum.text = String.format("数量：%s", num)
        }
        // A match at any index, including 0, shows the check mark.
        selectedList?.apply {
            if (queryIndex(item, this) >= 0) {
                checkIcon.visibility = View.VISIBLE
            } else {
                checkIcon.visibility = View.GONE
            }
        }
    }

    /**
     *  @Description 判断是否选择过了
     */
    fun queryIndex(item: Stock, list: MutableList<SplitSelectedGoods>): Int {
        // Stays -1 when no entry matches, including when the list is empty.
        var index = -1
        // Every candidate is visited, so when several entries match, the index of the last one
        // wins. An agent entry never matches non-agent stock, or the reverse. For example, with
        // non-agent entries for one product in batches A then B and an item in batch B, the result
        // is 1.
        list.asSequence().filter { it.product_id == item.product_id }.forEach {
            if (it.isAgent && item.isAgent()) {
                if (it.container_no == item.container_no) {
                    // indexOf looks the entry up again by equality to get its position in the full
                    // list, because the filtered sequence carries no indices.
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
        this.selectedList = selectedList
        // A full refresh is used because the check state of any visible row may change with the
        // new list.
        notifyDataSetChanged()
    }
}
