/*
 * Binds stock items for a quotation picker, showing image, name, a unit line and, optionally, a
 * selection checkmark. The unit line depends on ifFixed: multi-unit goods list all their unit
 * names joined by slashes, fixed goods show their package unit, and bulk or any other kind show
 * the configured weight unit. A row counts as checked when selectedList holds an entry with the
 * same product_id, and setCheckStates swaps that list and rebinds every row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsQuotationRightAdapter(data: MutableList<Stock>?, private var selectedList: MutableList<QuotationGoodEntity>?) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_goods_quotation_right, data),
    LoadMoreModule {

    /**
     * 1 shows the selection icon; any other value hides it.
     */
    var showType = 1

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivImg = helper.getView<ImageView>(R.id.iv_icon)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvGoodsUnit = helper.getView<TextView>(R.id.tv_goods_unit)
        val ivSelected = helper.getView<ImageView>(R.id.iv_select)

        ImageLoader.getInstance()
            .load(item.img_url)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(ivImg)

        tvTitle.text = item.name.trim()

        // Multi-unit goods list every unit name; other kinds show a single unit
        var unit = StringBuilder()
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            // Unit names A, B and C produce "A/B/C". A single unit gives just its name, and an
            // empty list leaves the unit text blank.
            item.unit_list.forEachIndexed { index, unitItem ->
                if (index != item.unit_list.size - 1) {
                    unit.append(unitItem.name).append("/")
                } else {
                    unit.append(unitItem.name)
                }
            }
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            unit.append(SystemSettingsUtils.getWeightUnit())
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            unit.append(item.package_unit_name)
        } else {
            unit.append(SystemSettingsUtils.getWeightUnit())
        }
        tvGoodsUnit.text = "单位：$unit"

        // When showType is 1 but selectedList is null, the icon is made visible but no image is
        // set here.
        if (showType == 1) {
            ivSelected.visibility = View.VISIBLE
            selectedList?.let {
                val state = queryIndex(item, it)
                if (state >= 0) {
                    ivSelected.setImageResource(R.mipmap.ic_button_select_02)
                } else {
                    ivSelected.setImageResource(R.mipmap.ic_button_select_01)
                }
            }
        } else {
            ivSelected.visibility = View.GONE
        }
    }

    /**
     * Returns -1 when no entry shares the item's product_id, and a non-negative position
     * otherwise. convert only checks the sign. The search walks the whole list for every bound
     * row.
     */
    fun queryIndex(item: Stock, list: MutableList<QuotationGoodEntity>): Int {
        var state = -1
        list.forEach {
            if (it.product_id == item.product_id) {
                state = list.indexOf(it)
            }
        }
        return state
    }

    /**
     * Replaces the list reference, so later changes made to the passed list show up on the next
     * bind.
     */
    fun setCheckStates(selectedList: MutableList<QuotationGoodEntity>) {
        this.selectedList = selectedList
        notifyDataSetChanged()
    }

}
