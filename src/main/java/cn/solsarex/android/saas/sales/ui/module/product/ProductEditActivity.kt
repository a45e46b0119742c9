/*
 * Loads an existing product and shows it in the add-product form inherited from
 * ProductAddActivity, so the same screen edits it. start passes the product id as an intent extra,
 * and onInit reads it into productId before onLoad uses it. onLoad asks ProductService for the
 * product detail; on success it stores the result in detail and updateView writes it into the
 * inherited fields and views. updateView also locks unit, type and category controls when the
 * flags have_inout_stock or have_init_stock are "1". buildParams then reuses the parent's request
 * and adds the product id.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import androidx.core.view.isVisible
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LeiMu
import cn.solsarex.android.saas.sales.entity.ProductAddParams
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.entity.ProductDetail
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import kotlinx.android.synthetic.main.activity_product_add.*

/**
 * 编辑商品
 */
class ProductEditActivity : ProductAddActivity() {

    override fun getToolbarTitle(): CharSequence = "编辑商品"


    companion object {
        /**
         * The extra key "productId" must match the key onInit reads, or productId stays null and
         * the detail request is sent with an empty id.
         */
        fun start(activity: Activity, productId: String) {
            val intent = Intent(activity, ProductEditActivity::class.java)
            intent.putExtra("productId", productId)
            activity.startActivity(intent)
        }
    }

    override fun isOpenResumeLoad(): Boolean = false

    // super.onInit runs first so the inherited views and state exist before productId is set; the
    // guidance price row is shown here because editing displays it.
    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        productId = intent.getStringExtra("productId")
        ll_sales_guidance_price.visibility = View.VISIBLE
    }

    override fun onLoad() {
        super.onLoad()
        // A null productId becomes an empty string rather than skipping the request; the observer
        // is composed with bindUntilDestroy() after the response transform.
        ProductService.productDetail(productId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ProductDetail?>() {
                    override fun onSucceed(response: ProductDetail?) {
                        // A null response leaves both detail and the form untouched; detail is
                        // assigned before updateView so inherited code sees the loaded product.
                        if (response != null) {
                            detail = response
                            updateView(response)
                        }
                    }

                    // The observer reports through the inherited pageView.
                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    // Overwrites the inherited form state from one ProductDetail; the flags have_inout_stock and
    // have_init_stock decide which controls stay editable.
    private fun updateView(detail: ProductDetail) {
        //基本信息
        //商品图片
        imgUrl = detail.pic_url
        // imgPath mirrors the server URL, so the delete button appears only when the product
        // already has a picture.
        imgPath = imgUrl
        img_delete.isVisible = !imgPath.isNullOrEmpty()
        ImageLoader.getInstance().load(detail.pic_url).into(iv_pic)

        et_product_name!!.setText(detail.define_name)

        et_short_product_name!!.setText(detail.short_name)

        et_bar_code!!.setText(detail.bar_code)

        // An area that already has a name is locked; only a product with a blank area name can
        // pick one.
        if (StringUtils.isNotBlank(detail.area_name)) {
            vg_area!!.isEnabled = false
            iv_area_arrow!!.visibility = View.GONE
        } else {
            vg_area!!.isEnabled = true
            iv_area_arrow!!.visibility = View.VISIBLE
        }
        areaId = detail.area_id
        tv_area!!.text = detail.area_name

        // With a category name, the picker is enabled only while have_inout_stock is not "1";
        // without one it is always enabled.
        if (StringUtils.isNotBlank(detail.category_name)) {
            vg_lei_mu!!.isEnabled = detail.have_inout_stock != "1"
            iv_lei_mu_arrow!!.visibility = if (detail.have_inout_stock != "1") View.VISIBLE else View.GONE
        } else {
            vg_lei_mu!!.isEnabled = true
            iv_lei_mu_arrow!!.visibility = View.VISIBLE
        }
        leiMu = LeiMu(detail.category_id, detail.name)
        tv_lei_mu!!.text = detail.category_name

        // A missing package unit falls back to id "12" named "件"; the selector and its arrow are
        // enabled only when neither stock flag is "1".
        packageUnitId = if (detail.package_unit_id.isNullOrEmpty()) "12" else detail.package_unit_id

        ll_package_unit!!.isEnabled = detail.have_inout_stock != "1" && detail.have_init_stock != "1"
        tv_package_unit.hint = null
        tv_package_unit.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (ll_package_unit!!.isEnabled) R.mipmap.ic_arrow_right else 0, 0)
        tv_package_unit!!.text = if (detail.package_unit_name.isNullOrEmpty()) "件" else detail.package_unit_name

        // This condition reduces to both flags being other than "1": then the editable type radios
        // show; otherwise the radio groups are disabled and only the read-only type label shows.
        if (!(detail.have_inout_stock == "1" || (detail.have_inout_stock != "1" && detail.have_init_stock == "1"))) {
            ll_product_type_no_edit!!.visibility = View.GONE
            ll_product_type_edit!!.visibility = View.VISIBLE
            //有些商品没有默认销售单位
            if (detail.is_fixed != "3") {
                defaultSellUnit = "12"
                tv_default_sell_unit.text = "件"
            }
            if (!TransformUtil.isCalibration(detail.is_fixed)) {
                rb_calibration_type_weight.isChecked = true
            }
        } else {
            disableRadioGroup(rg_product_type_one)
            disableRadioGroup(rg_product_type_two)
            ll_product_type_no_edit!!.visibility = View.VISIBLE
            ll_product_type_edit!!.visibility = View.GONE
            disableRadioGroup(rg_calibration_type_stock)
        }
        // Types "1", "2" and "3" have their own branches; every other value, null included, is
        // shown as the calibration type.
        when (detail.is_fixed) {

            "1" -> {//定装
                tv_product_type!!.text = "定装"
                rb_fixed!!.isChecked = true
                // Unlike the unit selector, this needs both flags to equal "0" exactly, so a null
                // flag also locks the fixed weight.
                et_fixed_weight!!.isEnabled = "0" == detail.have_inout_stock && "0" == detail.have_init_stock
            }

            "2" -> {//散装
                tv_product_type!!.text = "散装"
                rb_bulk!!.isChecked = true
            }
            "3" -> {//定装多单位
                tv_product_type!!.text = "定装（多单位）"
                rb_fixed_multi_unit!!.isChecked = true
                productMultiUnitEntityList.clear()
                defaultSellUnit = detail.default_sell_unit
                // The unit whose unit_id matches defaultSellUnit names the default sell unit;
                // afterwards the first list entry is removed, so units [A, B, C] leave [B, C] in
                // the adapter.
                detail.unit_list?.forEach { it ->
                    if (defaultSellUnit == it.unit_id) {
                        tv_default_sell_unit.text = it.name
                    }
                    productMultiUnitEntityList.add(it)
                }
                if (productMultiUnitEntityList.isNotEmpty()) {
                    productMultiUnitEntityList.removeAt(0)
                }
                // Multi-unit rows are editable only when neither stock flag is "1".
                productMultiUnitAdapter?.isEdit = when (detail.have_inout_stock == "1" || detail.have_init_stock == "1") {
                    true -> false
                    else -> true
                }
                productMultiUnitAdapter?.notifyDataSetChanged()

                // Only levels "2" and "3" fill the first and second guidance price rows; for
                // example a level "2" unit named "箱" labels the row "元/箱". Other levels are
                // ignored.
                for (unitEntity in productMultiUnitEntityList) {
                    //一次、二次加价钱
                    if (null != unitEntity.level) {
                        if (unitEntity.level == "2") {
                            ll_sales_first_unit_guidance_price.visibility = View.VISIBLE
                            et_sales_first_unit_guidance_price.setText(unitEntity.suggest_price)
                            tv_sales_first_unit.text = "元/" + unitEntity.name
                        } else if (unitEntity.level == "3") {
                            ll_sales_second_unit_guidance_price.visibility = View.VISIBLE
                            et_sales_second_unit_guidance_price.setText(unitEntity.suggest_price)
                            tv_sales_second_unit.text = "元/" + unitEntity.name
                        }
                    }
                }
            }
            else -> {
                tv_product_type!!.text = "非标定装"
                rb_calibration!!.isChecked = true
                et_calibration!!.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(detail.fixed_weight)))
                // judge_stock_is_empty "1" selects the "no" stock option; any other value selects
                // "yes".
                rg_calibration_type_stock.check(if (detail.judge_stock_is_empty == "1") R.id.rb_calibration_stock_type_no else R.id.rb_calibration_stock_type_yes)
            }
        }

        // The server weight is used only for a fixed type with weight above 0; otherwise "0.5" is
        // converted, so a zero or missing weight shows 0.5 in the display unit.
        if (TransformUtil.isFixed(detail.is_fixed) && NumberUtils.toDouble(detail.fixed_weight) > 0) {
            et_fixed_weight!!.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(detail.fixed_weight)))
        } else {
            et_fixed_weight!!.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit("0.5")))
        }

        //是否设置商品等级
        sb_good_level!!.isChecked = detail.product_level_state == "0"
        // The level list is replaced only when the switch is on; isFixed is true for types "1" and
        // "3".
        if (sb_good_level!!.isChecked) {
            goodLevelEditList.clear()
            detail.product_level?.let {
                goodLevelEditList.addAll(it)
            }
            goodLevelEditAdapter?.isFixed = (detail.is_fixed == "1" || detail.is_fixed == "3")
            goodLevelEditAdapter?.notifyDataSetChanged()
        }



        // stockWarnList is always cleared, so per-warehouse entries appear only when both stock
        // warning and warehouse warning are on.
        isOpenStockWarn = detail.is_stock_warning == "1"
        isOpenSubWarehouse = detail.is_warehouse_warning == "1"
        stockWarnList.clear()
        if (isOpenStockWarn) {
            if (isOpenSubWarehouse) {
                detail.warehouse_warn_list?.let {
                    for (productStockWarnEntity in it) {
                        // For bulk types each warehouse's limits are converted in place on the
                        // server objects before they enter stockWarnList.
                        productStockWarnEntity.warn_number_low = if (TransformUtil.isBulk(detail.is_fixed)) UnitUtils.getWeightWithUnit(productStockWarnEntity.warn_number_low) else productStockWarnEntity.warn_number_low
                        productStockWarnEntity.warn_number_top = if (TransformUtil.isBulk(detail.is_fixed)) UnitUtils.getWeightWithUnit(productStockWarnEntity.warn_number_top) else productStockWarnEntity.warn_number_top
                    }
                    stockWarnList.addAll(it)
                }
                tv_stock_warn.text = "已开启分仓预警"
            } else {
                // Without per-warehouse warnings, the single limit pair goes into the inherited
                // productStockWarnEntity, converted to the weight unit for bulk types.
                productStockWarnEntity.warn_number_low = if (TransformUtil.isBulk(detail.is_fixed)) {
                    UnitUtils.getWeightWithUnit(detail.warn_number_low)
                } else {
                    detail.warn_number_low
                }
                productStockWarnEntity.warn_number_top = if (TransformUtil.isBulk(detail.is_fixed)) {
                    UnitUtils.getWeightWithUnit(detail.warn_number_top)
                } else {
                    detail.warn_number_top
                }


                // Multi-unit limits whose unit is "0" fall back to "12"/"件"; bulk types use the
                // system weight unit, and other types use the package unit name.
                if (TransformUtil.isFixedMultiUnit(detail.is_fixed)) {
                    if (detail.warn_low_unit.equals("0")) {
                        productStockWarnEntity.warn_low_unit = "12"
                        productStockWarnEntity.low_unit_name = "件"
                    } else {
                        productStockWarnEntity.warn_low_unit = detail.warn_low_unit
                        productStockWarnEntity.low_unit_name = detail.low_unit_name
                    }
                    if (detail.warn_top_unit.equals("0")) {
                        productStockWarnEntity.warn_top_unit = "12"
                        productStockWarnEntity.top_unit_name = "件"
                    } else {
                        productStockWarnEntity.warn_top_unit = detail.warn_top_unit
                        productStockWarnEntity.top_unit_name = detail.top_unit_name
                    }
                } else if (TransformUtil.isBulk(detail.is_fixed)) {
                    productStockWarnEntity.low_unit_name = SystemSettingsUtils.getWeightUnit()
                    productStockWarnEntity.top_unit_name = SystemSettingsUtils.getWeightUnit()
                } else {
                    productStockWarnEntity.low_unit_name = detail.package_unit_name
                    productStockWarnEntity.top_unit_name = detail.package_unit_name
                }

                // Summary text: both limits nonzero gives "<low><unit> ~ <top><unit>"; only one
                // nonzero shows just that one; both zero leaves tv_stock_warn unchanged.
                val warnLowQuantity = NumberUtils.toDouble(productStockWarnEntity.warn_number_low)
                val warnTopQuantity = NumberUtils.toDouble(productStockWarnEntity.warn_number_top)

                if (warnLowQuantity != 0.0 && warnTopQuantity != 0.0) {
                    tv_stock_warn.text = "${NumberUtils.toStringDecimal(warnLowQuantity)}${productStockWarnEntity.low_unit_name} ~ ${NumberUtils.toStringDecimal(warnTopQuantity)}${productStockWarnEntity.top_unit_name}"
                } else if (warnLowQuantity != 0.0) {
                    tv_stock_warn.text = "${NumberUtils.toStringDecimal(warnLowQuantity)}${productStockWarnEntity.low_unit_name}"
                } else if (warnTopQuantity != 0.0) {
                    tv_stock_warn.text = "${NumberUtils.toStringDecimal(warnTopQuantity)}${productStockWarnEntity.top_unit_name}"
                }
            }

        }


        //高级信息
        et_sku!!.setText(detail.sku)
        et_variety_code!!.setText(detail.category_code)

        // A null cat_id becomes an empty string in the selected category.
        productCategory = ProductCategory(detail.cat_id ?: "", detail.cat_name)
        tv_category!!.text = detail.cat_name

        boxId = detail.metarial_id
        tv_box!!.text = detail.metarial_name

        et_share_ratio!!.setText(detail.share_ratio)

        // Initial stock is hidden when editing; buildParams and stockInitListStr likewise send
        // none.
        tv_stock_init.visibility = View.GONE

        cb_period!!.isChecked = detail.is_qa_warning == "1"

        // Both day rows follow the checkbox, but the day values are filled only when is_qa_warning
        // is "1".
        ll_period_day!!.visibility = if (cb_period!!.isChecked) View.VISIBLE else View.GONE
        ll_warn_day_day!!.visibility = if (cb_period!!.isChecked) View.VISIBLE else View.GONE
        if (detail.is_qa_warning == "1") {
            et_period_day!!.setText(detail.qa_days)
            et_warn_day!!.setText(detail.qa_warn_days)
        }

        cb_state!!.isChecked = detail.status == "0" //0启用,1禁用

        et_sell_com!!.setText(detail.sell_commission)
        et_buy_com!!.setText(detail.buy_commission)

        // getPriceWithUnit is told the price belongs to a fixed or fixed multi-unit product.
        et_sales_guidance_price!!.setText(UnitUtils.getPriceWithUnit((TransformUtil.isFixed(detail.is_fixed) || TransformUtil.isFixedMultiUnit(detail.is_fixed)), detail.suggest_price))
        et_format!!.setText(detail.specifications)
        isCostWarn = detail.is_cost_warning == "1"
        costWarnType = detail.cost_warning_type
        // Cost warning type "1" takes the percentage; any other type, null included, takes the
        // price value.
        costWarnNumber = if (costWarnType == "1") {
            detail.cost_warning_percent
        } else {
            detail.cost_warning_price
        }
        isCostWarnLimit = detail.lower_warning_limit_out == "1"
        if (isCostWarn) {
            tv_cost_warn.text = "已开启"
        } else {
            tv_cost_warn.text = null
        }

    }

    // Only the group's direct children are disabled; the RadioGroup itself stays enabled.
    private fun disableRadioGroup(radioGroup: RadioGroup) {
        val childCount: Int = radioGroup.childCount
        for (i in 0 until childCount) run {
            val childAt: View = radioGroup.getChildAt(i)
            childAt.isEnabled = false
        }
    }


    // Builds on the parent's parameters; product_id is "" when productId is null, and stock_list
    // is nulled so an edit sends no initial stock.
    override fun buildParams(): ProductAddParams {
        val params = super.buildParams()
        params.product_id = productId ?: ""
        params.stock_list = null
        return params
    }

    // Always empty, so the inherited code gets no initial stock list text when editing.
    override val stockInitListStr: String = ""
}
