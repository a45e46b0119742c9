/*
 * Binds rows of the product-import list: an optional select icon, the product image, a name with a
 * unit-type icon, and the spec. selectMode decides for every row whether the select icon shows,
 * and each item's isChecked picks which icon image is used. The unit-type icon is picked from
 * is_fixed through TransformUtil checks and is passed with the trimmed name to SpanUtil to build
 * the name text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreImportProductListResult
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreProductImportAdapter(
    data: MutableList<StoreImportProductListResult>,
    var selectMode: Boolean = false
) :
    BaseQuickAdapter<StoreImportProductListResult, BaseViewHolder>(R.layout.item_store_product_import, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreImportProductListResult) {
        helper.getView<ImageView>(R.id.iv_select_storeProductImportItem).apply {
            // Toggling selectMode only takes effect on rows that are bound again after the change.
            visibility = if (selectMode) View.VISIBLE else View.GONE
            // The icon image tracks isChecked even when it is hidden, so it is already right when
            // select mode turns on.
            setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
        }
        helper.getView<ImageView>(R.id.iv_img_storeProductImportItem).run {
            Glide.with(this@StoreProductImportAdapter.context).load(item.img_url).placeholder(R.mipmap.ic_product_default).error(R.mipmap.ic_product_default).into(this)
        }

        // The checks run in order and the first match wins; a value that matches none of the three
        // gets the calibration icon.
        val drawableId = if (TransformUtil.isFixedMultiUnit(item.is_fixed)) {
            R.mipmap.ic_good_multi_unit
        } else if (TransformUtil.isBulk(item.is_fixed)) {
            R.mipmap.ic_good_bulk
        } else if (TransformUtil.isFixed(item.is_fixed)) {
            R.mipmap.ic_good_fixed
        } else {
            R.mipmap.ic_good_calibration
        }
        val tvName = helper.getView<TextView>(R.id.tv_name_storeProductImportItem)
        // A null define_name stays null through the safe trim and is passed to SpanUtil as null.
        tvName.text = SpanUtil.getImageSpan(item.define_name?.trim(), ContextCompat.getDrawable(context, drawableId))
        helper.getView<TextView>(R.id.tv_spec_storeProductImportItem).apply {
            // A null or empty spec shows as "规格:-" and not as a blank value.
            text = "规格:${if (item.spec.isNullOrEmpty()) "-" else item.spec}"
        }
    }
}
