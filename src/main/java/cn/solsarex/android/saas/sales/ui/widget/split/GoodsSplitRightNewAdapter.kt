/*
 * Binds Stock rows for the newer split screen. A category tag image is embedded in the name, and a
 * single stock text is built from the ifFixed category. Agent goods get a batch line of
 * container_no and owner_name, and other goods show batch_number, which is hidden when empty. With
 * selectType 0, the stock text and the check icon are shown, and the icon switches between
 * selected and unselected images depending on queryIndex. Any other selectType hides both.
 */
package cn.solsarex.android.saas.sales.ui.widget.split

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SpanUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsSplitRightNewAdapter(data: MutableList<Stock>?, selectedList: MutableList<SplitSelectedGoods>?, private var selectType: Int = 0) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_goods_right_split, data), LoadMoreModule {
    private var selectedList: MutableList<SplitSelectedGoods>? = selectedList

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivGoodsImg = helper.getView<ImageView>(R.id.iv_goods_img)
        val tvGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvGoodsCount = helper.getView<TextView>(R.id.tv_goods_count)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        ImageLoader.getInstance().placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default).load(item.img_url).into(ivGoodsImg)
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        //库存文本及商品类型标签
        var stockCount: String = ""
        var tagRes = 0
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                // A null multi-unit display string becomes empty, so the row reads only the stock
                // label.
                stockCount = item.stock_package_show ?: ""
                tagRes = R.mipmap.ic_good_multi_unit
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                // Bulk stock is the weight and unit joined with no separator, e.g. "12.5" and "kg"
                // give "12.5kg".
                stockCount = item.getWeightWithUnit()+weightUnit
                tagRes = R.mipmap.ic_good_bulk
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                stockCount = NumberUtils.toStringDecimal(item.packageValue)+
                        item.package_unit_name
                tagRes = R.mipmap.ic_good_fixed
            }
            else -> {
                // The remaining category joins count, unit name, weight and weight unit with no
                // separators. If toStringDecimal gives "2", with "box", "10.5" and "kg", the text
                // is "2box10.5kg".
                stockCount = NumberUtils.toStringDecimal(item.packageValue)+
                        item.package_unit_name + item.getWeightWithUnit() + weightUnit
                tagRes = R.mipmap.ic_good_calibration
            }
        }
        // Shows the category tag drawable as an image span together with the trimmed name.
        tvGoodsName.text =SpanUtil.getImageSpan(item.name.trim(), ContextCompat.getDrawable(context, tagRes))
        tvGoodsCount.text = "库存：" + stockCount
        if (item.isAgent()) {
            // Agent rows always show the batch line, with the owner name after two spaces and the
            // text colour set through the span builder.
            tvBatchNumber.text = SpanUtils().append(item.container_no).append("  ").append(item.owner_name)
                .setForegroundColor(ContextCompat.getColor(context, R.color.color_6b7280))
                .create()
            tvBatchNumber.visibility = View.VISIBLE
        } else {
            // Batch numbers that are null or empty hide the line, so rows without a batch take no
            // space.
            if (item.batch_number.isNullOrEmpty()) {
                tvBatchNumber.visibility = View.GONE
            } else {
                tvBatchNumber.visibility = View.VISIBLE
                tvBatchNumber.text = item.batch_number
            }
        }
        if (selectType == 0){
            tvGoodsCount.visibility = View.VISIBLE
            ivCheck.visibility = View.VISIBLE
            // If selectedList is null the icon stays visible with whatever image it last had.
            selectedList?.let {
                if (queryIndex(item, it) >= 0) {
                    ivCheck.setImageResource(R.mipmap.ic_button_select_02)
                } else{
                    ivCheck.setImageResource(R.mipmap.ic_button_select_01)
                }
            }
        }else{
            tvGoodsCount.visibility = View.GONE
            ivCheck.visibility = View.GONE
        }
    }

    /**
     * Uses the same matching as the other split adapter: product_id, then container_no for agent
     * pairs or batch_number for non-agent pairs. It returns the last match's index, or -1 if
     * nothing matches.
     */
    fun queryIndex(item: Stock, list: MutableList<SplitSelectedGoods>): Int {
        var index = -1
        list.asSequence().filter { it.product_id == item.product_id }.forEach {
            if (it.isAgent && item.isAgent()) {
                if (it.container_no == item.container_no) {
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

    /**
     * Stores the caller's list by reference and rebinds all rows so the selected and unselected
     * images follow it.
     */
    fun setCheckStates(selectedList: MutableList<SplitSelectedGoods>) {
        this.selectedList = selectedList
        notifyDataSetChanged()
    }
}
