/*
 * Renders product-management rows with image, fixed-type badge, name, quick code, stock amount and
 * listing status, with load-more paging. The is_fixed code picks which of the quantity and weight
 * lines are visible and how each string is built. The fixed-weight system setting, read once at
 * construction, gates the weight line for code "1".
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductManagerAdapter(data: MutableList<ProductManager>?) : BaseQuickAdapter<ProductManager, BaseViewHolder>(R.layout.item_list_product_manager, data), LoadMoreModule {
    /**
     * Read once per adapter, so rows reflect the setting as it was when the adapter was created.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    override fun convert(helper: BaseViewHolder, item: ProductManager) {
        val ivImage = helper.getView<ImageView>(R.id.iv_image)
        val tvFix = helper.getView<RoundTextView>(R.id.tv_fix)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val btnState = helper.getView<Button>(R.id.btn_state)
        val tvSku = helper.getView<TextView>(R.id.tv_sku)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)

        // Hands the badge for is_fixed to GoodUtil.
        GoodUtil.setGoodFix(context, item.is_fixed, tvFix)
        // The same default image serves as placeholder while loading and on load failure.
        ImageLoader.getInstance().load(item.img_url)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(ivImage)
        tvTitle.text = item.name
        tvSku.text = String.format("速记码：%s", item.sku)


        // Both start at "0", so a branch that fills only one string still formats the other, e.g.
        // 重量：0 behind a hidden view.
        var quantityStr: String? = "0"
        var weightStr: String? = "0"
        when (item.is_fixed) {
            "1" -> {
                tvQuantity.visibility = View.VISIBLE
                // package_unit_name is appended directly after the formatted packageValue, with no
                // space.
                quantityStr = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
                if (isOpenFixedWeight) {
                    tvWeight.visibility = View.VISIBLE
                    // Weight text is the UnitUtils-formatted weight followed by the system weight
                    // unit.
                    weightStr = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
                } else {
                    tvWeight.visibility = View.GONE
                }
            }
            "3" -> {
                tvQuantity.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                // Uses stock_package_show as given instead of composing packageValue and unit
                // name.
                quantityStr = item.stock_package_show
            }
            "2" -> {
                tvQuantity.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                weightStr = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            }
            else -> {
                tvQuantity.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                quantityStr = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
                weightStr = UnitUtils.getWeightWithUnit(item.weight) + SystemSettingsUtils.getWeightUnit()
            }
        }
        tvQuantity.text = String.format("数量：%s", quantityStr)
        tvWeight.text = String.format("重量：%s", weightStr)

        // Only status "1" takes the 已下架 text and gray fill. Any other value, null included, takes
        // 上架中 with white text.
        if (item.status == "1") {
            btnState.setText("已下架")
            btnState.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            btnState.setBackgroundResource(R.drawable.shape_rectangle_fill_gray_eee)
        } else {
            btnState.setText("上架中")
            btnState.setTextColor(Color.WHITE)
            btnState.setBackgroundResource(R.drawable.shape_rec_0cc276_r2)
        }
    }
}
