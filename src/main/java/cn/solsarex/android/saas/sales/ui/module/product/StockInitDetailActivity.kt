/*
 * Edits the opening stock of one warehouse entry (package count, weight and cost price) and hands
 * the updated Warehouse back via the activity result. initView reads the mode string isFixed and
 * uses TransformUtil to pick one of four layouts: fixed multi-unit, fixed, calibration, or the
 * fallback. The layout decides which fields show, which input filter the package field gets and
 * which unit the price is quoted per. In fixed mode a text watcher makes the weight field follow
 * the package field. The save button checks price × quantity with GoodUtil.isBeyond before writing
 * all three fields back into the same Warehouse object.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import kotlinx.android.synthetic.main.activity_stock_init_detail.*

/**
 * 初始化库存编辑
 */
class StockInitDetailActivity : ToolbarActivity() {

    companion object {
        fun start(
            activity: Activity,
            isFixed: String?,
            packageUnitName: String?,
            fixedWeight: String?,
            stockInitDetail: Warehouse?,
        ) {
            val intent = Intent(activity, StockInitDetailActivity::class.java)
            intent.putExtra("isFixed", isFixed)
            intent.putExtra("packageUnitName", packageUnitName)
            intent.putExtra("fixedWeight", fixedWeight)
            intent.putExtra("stockInitDetail", stockInitDetail)
            activity.startActivityForResult(intent, 4441)
        }
    }

    // Deserialized from the launching intent. Its fields are overwritten on save and the same
    // object is returned.
    private var stockInitDetail: Warehouse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_init_detail)
        initView()
    }

    private fun initView() {

        val isFixed = intent.getStringExtra("isFixed")
        var packageUnitName = intent.getStringExtra("packageUnitName")
        stockInitDetail = intent.getSerializableExtra("stockInitDetail") as Warehouse?
        setToolbarTitle(stockInitDetail?.name)

        // Only non-zero stored values are prefilled, so a zero quantity or price shows as an empty
        // field.
        if (NumberUtils.toDouble(stockInitDetail?.packageValue) != 0.0) {
            et_package.setText(NumberUtils.toStringDecimal(stockInitDetail?.packageValue))
        }
        if (NumberUtils.toDouble(stockInitDetail?.weight) != 0.0) {
            et_weight.setText(NumberUtils.toStringDecimal(stockInitDetail?.weight))
        }
        if (NumberUtils.toDouble(stockInitDetail?.cost_price) != 0.0) {
            et_price.setText(NumberUtils.toStringDecimal(stockInitDetail?.cost_price))
        }
        val integerFilter = IntegerValueFilter()
        // One 2-decimal filter instance is shared by the weight field, the price field and,
        // outside fixed multi-unit mode, the package field.
        val priceFilter = FloorValueFilter().setDigits(2)
        if (TransformUtil.isFixedMultiUnit(isFixed)) {
            et_package.filters = arrayOf<InputFilter>(integerFilter)
        } else {
            et_package.filters = arrayOf<InputFilter>(priceFilter)
        }
        et_weight.filters = arrayOf<InputFilter>(priceFilter)
        et_price.filters = arrayOf<InputFilter>(priceFilter)
        var priceUnitValue: String? = null
        // Branch order matters: isFixedMultiUnit is tested before isFixed, so a value matching
        // both takes the multi-unit layout.
        if (TransformUtil.isFixedMultiUnit(isFixed)) {
            ll_package.visibility = View.VISIBLE
            ll_weight.visibility = View.GONE
            packageUnitName = "件"
            priceUnitValue = packageUnitName
        } else if (TransformUtil.isFixed(isFixed)) {
            ll_package.visibility = View.VISIBLE
            ll_weight.visibility = View.GONE
            // Keeps weight equal to fixedWeight × package count. For example, fixedWeight "2.5"
            // and input "4" set the weight field to the formatted product, 10. The weight row is
            // hidden, but its text is still saved.
            et_package.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    et_weight.setText(
                        NumberUtils.toStringDecimal(
                            NumberUtils.mul(
                                NumberUtils.toString(intent.getStringExtra("fixedWeight")),
                                NumberUtils.toString(s)
                            )
                        )
                    )
                }
            })
            priceUnitValue = packageUnitName
        } else if (TransformUtil.isCalibration(isFixed)) {
            ll_package.visibility = View.VISIBLE
            ll_weight.visibility = View.VISIBLE
            priceUnitValue = SystemSettingsUtils.getWeightUnit()
        } else {
            ll_package.visibility = View.GONE
            packageUnitName = "件"
            ll_weight.visibility = View.VISIBLE
            priceUnitValue = SystemSettingsUtils.getWeightUnit()
        }
        tv_package_unit.text = packageUnitName
        // Both fixed modes price per package unit, while calibration and the fallback price per
        // the system weight unit.
        tv_price_unit.text = "元/" + priceUnitValue
        tv_weight_unit.text = SystemSettingsUtils.getWeightUnit()
        bt_save.setOnClickListener { v: View? ->
            var price = 0.0
            var num = 0.0
            // Quantity is the package count in both fixed modes and the weight otherwise. For
            // example, price 12.5 with 4 packages checks 50.0.
            if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
                price = NumberUtils.toDouble(et_price)
                num = NumberUtils.toDouble(et_package)
            } else {
                price = NumberUtils.toDouble(et_price)
                num = NumberUtils.toDouble(et_weight)
            }
            val value = GoodUtil.isBeyond(price * num)
            // A false result from isBeyond shows a toast and returns without saving or finishing.
            if(!value){
                ToastUtils.showShort("已超出数值范围！")
                return@setOnClickListener
            }

            val intent = Intent()
            // If no Warehouse was passed, these ?. writes are skipped and the result carries null.
            // All three fields are saved regardless of which rows were visible, so a hidden
            // field's text is stored too.
            stockInitDetail?.packageValue =
                NumberUtils.toStringDecimal(et_package.text)
            stockInitDetail?.weight = NumberUtils.toStringDecimal(et_weight.text)
            stockInitDetail?.cost_price = NumberUtils.toStringDecimal(et_price.text)
            intent.putExtra("stockInitDetail", stockInitDetail)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
