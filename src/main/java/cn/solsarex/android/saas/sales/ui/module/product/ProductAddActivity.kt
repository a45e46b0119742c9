/*
 * Collects the fields of a new product, checks them, turns them into a ProductAddParams and posts
 * it through ProductService.saveProduct. onInit wires the listeners, input filters and list
 * adapters, and onLoad fills in defaults only when productId is empty. Choices made on other
 * screens come back through onActivityResult and are kept in the activity's fields, which
 * buildParams and stockInitListStr read when saving. The two packing-type radio groups act as a
 * single choice stored in groupCheckedOneId. getProductUnitType maps that choice to a code, and
 * the code drives validation, section visibility, unit labels and unit conversion.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.LeiMu
import cn.solsarex.android.saas.sales.entity.ProductAddParams
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.entity.ProductDetail
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.ProductStockWarnEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.area.AreaSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.GoodLevelEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kyleduo.switchbutton.SwitchButton
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Open so that subclasses can reuse the form. Several branches compare javaClass.name with this
 * class, so only a plain instance clears the grade list when the packing type changes. The
 * activity is the listener for both packing-type radio groups.
 */
open class ProductAddActivity : ProgressActivity(), RadioGroup.OnCheckedChangeListener {
    /**
     * Server file name of the uploaded picture, taken from the upload response's filename entry.
     * buildParams cuts it down to the part after the last slash and sends an empty string when it
     * is null.
     */
    var imgUrl: String? = null
    /**
     * Display URL returned by the upload. It is used for the preview and for loading the
     * thumbnail, and while it is null or empty, tapping the picture does nothing.
     */
    var imgPath: String? = null
    /**
     * Re-entrancy guard. Clearing one radio group calls onCheckedChanged again, and this flag
     * makes that nested call return at once.
     */
    var isCheck: Boolean = false
    /**
     * 产品所属区域
     */
    var areaName: String? = null
    /**
     * Id from the area picker, stored as the decimal text of the integer it returns. buildParams
     * sends an empty string when no area was picked.
     */
    var areaId: String? = null
    /**
     * Id of the box chosen in BoxSelectNewActivity. It is sent as metarial_id and passed back to
     * the picker when it is opened again.
     */
    var boxId: String? = null

    /**
     * 商品ID
     */
    var productId: String? = null

    /**
     * Result of the LeiMu list screen. Its name is shown in tv_lei_mu, which checkData requires to
     * be non-blank, and its category_id is sent, or an empty string when it is null.
     */
    var leiMu: LeiMu? = null
    /**
     * Chosen catalogue entry. Its cat_id is sent, or an empty string when none was chosen.
     */
    var productCategory: ProductCategory? = null

    var detail: ProductDetail? = null
    /**
     * Id of the package unit. onLoad sets it to "12" with the label 件, and both the unit picker
     * result and the package-unit popup replace it.
     */
    var packageUnitId: String? = null //单位Id
    /**
     * Id of the default sell unit for the multi-unit type. checkData accepts "12" or any id that
     * appears in the multi-unit rows.
     */
    var defaultSellUnit: String? = null  //默认出库单位
    /**
     * Secondary unit rows for the multi-unit type. The adapter shows and edits these same objects.
     * The list starts with one row built from 件 and never grows past two rows, because the add
     * action refuses a third.
     */
    val productMultiUnitEntityList = ArrayList<ProductMultiUnitItemEntity>()
    var productMultiUnitAdapter: ProductMultiUnitAdapter? = null

    var goodLevelEditAdapter: GoodLevelEditAdapter? = null
    val goodLevelEditList = ArrayList<GoodLevelEditEntity>()

    /**
     * Opening stock per warehouse, as returned by StockInitListActivity. Each result replaces the
     * whole list, and stockInitListStr serialises it.
     */
    private val stockInitList = ArrayList<Warehouse>()

    /**
     * View id of the checked packing-type button in either group, or -1 before any choice.
     * getProductUnitType turns it into the type code sent to the server.
     */
    var groupCheckedOneId = -1
    /**
     * Per-warehouse warning rows. buildParams uses them only when both stock warning and
     * sub-warehouse warning are on, and the values are kept in display units.
     */
    var stockWarnList: ArrayList<ProductStockWarnEntity> = ArrayList()
    /**
     * Single warning entry, used when stock warning is on without sub-warehouses.
     * setClearStockWarn replaces it with a fresh instance.
     */
    var productStockWarnEntity: ProductStockWarnEntity = ProductStockWarnEntity()

    /**
     * Set by the warning settings screen. setClearStockWarn switches it off whenever the unit
     * setup or the packing type changes.
     */
    var isOpenStockWarn: Boolean = false
    var isOpenSubWarehouse: Boolean = false
    /**
     * Read once when the activity is built. When false, the fixed-weight row stays hidden and
     * checkData skips every fixed-weight check.
     */
    private val isOpenFixedWeight: Boolean = SystemSettingsUtils.isOpenFixedWeight()
    /**
     * Cost-warning settings returned by ProductCostWarnActivity and copied into the request by
     * buildParams. costWarnType stays "1" until that screen returns.
     */
    var isCostWarn: Boolean = false
    var costWarnType: String? = "1"
    var costWarnNumber: String? = null
    var isCostWarnLimit: Boolean = false //是否限制销售
    /**
     * Media picked in the gallery. onActivityResult replaces the contents on each pick and uploads
     * only the first entry.
     */
    private var selectImage = ArrayList<LocalMedia>()

    override fun getContentResId(): Int {
        return R.layout.activity_product_add
    }

    override fun getToolbarTitle(): CharSequence {
        return "添加商品"
    }

    /**
     * Runs once to attach click handlers, input filters and list adapters. It sets no default
     * values; onLoad and onActivityResult provide those.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // Colours the asterisk of the name, LeiMu and fixed-weight labels red to mark those fields
        // as required.
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_product_name_label), ContextCompat.getColor(this, R.color.color_ff0000), "*");
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_lei_mu_label), ContextCompat.getColor(this, R.color.color_ff0000), "*");
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_fixed_weight_label), ContextCompat.getColor(this, R.color.color_ff0000), "*");
        findViewById<LinearLayout>(R.id.vg_area).setOnClickListener {
            val intent = Intent()
            intent.setClass(this, AreaSelectActivity::class.java)
            // onActivityResult reads the answer to request code 4360 from the AREA_NAME and
            // AREA_ID extras.
            startActivityForResult(intent, 4360)
        }
        findViewById<ImageView>(R.id.iv_pic).setOnClickListener {
            // There is nothing to preview until an upload has set imgPath.
            if (imgPath.isNullOrEmpty()) return@setOnClickListener
            // The preview needs a one-item list whose path is the uploaded URL, and it opens at
            // index 0 without the delete option.
            val selectList = ArrayList<LocalMedia>()
            val localMedia = LocalMedia()
            localMedia.path = imgPath
            selectList.add(localMedia)
            PictureSelector.create(this)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .startActivityPreview(0, false, selectList)
        }
        /**
         * 条码型扫码
         */
        findViewById<ImageView>(R.id.img_bar_code_scan).setOnClickListener {
            ProductCodeScanActivity.start(this)
        }
        findViewById<ImageView>(R.id.img_delete).setOnClickListener {
            // With both fields cleared, buildParams sends an empty pic_urls and the preview tap
            // does nothing.
            imgUrl = null
            imgPath = null
            findViewById<ImageView>(R.id.img_delete).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_pic).setImageDrawable(null)
        }

        // 类目
        findViewById<LinearLayout>(R.id.vg_lei_mu).setOnClickListener {
            // onActivityResult reads the chosen LeiMu from the leiMu extra and shows its name.
            LeiMuListActivity.start(this, "")
        }
        // 商品目录
        findViewById<LinearLayout>(R.id.vg_category).setOnClickListener {
            CategoryListActivity.start(this)
        }
        findViewById<TextView>(R.id.tv_box_modified).setOnClickListener {
            MaterialDialog.Builder(this)
                .content("适用于采销此商品时有固定的胶筐")
                .positiveText("确定").show()
        }
        // Passes the current boxId. onActivityResult reads the BoxId and BoxName extras when a
        // result comes back.
        findViewById<TextView>(R.id.tv_box).setOnClickListener { BoxSelectNewActivity.start(this, boxId) }

        // Both groups report to onCheckedChanged, which clears the other group so that only one
        // button is checked across the two.
        findViewById<RadioGroup>(R.id.rg_product_type_one).setOnCheckedChangeListener(this)
        findViewById<RadioGroup>(R.id.rg_product_type_two).setOnCheckedChangeListener(this)

        // Type 2 selects the package unit, so requestProductUnitList takes the current id from
        // packageUnitId and never indexes the rows with the position -1.
        findViewById<LinearLayout>(R.id.ll_package_unit).setOnClickListener { view: View? -> requestProductUnitList(findViewById<LinearLayout>(R.id.ll_package_unit), -1, 2) }
        // Seeds one row so the multi-unit list starts non-empty. Row 0 is the only row whose
        // action adds a row.
        productMultiUnitEntityList.add(ProductMultiUnitItemEntity("件"))
        productMultiUnitAdapter = ProductMultiUnitAdapter(productMultiUnitEntityList)
        findViewById<RecyclerView>(R.id.rcy_multi_unit).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_multi_unit).adapter = productMultiUnitAdapter
        // Only these two child views trigger the listener below.
        productMultiUnitAdapter?.addChildClickViewIds(R.id.tv_multi_unit, R.id.iv_multi_unit_action)
        productMultiUnitAdapter?.setOnItemChildClickListener(OnItemChildClickListener { baseAdapter, view, position ->
            if (productMultiUnitAdapter?.isEdit == false) return@OnItemChildClickListener
            when (view.id) {
                // Type 0 edits the secondary unit of this row. requestProductUnitList passes the
                // row's current unit id and its position.
                R.id.tv_multi_unit -> requestProductUnitList(view, position, 0)
                // Row 0's action adds a row; any other row's action removes that row. Adding needs
                // row 0 to have a unit and fewer than two rows, and the new row is built from row
                // 0's name.
                R.id.iv_multi_unit_action -> if (position == 0) {
                    if (productMultiUnitEntityList[position].unit_id.isNullOrEmpty()) {
                        ToastUtils.showShort("请先选择副单位")
                        return@OnItemChildClickListener
                    }
                    if (baseAdapter.data.size == 2) {
                        ToastUtils.showShort("最多只有2个副单位")
                        return@OnItemChildClickListener
                    }
                    productMultiUnitEntityList.add(ProductMultiUnitItemEntity(productMultiUnitEntityList[position].name))
                    productMultiUnitAdapter?.notifyDataSetChanged()
                } else {
                    // Removing row 1 hides the second guidance price and drops any stock warning
                    // settings, which then have to be set again.
                    productMultiUnitEntityList.removeAt(position)
                    baseAdapter.notifyDataSetChanged()
                    findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                    setClearStockWarn()
                }
            }
        })
        // Options for the default sell unit: first the fixed pair 12/件, then every secondary row
        // that has a unit id. Example: rows with ids "5" and null give two options, "12" and "5".
        // Type 1 tells the popup to edit defaultSellUnit.
        findViewById<LinearLayout>(R.id.ll_default_sell_unit).setOnClickListener { view: View? ->
            val dataList: MutableList<ProductMultiUnitEntity> = ArrayList()
            dataList.add(ProductMultiUnitEntity().apply {
                unit_id = "12"
                name = "件"
            })
            for (item in productMultiUnitEntityList) {
                if (item.unit_id.isNullOrEmpty()) continue
                dataList.add(ProductMultiUnitEntity().apply {
                    unit_id = item.unit_id
                    name = item.name
                })
            }
            showMultiUnitPopup(findViewById<LinearLayout>(R.id.ll_default_sell_unit), -1, dataList, 1)
        }
        findViewById<TextView>(R.id.tv_stock_init).setOnClickListener {
            // Opening stock depends on the packing type and the package unit, so it stays locked
            // until a type is chosen.
            if (groupCheckedOneId == -1) {
                ToastUtils.show("请先选择商品定散装类型")
                return@setOnClickListener
            }
            // Passes the type code, the package-unit label, the fixed-weight text and the current
            // list. The edited list is read back from the stockInitList extra.
            StockInitListActivity.start(this, getProductUnitType(), findViewById<TextView>(R.id.tv_package_unit).text.toString(), findViewById<EditText>(R.id.et_fixed_weight).text.toString(), stockInitList)
        }
        findViewById<LinearLayout>(R.id.ll_stock_warn).setOnClickListener {
            if (groupCheckedOneId == -1) {
                ToastUtils.show("请先选择商品定散装类型")
                return@setOnClickListener
            }
            // Passes the current warning state, units and rows so the settings screen can show
            // them. onActivityResult reads the results from the isOpenStockWarn and
            // isOpenSubWarehouse extras and from the matching list or entity.
            StockWarnSettingActivity.start(this, this.isOpenStockWarn, this.isOpenSubWarehouse, productStockWarnEntity, stockWarnList, productMultiUnitEntityList, getProductUnitType(), packageUnitId, findViewById<TextView>(R.id.tv_package_unit).text.toString())
        }
        findViewById<TextView>(R.id.tv_cost_warn_label).setOnClickListener {
            MaterialDialog.Builder(this)
                .content("销售开单单价低于设置值时做出提醒")
                .positiveText("确定").show()
        }
        findViewById<LinearLayout>(R.id.ll_cost_warn).setOnClickListener {
            // Passes the current cost-warning values. The screen's answer is read from extras of
            // the same names in onActivityResult.
            ProductCostWarnActivity.start(this, this.isCostWarn, this.costWarnType, this.costWarnNumber, this.isCostWarnLimit)
        }
        // The switch only changes visibility and keeps goodLevelEditList as it is. buildParams
        // sends the grades only while the switch is on.
        findViewById<SwitchButton>(R.id.sb_good_level).setOnCheckedChangeListener { compoundButton: CompoundButton?, checked: Boolean ->
            if (checked) {
                findViewById<RecyclerView>(R.id.rcy_good_level).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_add_good_level).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rcy_good_level).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_add_good_level).visibility = View.GONE
            }
        }
        findViewById<RecyclerView>(R.id.rcy_good_level).layoutManager = LinearLayoutManager(this)
        // Nested scrolling is off, so the grade list scrolls with the page instead of on its own.
        findViewById<RecyclerView>(R.id.rcy_good_level).isNestedScrollingEnabled = false
        goodLevelEditAdapter = GoodLevelEditAdapter(goodLevelEditList)
        findViewById<RecyclerView>(R.id.rcy_good_level).adapter = goodLevelEditAdapter
        // Tapping a grade opens the dialog in edit mode at its position; the add button below
        // passes -1 to create a grade.
        goodLevelEditAdapter?.setOnItemClickListener(OnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int -> showEditGoodLevelDialog(position) })
        findViewById<FrameLayout>(R.id.fl_add_good_level).setOnClickListener { showEditGoodLevelDialog(-1) }
        // The day fields appear only while the switch is on, but buildParams sends their text
        // either way, with is_qa_warning following the switch.
        findViewById<SwitchButton>(R.id.cb_period).setOnCheckedChangeListener { buttonView: CompoundButton, backOpen: Boolean ->
            // 保质期开关
            findViewById<LinearLayout>(R.id.ll_period_day).visibility = if (backOpen) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_warn_day_day).visibility = if (backOpen) View.VISIBLE else View.GONE
        }

        // Shared filter arrays. The money and ratio fields use FloorValueFilter with setDigits(2).
        val integerValueFilter = arrayOf<InputFilter>(IntegerValueFilter())
        val doubleValueFilter = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        val emojiValueFilter = arrayOf<InputFilter>(EmojiInputFilter())
        //input normal
        findViewById<EditText>(R.id.et_product_name).filters = arrayOf<InputFilter>(EmojiInputFilter(), SpaceInputFilter())
        findViewById<EditText>(R.id.et_short_product_name).filters = emojiValueFilter
        findViewById<EditText>(R.id.et_sku).filters = emojiValueFilter
        findViewById<EditText>(R.id.et_variety_code).filters = emojiValueFilter
        findViewById<EditText>(R.id.et_share_ratio).filters = doubleValueFilter
        // Weight fields also take a seven-character length limit. checkData separately caps the
        // integer part at four digits, so "12345.6" fits the length limit but is rejected on save.
        findViewById<EditText>(R.id.et_calibration).filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2), InputFilter.LengthFilter(7))
        findViewById<EditText>(R.id.et_format).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        findViewById<EditText>(R.id.et_fixed_weight).filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2), InputFilter.LengthFilter(7))
        findViewById<EditText>(R.id.et_period_day).filters = integerValueFilter
        findViewById<EditText>(R.id.et_warn_day).filters = integerValueFilter
        findViewById<EditText>(R.id.et_sell_com).filters = doubleValueFilter
        findViewById<EditText>(R.id.et_buy_com).filters = doubleValueFilter
        findViewById<EditText>(R.id.et_sales_guidance_price).filters = doubleValueFilter
        findViewById<EditText>(R.id.et_sales_first_unit_guidance_price).filters = doubleValueFilter
        findViewById<EditText>(R.id.et_sales_second_unit_guidance_price).filters = doubleValueFilter
        //保存按钮
        findViewById<Button>(R.id.btn_save).setOnClickListener { requestSaveProduct() }
        findViewById<ImageView>(R.id.iv_add).setOnClickListener { showPermissionDialog() }
        // Picking the multi-unit type shows one guidance-price row per secondary row; for example,
        // two rows show both price rows. Unchecking hides both.
        findViewById<RadioButton>(R.id.rb_fixed_multi_unit).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            //多单位浮动，显示副单位指导售价
            if (checked) {
                if (productMultiUnitEntityList.size > 0) findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.VISIBLE
                if (productMultiUnitEntityList.size > 1) findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.GONE
            }
        }
        // The other three types never show the secondary guidance prices.
        findViewById<RadioButton>(R.id.rb_fixed).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            //隐藏副单位指导价
            if (checked) {
                findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.GONE
            }
        }
        findViewById<RadioButton>(R.id.rb_bulk).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            //隐藏副单位指导价
            if (checked) {
                findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.GONE
            }
        }
        findViewById<RadioButton>(R.id.rb_calibration).setOnCheckedChangeListener { _: CompoundButton, checked: Boolean ->
            //隐藏副单位指导价
            if (checked) {
                findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.GONE
            }
        }
    }

    /**
     * Defaults for a new product only, meaning productId is empty: a fixed weight of 0.5 converted
     * into the display weight unit, package unit and default sell unit "12" labelled 件, and
     * weight-based stock judging for the calibration type.
     */
    override fun onLoad() {
        if (productId.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_fixed_weight)
                .setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit("0.5")))
            packageUnitId = "12"
            findViewById<TextView>(R.id.tv_package_unit).text = "件"
            defaultSellUnit = "12"
            findViewById<TextView>(R.id.tv_default_sell_unit).text = "件"
            findViewById<RadioButton>(R.id.rb_calibration_type_weight).isChecked = true
        }
    }

    /**
     * Handles both packing-type groups. A check in one group clears the other while isCheck is
     * true, so the callback that clearCheck fires returns at once, and groupCheckedOneId keeps the
     * id of the button just checked.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (isCheck) return
        if (group?.id == R.id.rg_product_type_one) {
            isCheck = true
            findViewById<RadioGroup>(R.id.rg_product_type_two).clearCheck()
            isCheck = false
            groupCheckedOneId = checkedId
        } else if (group?.id == R.id.rg_product_type_two) {
            isCheck = true
            findViewById<RadioGroup>(R.id.rg_product_type_one).clearCheck()
            isCheck = false
            groupCheckedOneId = checkedId
        }
        // Every type change drops the stock warning settings.
        setClearStockWarn()
        // Any id that is not listed, rb_calibration included, gets the calibration layout below.
        when (groupCheckedOneId) {
            R.id.rb_fixed              -> {
                //定装重量
                findViewById<LinearLayout>(R.id.ll_package_unit).visibility = View.VISIBLE
                // The fixed-weight row is shown only when the system setting allows fixed weight.
                if (isOpenFixedWeight) findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.VISIBLE else findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_calibration).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_calibration_type_stock).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed_multi_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_default_sell_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sell_com).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_buy_com).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_calibration).setText(null)
                // Only a plain ProductAddActivity empties the grades when the type changes;
                // subclasses keep theirs.
                if (javaClass.name == ProductAddActivity::class.java.name) {
                    goodLevelEditList.clear()
                    goodLevelEditAdapter?.notifyDataSetChanged()
                }
                // Label format is weight unit over package unit; for example, with kg as the
                // weight unit and 件 as the package unit it reads kg/件.
                findViewById<TextView>(R.id.tv_fixed_weight_unit).text = "${SystemSettingsUtils.getWeightUnit()}/${findViewById<TextView>(R.id.tv_package_unit).text}"
            }
            R.id.rb_fixed_multi_unit   -> {
                //多包单位
                findViewById<LinearLayout>(R.id.ll_package_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_calibration).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_calibration_type_stock).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed_multi_unit).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_default_sell_unit).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_sell_com).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_buy_com).visibility = View.VISIBLE
                if (javaClass.name == ProductAddActivity::class.java.name) {
                    goodLevelEditList.clear()
                    goodLevelEditAdapter?.notifyDataSetChanged()
                }
            }
            R.id.rb_bulk               -> {
                //散装
                findViewById<LinearLayout>(R.id.ll_package_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_calibration).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_calibration_type_stock).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed_multi_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_default_sell_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sell_com).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_buy_com).visibility = View.GONE
                if (javaClass.name == ProductAddActivity::class.java.name) {
                    goodLevelEditList.clear()
                    goodLevelEditAdapter?.notifyDataSetChanged()
                }
            }
            else                       -> {
                //标定装
                findViewById<LinearLayout>(R.id.ll_package_unit).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_calibration).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_calibration_type_stock).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_fixed).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_fixed_multi_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_default_sell_unit).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_sell_com).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_buy_com).visibility = View.VISIBLE
                if (javaClass.name == ProductAddActivity::class.java.name) {
                    goodLevelEditList.clear()
                    goodLevelEditAdapter?.notifyDataSetChanged()
                }
                // Same weight-over-package label as the fixed case, shown next to the calibration
                // weight.
                findViewById<TextView>(R.id.tv_calibration_unit).text = "${SystemSettingsUtils.getWeightUnit()}/${findViewById<TextView>(R.id.tv_package_unit).text}"
            }
        }
        // Recomputes the commission and main-price unit labels for the new type.
        setFixedSwitchAttr()
    }

    /**
     * 商品等级 编辑、添加 dialog
     *
     * @param position =-1 添加 其他大于-1的数字为编辑序号
     */
    private fun showEditGoodLevelDialog(position: Int) {
        // Position -1 creates a new entity that is appended only on save. Otherwise the adapter's
        // item itself is edited, so cancelling leaves it unchanged and saving changes it in place.
        val item = if (position == -1) GoodLevelEditEntity() else goodLevelEditAdapter?.getItem(position)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_good_level_edit, null)
        val tv_delete = view.findViewById<TextView>(R.id.tv_delete)
        val tvGoodLevelNameLabel = view.findViewById<TextView>(R.id.tv_good_level_name_label)
        val etName = view.findViewById<EditText>(R.id.et_name)
        val etCode = view.findViewById<EditText>(R.id.et_good_level_code)
        val etPrice = view.findViewById<EditText>(R.id.et_good_level_suggest_price)
        val sv_good_level_open = view.findViewById<Switch>(R.id.sv_good_level_open)
        SpanUtil.setTextColorSpan(tvGoodLevelNameLabel, resources.getColor(R.color.color_ff0000), "*")
        etName.filters = arrayOf<InputFilter>(EmojiInputFilter())
        etCode.filters = arrayOf<InputFilter>(EmojiInputFilter())
        etName.setText(item?.name)
        etCode.setText(item?.code)
        etPrice.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // The stored price is converted for display with a flag that is true for the fixed and
        // multi-unit types. Saving converts it back with the same flag.
        etPrice.setText(UnitUtils.getPriceWithUnit(findViewById<RadioButton>(R.id.rb_fixed).isChecked or findViewById<RadioButton>(R.id.rb_fixed_multi_unit).isChecked, item?.price))
        // State "0" means the switch is on and "1" means off, both here and when saving.
        sv_good_level_open.isChecked = item?.state == "0"
        // Delete is hidden when adding and when the item's can_delete is "1".
        tv_delete.visibility = if ((position == -1) || (item?.can_delete == "1")) View.GONE else View.VISIBLE
        val dialogPlus = DialogPlus.newDialog(this)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.color.transparent)
            .setOnClickListener { dialog: DialogPlus, v: View ->
                when (v.id) {
                    R.id.btn_cancel -> dialog.dismiss()
                    R.id.btn_save -> {
                        // An empty name keeps the dialog open after the toast.
                        if (etName.text.isNullOrEmpty()) {
                            ToastUtils.showShort("请输入等级名称")
                            return@setOnClickListener
                        }
                        item?.name = etName.text.toString()
                        item?.code = etCode.text.toString()
                        item?.price = UnitUtils.getPriceWithUnitInverse(findViewById<RadioButton>(R.id.rb_fixed).isChecked || findViewById<RadioButton>(R.id.rb_fixed_multi_unit).isChecked, etPrice.text.toString())
                        item?.state = if (sv_good_level_open.isChecked) "0" else "1"
                        // Only a new entity is appended; an edited one already sits in the list.
                        if (position == -1) goodLevelEditList.add(item!!)
                        // Tells the adapter which price mode to display, using the same flag as
                        // the conversion.
                        goodLevelEditAdapter?.isFixed = findViewById<RadioButton>(R.id.rb_fixed).isChecked || findViewById<RadioButton>(R.id.rb_fixed_multi_unit).isChecked
                        goodLevelEditAdapter?.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                    R.id.tv_delete -> {
                        // Removes by position. This path is reached only for existing items,
                        // because the delete button is hidden when position is -1.
                        goodLevelEditList.removeAt(position)
                        goodLevelEditAdapter?.notifyDataSetChanged()
                        dialog.dismiss()
                    }
                }
            }
            .create()
        dialogPlus.show()
    }

    /**
     * 请求单位列表
     */
    private fun requestProductUnitList(view: View, position: Int, type: Int) {
        // Type 2 uses packageUnitId as the current choice. Any other type reads the row at
        // position, so the position must be a valid row index then.
        ProductUnitSelectActivity.start(this, if (type == 2) packageUnitId else productMultiUnitEntityList[position].unit_id, type, position)
    }

    /**
     * 单位列表弹框
     *
     * @param data     列表数据
     */
    private fun showMultiUnitPopup(view: View, initPosition: Int, data: List<ProductMultiUnitEntity>, type: Int) {
        // Popup anchored to the given view. Type 1 edits the default sell unit, type 2 the package
        // unit, and any other type the secondary row at initPosition.
        val popup = ProductMultiUnitSelectPop(this)
        // More than five options cap the list at five 50dp rows plus 25dp, which is 275dp in all,
        // so longer lists scroll; otherwise the list wraps its content.
        if (data.isNotEmpty() && data.size > 5) {
            (popup.recycler_view.layoutParams as LinearLayout.LayoutParams).height = 5 * UiUtils.dp2px(50f) + UiUtils.dp2px(25f)
        } else {
            (popup.recycler_view.layoutParams as LinearLayout.LayoutParams).height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        val adapter = ProductMultiUnitSelectAdapter(data.toMutableList())
        // Pre-selects the current value for the type being edited.
        if (type == 1) {
            adapter.selectUnitId = defaultSellUnit
        } else if (type == 2) {
            adapter.selectUnitId = packageUnitId
        } else {
            adapter.selectUnitId = productMultiUnitEntityList[initPosition].unit_id
        }
        popup.setAdapter(adapter)
        popup.show(view)
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
            val entity = adapter.getItem(position) as ProductMultiUnitEntity
            if (type == 1) {
                defaultSellUnit = entity.unit_id
                findViewById<TextView>(R.id.tv_default_sell_unit).text = entity.name
            } else if (type == 2) {
                // Changing the package unit refreshes both weight-unit labels and the price-unit
                // labels, and drops stock warnings.
                packageUnitId = entity.unit_id
                findViewById<TextView>(R.id.tv_package_unit).text = entity.name
                findViewById<TextView>(R.id.tv_calibration_unit).text = "${SystemSettingsUtils.getWeightUnit()}/${findViewById<TextView>(R.id.tv_package_unit).text}"
                findViewById<TextView>(R.id.tv_fixed_weight_unit).text = "${SystemSettingsUtils.getWeightUnit()}/${findViewById<TextView>(R.id.tv_package_unit).text}"
                setFixedSwitchAttr()
                setClearStockWarn()
            } else {
                // Row 1 may not take the same unit as row 0; the toast leaves the popup open.
                if (initPosition != 0) {
                    if (!productMultiUnitEntityList[0].unit_id.isNullOrEmpty() and (productMultiUnitEntityList[0].unit_id == entity.unit_id)) {
                        ToastUtils.showShort("副单位不能相同")
                        return@setOnItemClickListener
                    }
                }
                // Picking the unit the row already has only closes the popup, so row 1 and the
                // warnings stay as they are.
                if (!productMultiUnitEntityList[initPosition].unit_id.isNullOrEmpty() and (productMultiUnitEntityList[initPosition].unit_id == entity.unit_id)) {
                    popup.dismiss()
                    return@setOnItemClickListener
                }
                productMultiUnitEntityList[initPosition].unit_id = entity.unit_id
                productMultiUnitEntityList[initPosition].name = entity.name
                // Changing row 0 resets row 1: its unit id and name are cleared and its
                // last_unit_name is set to row 0's new name, so row 1 has to be picked again.
                if (productMultiUnitEntityList.size > 1 && initPosition == 0) {
                    productMultiUnitEntityList[1].last_unit_name = productMultiUnitEntityList[initPosition].name
                    productMultiUnitEntityList[1].unit_id = null
                    productMultiUnitEntityList[1].name = null
                }
                // Shows the guidance-price row of the changed unit, labelled 元 per that unit.
                if (initPosition == 0) {
                    findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sales_first_unit).text = "元/${productMultiUnitEntityList[0].name}"
                } else if (initPosition == 1) {
                    findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_sales_second_unit).text = "元/${productMultiUnitEntityList[1].name}"
                }
                setClearStockWarn()
                productMultiUnitAdapter?.notifyDataSetChanged()
            }
            popup.dismiss()
        }
    }

    /**
     * 保存商品
     */
    private fun requestSaveProduct() {
        // Stops at the first failed check; checkData has already shown the toast.
        if (!checkData()) {
            return
        }
        // The request is tied to the activity lifecycle. On success the screen closes with
        // RESULT_OK.
        ProductService.saveProduct((buildParams())).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    val intent = Intent()
                    // Extras are added only when productId is set; for a new product the result
                    // intent is empty.
                    if (!productId.isNullOrEmpty()) {
                        intent.putExtra("product_id", productId)
                        intent.putExtra("is_fixed", getProductUnitType())
                        intent.putExtra("product_name", findViewById<EditText>(R.id.et_product_name).text.toString())
                        intent.putExtra("img_url", imgUrl)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }

                // Gives HttpObserver the activity as the context for its progress dialog.
                override fun showProgressDialog(): Context {
                    return this@ProductAddActivity.activity
                }
            })
    }

    /**
     * 获得商品定散属性
     */
    private fun getProductUnitType(): String {
        // Codes: rb_calibration gives "0", rb_fixed "1", rb_bulk "2" and rb_fixed_multi_unit "3".
        // "-1" means no choice yet, which checkData rejects.
        return when (groupCheckedOneId) {
            R.id.rb_fixed -> "1"
            R.id.rb_bulk -> "2"
            R.id.rb_calibration -> "0"
            R.id.rb_fixed_multi_unit -> "3"
            else -> "-1"
        }
    }

    //定装设置切换后 调整文字展示
    private fun setFixedSwitchAttr() {
        // Commission labels use the package unit, which stays 件 for every type except calibration
        // and fixed. The main price uses the weight unit for bulk and calibration and the package
        // unit otherwise. Example: calibration with package 箱 and weight unit kg gives 元/箱 and
        // 元/kg.
        var packageUnit = "件"
        val mainUnit = when (groupCheckedOneId) {
            R.id.rb_bulk -> SystemSettingsUtils.getWeightUnit()
            R.id.rb_calibration -> {
                packageUnit = findViewById<TextView>(R.id.tv_package_unit).text.toString()
                SystemSettingsUtils.getWeightUnit()
            }
            R.id.rb_fixed -> {
                packageUnit = findViewById<TextView>(R.id.tv_package_unit).text.toString()
                packageUnit
            }
            else -> packageUnit
        }
        findViewById<TextView>(R.id.tv_sell_com_unit).text = "元/$packageUnit"
        findViewById<TextView>(R.id.tv_buy_com_unit).text = "元/$packageUnit"
        findViewById<TextView>(R.id.tv_main_unit).text = "元/$mainUnit"
    }

    /**
     * Reads the whole form into a request. Type-specific fields are set only for their own type,
     * and multi-unit data only for type "3". Open so subclasses can add to or change the request.
     */
    open fun buildParams(): ProductAddParams {
        val params = ProductAddParams()

        if (!imgUrl.isNullOrEmpty()) {
            // Keeps only the text after the last slash; for example "a/b/c.jpg" becomes "c.jpg". A
            // slash at index 0 leaves the value as it is. The trimmed value is written back into
            // imgUrl.
            val index = imgUrl!!.lastIndexOf("/")
            if (index > 0) {
                imgUrl = imgUrl!!.substring(index + 1, imgUrl!!.length)
            }
        }
        if (imgUrl == null) {
            params.pic_urls = ""
        } else {
            params.pic_urls = imgUrl
        }
        params.define_name = findViewById<EditText>(R.id.et_product_name).text.toString()
        params.bar_code = findViewById<EditText>(R.id.et_bar_code).text.toString()
        params.short_name = findViewById<EditText>(R.id.et_short_product_name).text.toString()
        params.area_id = if (areaId != null) areaId else ""
        params.category_id = leiMu?.category_id ?: ""
        params.metarial_id = boxId
        params.is_fixed = getProductUnitType()
        // Fixed ("1") sends the fixed weight. Calibration ("0") sends the calibration weight and
        // whether stock is judged by package. Both weights are converted back from the display
        // weight unit; bulk and multi-unit send no weight here.
        when (getProductUnitType()) {
            "1" -> {
                //定装重量
                params.fixed_weight = UnitUtils.getWeightWithUnitInverse(findViewById<EditText>(R.id.et_fixed_weight).text.toString())
                params.package_unit_id = packageUnitId
            }
            "0" -> {
                params.package_unit_id = packageUnitId
                params.fixed_weight = UnitUtils.getWeightWithUnitInverse(findViewById<EditText>(R.id.et_calibration).text.toString())
                params.judge_stock_is_empty = if (findViewById<RadioButton>(R.id.rb_calibration_type_package).isChecked) "1" else "0"
            }
        }

        params.product_level_state = if (findViewById<SwitchButton>(R.id.sb_good_level).isChecked) "0" else "1"
        // Grades are sent only while the switch is on; otherwise product_level stays unset.
        if (findViewById<SwitchButton>(R.id.sb_good_level).isChecked) params.product_level = goodLevelEditAdapter?.data
        params.sku = findViewById<EditText>(R.id.et_sku).text.toString()
        params.cat_id = productCategory?.cat_id ?: ""
        params.share_ratio = findViewById<EditText>(R.id.et_share_ratio).text.toString()
        params.stock_list = stockInitListStr
        params.is_stock_warning = if (isOpenStockWarn) "1" else "0"
        params.is_warehouse_warning = if (isOpenSubWarehouse) "1" else "0"
        // For bulk products, per-warehouse warning numbers are converted back from the display
        // weight unit on copies, so the entries in stockWarnList keep the display values.
        if (isOpenStockWarn) {
            if (isOpenSubWarehouse) {
                val waseList: MutableList<ProductStockWarnEntity> = ArrayList()
                for (entry in stockWarnList) {
                    val item = if (getProductUnitType() == "2") CloneObjectUtils.cloneObject(entry) else entry
                    if (getProductUnitType() == "2") {
                        item.warn_number_low = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnitInverse(item.warn_number_low))
                        item.warn_number_top = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnitInverse(item.warn_number_top))
                    }
                    if (getProductUnitType() != "3") {
                        params.warn_low_unit = null
                        params.warn_top_unit = null
                    }
                    waseList.add(item)
                }
                params.warehouse_warn_list = waseList
            } else {
                // Without sub-warehouses the single entry is used. Only type "3" sends warning
                // units, and only bulk converts the numbers back from the display weight unit.
                if (getProductUnitType() == "3") {
                    params.warn_low_unit = productStockWarnEntity.warn_low_unit
                    params.warn_top_unit = productStockWarnEntity.warn_top_unit
                }
                if (getProductUnitType() == "2") {
                    params.warn_number_low = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnitInverse(productStockWarnEntity.warn_number_low))
                    params.warn_number_top = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnitInverse(productStockWarnEntity.warn_number_top))
                } else {
                    params.warn_number_low = productStockWarnEntity.warn_number_low
                    params.warn_number_top = productStockWarnEntity.warn_number_top
                }
            }
        }
        params.is_qa_warning = if (findViewById<SwitchButton>(R.id.cb_period).isChecked) "1" else "0"
        params.qa_days = findViewById<EditText>(R.id.et_period_day).text.toString()
        params.qa_warn_days = findViewById<EditText>(R.id.et_warn_day).text.toString()
        params.status = if (findViewById<SwitchButton>(R.id.cb_state).isChecked) "0" else "1"
        // Bulk products send no commissions.
        if (getProductUnitType() != "2") {
            params.sell_commission = findViewById<EditText>(R.id.et_sell_com).text.toString()
            params.buy_commission = findViewById<EditText>(R.id.et_buy_com).text.toString()
        }
        // The guidance price is converted back with the price flag on for the multi-unit and fixed
        // types.
        params.suggest_price = UnitUtils.getPriceWithUnitInverse(getProductUnitType() == "3" || getProductUnitType() == "1", findViewById<EditText>(R.id.et_sales_guidance_price).text.toString())
        params.category_code = findViewById<EditText>(R.id.et_variety_code).text.toString()
        // unit_list is the adapter's own data, so the prices below are written into the same row
        // objects the list shows.
        if (getProductUnitType() == "3") {
            params.unit_list = productMultiUnitAdapter?.data
            if (findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility == View.VISIBLE) {
                //副单位1价格
                val unit_list = params.unit_list
                // Only a visible row's price is written; a hidden row keeps whatever suggest_price
                // it already has.
                if (unit_list != null) unit_list[0]?.suggest_price = findViewById<EditText>(R.id.et_sales_first_unit_guidance_price).text?.toString()
            }
            if (findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility == View.VISIBLE) {
                val unit_list = params.unit_list
                if (unit_list != null) unit_list[1]?.suggest_price = findViewById<EditText>(R.id.et_sales_second_unit_guidance_price).text?.toString()
            }
            params.default_sell_unit = defaultSellUnit
        }
        params.specifications = findViewById<EditText>(R.id.et_format).text.toString()

        //成本告警
        params.is_cost_warning = if (isCostWarn) "1" else "0"
        params.cost_warning_type = costWarnType
        params.cost_warning_percent = costWarnNumber
        params.cost_warning_price = costWarnNumber
        params.lower_warning_limit_out = if (isCostWarnLimit) "1" else "0"
        return params
    }

    /**
     * Serialises opening stock as warehouse id, weight, package count and cost, separated by
     * colons, with each warehouse followed by a semicolon. For fixed type the weight is package
     * count times the fixed-weight field before conversion; for example, 3 packages at 2 give 6.0.
     * For other types the warehouse's own weight is used. Open so subclasses can change the
     * format.
     */
    open val stockInitListStr: String
        get() {
            val stringBuilder = StringBuilder()
            val stockInitList = stockInitList
            for (warehouse in stockInitList) {
                val pkgNumber = NumberUtils.toString(warehouse.packageValue)
                val weight = warehouse.weight
                val costPrice = warehouse.cost_price
                if (getProductUnitType() == "1") {
                    val fixedPrice = NumberUtils.toDouble(pkgNumber) * NumberUtils.toDouble(findViewById<EditText>(R.id.et_fixed_weight))
                    stringBuilder.append(warehouse.warehouse_id + ":")
                    stringBuilder.append(UnitUtils.getWeightWithUnitInverse(fixedPrice.toString()).toString() + ":")
                    stringBuilder.append("$pkgNumber:")
                    // Fixed type always converts cost with the price flag on.
                    stringBuilder.append(UnitUtils.getPriceWithUnitInverse(true, costPrice).toString() + ":")
                    stringBuilder.append(";")
                } else {
                    stringBuilder.append(warehouse.warehouse_id + ":")
                    stringBuilder.append(UnitUtils.getWeightWithUnitInverse(weight).toString() + ":")
                    stringBuilder.append("$pkgNumber:")
                    // Other types convert cost with the price flag on only for multi-unit; bulk
                    // and calibration use it off.
                    stringBuilder.append("${UnitUtils.getPriceWithUnitInverse(getProductUnitType() != "2" && getProductUnitType() != "0", costPrice)}:")
                    stringBuilder.append(";")
                }
            }
            if (stringBuilder.isNotEmpty()) stringBuilder.substring(0, stringBuilder.length - 1)
            return stringBuilder.toString()
        }

    /**
     * 监测填写值是否正确
     */
    private fun checkData(): Boolean {
        // Checks run in order and the first failure shows a toast: name, LeiMu label, type chosen,
        // calibration integer digits, fixed-weight rules, and then either the multi-unit rules or
        // the single guidance-price limit.
        if (StringUtils.isBlank(findViewById<EditText>(R.id.et_product_name))) {
            ToastUtils.show("请填写商品名称")
            return false
        } else if (StringUtils.isBlank(findViewById<TextView>(R.id.tv_lei_mu))) {
            ToastUtils.show("请选择类目")
            return false
        } else if (getProductUnitType() == "-1") {
            ToastUtils.showShort("请选择商品定散属性")
            return false
        } else if (getProductUnitType() == "0" && !findViewById<EditText>(R.id.et_calibration).text.isNullOrEmpty() &&
                    ((!findViewById<EditText>(R.id.et_calibration).text.contains(".") && findViewById<EditText>(R.id.et_calibration).text.length > 4) ||
                    (findViewById<EditText>(R.id.et_calibration).text.contains(".") && findViewById<EditText>(R.id.et_calibration).text.subSequence(0, findViewById<EditText>(R.id.et_calibration).text.indexOf(".")).toString().length > 4))) {
            ToastUtils.show("非标定装重量最多4位整数")
            return false
        } else if (getProductUnitType() == "1" && isOpenFixedWeight && NumberUtils.toDouble(findViewById<EditText>(R.id.et_fixed_weight)) <= 0) {
            ToastUtils.show("定装重量不能为0")
            return false
        } else if (getProductUnitType() == "1" && isOpenFixedWeight && findViewById<EditText>(R.id.et_fixed_weight).text.isNullOrEmpty()) {
            ToastUtils.show("请输入定装重量")
            return false
        } else if (getProductUnitType() == "1" && isOpenFixedWeight && (
                    (!findViewById<EditText>(R.id.et_fixed_weight).text.contains(".") && findViewById<EditText>(R.id.et_fixed_weight).text.length > 4) ||
                    (findViewById<EditText>(R.id.et_fixed_weight).text.contains(".") && findViewById<EditText>(R.id.et_fixed_weight).text.subSequence(0, findViewById<EditText>(R.id.et_fixed_weight).text.indexOf(".")).toString().length > 4))) {
            ToastUtils.show("定装重量最多4位整数")
            return false
        } else if (groupCheckedOneId == R.id.rb_fixed_multi_unit) {
            // Each secondary row needs a unit and a relation value above zero.
            if (productMultiUnitAdapter?.data != null) {
                for (item in productMultiUnitAdapter?.data!!) {
                    if (item.unit_id.isNullOrEmpty()) {
                        ToastUtils.showShort("请选择副单位")
                        return false
                    }
                    if (item.relation_value.isNullOrEmpty()) {
                        ToastUtils.showShort("单位关系不能为空")
                        return false
                    }
                    if (!item.relation_value.isNullOrEmpty() && NumberUtils.toDouble(item.relation_value) <= 0) {
                        ToastUtils.showShort("单位关系不能为0")
                        return false
                    }
                }
            }
            //销售指导价
            if (findViewById<LinearLayout>(R.id.ll_sales_guidance_price).visibility == View.VISIBLE && !checkNumber(findViewById<EditText>(R.id.et_sales_guidance_price).text.toString())) {
                ToastUtils.showShort("销售指导价最多5位整数")
                return false
            }
            if (findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility == View.VISIBLE && !checkNumber(findViewById<EditText>(R.id.et_sales_first_unit_guidance_price).text.toString())) {
                ToastUtils.showShort("副单位1销售指导价最多5位整数")
                return false
            }
            if (findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility == View.VISIBLE && !checkNumber(findViewById<EditText>(R.id.et_sales_second_unit_guidance_price).text.toString())) {
                ToastUtils.showShort("副单位2销售指导价最多5位整数")
                return false
            }
            // The default sell unit must be "12" or match the unit id of a secondary row. For
            // example, removing the row chosen as default makes saving stop here.
            if (defaultSellUnit != "12" && productMultiUnitAdapter?.data?.firstOrNull { it.unit_id == defaultSellUnit }?.unit_id.isNullOrEmpty()) {
                ToastUtils.showShort("默认销售出库单位和商品单位不一致")
                return false
            }
        } else {
            // Types other than multi-unit check only the main guidance price.
            if (!checkNumber(findViewById<EditText>(R.id.et_sales_guidance_price).text.toString())) {
                ToastUtils.showShort("销售指导价最多5位整数")
                return false
            }
        }
        return true
    }

    /**
     * Allows at most five characters before the dot, or five in total when there is no dot; empty
     * text passes. Example: "123456" fails, while "12345.99" passes.
     */
    private fun checkNumber(number: String): Boolean {
        if (!TextUtils.isEmpty(number)) {
            if (number.contains(".")) {
                if (number.substring(0, number.indexOf(".")).length > 5) return false
            } else if (number.length > 5) return false
        }
        return true
    }

    /**
     * Drops all stock warning data and its summary text, but only when warnings were on. It runs
     * when units, secondary rows or the packing type change.
     */
    private fun setClearStockWarn() {
        if (isOpenStockWarn) {
            isOpenStockWarn = false
            stockWarnList.clear()
            productStockWarnEntity = ProductStockWarnEntity()
            findViewById<TextView>(R.id.tv_stock_warn).text = null
        }
    }

    /**
     * 权限页面提示
     */
    private fun showPermissionDialog() {
        // The flag is stored after the first grant, so the explanation dialog appears only until
        // permission has been granted once.
        val isAgree = SpUtils.getBoolean("sp_is_album_permission_agree")
        if (isAgree) {
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_camera_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(position: Int) {
                    // Only the dialog's choice 2 goes on to the permission request.
                    if (position == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * Picks the file to upload: the crop path when the image was cropped but not compressed, the
     * compressed path when it was compressed, and the original path otherwise.
     */
    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        return if (media.isCut && !media.isCompressed) {
            // 裁剪过
            media.cutPath
        } else if (media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        } else {
            // 原图
            selectImage[position].path
        }
    }

    @SuppressLint("CheckResult")
    private fun judgePermission() {
        // Requests storage and camera together; true means both were granted. A grant records the
        // flag that showPermissionDialog reads and opens a single-pick gallery whose result
        // arrives as request code 188.
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe { aBoolean: Boolean ->
            if (aBoolean) {
                SpUtils.put("sp_is_album_permission_agree", true)
                PictureSelector.create(this)
                    .openGallery(1)
                    // 外部传入图片加载引擎，必传项
                    .setImageEngine(GlideEngine.createGlideEngine())
                    // 压缩引擎
                    .setCompressEngine(ImageFileCompressEngine())
                    // 沙盒文件处理引擎
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .isPageSyncAlbumCount(true)// 是否同步相册的总数量
                    .setQueryFilterListener { false }// 自定义过滤文件
                    .setSelectionMode(1)
                    .isDisplayCamera(true)
                    .isPreviewImage(true)
                    .setMaxSelectNum(1)
                    .forResult(188)
            } else {
                ToastUtils.showShort("获取相机权限被禁止，该功能不能使用")
            }
        }
    }

    /**
     * 上传单图片
     */
    fun uploadImageData(imagePath: String) {
        // Checks the local file before uploading; a missing file shows a toast and stops.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "avatar").compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(t: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    t?.let {
                        // The response supplies filename for the request and url for display. A
                        // missing key becomes an empty string.
                        imgUrl = it["filename"] ?: ""
                        imgPath = it["url"] ?: ""
                        findViewById<ImageView>(R.id.img_delete).visibility = View.VISIBLE
                        ImageLoader.getInstance().load(it["url"]).into(findViewById<ImageView>(R.id.iv_pic))
                    }
                }

                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.show("正在上传...")
                }

                override fun showProgressDialog(): Context {
                    return this@ProductAddActivity.activity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    // A failed upload only shows a toast; imgUrl and imgPath keep their previous
                    // values.
                    ToastUtils.show("上传失败")
                }
            })
    }


    /**
     * Dispatches by request code. Every branch except 200 ignores resultCode and runs whenever
     * data is present; 188 runs even without data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 4133 && data != null -> {
                leiMu = data.getSerializableExtra("leiMu") as LeiMu
                val nameStr = if (leiMu != null) leiMu!!.name else ""
                findViewById<TextView>(R.id.tv_lei_mu).text = nameStr
            }
            requestCode == 4134 && data != null -> {
                productCategory = data.getSerializableExtra("productCategory") as ProductCategory
                val nameStr = if (productCategory != null) productCategory!!.name else ""
                findViewById<TextView>(R.id.tv_category).text = nameStr
            }
            requestCode == 4360 && data != null -> {
                areaName = data.getStringExtra("AREA_NAME")
                // AREA_ID is read as an int, with 0 when it is absent, and stored as text.
                areaId = data.getIntExtra("AREA_ID", 0).toString() + ""
                findViewById<TextView>(R.id.tv_area).text = areaName
            }
            requestCode == 4099 && data != null -> {
                boxId = data.getStringExtra("BoxId")
                findViewById<TextView>(R.id.tv_box).text = data.getStringExtra("BoxName")
            }
            requestCode == 4440 && data != null -> {
                // The list is replaced, and it stays empty when the extra is absent.
                val list = data.getSerializableExtra("stockInitList") as ArrayList<Warehouse>?
                stockInitList.clear()
                if (list != null) {
                    stockInitList.addAll(list)
                }
            }
            requestCode == 4448 && data != null -> {
                isOpenStockWarn = data.getBooleanExtra("isOpenStockWarn", false)
                isOpenSubWarehouse = data.getBooleanExtra("isOpenSubWarehouse", false)
                // The per-warehouse rows are cleared first, so turning warnings off leaves none
                // behind.
                stockWarnList.clear()
                if (isOpenStockWarn) {
                    if (isOpenSubWarehouse) {
                        val list = data.getSerializableExtra("stockWarnList") as ArrayList<ProductStockWarnEntity>?
                        if (list != null) stockWarnList.addAll(list)
                        findViewById<TextView>(R.id.tv_stock_warn).text = "已开启分仓预警"
                    } else {
                        productStockWarnEntity = data.getSerializableExtra("productStockWarnEntity") as ProductStockWarnEntity
                        // The summary shows "low ~ top" with their unit names, or only the
                        // non-zero side. For example, 5 and 20 in 箱 read "5箱 ~ 20箱". When both are
                        // zero, the previous text stays.
                        val lowNumber = NumberUtils.toDouble(productStockWarnEntity.warn_number_low)
                        val topNumber = NumberUtils.toDouble(productStockWarnEntity.warn_number_top)
                        if (lowNumber != 0.0 && topNumber != 0.0) {
                            findViewById<TextView>(R.id.tv_stock_warn).text = NumberUtils.toStringDecimal(lowNumber).toString() + productStockWarnEntity.low_unit_name + " ~ " + NumberUtils.toStringDecimal(topNumber) + productStockWarnEntity.top_unit_name
                        } else if (lowNumber != 0.0) findViewById<TextView>(R.id.tv_stock_warn).text = NumberUtils.toStringDecimal(lowNumber).toString() + productStockWarnEntity.low_unit_name else if (topNumber != 0.0) findViewById<TextView>(R.id.tv_stock_warn).text = NumberUtils.toStringDecimal(topNumber).toString() + productStockWarnEntity.top_unit_name
                    }
                } else {
                    findViewById<TextView>(R.id.tv_stock_warn).text = null
                }
            }
            requestCode == 4470 && data != null -> {
                isCostWarn = data.getBooleanExtra("isCostWarn", false)
                costWarnType = data.getStringExtra("costWarnType")
                costWarnNumber = data.getStringExtra("costWarnNumber")
                isCostWarnLimit = data.getBooleanExtra("isCostWarnLimit", false)
                // Only an enabled cost warning leaves a summary; otherwise the text is cleared.
                if (isCostWarn) findViewById<TextView>(R.id.tv_cost_warn).text = "已开启" else findViewById<TextView>(R.id.tv_cost_warn).text = null
            }
            requestCode == 4389 && data != null -> {
                val code = data.getStringExtra("result")
                findViewById<EditText>(R.id.et_bar_code).setText(code)
            }
            requestCode == 188 -> {
                val selected: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                // An empty selection keeps the previous images and uploads nothing.
                if (!selected.isNullOrEmpty() && selected.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(selected)
                    uploadImageData(getImagePath(0))
                }
            }
            // Unit picker results, applied only on RESULT_OK. Type 1 sets the default sell unit,
            // type 2 the package unit, and any other type the secondary row at init_position, with
            // the same duplicate and reset rules as the popup.
            requestCode == 200 -> if (resultCode == RESULT_OK) {
                val unitId = data?.getStringExtra("unit_id")
                val unitName = data?.getStringExtra("unit_name")
                val type = data?.getIntExtra("type", 0) ?: 0
                val initPosition: Int = data?.getIntExtra("init_position", -1) ?: -1
                val entity = ProductMultiUnitEntity().apply {
                    name = unitName
                    unit_id = unitId
                }
                if (type == 1) {
                    defaultSellUnit = entity.unit_id
                    findViewById<TextView>(R.id.tv_default_sell_unit).text = entity.name
                } else if (type == 2) {
                    packageUnitId = entity.unit_id
                    findViewById<TextView>(R.id.tv_package_unit).text = entity.name
                    findViewById<TextView>(R.id.tv_calibration_unit).text = "${SystemSettingsUtils.getWeightUnit()}/${findViewById<TextView>(R.id.tv_package_unit).text}"
                    findViewById<TextView>(R.id.tv_fixed_weight_unit).text = "${SystemSettingsUtils.getWeightUnit()}/${findViewById<TextView>(R.id.tv_package_unit).text}"
                    setFixedSwitchAttr()
                    setClearStockWarn()
                } else {
                    if (initPosition != 0) {
                        // Row 1 may not take row 0's unit.
                        if (!productMultiUnitEntityList[0].unit_id.isNullOrEmpty() and (productMultiUnitEntityList[0].unit_id == entity.unit_id)) {
                            ToastUtils.showShort("副单位不能相同")
                            return
                        }
                    }
                    // The same unit as before returns without touching row 1 or the warnings.
                    if (!productMultiUnitEntityList[initPosition].unit_id.isNullOrEmpty() and (productMultiUnitEntityList[initPosition].unit_id == entity.unit_id)) {
                        return
                    }
                    productMultiUnitEntityList[initPosition].unit_id = entity.unit_id
                    productMultiUnitEntityList[initPosition].name = entity.name
                    // A new unit in row 0 clears row 1 and sets its last_unit_name to row 0's new
                    // name.
                    if (productMultiUnitEntityList.size > 1 && initPosition == 0) {
                        productMultiUnitEntityList[1].last_unit_name = productMultiUnitEntityList[initPosition].name
                        productMultiUnitEntityList[1].unit_id = null
                        productMultiUnitEntityList[1].name = null
                    }
                    if (initPosition == 0) {
                        findViewById<LinearLayout>(R.id.ll_sales_first_unit_guidance_price).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_sales_first_unit).text = "元/${productMultiUnitEntityList[0].name}"
                    } else if (initPosition == 1) {
                        findViewById<LinearLayout>(R.id.ll_sales_second_unit_guidance_price).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_sales_second_unit).text = "元/${productMultiUnitEntityList[1].name}"
                    }
                    setClearStockWarn()
                    productMultiUnitAdapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
