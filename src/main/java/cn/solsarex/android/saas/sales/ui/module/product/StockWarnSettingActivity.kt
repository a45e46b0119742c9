/*
 * Edits a product's stock-warning thresholds, either as one low/high pair or as one pair per
 * warehouse, and hands the result back to the screen that launched it. start packs the caller's
 * current settings into extras, and initView reads them, wires the two switches that decide which
 * inputs are visible, and fills the warehouse rows from a fetched list. The unit popup writes the
 * chosen unit either into the single entity or into one adapter row. On save, checkData must pass
 * before the choices are packed into a result intent and the activity finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.ProductStockWarnEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.StockWarnSettingAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import kotlinx.android.synthetic.main.activity_stock_warn_setting.*

import java.util.ArrayList

/**
 * 库存预警设置
 */
class StockWarnSettingActivity : ToolbarActivity() {

    /**
     * Unit-mode string from the caller. The TransformUtil checks on it choose between
     * popup-selectable units, the package unit or the system weight unit, and it is also copied
     * into the row adapter.
     */
    private var isFixed: String? = null
    /**
     * Package unit id and name. They become the warn unit of the single entity when isFixed is a
     * calibration or fixed mode, and they are also given to the row adapter.
     */
    private var packageUnitId: String? = null
    private var packageUnitName: String? = null
    /**
     * The adapter is built around this exact list instance, so requestWarehouseList clears and
     * refills it in place and then notifies the adapter; reassigning the field would leave the
     * adapter showing the old list.
     */
    private var stockWarnList = ArrayList<ProductStockWarnEntity>()
    private var stockWarnSettingAdapter = StockWarnSettingAdapter(stockWarnList)
    /**
     * Holds the single low/high pair used when per-warehouse mode is off. It is replaced from the
     * intent extra only when the screen opens with sub-warehouses off; otherwise it stays a fresh
     * entity.
     */
    private var productStockWarnEntity = ProductStockWarnEntity()

    /**
     * Units offered in the popup after its fixed first entry; initView fills it with only those
     * caller units whose unit_id is non-empty.
     */
    private var unitList = ArrayList<ProductMultiUnitItemEntity>()

    companion object {
        // Extras are written under the same keys that initView and requestWarehouseList read back.
        // A null Boolean argument is read there as false through the getBooleanExtra default. The
        // result intent built in onOptionsItemSelected reuses the keys isOpenStockWarn,
        // isOpenSubWarehouse, stockWarnList and productStockWarnEntity.
        fun start(
            activity: Activity,
            isOpenStockWarn: Boolean?,
            isOpenSubWarehouse: Boolean?,
            productStockWarnEntity: ProductStockWarnEntity?,
            stockWarnList: ArrayList<ProductStockWarnEntity>?,
            unitList: ArrayList<ProductMultiUnitItemEntity>?,
            isFixed: String?,
            packageUnitId: String?,
            packageUnitName: String?
        ) {
            val intent = Intent(activity, StockWarnSettingActivity::class.java)
            intent.putExtra("isOpenStockWarn", isOpenStockWarn)
            intent.putExtra("productStockWarnEntity", productStockWarnEntity)
            intent.putExtra("isOpenSubWarehouse", isOpenSubWarehouse)
            intent.putExtra("stockWarnList", stockWarnList)
            intent.putExtra("unitList", unitList)
            intent.putExtra("isFixed", isFixed)
            intent.putExtra("packageUnitId", packageUnitId)
            intent.putExtra("packageUnitName", packageUnitName)
            // 4448 is the request code the launching activity has to match when it receives the
            // result.
            activity.startActivityForResult(intent, 4448)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_warn_setting)
        initView()
    }

    private fun initView() {
        setToolbarTitle("库存预警")

        val isOpenStockWarn = intent.getBooleanExtra("isOpenStockWarn", false)
        isFixed = intent.getStringExtra("isFixed")
        packageUnitId = intent.getStringExtra("packageUnitId")
        packageUnitName = intent.getStringExtra("packageUnitName")
        val isOpenSubWarehouse = intent.getBooleanExtra("isOpenSubWarehouse", false)
        // A missing extra leaves unitList empty. Entries with a null or empty unit_id are dropped,
        // so the popup never offers a unit without an id.
        val unitListIntent = intent.getSerializableExtra("unitList") as ArrayList<ProductMultiUnitItemEntity>?
        unitList.clear()
        if (unitListIntent != null){
            for (string in unitListIntent){
                val unitId = string.unit_id
                if (! unitId.isNullOrEmpty()){
                    unitList.add(string)
                }
            }
        }

        rcy_sub_warehouse.layoutManager = LinearLayoutManager(this)
        // The unit-mode values are copied into the adapter before it is attached to the
        // RecyclerView, so the first bind of each row already sees them.
        stockWarnSettingAdapter.isFixed = isFixed
        stockWarnSettingAdapter.packageUnitId = packageUnitId
        stockWarnSettingAdapter.packageUnitName = packageUnitName
        rcy_sub_warehouse.adapter = stockWarnSettingAdapter
        // Child click ids are registered only in fixed multi-unit mode, so the listener below
        // receives row unit taps only in that mode.
        if (TransformUtil.isFixedMultiUnit(isFixed)) {
            // 定量多单位按钮点击事件
            stockWarnSettingAdapter.addChildClickViewIds(
                R.id.tv_lower_unit, R.id.tv_higher_unit
            )
        }
        stockWarnSettingAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_lower_unit) {
                // The row position (0 or more) tells the popup to edit that adapter row; -1 and -2
                // are kept for the single entity's low and high units.
                showMultiUnitPopup(view,false,position,unitList)
            } else if (view.id == R.id.tv_higher_unit) {
                showMultiUnitPopup(view,true,position,unitList)
            }
        }
        rcy_sub_warehouse.isNestedScrollingEnabled = false
        // In per-warehouse mode the warehouse rows are fetched right away. Otherwise the single
        // entity comes from the extra, and any bound that parses to zero is left out of its field:
        // "0" leaves et_lower empty, while "5" is shown through toStringDecimal.
        if (isOpenSubWarehouse){
            requestWarehouseList()
        } else {
            productStockWarnEntity = intent.getSerializableExtra("productStockWarnEntity") as ProductStockWarnEntity
            if (NumberUtils.toDouble(productStockWarnEntity.warn_number_low) != 0.00){
                et_lower.setText(NumberUtils.toStringDecimal(productStockWarnEntity.warn_number_low))
            }
            if (NumberUtils.toDouble(productStockWarnEntity.warn_number_top) != 0.00){
                et_higher.setText(NumberUtils.toStringDecimal(productStockWarnEntity.warn_number_top))
            }
        }
        // Marks the required-field asterisk in both labels in red.
        SpanUtil.setTextColorSpan(tv_lower_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_higher_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")

        // Both edit fields share the same filter array: a FloorValueFilter set to 2 digits,
        // followed by LengthInputFilter(8).
        val inputFilters = arrayOfNulls<InputFilter>(2)
        val filter = FloorValueFilter().setDigits(2)
        inputFilters[0] = filter
        inputFilters[1] = LengthInputFilter(8)
        et_lower.filters = inputFilters
        et_higher.filters = inputFilters
        // With the master switch off, everything below it is hidden. With it on, the sub-warehouse
        // row appears, and the second switch decides between the warehouse list and the single
        // low/high fields.
        sv_stock_warn.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                ll_sub_warehouse.visibility = View.VISIBLE
                if (sv_sub_warehouse.isChecked) {
                    rcy_sub_warehouse.visibility = View.VISIBLE
                    ll_lower.visibility = View.GONE
                    ll_higher.visibility = View.GONE
                } else {
                    rcy_sub_warehouse.visibility = View.GONE
                    ll_lower.visibility = View.VISIBLE
                    ll_higher.visibility = View.VISIBLE
                }
            } else {
                ll_sub_warehouse.visibility = View.GONE
                rcy_sub_warehouse.visibility = View.GONE
                ll_lower.visibility = View.GONE
                ll_higher.visibility = View.GONE
            }
        }
        // Both listeners are registered before their initial states are assigned, so an assignment
        // that triggers a listener lays out the views for that state.
        sv_stock_warn.isChecked = isOpenStockWarn
        // The warehouses are fetched only while the row list is empty. Later toggles reuse the
        // rows already loaded, which keeps any unit edits made in them.
        sv_sub_warehouse.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (stockWarnList.isEmpty()) {
                    requestWarehouseList()
                } else {
                    stockWarnSettingAdapter.notifyDataSetChanged()
                }
                rcy_sub_warehouse.visibility = View.VISIBLE
                ll_lower.visibility = View.GONE
                ll_higher.visibility = View.GONE
            } else {
                rcy_sub_warehouse.visibility = View.GONE
                ll_lower.visibility = View.VISIBLE
                ll_higher.visibility = View.VISIBLE
            }
        }
        sv_sub_warehouse.isChecked = isOpenSubWarehouse

        // In fixed multi-unit mode the unit labels become start-aligned dropdowns showing the
        // single entity's current unit names. In every other mode they are plain, transparent,
        // end-aligned labels.
        if (TransformUtil.isFixedMultiUnit(isFixed)) {
            tv_lower_unit.text = productStockWarnEntity.low_unit_name
            tv_higher_unit.text = productStockWarnEntity.top_unit_name
            tv_lower_unit.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            tv_higher_unit.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            tv_lower_unit.setBackgroundResource(R.drawable.shape_rec_str_cd_f3_r4)
            tv_higher_unit.setBackgroundResource(R.drawable.shape_rec_str_cd_f3_r4)
            tv_lower_unit.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(R.mipmap.ic_multi_unit_open),
                null
            )
            tv_higher_unit.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                resources.getDrawable(R.mipmap.ic_multi_unit_open),
                null
            )

            tv_lower_unit.setOnClickListener {
                // The sentinels -1 (low) and -2 (high) make showMultiUnitPopup read and write the
                // single entity instead of an adapter row.
                showMultiUnitPopup(it,false,-1,unitList)
            }

            tv_higher_unit.setOnClickListener {
                showMultiUnitPopup(it,true,-2,unitList)
            }
        } else {
            // Calibration and fixed modes set both the warn unit ids and names to the package
            // unit. Any other mode sets only the names, to the system weight unit, and leaves the
            // unit ids as they were.
            if (TransformUtil.isCalibration(isFixed) ||
                TransformUtil.isFixed(isFixed)
            ) {
                productStockWarnEntity.warn_low_unit = packageUnitId
                productStockWarnEntity.warn_top_unit = packageUnitId
                productStockWarnEntity.low_unit_name = packageUnitName
                productStockWarnEntity.top_unit_name = packageUnitName
            } else {
                productStockWarnEntity.low_unit_name = SystemSettingsUtils.getWeightUnit()
                productStockWarnEntity.top_unit_name = SystemSettingsUtils.getWeightUnit()
            }

            tv_lower_unit.text = productStockWarnEntity.low_unit_name
            tv_higher_unit.text = productStockWarnEntity.top_unit_name
            tv_lower_unit.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            tv_higher_unit.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            tv_lower_unit.setBackgroundResource(R.color.transparent)
            tv_higher_unit.setBackgroundResource(R.color.transparent)
            tv_lower_unit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            tv_higher_unit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * Prior per-warehouse settings always come from the original extra, not from edits made on
     * this screen. Because of that, the list is only refetched while it is empty.
     */
    private fun requestWarehouseList(){
        val stockWarnIntentList = intent.getSerializableExtra("stockWarnList") as ArrayList<ProductStockWarnEntity>?
        // 拉取仓库列表
        WarehouseService.list(0, Int.MAX_VALUE)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                // One new row is built for each returned warehouse, and the caller's settings are
                // merged in by warehouse_id. For example, warehouses A and B with an extra holding
                // only B (low 10, top 50) yield A blank and B 10/50. If several extra entries
                // match, the last one wins, and extra entries for warehouses not returned are
                // dropped.
                override fun onSucceed(data: ListData<Warehouse>?) {
                    stockWarnList.clear()
                    data?.list?.apply {
                        for (warehouse in this) {
                            val productStockWarnEntity = ProductStockWarnEntity()
                            productStockWarnEntity.warehouse_id = warehouse.warehouse_id
                            productStockWarnEntity.warehouse_name = warehouse.name
                            stockWarnIntentList?.forEach { stockWarn ->
                                if (warehouse.warehouse_id == stockWarn.warehouse_id) {
                                    productStockWarnEntity.warn_number_low = stockWarn.warn_number_low
                                    productStockWarnEntity.warn_low_unit = stockWarn.warn_low_unit
                                    productStockWarnEntity.low_unit_name = stockWarn.low_unit_name
                                    productStockWarnEntity.warn_number_top = stockWarn.warn_number_top
                                    productStockWarnEntity.warn_top_unit = stockWarn.warn_top_unit
                                    productStockWarnEntity.top_unit_name = stockWarn.top_unit_name
                                }
                            }
                            stockWarnList.add(productStockWarnEntity)
                        }
                    }
                    stockWarnSettingAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * The popup options are a fixed first entry followed by copies of the parent units. The
     * current unit id is preselected, and a tap writes the chosen id and name back to the target
     * chosen by initPosition and isTop.
     */
    private fun showMultiUnitPopup(view: View, isTop: Boolean, initPosition : Int ,unitListParent: ArrayList<ProductMultiUnitItemEntity>?) {
        val unitList = ArrayList<ProductMultiUnitEntity>()
        val pieceUnit = ProductMultiUnitEntity()
        pieceUnit.unit_id = "12"
        pieceUnit.name = "件"
        unitList.add(0,pieceUnit)
        if (unitListParent != null){
            for (parentUnit in unitListParent){
                val unit = ProductMultiUnitEntity()
                unit.unit_id = parentUnit.unit_id
                unit.name = parentUnit.name
                unitList.add(unit)
            }
        }
        val spinnerPop = ProductMultiUnitSelectPop(this)
        val adapter = ProductMultiUnitSelectAdapter(unitList)
        // For example, initPosition -2 reads the single entity's warn_top_unit, while initPosition
        // 3 with isTop false reads warn_low_unit of adapter row 3.
        val selectUnitId = when {
            initPosition == -2 -> productStockWarnEntity.warn_top_unit
            initPosition == -1 -> productStockWarnEntity.warn_low_unit
            isTop -> stockWarnSettingAdapter.data[initPosition].warn_top_unit
            else -> stockWarnSettingAdapter.data[initPosition].warn_low_unit
        }
        adapter.selectUnitId = selectUnitId
        spinnerPop.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ProductMultiUnitEntity
            when {
                initPosition == -2->{
                    productStockWarnEntity.warn_top_unit = item.unit_id
                    productStockWarnEntity.top_unit_name = item.name
                    // The single-entity branches update the unit label directly, because those
                    // labels are not managed by the adapter.
                    tv_higher_unit.text = item.name
                }
                initPosition == -1->{
                    productStockWarnEntity.warn_low_unit = item.unit_id
                    productStockWarnEntity.low_unit_name = item.name
                    tv_lower_unit.text = item.name
                }
                else -> {
                    if (isTop){
                        stockWarnSettingAdapter.data[initPosition].warn_top_unit = item.unit_id
                        stockWarnSettingAdapter.data[initPosition].top_unit_name = item.name
                    }else{
                        stockWarnSettingAdapter.data[initPosition].warn_low_unit = item.unit_id
                        stockWarnSettingAdapter.data[initPosition].low_unit_name = item.name
                    }
                    // Row edits only change the adapter's data, so the list is refreshed to show
                    // the new unit name.
                    stockWarnSettingAdapter.notifyDataSetChanged()
                }
            }
            // The popup closes after any selection, whichever target was updated.
            spinnerPop.dismiss()
        }
        spinnerPop.show(view)
    }

    /**
     * Shows a toast and returns false at the first failed rule; with the master switch off, it
     * always returns true. In single mode, at least one field must be filled, no filled value may
     * be zero, and when both are filled the low must be less than the high, so 10 and 10 is
     * rejected. In per-warehouse mode, rows with empty bounds are allowed, so a list with no
     * values at all passes.
     */
    private fun checkData(): Boolean {
        if (sv_stock_warn.isChecked) {
            if (!sv_sub_warehouse.isChecked) {
                if (et_lower.text.isNullOrEmpty() && et_higher.text.isNullOrEmpty()) {
                    ToastUtils.show("请填写库存值")
                    return false
                }
                if (!et_lower.text.isNullOrEmpty() && NumberUtils.toDouble(et_lower.text) == 0.00) {
                    ToastUtils.show("库存值不能为0，请重新输入")
                    return false
                }
                if (!et_higher.text.isNullOrEmpty() && NumberUtils.toDouble(et_higher.text) == 0.00) {
                    ToastUtils.show("库存值不能为0，请重新输入")
                    return false
                }
                if (!et_lower.text.isNullOrEmpty() && !et_higher.text.isNullOrEmpty()) {
                    if (NumberUtils.toDouble(et_lower) >= NumberUtils.toDouble(et_higher)
                    ) {
                        ToastUtils.show("最高库存必须大于最低库存值")
                        return false
                    }
                }
            } else {
                for (productStockWarnEntity in stockWarnList) {
                    // Since && binds tighter than ||, a row is rejected when either of its bounds
                    // is non-empty and parses to zero.
                    if (!productStockWarnEntity.warn_number_low.isNullOrEmpty()
                        && NumberUtils.toDouble(productStockWarnEntity.warn_number_low) == 0.00||
                        !productStockWarnEntity.warn_number_top.isNullOrEmpty()
                        && NumberUtils.toDouble(productStockWarnEntity.warn_number_top) == 0.00
                        ) {
                        ToastUtils.show("库存值不能为0，请重新输入")
                        return false
                    }
                    if (!productStockWarnEntity.warn_number_low.isNullOrEmpty() && !productStockWarnEntity.warn_number_top.isNullOrEmpty()) {
                        if (NumberUtils.toDouble(productStockWarnEntity.warn_number_low) >= NumberUtils.toDouble(
                                productStockWarnEntity.warn_number_top
                            )
                        ) {
                            ToastUtils.show("最高库存必须大于最低库存值")
                            return false
                        }
                    }
                }
            }
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID comes from the base activity; the save item is always shown in the
        // toolbar.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // The extras depend on the switches. Per-warehouse mode sends the whole row list,
            // single mode sends the updated entity, and with the master switch off only the false
            // flag is sent.
            if (checkData()) {
                val intent = Intent()
                if (sv_stock_warn.isChecked) {
                    intent.putExtra("isOpenStockWarn", true)
                    if (sv_sub_warehouse.isChecked) {
                        intent.putExtra("isOpenSubWarehouse", true)
                        intent.putExtra("stockWarnList", stockWarnList)
                    } else {
                        // The raw field text is copied, so an empty field is returned as an empty
                        // string rather than null.
                        productStockWarnEntity.warn_number_low = et_lower.text.toString()
                        productStockWarnEntity.warn_number_top = et_higher.text.toString()
                        intent.putExtra("productStockWarnEntity", productStockWarnEntity)
                        intent.putExtra("isOpenSubWarehouse", false)
                    }
                } else {
                    intent.putExtra("isOpenStockWarn", false)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        // The base implementation is still called for every item, including after finish() for
        // save.
        return super.onOptionsItemSelected(item)
    }
}
