/*
 * Shows stock items for picking goods into a transfer order. It also finds where a stock item
 * already sits in the list of chosen goods. convert fills each row with an icon, a fixed-type
 * badge, a consignment flag, the name, code and batch. It then uses ifFixed to decide whether the
 * quantity field, the weight field or both appear. queryIndexFormItemList matches on product id,
 * then on container number for consignment stock or batch number for self-run stock.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AllotCommodityChoiceAdapter(goods: MutableList<Stock>?)
    : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_check, goods), LoadMoreModule {

    /**
     * 货物调拨新增列表
     */
    override fun convert(helper: BaseViewHolder, item: Stock) {
        val goodIcon: ImageView = helper.getView(R.id.iv_goods_icon)
        val goodFixed: RoundTextView = helper.getView(R.id.tv_goods_fixed)
        val consign: ImageView = helper.getView(R.id.iv_consign_flag)
        val goodName: TextView = helper.getView(R.id.tv_goods_name)
        val goodSku: TextView = helper.getView(R.id.tv_goods_sku)
        val goodBatch: TextView = helper.getView(R.id.tv_batch_count)
        val numChoice: TextView = helper.getView(R.id.cb_num_choice)
        val weightChoice: TextView = helper.getView(R.id.cb_weight_choice)

        // The selection tick in this layout is always hidden here.
        helper.getView<ImageView>(R.id.iv_select).visibility = View.GONE

        ImageLoader.getInstance().load(item.img_url).into(goodIcon)
        GoodUtil.setGoodFix(context, item.ifFixed, goodFixed)
        consign.visibility = if (item.isAgent()) View.VISIBLE else View.GONE

        val name = item.name
        goodName.text = name.trim()
        goodSku.text = String.format("速记码：%s", item.sku)
        // Consignment stock is told apart by container_no and self-run stock by batch_number.
        // queryIndexFormItemList splits its matching the same way.
        if (item.isAgent()) {
            goodBatch.text = String.format("代卖批次：%s", item.container_no)
        } else {
            goodBatch.text = String.format("自营批次：%s", item.batch_number)
        }

        // Stays empty for bulk goods, whose quantity field is hidden. Multi-unit fixed goods fall
        // back to empty when stock_package_show is null.
        var countText = ""
        // The first TransformUtil check that matches wins. An ifFixed matched by none of them
        // shows both fields.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                numChoice.visibility = View.VISIBLE
                weightChoice.visibility = View.GONE
                countText = item.stock_package_show ?: ""
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                numChoice.visibility = View.GONE
                weightChoice.visibility = View.VISIBLE
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                numChoice.visibility = View.VISIBLE
                weightChoice.visibility = View.GONE
                countText = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            }
            else -> {
                numChoice.visibility = View.VISIBLE
                weightChoice.visibility = View.VISIBLE
                countText = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            }
        }
        numChoice.text = String.format("数量：%s", countText)
        // The unit from system settings is added to the format, so only the value is substituted.
        // The weight text is set on every row, even when the field is hidden.
        val weightFormat = "重量：%s" + SystemSettingsUtils.getWeightUnit()
        weightChoice.text = String.format(weightFormat, item.getWeightWithUnit())
    }

    /**
     * Returns -1 when no entry matches. The filter is a lazy sequence, so the product id check
     * runs inside forEach. When several entries match, the last one in list order sets the result,
     * and its position comes from list.indexOf.
     */
    fun queryIndexFormItemList(item: Stock, list: List<AllotOrderGoods>): Int {
        var index = -1
        //1.如果代卖，比较product_id,container_no
        //2.如果自营，比较product_id,batch_number
        val goods = list.asSequence().filter { selectGood: AllotOrderGoods ->
            selectGood.product_id == item.product_id
        }
        goods.forEach { selectGood: AllotOrderGoods ->
            if (item.isAgent()) {
                if (selectGood.container_no == item.container_no) {
                    index = list.indexOf(selectGood)
                }
            } else {
                if (selectGood.batch_number == item.batch_number) {
                    index = list.indexOf(selectGood)
                }
            }
        }
        return index
    }
}
