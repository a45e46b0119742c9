/*
 * Lists store products for price adjustment. Each row holds an image, a name and a two-column grid
 * of price levels rendered by the nested PriceAdapter. A tap on a level cell is passed to
 * OnClickListener with the product row position and the level index. Levels with tiered pricing go
 * to goLevelPriceSetting; all others go to input. The outer adapter holds one product position and
 * one level position, and binding passes the level index down only to the matching row. As a
 * result, at most one cell in the whole list is outlined. The caller sets both fields and then
 * refreshes.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreLevelListEntity
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.ui.view.SpaceGridItemDecoration
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 门店 - 调价 - 列表适配
 */
class StoreProductAdjustPriceAdapter(data: MutableList<StoreProductManageItem>?) :
    BaseQuickAdapter<StoreProductManageItem, BaseViewHolder>(
        R.layout.item_store_product_adjust_price, data
    ), LoadMoreModule {

    var onClickListener: OnClickListener? = null
        @JvmName("setOnClickListenerValue") set

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }
    /**
     * A value of -1 means no selection. Both fields are compared against the row's layoutPosition
     * each time a row is bound.
     */
    var select_product_postion = -1
    var select_level_postion = -1
    override fun convert(helper: BaseViewHolder, item: StoreProductManageItem) {
        helper.setText(R.id.tv_product_name, item.shop_product_name)
        Glide.with(context).load(item.image)
            .placeholder(R.mipmap.ic_product_default)
            .error(R.mipmap.ic_product_default).into(helper.getView<ImageView>(R.id.iv_product_img))
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // Every bind creates a fresh PriceAdapter over this product's level list and replaces
        // whatever adapter the recycled RecyclerView held before.
        val priceAdapter = PriceAdapter(item.level_list_for_adjust_price).apply {
            recyclerView.adapter = this
        }
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        // A recycled RecyclerView keeps its decorations, so this check stops an extra 8dp spacing
        // decoration from stacking up on every rebind.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                SpaceGridItemDecoration(DensityUtil.dip2px(context, 8f), false)
            )
        }
        priceAdapter.addChildClickViewIds(R.id.cl_item_root)//监听调价按钮
        // i is the index within this product's level list, and item is the product captured for
        // this row.
        priceAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.cl_item_root) {
                // Because of the safe-call chain, a null level list, null level or null flag all
                // reach the else branch and call input.
                item.level_list_for_adjust_price?.get(i)?.is_open_tiered_price.apply {
                    //是否开启分级价格
                    when (this) {
                        "1" -> { //前往设置分级价格页面
                            // helper.layoutPosition is read when the click happens, not when the
                            // row is bound.
                            onClickListener?.goLevelPriceSetting(helper.layoutPosition, i)
                        }
                        else -> {
                            onClickListener?.input(helper.layoutPosition, i)
                        }
                    }
                }

            }
        }
        // For example, with select_product_postion 2 and select_level_postion 1, only row 2 passes
        // 1 down; every other row passes -1.
        if (helper.layoutPosition == select_product_postion) {
            priceAdapter.select_level_postion = select_level_postion
        } else {
            priceAdapter.select_level_postion = -1
        }
        // A null price_unit falls back to "2", which shows 元/件.
        priceAdapter.unitId = item.price_unit?:"2" //设置为商品单位
        // Selection and unit are set after the adapter is attached, so a full refresh makes cells
        // that may already be bound use them.
        priceAdapter.notifyDataSetChanged()
    }

    interface OnClickListener {
        fun goLevelPriceSetting(position: Int, levelPosition: Int)

        fun input(position: Int, levelPosition: Int)
    }

    class PriceAdapter(date: MutableList<StoreLevelListEntity>?) :
        BaseQuickAdapter<StoreLevelListEntity, BaseViewHolder>(
            R.layout.item_store_product_adjust_price_level, date
        ) {

        var showLevelPrice = false
        var unitId = "2" //2：件，否则按重量单位
        var select_level_postion = -1
        override fun convert(helper: BaseViewHolder, item: StoreLevelListEntity) {

            val clItemRoot = helper.getView<TouchLinearLayout>(R.id.cl_item_root)
            // The outline is chosen by comparing this cell's position with the index handed down
            // by the outer adapter.
            if (select_level_postion == helper.layoutPosition) {
                clItemRoot.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            } else {
                clItemRoot.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg)
            }
            helper.setText(R.id.tv_product_name, item.name)
            // A tiered level shows its price range; otherwise the single price is formatted, and a
            // null or empty price gives an empty string.
            helper.setText(R.id.tv_price,
                if ( "1" == item.is_open_tiered_price){
                    getLevelPriceStr(item)
                }else{
                    if (item.price.isNullOrEmpty()) {
                        ""
                    } else {
                        NumberUtils.toStringDecimal(item.price)
                    }
                }
            )
            // A unitId of "2" shows 元/件. Any other value shows 元 per the weight unit.
            helper.setText(R.id.tv_price_unit, if (unitId == "2") "元/件" else "元/${UnitUtils.getWeightUnit()}")
        }

        /**
         * 获取分级价格显示字符串，显示最低价~最高价
         */
        fun getLevelPriceStr(entity: StoreLevelListEntity):String{
            // Both bounds start null and hold the raw price strings; they are converted only when
            // compared.
            var minStr: String? = null
            var maxStr: String? = null
            // A null or empty tier list returns "" before the !! below can be reached.
            if (entity.items.isNullOrEmpty()) {
                return ""
            }
            for (item in entity.items!!) {
                // The first price seeds both bounds. If a seeding price is null or empty, both
                // bounds stay empty, and the next item seeds them instead.
                if (minStr.isNullOrEmpty() && maxStr.isNullOrEmpty()) {
                    maxStr = item.price
                    minStr = item.price
                } else {
                    // For example, prices "12", "8", "15": 12 seeds both, 8 lowers the minimum, 15
                    // raises the maximum, giving the range 8~15.
                    if (NumberUtils.toDouble(item.price) > NumberUtils.toDouble(
                            maxStr
                        )) {
                        maxStr = item.price
                    } else if (NumberUtils.toDouble(item.price) < NumberUtils.toDouble(
                            minStr
                        )) {
                        minStr = item.price
                    }
                }
            }
            // Equal bounds collapse to a single price; for example, every tier at "10" shows only
            // 10.
            return  if (NumberUtils.toDouble(minStr) == NumberUtils.toDouble(maxStr)) {
                NumberUtils.toStringDecimal(
                     minStr)
            } else {
                "${
                     NumberUtils.toStringDecimal(
                         minStr
                    )
                }~${
                         NumberUtils.toStringDecimal(
                             maxStr
                        )
                    }"
            }
        }

    }


}
