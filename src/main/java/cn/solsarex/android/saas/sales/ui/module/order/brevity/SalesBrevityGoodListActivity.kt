/*
 * Runs a quick-sale order screen: the user fills a cart (productList) from paged goods lists, adds
 * deposit boxes, extra charges, a note and images, then either parks the order locally as a
 * pending order or checks it and submits it through the presenter. The cart, boxList, otherList,
 * the rounding fields and the account fields all feed getOrderTotalAmount, and count() redraws the
 * total after each change. Presenter callbacks such as returnBoxData, returnOtherFeeList,
 * returnSystemSettingResult and showSaleOrderDialog write their results back into this state. When
 * a cart line changes, its box contribution is removed before the line leaves productList and
 * added after the line is inserted. setBoxAttr, fresh or refreshGoodNum then redraw the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodItemParams
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.StockChangeProductParams
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.product.ProductCodeScanActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingSaleActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CostPriceAdjustDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.NoteAndImageInputDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesBrevityCashierDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesBrevityGuildDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesOrderNoDataDialog
import cn.solsarex.android.saas.sales.ui.view.pop.ProductTypeFilterGirdAdapter
import cn.solsarex.android.saas.sales.ui.view.pop.SalesProductGoodCartPop
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.FragmentPagerAppAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperBox
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_OtherFee
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_sales_brevity_good_list.*

import java.io.File
import java.io.Serializable
import java.util.concurrent.TimeUnit

class SalesBrevityGoodListActivity : BaseActivity() {
    /**
     * Built on first use. initView calls getSystemSettings, which creates the presenter before any
     * other presenter call in onCreate.
     */
    val presenter: SalesBrevityGoodListPresenter by lazy { SalesBrevityGoodListPresenter(this) }
    /**
     * Held as public fields for code outside this class. Nothing in this class assigns or reads
     * these two helpers.
     */
    var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null
    /**
     * When set, count() passes it the new saleFeeAmount and asks it to recompute its totals. A
     * customer change in onActivityResult also pushes the new id and name to it.
     */
    var salesBrevityCashierDialog: SalesBrevityCashierDialog? = null

    /**
     * 搜索关键字
     */
    var word: String? = null

    /**
     * 商品分类id
     */
    var categoryId: String? = null

    private var agentFragment: SalesBrevityGoodAgentListFragment? = null
    private var selfFragment: SalesBrevityGoodSelfListFragment? = null
    private var commonFragment: SalesBrevityGoodCommonListFragment? = null

    /**
     * 是否是复制单据的生成的
     */
    private var isCopy = false
    /**
     * Identifies the parked order that was opened with action "designate". saveDesignateData
     * removes the stored entry with this time before it adds a replacement. It stays 0 for other
     * launches, so only an entry whose createTime is 0 would match.
     */
    private var createTime: Long = 0

    /**
     * "designate" 打开已保存的取单
     * "parallel" 新开单
     */
    private var action: String? = null

    // 是否从销售单进入
    private var isFromSalesOrder = false

    /**
     * 顾客id
     */
    var customId: String? = null
    /**
     * Chooses the payment model everywhere: true uses accountList (sum of prices and service
     * amounts), false uses accountId, accountTypeId and accountFee. countSalesFee,
     * getReceivedAmount, checkData and buildSalesOrder all branch on it.
     */
    var isMultipleAccount: Boolean = false

    /**
     * 账户id
     */
    var accountId: String? = null

    /**
     * 账户费率
     */
    var accountFee: String? = null

    /**
     * 支付type
     */
    var accountTypeId: String? = null

    /**
     * 多账户参数
     */
    var accountList: ArrayList<Account> = ArrayList()

    /**
     * 仓库id
     */
    var warehouseId: String? = null

    /**
     * 抹零
     */
    var mFloorAmount: String? = null

    /**
     * 订单预收款金额
     */
    var advancePaymentAmount: String? = null

    /**
     * Result of countSalesFee: the sum of account service amounts, a fee worked from the order
     * total, or 0 when sales fee is off. buildSalesOrder copies it into total_service_amount.
     */
    var saleFeeAmount: Double = 0.0
    private var note: String? = null
    /**
     * Sell mode captured at construction. After the settings screen returns, onActivityResult
     * closes this screen if the mode no longer matches.
     */
    private var selectModel: String? = SalesSettingsUtils.sellMode

    /**
     * Kept so that picture-picker and upload results arriving later (onActivityResult with code
     * 188, returnUploadImageData) reach the dialog that is open. It is replaced each time the note
     * dialog is shown.
     */
    private var noteAndImageInputDialog: NoteAndImageInputDialog? = null

    /**
     * Computed on each cart tap as the top of ll_bottom plus 48dp, then passed to the cart pop as
     * its height.
     */
    private var goodCartPopHeight = 0

    /**
     * These three rounding values come from returnSystemSettingResult: from the intent when
     * launched from a sales order, otherwise from system settings. They are passed to
     * GoodUtil.getTotalAmount and written onto submitted and parked orders.
     */
    var roundingType: String? = null
    var roundingMethod: String? = null
    var precision: String? = null
    var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    // 是否开启商品自售
    val isShowGoodsSelf = SalesSettingsUtils.isOpenGoodsSelf()
    // 是否开启商品代销
    val isShowGoodsAgent = SalesSettingsUtils.isOpenGoodsAgent()

    // 是否显示商品分类
    private val isShowGoodsCate = SalesSettingsUtils.isShowProductCategory()
    // 是否显示常用商品
    private val isShowGoodsCommon = SalesSettingsUtils.isShowUsuallyProduct()
    // 是否开启商品批发的先进先出
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo
    // 是否开启商品批次的先进先出
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo

    /**
     * The cart, used by index. removeProductBox and addProductBox read productList[position], and
     * the cart pop receives this same list object, so a removal must go through the box helpers
     * first.
     */
    var productList = ArrayList<GoodsItem>()
    /**
     * True only after a non-empty search when the common tab exists, where results replace the
     * common list. Any other search sets it false.
     */
    var isSearch: Boolean = false
    /**
     * Rebuilt from the cart by refreshGoodView only to show the per-tab badge counts. isAgent
     * decides which list an item joins.
     */
    private val selfGoodList = ArrayList<GoodsItem>()
    private val agentGoodList = ArrayList<GoodsItem>()
    /**
     * Alternates on each tap of the search box: true selects all text, false puts the caret at the
     * end. search() sets it true after a keyword search and false when the keyword is empty.
     */
    private var isCheck: Boolean = true

    // 是否开启器具
    val isOpenPlasticBox = SalesSettingsUtils.isOpenPlasticBox()

    // 是否开启其他费用
    val isOpenExtraCharge = SalesSettingsUtils.isOpenExtraCharge()

    // 是否开启抹零
    val isOpenFloorAmount = SalesSettingsUtils.isOpenFloorAmount

    /**
     * 商品相关器具的本地容器
     */
    private val plasticBoxes = ArrayList<PlasticBox>()

    /**
     * 可用器具的数组
     */
    val boxList: ArrayList<PlasticBox> = ArrayList()

    /**
     * 其他费用数组
     */
    val otherList = ArrayList<ExtraCharge>()

    /**
     * 上传图片的数组
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()

    /**
     *是否开启销售系数
     */
    val isOpenSaleFee = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee == "1"

    /**
     * 是否开启修改销售系数
     */
    val isOpenFeeChange = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change == "1"

    /**
     * When on, getOrderTotalAmount adds up tax_amount over every cart line. buildSalesOrder always
     * sums tax, whatever this flag is.
     */
    private val isOpenTax = SystemSettingsUtils.isOpenTax()

    /**
     * Status bar padding, view wiring and launch-mode setup run first, then the pager, then the
     * async box load. Visibility of the box and fee entries is decided after initView, so boxes or
     * fees restored from a parked order already count.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setContentView(R.layout.activity_sales_brevity_good_list)
        StatusBarUtils.translucentStatusBar(this, true)
        StatusBarUtils.setStatusBarTextColor(this, true)
        // The status bar is translucent, so this spacer view is given exactly the status bar
        // height to keep content below it.
        view_status.layoutParams = (view_status.layoutParams as LinearLayout.LayoutParams)
            .apply { this.height = StatusBarUtils.getStatusBarHeight(this@SalesBrevityGoodListActivity) }
        initView()

        // initFragment runs after initView, so the search subscription set up there can reach the
        // fragment fields only once this has created them. Text events are debounced, so none
        // fires before this point.
        initFragment()

        //获取器具列表
        if (isOpenPlasticBox) {
            // Async. The list returns through returnBoxData, which merges it with any boxes
            // already implied by the cart.
            presenter.getBoxList()
        }

        val builder = StringBuilder("搜索商品名称/条形码")
        // The batch number hint is added unless both FIFO flags are on. For example, goods FIFO on
        // and batch FIFO off still adds "/批次号".
        if (!isBatchFifo || !isGoodsFifo) {
            builder.append("/批次号")
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            builder.append("/板号")
        }
        et_search.hint = builder
        // The box entry also shows when the feature is off but boxes were already restored into
        // boxList, for example from a parked order in the designate path.
        ll_box.visibility = if (isOpenPlasticBox || boxList.isNotEmpty()) View.VISIBLE else View.GONE
        ll_other_fee.visibility = if (otherList.isNotEmpty() || isOpenExtraCharge) View.VISIBLE else View.GONE
        //设置内容宽度
        var contentWidth = DensityUtil.getWidth() - DensityUtil.dip2px(this@SalesBrevityGoodListActivity, 228f)
        if (!SalesSettingsUtils.isSalesAction_Open("草稿") && !SalesSettingsUtils.isSalesAction_Open("预售")) {
            rl_more.visibility = View.GONE
        } else {
            rl_more.visibility = View.VISIBLE
            if (ll_box.visibility == View.VISIBLE && ll_other_fee.visibility == View.VISIBLE) {
                contentWidth -= DensityUtil.dip2px(this@SalesBrevityGoodListActivity, 58f)
            }
        }
        (rl_note.layoutParams as RelativeLayout.LayoutParams).width = contentWidth

        // A setting of "0" means the guide has not been dismissed yet, so the guide dialog opens
        // on every entry until that setting changes.
        if (SalesSettingsUtils.sellShowTip == "0") {
            showGuildDialog()
        }
    }

    private fun initView() {

        iv_back.setOnClickListener { onBackPressed() }
        tv_title.setOnClickListener { SettingSaleActivity.start(this@SalesBrevityGoodListActivity) }

        tv_order_pick_up.setOnClickListener { SalesBrevityDesignatesActivity.start(this@SalesBrevityGoodListActivity) }

        // Read before getSystemSettings because returnSystemSettingResult picks the rounding
        // source from this flag.
        isFromSalesOrder = intent.getBooleanExtra("isFromSalesOrder", false)
        presenter.getSystemSettings()

        // "designate" and "parallel" set up the form, and a launch from a sales order (no action)
        // takes the cart, warehouse and customer from its extras. Any other value leaves the
        // customer, warehouse and labels as they were.
        action = intent.getStringExtra("action")
        when (action) {
            null -> if (isFromSalesOrder) {
                warehouseId = intent.getStringExtra("warehouse_id")
                customId = intent.getStringExtra("customId")
                (intent.getSerializableExtra("cart_list") as? List<GoodsItem>)?.let { productList.addAll(it) }
                setBoxAttr()
                setOtherFeeAttr()
                setNoteAttr()
                refreshGoodView()
            }
            "designate" -> {//复制单据
                // Marks that boxList holds the parked order's boxes as saved. The first cart or
                // box edit then runs comparePlasticBox to merge them with the server box list and
                // clears the flag.
                isCopy = true
                createTime = intent.getLongExtra("create_time", 0)
                val list = SpEntityUtil.parallelOrderList
                // Each stored order with the same createTime is applied in turn, so if more than
                // one matches, the last one wins.
                for (bean in list) {
                    if (bean.createTime == createTime) {
                        val salesOrder = JsonUtils.parse(bean.salesOrderJson, SalesOrder::class.java)
                        updateCopyView(salesOrder)
                    }
                }
            }
            "parallel" -> {
                isCopy = false
                // The same defaults setClear restores: customer id "0" with the plain "顾客" label,
                // and the global warehouse.
                customId = "0"
                tv_custom_name.text = "顾客"
                warehouseId = SpEntityUtil.globalWarehouse?.warehouse_id
                setBoxAttr()
                setOtherFeeAttr()
                setNoteAttr()
                refreshGoodView()
            }
        }
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        // skipInitialValue stops the current text from firing at subscribe time. The debounce
        // waits until typing pauses for the configured span before it stores word and searches.
        RxTextView.afterTextChangeEvents(et_search).skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                word = et_search.text.toString()
                search()
            }
        // The IME search key runs search() at once with the last debounced word, so text typed
        // within the debounce window is not yet in word.
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView, i: Int, keyEvent: KeyEvent?): Boolean {
                return if (i == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(view)
                    search()
                    true
                } else {
                    false
                }
            }
        })
        // Only a non-empty field is focused and selected. The isCheck flag still flips on every
        // tap.
        et_search.setOnClickListener {

            if (!TextUtils.isEmpty(et_search.text)) {
                et_search.requestFocus()
                et_search.setSelectAllOnFocus(isCheck)
                if (isCheck) {
                    et_search.selectAll()
                } else {
                    et_search.setSelection(et_search.length())
                }
            }
            isCheck = !isCheck
        }
        iv_scan.setOnClickListener { ProductCodeScanActivity.start(this@SalesBrevityGoodListActivity) }
        //选择分类
        cb_type.setOnCheckedChangeListener { _, isCheck ->
            if (isCheck){
                presenter.getCatStat()
            }
        }
        // Pages are added in the order common, self, agent, and only for enabled tabs, so a tab's
        // page index is the count of enabled tabs before it.
        rl_common.setOnClickListener { view_pager.currentItem = 0 }
        rl_self.setOnClickListener {
            if (isShowGoodsCommon) {
                view_pager.currentItem = 1
            } else {
                view_pager.currentItem = 0
            }
        }
        // Example: common off, self on, agent on gives agent page 1. Common on and self off also
        // gives 1. Both common and self on gives 2.
        rl_agent.setOnClickListener {
            if (isShowGoodsCommon && isShowGoodsSelf) {
                view_pager.currentItem = 2
            } else if (isShowGoodsCommon && isShowGoodsAgent) {
                view_pager.currentItem = 1
            } else if (isShowGoodsSelf) {
                view_pager.currentItem = 1
            } else {
                view_pager.currentItem = 0
            }
        }
        //取消购物车引导页
        iv_sales_brevity_cart_guild_bg.setOnClickListener {
            iv_sales_brevity_cart_guild_bg.visibility = View.GONE
            showGoodCartPop()
        }
        //购物车信息
        rl_shopping_cart.setOnClickListener {
            // Measured at tap time because ll_bottom is laid out by then. An empty cart ignores
            // the tap.
            goodCartPopHeight = ll_bottom.top + DensityUtil.dip2px(this, 48F)
            if (productList.size > 0) {
                // The first tap ever shows the guide overlay and tells the presenter to update the
                // setting instead of opening the popup.
                if (SalesSettingsUtils.sellShowCartTip == "0") {
                    presenter.updateSalesSettings()
                    iv_sales_brevity_cart_guild_bg.visibility = View.VISIBLE
                } else {
                    if (iv_sales_brevity_cart_guild_bg.visibility == View.VISIBLE) {
                        iv_sales_brevity_cart_guild_bg.visibility = View.GONE
                    }
                    showGoodCartPop()
                }
            }
        }

        //管理器具
        ll_box.setOnClickListener {
            if (!isOpenPlasticBox) return@setOnClickListener
            // Boxes restored from a parked order are merged with the current box list before the
            // first manual edit, so the dialog works on the merged set.
            if (isCopy) {
                comparePlasticBox()
                setBoxAttr()
                isCopy = false
            }
            showBoxDialog()
        }
        //管理其他费用
        ll_other_fee.setOnClickListener {
            if (!isOpenExtraCharge) return@setOnClickListener
            // Fetches payment types first. returnOtherFeeList(…, true) then prunes charges and
            // opens the fee dialog.
            presenter.getPaymentTypeList(true)
        }
        rl_note.setOnClickListener { showNoteAndImageInputDialog() }
        rl_more.setOnClickListener(OperateClickListener(this))
        rl_custom.setOnClickListener { CustomerListActivity.start(this@SalesBrevityGoodListActivity, true, warehouseId) }
        // Shows the number of parked orders kept in local storage.
        tv_order_pick_up.text = "取单(" + SpEntityUtil.parallelOrderList.size + ")"
        tv_order_placement.setOnClickListener {
            if (productList.isEmpty()) {
                ToastUtils.show("请先选择商品")
                return@setOnClickListener
            }
            // Guards against a double tap parking the same cart twice.
            if (ClickUtils.isFastDoubleClick(R.id.tv_order_placement)) {
                return@setOnClickListener
            }

            saveParallelOrder()
        }
        rl_save.setOnClickListener(CashierClickListener(this))
    }

    /**
     * With a keyword, the category filter resets to all and results go to the common tab if it
     * exists, otherwise to the self or agent page on screen. An empty keyword restores the plain
     * common list or reloads the current page.
     */
    fun search() {
        if (!TextUtils.isEmpty(word)) {
            categoryId = null
            cb_type.text = "全部"
            if (isShowGoodsCommon) {
                setCheckAttr("common")
                tv_common.text = "搜索结果"
                isSearch = true
                commonFragment?.onLoad(false)
            } else {
                isSearch = false
                // With the common tab off, page 0 is self whenever self is enabled, so any other
                // case must be the agent page.
                if (view_pager.currentItem == 0 && isShowGoodsSelf) {
                    selfFragment?.onLoad(false)
                } else {
                    agentFragment?.onLoad(false)
                }
            }
            isCheck = true
        } else {
            isCheck = false
            isSearch = false
            if (isShowGoodsCommon) {
                tv_common.text = "常用商品"
                commonFragment?.showCommonList()
            } else {
                if (view_pager.currentItem == 0 && isShowGoodsSelf) {
                    selfFragment?.onLoad(false)
                } else {
                    agentFragment?.onLoad(false)
                }
            }
        }
    }

    //获取系统设置的结果
    fun returnSystemSettingResult() {
        // Launch from a sales order carries that order's rounding rule, method and precision, so
        // its totals stay the same. Other launches use the shop's system settings.
        if (isFromSalesOrder) {
            roundingType = intent.getStringExtra("rounding_type")// 整单抹分规则
            roundingMethod = intent.getStringExtra("rounding_method")// 整单抹分方式
            precision = intent.getStringExtra("precision")// 整单抹分倍数
        } else {
            roundingType = SystemSettingsUtils.getRoundingType()
            roundingMethod = SystemSettingsUtils.getRoundingMethod()
            precision = SystemSettingsUtils.getPrecision()
        }
    }

    /**
     * Creates only the fragments whose tabs are enabled and adds them in the fixed order common,
     * self, agent. Tab indices used elsewhere depend on this order.
     */
    private fun initFragment() {
        val fragments = ArrayList<Fragment>()
        if (isShowGoodsCate) {
            vg_category.visibility = View.VISIBLE
        } else {
            vg_category.visibility = View.GONE
        }
        if (isShowGoodsCommon) {
            commonFragment = SalesBrevityGoodCommonListFragment()
            rl_common.visibility = View.VISIBLE
            commonFragment?.let { fragments.add(it) }
        } else {
            rl_common.visibility = View.GONE
        }
        if (isShowGoodsSelf) {
            selfFragment = SalesBrevityGoodSelfListFragment()
            rl_self.visibility = View.VISIBLE
            selfFragment?.let { fragments.add(it) }
        } else {
            rl_self.visibility = View.GONE
        }
        if (isShowGoodsAgent) {
            agentFragment = SalesBrevityGoodAgentListFragment()
            rl_agent.visibility = View.VISIBLE
            agentFragment?.let { fragments.add(it) }
        } else {
            rl_agent.visibility = View.GONE
        }
        // The type bar is hidden only with no category filter, no common tab and a single goods
        // list, since there is nothing to switch.
        if (!isShowGoodsCate && !isShowGoodsCommon && fragments.size == 1) {
            ll_type.visibility = View.GONE
        } else {
            ll_type.visibility = View.VISIBLE
        }
        val adapter = FragmentPagerAppAdapter(supportFragmentManager, fragments)
        // Keeps every page alive, so the fragment fields stay attached and calls like onLoad or
        // fresh can reach pages not on screen.
        view_pager.offscreenPageLimit = fragments.size
        view_pager.adapter = adapter
        view_pager.currentItem = 0
        if (isShowGoodsCommon) {
            setCheckAttr("common")
        } else if (isShowGoodsSelf) {
            setCheckAttr("self")
        } else if (isShowGoodsAgent) {
            setCheckAttr("agent")
        }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Maps the page index back to its tab with the same enabled-tab order used when
            // building the fragments.
            override fun onPageSelected(i: Int) {
                when (i) {
                    0 -> if (isShowGoodsCommon) {
                        setCheckAttr("common")
                    } else if (isShowGoodsSelf) {
                        setCheckAttr("self")
                    } else if (isShowGoodsAgent) {
                        setCheckAttr("agent")
                    }
                    1 -> if (isShowGoodsCommon) {
                        if (isShowGoodsSelf) {
                            setCheckAttr("self")
                        } else if (isShowGoodsAgent) {
                            setCheckAttr("agent")
                        }
                    } else if (isShowGoodsAgent) {
                        setCheckAttr("agent")
                    }
                    2 -> setCheckAttr("agent")
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
    }

    /**
     * Resets all three tabs to normal grey, then makes the chosen one red and bold with its
     * underline. An unknown type leaves all three plain.
     */
    private fun setCheckAttr(checkType: String) {
        tv_common.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
        tv_common.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        tv_common_line.visibility = View.GONE
        tv_self.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
        tv_self.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        tv_self_line.visibility = View.GONE
        tv_agent.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
        tv_agent.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        tv_agent_line.visibility = View.GONE
        when (checkType) {
            "common" -> {
                tv_common.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                tv_common.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_common_line.visibility = View.VISIBLE
            }
            "self" -> {
                tv_self.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                tv_self.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_self_line.visibility = View.VISIBLE
            }
            "agent" -> {
                tv_agent.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                tv_agent.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_agent_line.visibility = View.VISIBLE
            }
        }
    }


    private fun showGuildDialog() {
        val instance = SalesBrevityGuildDialog.newInstance()
        instance.show(supportFragmentManager, "dialog")
    }

    // 商品分类List
    fun returnCategoryListResult(cateList: MutableList<GoodsCategory>?) {
        val spinnerPop = SpinnerPop_Common(this)
        val filterAdapter = ProductTypeFilterGirdAdapter(cateList)
        if (cateList != null && cateList.size > 15) {
            spinnerPop.recycler_view.layoutParams.let {
                (it as LinearLayout.LayoutParams).height =
                    16 + DensityUtil.dip2px(this@SalesBrevityGoodListActivity, 56f) * 5
            }
        } else {
            spinnerPop.recycler_view.layoutParams.let {
                (it as LinearLayout.LayoutParams).height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
        }
        // Passes the current category, or "" when none is set, so the adapter can mark the
        // selected item.
        filterAdapter.categoryId = categoryId ?: ""
        spinnerPop.setAdapter(GridLayoutManager(this@SalesBrevityGoodListActivity, 3), filterAdapter)
        spinnerPop.show(cb_type)
        // Selecting a category stores its id and name, closes the popup and reloads only the page
        // on screen with the current word and new category.
        filterAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as GoodsCategory
            categoryId = item.cat_id
            cb_type.text = item.name
            spinnerPop.dismiss()
            cb_type.isChecked = false
            when (view_pager.currentItem) {
                // The third argument depends on which goods lists are on: "0" with both self and
                // agent, "1" with self only, "2" otherwise.
                0 -> if (isShowGoodsCommon) {
                    if (isShowGoodsSelf && isShowGoodsAgent) {
                        commonFragment?.getSearchGoodList(word, categoryId, "0")
                    } else if (isShowGoodsSelf) {
                        commonFragment?.getSearchGoodList(word, categoryId, "1")
                    } else {
                        commonFragment?.getSearchGoodList(word, categoryId, "2")
                    }
                } else if (isShowGoodsSelf) {
                    selfFragment?.setCategoryId(false)
                } else if (isShowGoodsAgent) {
                    agentFragment?.onLoad(false)
                }
                1 -> if (isShowGoodsCommon) {
                    if (isShowGoodsSelf) {
                        selfFragment?.setCategoryId(false)
                    } else if (isShowGoodsAgent) {
                        agentFragment?.onLoad(false)
                    }
                } else if (isShowGoodsAgent) {
                    agentFragment?.onLoad(false)
                }
                2 -> agentFragment?.onLoad(false)
            }
        }
        spinnerPop.setOnDismissListener { cb_type.isChecked = false }
    }

    /**
     * The old line's box count is removed before replacement and the new line's added after. Only
     * counts and totals refresh; the goods fragments are not told.
     */
    internal fun replaceProduct(position: Int, entity: GoodsItem) {
        if (isCopy && isOpenPlasticBox) {
            comparePlasticBox()
            isCopy = false
        }
        removeProductBox(position)
        productList.removeAt(position)
        productList.add(position, entity)
        addProductBox(position)
        refreshGoodNum()
        setBoxAttr()
    }

    /**
     * The new line is appended before its box is added because addProductBox reads the last index.
     * fresh then updates every fragment and the badges.
     */
    fun addProduct(entity: GoodsItem) {
        if (isCopy && isOpenPlasticBox) {
            comparePlasticBox()
            isCopy = false
        }
        productList.add(entity)
        addProductBox(productList.size - 1)
        fresh()
        setBoxAttr()
    }

    /**
     * Common is refreshed when it exists. Self and agent are refreshed only when their settings
     * are on. Then the cart views and total are redrawn.
     */
    private fun fresh() {
        commonFragment?.fresh()
        if (isShowGoodsSelf) {
            selfFragment?.fresh()
        }
        if (isShowGoodsAgent) {
            agentFragment?.fresh()
        }
        refreshGoodView()
    }

    /**
     * Refreshes counts and totals first, then rebuilds the self/agent split so each tab badge
     * shows its line count, hidden at zero.
     */
    private fun refreshGoodView() {
        refreshGoodNum()
        selfGoodList.clear()
        agentGoodList.clear()
        for (entity: GoodsItem in productList) {
            if (entity.isAgent) {
                agentGoodList.add(entity)
            } else {
                selfGoodList.add(entity)
            }
        }
        tv_self_num.visibility = if (selfGoodList.size > 0) View.VISIBLE else View.GONE
        tv_agent_num.visibility = if (agentGoodList.size > 0) View.VISIBLE else View.GONE
        if (selfGoodList.size > 0) {
            tv_self_num.text = selfGoodList.size.toString()
        }
        if (agentGoodList.size > 0) {
            tv_agent_num.text = agentGoodList.size.toString()
        }
    }

    /**
     * Builds the quantity label from totals. Example: count 3 and net weight 2.5 shows "3件", a
     * newline, then 2.5 with the weight unit. Both zero show "0件". An empty cart hides the cart
     * and save buttons and shows the empty tip.
     */
    private fun refreshGoodNum() {
        if (productList.size > 0) {
            val builder = StringBuilder()
            if (NumberUtils.toDouble(GoodUtil.getTotalCount(productList)) == 0.0 && NumberUtils.toDouble(GoodUtil.getTotalNetWeight(productList)) == 0.0) {
                builder.append("0件")
            } else {
                if (NumberUtils.toDouble(GoodUtil.getTotalCount(productList)) != 0.0) {
                    builder.append(NumberUtils.toStringDecimal(GoodUtil.getTotalCount(productList)))
                    builder.append("件")
                }
                if (NumberUtils.toDouble(GoodUtil.getTotalNetWeight(productList)) != 0.0) {
                    if (builder.isNotEmpty()) {
                        builder.append("\n")
                    }
                    builder.append(NumberUtils.toStringDecimal(GoodUtil.getTotalNetWeight(productList)))
                    builder.append(SystemSettingsUtils.getWeightUnit())
                }
            }
            tv_total_number.text = builder
            tv_select_num.text = productList.size.toString()
            if (tv_product_empty_tip.visibility == View.VISIBLE) {
                tv_product_empty_tip.visibility = View.GONE
            }
            if (rl_shopping_cart.visibility == View.GONE) {
                rl_shopping_cart.visibility = View.VISIBLE
            }
            if (rl_save.visibility == View.GONE) {
                rl_save.visibility = View.VISIBLE
            }
        } else {
            if (tv_product_empty_tip.visibility == View.GONE) {
                tv_product_empty_tip.visibility = View.VISIBLE
            }
            if (rl_shopping_cart.visibility == View.VISIBLE) {
                rl_shopping_cart.visibility = View.GONE
            }
            if (rl_save.visibility == View.VISIBLE) {
                rl_save.visibility = View.GONE
            }
        }
        // Every count refresh ends by recomputing the fee and the money total.
        count()
    }

    /**
     * With sales fee on, multi-account sums each account's service_amount. Single account applies
     * accountFee to the full order total, but only when that total is not negative and the account
     * is not credit. Otherwise the fee is 0.
     */
    private fun countSalesFee() {
        var price = 0.0
        if (isOpenSaleFee) {
            if (isMultipleAccount) {
                for (bean: Account in accountList) {
                    price += NumberUtils.toDouble(bean.service_amount)
                }
            } else if (getOrderTotalAmount() >= 0 && accountTypeId != "credit") {
                price = GoodUtil.getSaleAccountFee(NumberUtils.toString(getOrderTotalAmount()), accountFee)
            }
            saleFeeAmount = price
        } else {
            saleFeeAmount = 0.0
        }
    }

    fun count() {
        countSalesFee()
        salesBrevityCashierDialog?.saleFeeAmount = saleFeeAmount
        salesBrevityCashierDialog?.countAllAmount()
        // The shown total passes 0 for both the floor amount and the advance payment, so neither
        // affects the figure on the bottom bar.
        tv_total_amount.text = NumberUtils.toStringDecimal(getOrderTotalAmount(true, true)).formatMoneyText()
    }

    /**
     * 获取结算总额
     *
     * @param isFloor 是否不获取抹零 默认否
     */
    fun getOrderTotalAmount(isFloor: Boolean? = false, isAdvancePayment: Boolean? = false): Double {
        // Tax is added only when tax is switched on. The rounding fields, cart, boxes and fees all
        // go to GoodUtil.getTotalAmount.
        var tax = 0.0
        if (isOpenTax) {
            for (good in productList) {
                tax += NumberUtils.toDouble(good.tax_amount)
            }
        }
        // isFloor=true passes 0.0 in place of mFloorAmount and isAdvancePayment=true passes 0.0 in
        // place of advancePaymentAmount. Default calls pass both stored values.
        return GoodUtil.getTotalAmount(
            roundingType,
            roundingMethod,
            precision,
            productList,
            boxList,
            otherList,
            if (isFloor == true) 0.0 else NumberUtils.toDouble(mFloorAmount),
            0.0,
            tax,
            if (isAdvancePayment == true) 0.0 else NumberUtils.toDouble(advancePaymentAmount).toDouble()
        )
    }

    /**
     * 获取收款总额
     */
    fun getReceivedAmount(): Double {
        // Multi-account sums every account price. Single account uses the full order total only
        // when an account is chosen and it is not credit. Otherwise it is 0.
        var amount = 0.0
        if (isMultipleAccount) {
            accountList.forEach { amount += NumberUtils.toDouble(it.price) }
            amount = NumberUtils.toDouble(amount)
        } else if (accountId != null && accountTypeId != "credit") {
            amount = getOrderTotalAmount()
        }
        return amount
    }

    /**
     * Confirming removes the box contribution, then the line, because removeProductBox reads the
     * line at that index. The popup closes once the cart is empty.
     */
    internal fun showDeleteGoodDialog(pop: SalesProductGoodCartPop?, position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (isCopy && isOpenPlasticBox) {
                    comparePlasticBox()
                    isCopy = false
                }
                removeProductBox(position)
                productList.removeAt(position)
                // The popup holds the same productList object, so notifying its adapter is enough
                // to show the removal.
                pop?.adapter?.notifyDataSetChanged()
                if (productList.isEmpty()) {
                    pop?.dismiss()
                } else {
                    pop?.refreshGoodView()
                }
                fresh()
                setBoxAttr()
                dialog.dismiss()
            }
        })
    }

    internal fun showClearGoodDialog(pop: SalesProductGoodCartPop?) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定清空商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (isCopy && isOpenPlasticBox) {
                    comparePlasticBox()
                    isCopy = false
                }
                // Each line's box count is taken off before the list is emptied. The box entries
                // stay but their counts drop.
                for (i in productList.indices) {
                    removeProductBox(i)
                }
                productList.clear()
                pop?.dismiss()
                fresh()
                setBoxAttr()
                dialog.dismiss()
            }
        })
    }

    private fun showGoodCartPop() {
        tv_total_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down8, 0)
        // The popup gets productList itself, so its deletes go back through showDeleteGoodDialog.
        // Edit-count, switch-attribute and input callbacks do nothing here.
        val pop = SalesProductGoodCartPop(this, 0, productList, goodCartPopHeight)
        pop.showAtLocation(ll_bottom, Gravity.TOP, 0, 0)
        // The arrow on the quantity label points down while the popup is open and back up when it
        // closes.
        pop.setOnDismissListener { tv_total_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up8, 0) }
        pop.setListener(object : SalesProductGoodCartPop.Listener {
            override fun onDeleteItem(position: Int) {
                showDeleteGoodDialog(pop, position)
            }


            override fun onEditCount(item: GoodsItem?) {
            }

            override fun onClearGood() {
                showClearGoodDialog(pop)
            }

            override fun onSwitchAttribute(item: GoodsItem?) {}

            override fun onInputCountDialog(name: String?) {
            }
        })
    }

    /**
     * Stores the server box list. Unless boxes from a parked order are still unmerged, an empty
     * cart resets boxList to the server list. Otherwise each cart line's box count is added again,
     * and each add ends in a merge.
     */
    fun returnBoxData(list: MutableList<PlasticBox>) {
        plasticBoxes.clear()
        plasticBoxes.addAll(list)
        if (!isCopy) {
            if (productList.isEmpty()) {
                comparePlasticBox()
            } else {
                for (i in productList.indices) {
                    addProductBox(i)
                }
            }
        }
        setBoxAttr()
        count()
    }

    /**
     * The helper edits a view of boxList. Confirm replaces the whole list with its result and
     * recounts.
     */
    private fun showBoxDialog() {
        val helper = KeyBoardHelperBox(this, boxList).apply {
            setOnClickListener(object : KeyBoardHelperBox.OnClickListener {
                override fun onConfirm(list: List<PlasticBox>, amount: Int?, total: Double?) {
                    boxList.clear()
                    boxList.addAll(list)
                    setBoxAttr()
                    count()
                }
            })
        }
        helper.show()
    }

    /**
     * Subtracts the line's package count from the matching box. Example: box count "5",
     * packageValue "2" gives "3". Lines without a material id, or with no matching box, change
     * nothing.
     */
    private fun removeProductBox(position: Int) {
        if (!isOpenPlasticBox) return
        val goods = productList[position]
        if (goods.metarial_info != null && !TextUtils.isEmpty(goods.metarial_info?.metarial_id)) {
            val box = boxList.firstOrNull { it.metarial_id == goods.metarial_info?.metarial_id } ?: return
            box.count = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toString(box.count), NumberUtils.toInt(goods.packageValue)))
        }
    }

    /**
     * Adds the line's package count to the box with the same material id, or appends a new box
     * built from the line's material info. The merge at the end then rebuilds boxList.
     */
    private fun addProductBox(position: Int) {
        if (!isOpenPlasticBox) return
        val goods = productList[position]
        if (goods.metarial_info != null && !TextUtils.isEmpty(goods.metarial_info?.metarial_id)) {
            val box = boxList.firstOrNull { it.metarial_id == goods.metarial_info?.metarial_id }
            if (box != null) {
                box.count = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(box.count), NumberUtils.toInt(goods.packageValue)))
            } else {
                boxList.add(PlasticBox().apply {
                    count = NumberUtils.toStringDecimal(NumberUtils.toInt(goods.packageValue))
                    metarial_id = goods.metarial_info?.metarial_id ?: ""
                    deposit = goods.metarial_info?.deposit ?: ""
                    name = goods.metarial_info?.name ?: ""
                })
            }
        }
        // Rebuilds boxList from plasticBoxes, so only material ids in the server list stay in
        // boxList after this call.
        comparePlasticBox()
    }

    /**
     * Copies count and deposit from boxList onto the server box with the same id, then makes
     * boxList hold those same objects. The two lists share PlasticBox instances afterwards.
     */
    private fun comparePlasticBox() {
        plasticBoxes.forEach {
            for (i in boxList.indices) {
                if (boxList[i].metarial_id == it.metarial_id) {
                    it.count = boxList[i].count
                    it.deposit = boxList[i].deposit
                    break
                }
            }
        }
        boxList.clear()
        boxList.addAll(plasticBoxes)
    }

    // 其他费用
    fun returnOtherFeeList(list: MutableList<PaymentType>, isShowDialog: Boolean) {
        // Keeps only existing charges whose payment type is still offered, in the order of the new
        // type list. return@run stops at the first match, so each type keeps at most one charge.
        val other = arrayListOf<ExtraCharge>()
        for (bean in list) {
            run {
                otherList.forEach {
                    if (bean.payment_type_id == it.payment_type) {
                        other.add(it)
                        return@run
                    }
                }
            }
        }
        otherList.clear()
        otherList.addAll(other)
        setOtherFeeAttr()
        count()
        // The fee button passes true and opens the dialog. The settings return path passes false
        // and only prunes and recounts.
        if (isShowDialog) {
            showOtherFeeDialog(list)
        }
    }

    private fun setBoxAttr() {
        // An empty list, or one where every count is 0, shows the grey label with no number.
        if (boxList.none { NumberUtils.toInt(it.count) != 0 }) {
            tv_box_count_label.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            tv_box_count.visibility = View.GONE
        } else {
            tv_box_count_label.setTextColor(ContextCompat.getColor(this, R.color.color_4B5563))
            tv_box_count.visibility = View.VISIBLE
            tv_box_count.text = GoodUtil.getBoxTotalCount(boxList) + "个"
        }
    }

    private fun setOtherFeeAttr() {
        if (otherList.isEmpty()) {
            tv_other_fee_amount_label.text = "垫付费用"
            tv_other_fee_amount_label.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            tv_other_fee_amount.visibility = View.GONE
        } else {
            tv_other_fee_amount_label.text = "垫付"
            tv_other_fee_amount_label.setTextColor(ContextCompat.getColor(this, R.color.color_4B5563))
            tv_other_fee_amount.visibility = View.VISIBLE
            // Shows the advances total of all other fees prefixed with a yuan sign.
            tv_other_fee_amount.text = "¥" + NumberUtils.toStringDecimal(GoodUtil.getTotalAdvancesAmount(otherList))
        }
    }

    private fun showOtherFeeDialog(list: MutableList<PaymentType>) {
        val helper = KeyboardHelper_OtherFee().apply {
            createDialog(this@SalesBrevityGoodListActivity, list, otherList).show()
            setOnClickListener(object : KeyboardHelper_OtherFee.OnClickListener {
                override fun onConfirm(list: List<ExtraCharge>, total: Double?) {
                    otherList.clear()
                    otherList.addAll(list)
                    setOtherFeeAttr()
                    count()
                }

            })
        }
    }

    private fun showNoteAndImageInputDialog() {
        // A new dialog each time, started from the current note and images. Confirm copies both
        // back and updates the label.
        noteAndImageInputDialog = NoteAndImageInputDialog(this, note, uploadImageList).apply {
            setRightListener(object : NoteAndImageInputDialog.RightListener {
                override fun onClick(input: String?, uploadImageList: ArrayList<UploadImageEntity>) {
                    this@SalesBrevityGoodListActivity.note = input
                    this@SalesBrevityGoodListActivity.uploadImageList.clear()
                    this@SalesBrevityGoodListActivity.uploadImageList.addAll(uploadImageList)
                    setNoteAttr()
                }
            })
        }
        noteAndImageInputDialog?.show()
    }

    /**
     * A non-empty note is shown as the label. With no note, images alone make it "修改备注", and
     * neither makes it "添加备注".
     */
    private fun setNoteAttr() {
        if (!note.isNullOrEmpty()) {
            tv_note_label.text = note
        } else {
            if (uploadImageList.isNotEmpty()) {
                tv_note_label.text = "修改备注"
            } else {
                tv_note_label.text = "添加备注"
            }
        }
    }

    //判断是否有图片权限
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        presenter.judgePermission(uploadImageList)
    }

    //上传图片
    fun uploadImageData(position: Int, imageFile: File) {
        presenter.uploadImageData(position, imageFile)
    }

    //上传图片结果
    fun returnUploadImageData(isBoolean: Boolean, position: Int, map: Map<String, String>?) {
        // Upload results go to the dialog kept in noteAndImageInputDialog. When that field is null
        // the result is dropped.
        noteAndImageInputDialog?.returnUploadImageData(isBoolean, position, map)
    }

    /** isOnlineOrder:是否是线上订单  state:订单状态 */
    internal fun checkData(isOnlineOrder: Boolean, state: String?): Boolean {
        // Checks run in order: cart, customer, account, per-line quantity, cost price, then price
        // warnings. Each failure shows its message or dialog and returns false, and some dialogs
        // go on to save by themselves.
        if (productList.isEmpty()) {
            ToastUtils.show("请先选择商品")
            return false
        }
        if (customId.isNullOrEmpty()) {
            ToastUtils.show("请选择客户")
            return false
        }
        //非线上订单、状态为0且未使用预收款时 校验是否选择结算账户
        if (!isOnlineOrder && state == "0" && NumberUtils.toDouble(advancePaymentAmount) == 0.0) {
            if (isMultipleAccount) {
                if (accountList.none { NumberUtils.toDouble(it.price) != 0.0 }) {
                    ToastUtils.show("请填写结算账户")
                    return false
                }
            } else if (accountId == null) {
                ToastUtils.show("请填写结算账户")
                return false
            }
        }

        val errorNameList = ArrayList<String?>()
        val errorPositionList = ArrayList<Int>()
        productList.forEachIndexed { index, item ->
            when {
                // Fixed-package lines need a positive package count. Bulk lines need a positive
                // weight. Calibration lines fail only when weight, package count and tare are all
                // zero.
                item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                    if (NumberUtils.toDouble(item.packageValue) <= 0) {
                        errorNameList.add(item.name)
                        errorPositionList.add(index)
                    }
                }
                TransformUtil.isBulk(item.ifFixed) -> {
                    if (NumberUtils.toDouble(item.weight) <= 0) {
                        errorNameList.add(item.name)
                        errorPositionList.add(index)
                    }
                }
                TransformUtil.isCalibration(item.ifFixed) -> {
                    if (NumberUtils.toDouble(item.weight) == 0.0
                        && NumberUtils.toDouble(item.packageValue) == 0.0
                        && NumberUtils.toDouble(item.tare) == 0.0
                    ) {
                        errorNameList.add(item.name)
                        errorPositionList.add(index)
                    }
                }
            }
        }
        if (errorNameList.isNotEmpty()) {
            val errorDialog = SalesOrderNoDataDialog.newInstance(errorNameList, false)
            errorDialog.setRightListener(object : SalesOrderNoDataDialog.PositiveListener {
                override fun OnClick() {
                    // Removes bad lines from the highest index down so earlier indices stay valid,
                    // taking each line's box count first. If lines remain, it checks again and
                    // saves.
                    for (i in errorPositionList.size - 1 downTo 0) {
                        if (errorPositionList[i] in 0 until productList.size) {
                            removeProductBox(errorPositionList[i])
                            productList.removeAt(errorPositionList[i])
                        }
                    }
                    fresh()
                    setBoxAttr()
                    if (productList.isNotEmpty()) {
                        if (checkData(isOnlineOrder, state)) {
                            saveOrder(isOnlineOrder, state)
                        }
                    } else {
                        ToastUtils.show("请先选择商品")
                    }
                }
            })
            errorDialog.show(supportFragmentManager, "dialog")
            return false
        }
        //校验售价低于成本预警价
        if (checkProductCostPrice().isNotEmpty()) {
            showCostPriceAdjustDialog(checkProductCostPrice())
            return false
        }
        val goodWarnEntity = GoodUtil.getWarningList(productList)
        // A limited warning blocks the order. A non-limited warning asks first and saves on
        // confirm.
        if (!TextUtils.isEmpty(goodWarnEntity.lowerWarningLimitOutName)) {//小于限制属性的提示
            showGoodWarnDialog(true, goodWarnEntity.lowerWarningLimitOutName, isOnlineOrder, state)
            return false
        }
        if (!TextUtils.isEmpty(goodWarnEntity.lowerWarningNoLimitOutName)) {//小于非限制属性的提示
            showGoodWarnDialog(false, goodWarnEntity.lowerWarningNoLimitOutName, isOnlineOrder, state)
            return false
        }
        return true
    }

    //结算预警
    private fun showGoodWarnDialog(isLimit: Boolean, nameList: String?, isOnlineOrder: Boolean, state: String?) {
        val builder = MaterialDialog.Builder(this).title("提示")
        // In the limited case the single button has no callback, so nothing is saved.
        if (isLimit) {
            builder.content(String.format("%s的销售单价低于成本预警价，请修改销售单价", nameList))
                .positiveText("确定")
        } else {
            builder.content(String.format("%s的销售单价低于预警价，是否继续开单？", nameList))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        saveOrder(isOnlineOrder, state)
                    }
                })
        }
        builder.show()
    }

    //获取售价低于成本预警价的商品
    private fun checkProductCostPrice(): ArrayList<GoodsItem> {
        //售价低于成本价预警
        val adjustList = arrayListOf<GoodsItem>()
        // Collects lines whose cost price calls for adjustment. Turning it into a set drops lines
        // that are equal as GoodsItem values.
        for (entity in productList) {
            if (GoodUtil.isAdjustCostPrice(entity.cost_price)) {
                adjustList.add(entity)
            }
        }
        return ArrayList(adjustList.toSet())
    }

    //售价低于成本价的弹窗
    private fun showCostPriceAdjustDialog(adjustProductList: ArrayList<GoodsItem>) {
        val costPriceDialog = CostPriceAdjustDialog.newInstance(adjustProductList)
        costPriceDialog.setRightListener(object : CostPriceAdjustDialog.RightListener {
            override fun onClick(data: MutableList<GoodsItem>) {

                // Sends one stock-change record with quantity "0" per chosen product. The adjusted
                // cost is converted back by unit, with fixed and fixed multi-unit lines treated as
                // packaged.
                val entity = StockChangeSaveParams()
                val adjustProducts = arrayListOf<StockChangeProductParams>()
                data.forEach {
                    StockChangeProductParams().apply {
                        product_id = it.product_id
                        warehouse_id = warehouseId
                        quantity = "0"
                        cost_price = NumberUtils.toStringDecimal(
                            UnitUtils.getPriceWithUnitInverse(
                                TransformUtil.isFixedMultiUnit(it.ifFixed) || TransformUtil.isFixed(it.ifFixed),
                                it.cost_price_adjust
                            )
                        )
                        adjustProducts.add(this)
                    }
                }
                entity.tdate = TimeUtil.getDate()
                entity.state = "0"
                entity.products = adjustProducts
                presenter.saveStockChange(entity)
            }
        })
        costPriceDialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Every cart line with a matching product_id takes the new cost price, including duplicate
     * lines of one product.
     */
    fun returnStockChangeResult(adjustProducts: MutableList<StockChangeProductParams>?) {
        adjustProducts?.forEach { product ->
            productList.forEach {
                if (product.product_id == it.product_id) {
                    it.cost_price = product.cost_price
                }
            }
        }
    }

    /**
     * 保存订单
     *
     * @param state 订单状态
     */
    internal fun saveOrder(isOnlineOrder: Boolean, state: String?) {
        // Online orders are saved only when online pay is enabled. Otherwise the online pay apply
        // page opens and no order is saved.
        if (isOnlineOrder) {
            if (SpUtils.getString("sp_open_online_pay") == "1") {
                presenter.saveOrder(buildSalesOrder(true,state))
            } else {
                val intent = Intent()
                intent.setClass(this, ScanPayApplyActivity::class.java)
                intent.putExtra("url", Constant.ONLINE_PAY_APPLY_INTRODUCE_URL)
                intent.putExtra("title", "扫码收银")
                intent.putExtra("headers", HttpUtils.headParams)
                intent.putExtra("type", 0)
                startActivity(intent)
            }
        } else {
            presenter.saveOrder(buildSalesOrder(false,state))
        }

    }

    /**
     * Turns the cart into the request body. The board and commission clean-up below edits the cart
     * items in place, so the same changes show on screen and in parked orders.
     */
    private fun buildSalesOrder(isOnlineOrder: Boolean = false, state: String?): SalesOrderParams {
        val entity = SalesOrderParams().apply {
            // Online orders are always sent with state "10" and is_online_order "1". Offline
            // orders send the given state and no online flag.
            this.state = if (isOnlineOrder) "10" else state
            this.is_online_order = if (isOnlineOrder) "1" else null
            custom_id = customId
            warehouse_id = warehouseId
            this.note = this@SalesBrevityGoodListActivity.note
            tdate = TimeUtil.getDate()
        }
        productList.forEach {
            if (!SystemSettingsUtils.isOpenBoard()) {
                it.board_id = null
                it.board_number = null
            }
        }
        if (!SalesSettingsUtils.isOpenCommission) {
            //如果未开启代销佣金设置 佣金值为0
            productList.forEach {
                if (it.isAgent) {
                    it.custom_commission_unit = "0"
                }
            }
        }
        productList.forEach {
            entity.products.add(GoodItemParams().apply { init(it) })
        }
        entity.discount_type = "0"
        entity.discount_value = ""
        //器具
        CloneObjectUtils.cloneObject(boxList)!!.let {
            val iterator: MutableIterator<PlasticBox> = it.iterator()
            while (iterator.hasNext()) {
                val next: PlasticBox = iterator.next()
                if (TextUtils.isEmpty(next.count) || NumberUtils.toInt(next.count) == 0) {
                    iterator.remove()
                }
            }
            if (it.isNotEmpty()) {
                entity.metarials = it
            }
        }
        //其他费用
        entity.otherAmount = otherList.filter { NumberUtils.toDouble(it.amount) != 0.0 }.onEach { it.tdate = TimeUtil.getDate() }
        entity.rounding_type = roundingType //整单抹分规则
        entity.rounding_method = roundingMethod //整单抹分方式
        entity.precision = precision //整单抹分倍数
        entity.originalGoodsTotal = NumberUtils.toStringDecimal(GoodUtil.getGoodsTotalPrice(productList))//商品之和
        entity.originalTotal = NumberUtils.toStringDecimal(GoodUtil.getTotalAmount(this.productList, boxList, otherList))//整单合计之和
        entity.floor_amount = NumberUtils.toStringDecimal(mFloorAmount) //抹零
        entity.received_amount = "0" //收款金额

        var tax = 0.0
        productList.forEach { tax += NumberUtils.toDouble(it.tax_amount) }
        entity.tax_amount = NumberUtils.toStringDecimal(tax) //税费

        if (isOpenSaleFee) {
            entity.total_service_amount = NumberUtils.toStringDecimal(saleFeeAmount) //销售服务费
        } else {
            entity.total_service_amount = "0"
        }
        // Only accounts with a non-zero price are sent, and received_amount is their sum. Example:
        // prices 100, 0 and 50 give two entries and "150".
        if (isMultipleAccount) {
            val chooseList = ArrayList<SalesOrder.Choose>()
            entity.moreAccountFlag = "1" //开启多账户
            accountList.forEach { accountEntity: Account ->
                if (NumberUtils.toDouble(accountEntity.price) != 0.0) {
                    SalesOrder.Choose().apply {
                        this.accountId = accountEntity.accountId
                        this.price = accountEntity.price
                        this.service_amount = NumberUtils.toStringDecimal(accountEntity.service_amount)
                        chooseList.add(this)
                    }
                }
            }

            var chooseTotalPrice = 0.0
            chooseList.forEach {
                chooseTotalPrice += NumberUtils.toDouble(it.price)
            }
            entity.chooseList = chooseList //账户列表

            entity.received_amount = NumberUtils.toStringDecimal(chooseTotalPrice) //收款金额
        } else {
            entity.moreAccountFlag = "0"
            // Credit sends account "0" and an empty received amount. Another account receives the
            // full order total. With no account chosen, received_amount stays "0".
            if (!accountId.isNullOrEmpty()) {
                entity.account_type_id = accountTypeId //结算账户类型
                if (accountTypeId == "credit") {
                    entity.account_id = "0" //赊销
                    entity.received_amount = "" //收款金额
                } else {
                    entity.account_id = accountId //结算账户
                    entity.received_amount = NumberUtils.toStringDecimal(getOrderTotalAmount()) //收款金额
                }
            }
        }
        // Only images that have a filename are sent as vouchers. An empty image list leaves
        // voucher_img_url unset.
        if (uploadImageList.isNotEmpty()) {
            val voucherList = ArrayList<UploadImageEntity>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    voucherList.add(it)
                }
            }
            entity.voucher_img_url = voucherList
        }

        entity.if_can_edit_amount = if (SalesSettingsUtils.isSubtotalsModified) "1" else "0" //是否可修改小计金额
        entity.is_fifo = if (isGoodsFifo) "1" else "0"
        entity.is_batch_fifo = if (isBatchFifo) "1" else "0"
        entity.pay_type = "9" //支付模式

        entity.total_prepare_used_amount = NumberUtils.toStringDecimal(advancePaymentAmount)
        return entity
    }

    //开单成功后的处理
    fun showSaleOrderDialog(sellId: String, accountTypeId: String?, totalAmount: String?, isOnlineOrder: Boolean) {
        // Reloads only the goods page on screen, with the same index mapping as the tabs.
        when (view_pager.currentItem) {
            0 -> if (isShowGoodsCommon) {
                commonFragment?.onLoad(false)
            } else if (isShowGoodsSelf) {
                selfFragment?.onLoad(false)
            } else if (isShowGoodsAgent) {
                agentFragment?.onLoad(false)
            }
            1 -> if (isShowGoodsCommon) {
                if (isShowGoodsSelf) {
                    selfFragment?.onLoad(false)
                } else if (isShowGoodsAgent) {
                    agentFragment?.onLoad(false)
                }
            } else if (isShowGoodsAgent) {
                agentFragment?.onLoad(false)
            }
            2 -> agentFragment?.onLoad(false)
        }
        // A parked order that was opened here is removed from storage once submitted.
        // saveDesignateData(null) also clears the form. Other launches just clear.
        if (action == "designate") {//删除复制单据的订单
            saveDesignateData(null)
        } else {
            setClear()
        }

        // The detail screen opens for every successful order. Online orders also open scan pay
        // with the total.
        SalesDetailActivity.startActionForSuccess(this, sellId)

        if (isOnlineOrder) {
            ScanPayActivity.start(this, sellId, totalAmount, 1, null, true)
        }
    }

    /**
     * Resets the cart, customer, rounding amount, boxes, fees, note, images and payment to their
     * launch defaults. The box list is fetched again when boxes are on, and fresh() redraws
     * everything last.
     */
    private fun setClear() {
        //清除订单数据
        productList.clear()
        //清除顾客
        customId = "0"
        tv_custom_name.text = "顾客"
        //清除抹零
        mFloorAmount = null
        //清除器具
        boxList.clear()
        if (isOpenPlasticBox) {
            presenter.getBoxList()
        }
        //清除其他费用
        otherList.clear()
        setOtherFeeAttr()
        //清除备注
        note = null
        //清除图片
        uploadImageList.clear()
        setNoteAttr()

        //清除支付
        isMultipleAccount = false
        accountId = null
        accountFee = null
        accountTypeId = null
        accountList.clear()
        saleFeeAmount = 0.0
        advancePaymentAmount = null
        fresh()
    }

    //保存取单
    private fun saveParallelOrder() {
        ToastUtils.show("保存成功")
        // The customer label is read from the view, so whatever the screen shows is stored with
        // the parked order.
        val customerId = customId ?: "0"
        val customerName = tv_custom_name.text.toString()
        // A new local timestamp becomes the saved order's key. saveDesignateData removes by the
        // field createTime, so re-parking an opened order replaces it with an entry under the new
        // time.
        val createTime = System.currentTimeMillis()
        val saleGoodParallelName = GoodUtil.getGoodNames(productList)
        val saleOrderParallelAmount = NumberUtils.toString(getOrderTotalAmount())
        val goodsCount = productList.size
        val itemCount = GoodUtil.getTotalCount(productList)
        val totalNetWeight = GoodUtil.getTotalNetWeight(productList)
        // The whole order is stored as Gson JSON. updateCopyView later parses it back as a
        // SalesOrder.
        val salesOrderJson = Gson().toJson(buildDesignateSalesOrder())
        saveDesignateData(
            ParallelOrder(
                customerId, customerName, createTime,
                saleGoodParallelName, saleOrderParallelAmount, goodsCount,
                itemCount, totalNetWeight, salesOrderJson
            )
        )
    }

    //构造取单
    private fun buildDesignateSalesOrder(): SalesOrder {
        // Builds the parked order in the same way as buildSalesOrder, with no state or online
        // flag. It keeps customer name, unfiltered fees, numeric totals and the cart list object
        // itself.
        val entity = SalesOrder().apply {
            state = null

            is_online_order= null
            this.custom_id = customId
            this.custom_name = tv_custom_name.text.toString()
            this.warehouse_id = warehouseId
            this.note = this@SalesBrevityGoodListActivity.note
        }

        productList.forEach {
            if (!SystemSettingsUtils.isOpenBoard()) {
                it.board_id = null
                it.board_number = null
            }
        }
        if (!SalesSettingsUtils.isOpenCommission) {
            //如果未开启代销佣金设置 佣金值为0
            productList.forEach {
                if (it.isAgent) {
                    it.custom_commission_unit = "0"
                }
            }
        }
        entity.products = productList
        entity.discount_type = "0"
        entity.discount_value = ""
        //器具
        CloneObjectUtils.cloneObject(boxList)!!.let {
            val iterator: MutableIterator<PlasticBox> = it.iterator()
            while (iterator.hasNext()) {
                val next: PlasticBox = iterator.next()
                if (TextUtils.isEmpty(next.count) || NumberUtils.toInt(next.count) == 0) {
                    iterator.remove()
                }
            }
            entity.metarials = it
        }
        entity.otherAmount = otherList //其他费用
        entity.rounding_type = roundingType //整单抹分规则
        entity.rounding_method = roundingMethod //整单抹分方式
        entity.precision = precision //整单抹分倍数
        entity.originalGoodsTotal = GoodUtil.getGoodsTotalPrice(productList)//商品之和
        entity.originalTotal = GoodUtil.getTotalAmount(this.productList, boxList, otherList)//整单合计之和
        entity.floor_amount = NumberUtils.toStringDecimal(mFloorAmount) //抹零
        entity.received_amount = "0" //收款金额
        val voucherList = ArrayList<UploadImageEntity>()
        uploadImageList.forEach {
            if (!TextUtils.isEmpty(it.filename)) {
                voucherList.add(it)
            }
        }
        entity.voucher_img_url = voucherList

        entity.if_can_edit_amount = if (SalesSettingsUtils.isSubtotalsModified) "1" else "0" //是否可修改小计金额
        entity.is_fifo = if (isGoodsFifo) "1" else "0"
        entity.is_batch_fifo = if (isBatchFifo) "1" else "0"
        entity.pay_type = "9"
        return entity
    }

    /**
     * Copies the stored list, removes the first entry with the field createTime, adds the new
     * entry if any, then writes it back. It updates the pick-up count and clears the form.
     */
    private fun saveDesignateData(parallelOrder: ParallelOrder?) {
        val list =ArrayList<ParallelOrder>()
        list.clear()
        list.addAll(SpEntityUtil.parallelOrderList)
        for (i in list.indices) {
            if (list[i].createTime == createTime) {
                list.removeAt(i)
                break
            }
        }
        if (parallelOrder != null) list.add(parallelOrder)
        SpEntityUtil.setParallelOrderList(list)
        tv_order_pick_up.text = "取单(" + SpEntityUtil.parallelOrderList.size + ")"
        setClear()
    }

    /**
     * An empty cart leaves at once. Otherwise the user chooses whether to park the cart first.
     */
    override fun onBackPressed() {
        if (productList.isEmpty()) { //购物车没有商品
            super.onBackPressed()
        } else {
            showSaveDialog()
        }
    }

    private fun showSaveDialog() {
        MaterialDialog.Builder(this)
            .content("尚未保存，是否保存订单？")
            .positiveText("保存")
            .negativeText("不保存")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    // Parks the cart, which already clears the form, and then closes.
                    saveParallelOrder()
                    setClear()
                    super@SalesBrevityGoodListActivity.onBackPressed()
                }
            })
            .onNegative(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    super@SalesBrevityGoodListActivity.onBackPressed()
                }
            })
            .show()
    }

    /**
     * Restores a parked order into the form. Agent lines lose their cost price when goods FIFO is
     * on, and every line does when batch FIFO is on, so the cost can be found again.
     */
    private fun updateCopyView(salesOrder: SalesOrder?) {
        salesOrder?.let { entity ->
            customId = entity.custom_id
            tv_custom_name.text = entity.custom_name
            warehouseId = entity.warehouse_id
            productList.clear()
            productList.addAll(entity.products.onEach {
                if (it.isAgent && isGoodsFifo) {
                    it.cost_price = "0"
                } else if (isBatchFifo) {
                    it.cost_price = "0"
                }
            })
            // Saved boxes are used as they are. isCopy stays true, so the first edit merges them
            // with the server list.
            boxList.clear()
            boxList.addAll(entity.metarials)

            setBoxAttr()
            otherList.clear()
            otherList.addAll(entity.otherAmount)
            setOtherFeeAttr()
            mFloorAmount = entity.floor_amount
            note = entity.note
            uploadImageList.clear()
            entity.voucher_img_url.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            setNoteAttr()
            // Multi-account orders rebuild accountList from the saved choices. A single-account
            // order with zero received amount is restored as credit.
            if (entity.moreAccountFlag == "1") {
                isMultipleAccount = true
                val accountList = ArrayList<Account>()
                entity.chooseList?.forEach {
                    Account().apply {
                        this.accountId = it.accountId
                        this.price = it.price
                        this.name = it.account_name
                        this.fee = it.fee
                        this.service_amount = it.service_amount

                        accountList.add(this)
                    }
                }
                this.accountList.clear()
                this.accountList.addAll(accountList)
            } else {
                isMultipleAccount = false
                // A zero received amount sets accountTypeId to credit. Otherwise accountTypeId
                // keeps its current value.
                if (NumberUtils.toDouble(entity.received_amount) == 0.0) {
                    accountTypeId = "credit"
                }
                accountId = entity.account_id
                accountFee = entity.fee

            }
        }
        refreshGoodView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4482 && resultCode == Activity.RESULT_OK) {
            finish()
        } else if (requestCode == 4481 && resultCode == Activity.RESULT_OK) {
            // Closes the screen when the sell mode changed in settings, since the screen belongs
            // to the mode captured at start.
            if (selectModel != SalesSettingsUtils.sellMode) {
                finish()
            }
        } else if (requestCode == 4096 && resultCode == Activity.RESULT_OK && data != null) {
            val entity = data.getSerializableExtra("intent_customer") as? Customer
            // Only a different customer is applied. The advance payment is cleared because it
            // belonged to the previous customer.
            if (entity?.custom_id != customId) {
                customId = entity?.custom_id
                tv_custom_name.text = entity?.name
                advancePaymentAmount = null
                salesBrevityCashierDialog?.updateCustomInfo(customId, entity?.name)
            }

        } else if (requestCode == 4389 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            // The returned code is put in the search box, and the debounced text listener runs the
            // search.
            et_search.setText(result)
        } else if (requestCode == 4167 || requestCode == 4099) {
            if (isOpenPlasticBox) {
                // Takes each line's box count off before fetching boxes again. returnBoxData then
                // adds the counts back onto the fresh list.
                for (i in productList.indices) {
                    removeProductBox(i)
                }
                presenter.getBoxList()
            }
        } else if (requestCode == 4468 && resultCode == Activity.RESULT_OK) {
            if (isOpenExtraCharge) {
                // Reloads payment types without opening the dialog, dropping charges whose type no
                // longer exists.
                presenter.getPaymentTypeList(false)
            }
        } else if (requestCode == 188) {
            val images = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            noteAndImageInputDialog?.returnSelectImgResult(images)
        } else if (requestCode == 4483 && resultCode == Activity.RESULT_OK) {
            // The pick-up screen can ask this one to close. Otherwise only the parked-order count
            // is refreshed.
            if (data != null && data.getBooleanExtra("isClose", false)) {
                finish()
            } else {
                tv_order_pick_up.text = "取单(" + SpEntityUtil.parallelOrderList.size + ")"
            }
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            // Appends the returned lines and their boxes with isCopy cleared, so no parked-box
            // merge runs first.
            this.isCopy = false
            val list = data.getSerializableExtra("cart_list") as List<GoodsItem>
            list.forEach {
                this.productList.add(it)
                this.addProductBox(this.productList.size - 1)
            }
            fresh()
            setBoxAttr()
        }
    }

    /**
     * super is not called, so no state goes into the bundle. onCreate also passes null to super,
     * so the screen always starts fresh.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存页面状态
    }

    companion object {
        /**
         * Launch from a sales order: the cart, warehouse, rounding settings and customer go in as
         * extras with isFromSalesOrder true. The caller gets the result under request code 4116.
         */
        fun startActivity(activity: Activity, product_list: List<GoodsItem>, warehouseId: String?, roundingType: String?, roundingMethod: String?, precision: String?, customId: String?) {
            val intent = Intent(activity, SalesBrevityGoodListActivity::class.java).apply {
                putExtra("cart_list", product_list as Serializable)
                putExtra("warehouse_id", warehouseId)//仓库
                putExtra("rounding_type", roundingType) //抹零类型
                putExtra("rounding_method", roundingMethod) //抹零方式
                putExtra("precision", precision) //抹零精度值
                putExtra("customId",customId)
                putExtra("isFromSalesOrder", true)//是否从销售单进入
            }
            activity.startActivityForResult(intent, 4116)
        }

        /**
         * Opens a new empty order with action "parallel" and expects no result.
         */
        fun startActivity(activity: Activity?) {
            activity?.startActivity(Intent(activity, SalesBrevityGoodListActivity::class.java).apply { putExtra("action", "parallel") })
        }

        /**
         * Opens a parked order by its createTime with action "designate". initView finds the entry
         * with that time in local storage.
         */
        fun startActivity(activity: Activity, create_time: Long?) {
            activity.startActivityForResult(Intent(activity, SalesBrevityGoodListActivity::class.java).apply {
                putExtra("action", "designate")
                putExtra("create_time", create_time)
            }, 4160)
        }
    }
}
