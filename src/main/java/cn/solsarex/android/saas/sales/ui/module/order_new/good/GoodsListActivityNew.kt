/*
 * Implements a goods-picking screen that collects items into a shopping cart (productList) and
 * then either returns the cart to a sales order or starts a new order with it. onCreate reads the
 * intent to choose the mode, the rounding settings and the warehouse, and seeds the cart. It then
 * builds a ViewPager whose first page is the common list, followed by a self page and an agent
 * page when those settings are on. Every cart change goes through fresh(), which redraws the cart
 * adapter, refreshes each fragment and recounts the badges in freshGoodNum(). Results from other
 * screens are routed by request code to the fragment on the current page.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.solsarex.android.saas.sales.ui.module.settings.SettingsCommonGoodsActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.pop.ProductTypeFilterGirdAdapter
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.FragmentPagerAppAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.ShoppingCartAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.Serializable

/**
 * Implements View.OnClickListener, so every view that onCreate registers with
 * setOnClickListener(this) is handled by the single onClick at the end of the class.
 */
class GoodsListActivityNew : ToolbarActivity(), View.OnClickListener {
    
    /**
     * The common fragment is always created; selfFragment and agentFragment stay null unless their
     * setting is on when initFragment runs.
     */
    private var commonFragment: GoodsCommonListFragmentNew? = null
    private var selfFragment: GoodsSelfListFragmentNew? = null
    private var agentFragment: GoodsAgentListFragmentNew? = null
    private var shoppingCartAdapter: ShoppingCartAdapter? = null
    /**
     * Overwritten in onCreate from the "isFromSalesOrder" extra. When true, tv_confirm returns the
     * cart through setResult; when false, it starts SalesOrderActivityNew instead.
     */
    private var isFromSalesOrder = true
    /**
     * Drives the search box tap behaviour. afterTextChanged sets it true for non-empty text and
     * false for empty text, and every tap on the box flips it.
     */
    private var isCheck = true
    /**
     * Kept as fields so that onActivityResult can pass a chosen board id into the keyboard dialog
     * that is currently open. Only the standard and multi-unit helpers are stored; the FIFO helper
     * is not.
     */
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    var word: String? = null //搜索词
    /**
     * init() hands this same list object to ShoppingCartAdapter. Because of that, every mutation
     * here is followed by fresh() or notifyItemChanged so that the cart rows match the list.
     */
    var productList = ArrayList<GoodsItem>() //购物车列表
    /**
     * Built during field initialisation, so it exists before onCreate calls getSystemSettings and
     * getOpenFileState on it.
     */
    private val presenter = GoodsListActivityNewPresenter(this)
    var categoryId: String? = null//分类id
    /**
     * Scratch lists that freshGoodNum rebuilds from productList on every call; they are used only
     * to count the self and agent badges.
     */
    private val selfGoodList = ArrayList<GoodsItem>()
    private val agentGoodList = ArrayList<GoodsItem>()
    /**
     * The starting value comes from the settings, but onCreate forces it to false when the screen
     * is opened from a sales order.
     */
    var isSingle = SalesSettingsUtils.isDefaultSingleMode()

    private var warehouseId: String? = null

    /**
     * These three values are passed to every keyboard dialog and to UnitUtils.getSubTotalAmount.
     * They come from intent extras in sales order mode and from SystemSettingsUtils otherwise.
     */
    var roundingType: String? = null
    var roundingMethod: String? = null
    var precision: String? = null

    /**
     * Read once when the activity is constructed. It decides whether an agent item without a
     * container_no gets the FIFO keyboard.
     */
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.getSystemSettings()
        presenter.getOpenFileState()
        
        // The custom toolbar view is inflated without a parent and attached through
        // setToolbarContainer before the content view is set.
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_good_list, null)
        view.findViewById<View>(R.id.iv_cancel).setOnClickListener(this)
        view.findViewById<View>(R.id.tv_title).setOnClickListener(this)
        setToolbarContainer(view, false)
        // Every later findViewById, starting with freshSingleMode below, depends on this layout
        // already being set.
        setContentView(R.layout.activity_goods_list_new)
        isFromSalesOrder = intent.getBooleanExtra("isFromSalesOrder", true)
        // Browse mode takes its rounding settings from the global settings. Sales order mode uses
        // the caller's values and always starts in non-single mode.
        if (!isFromSalesOrder) {
            roundingType = SystemSettingsUtils.getRoundingType()
            roundingMethod = SystemSettingsUtils.getRoundingMethod()
            precision = SystemSettingsUtils.getPrecision()
        } else {
            isSingle = false
            roundingType = intent.getStringExtra("rounding_type")
            roundingMethod = intent.getStringExtra("rounding_method")
            precision = intent.getStringExtra("precision")
        }
        // TextUtils.isEmpty is also true for a missing extra, so both an absent and an empty
        // "warehouse_id" fall back to the global warehouse. That warehouse id may itself be null.
        warehouseId = if (TextUtils.isEmpty(intent.getStringExtra("warehouse_id"))) {
            SpEntityUtil.globalWarehouse?.warehouse_id
        } else {
            intent.getStringExtra("warehouse_id")
        }

        freshSingleMode()

        // The extra is written by the companion startActivity as a List<GoodsItem>. It is cast
        // unchecked and copied into the existing cart after that cart is cleared.
        if (intent.hasExtra("cart_list")) {
            productList.clear()
            productList.addAll(intent.getSerializableExtra("cart_list") as Collection<GoodsItem>)
        }
        // The order matters: the fragments must exist before init() wires the cart adapter, and
        // freshGoodNum needs the final productList to draw the badges.
        initFragment()
        init()
        freshGoodNum()
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_title).setOnClickListener(this)
        findViewById<View>(R.id.tv_clear).setOnClickListener(this)
        findViewById<View>(R.id.ll_shopping_cart).setOnClickListener(this)
        findViewById<View>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<View>(R.id.tv_good_more).setOnClickListener(this) //浏览模式
        findViewById<View>(R.id.tv_good_single).setOnClickListener(this) //单品模式
        findViewById<View>(R.id.rl_self).setOnClickListener(this)
        findViewById<View>(R.id.rl_agent).setOnClickListener(this)
        findViewById<View>(R.id.tv_common).setOnClickListener(this)
    }

    /**
     * Pages are added in the order common, then self if enabled, then agent if enabled. So index 1
     * means self when self is on and agent otherwise, and index 2 exists only when both are on.
     * onPageSelected, showCategoryListDialog, onActivityResult and onClick all repeat this
     * mapping.
     */
    private fun initFragment() {
        val fragmentList = ArrayList<Fragment>()
        commonFragment = GoodsCommonListFragmentNew()//常用
        commonFragment?.let { fragmentList.add(it) }
        commonFragment?.setWarehouseId(warehouseId)
        val viewOne = findViewById<View>(R.id.view_one)
        // The view_one divider follows only the agent setting and is independent of the self
        // setting.
        viewOne.visibility = if (SalesSettingsUtils.isOpenGoodsAgent()) View.VISIBLE else View.GONE
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            selfFragment = GoodsSelfListFragmentNew()//自有
            findViewById<View>(R.id.rl_self).visibility = View.VISIBLE
            selfFragment?.let { fragmentList.add(it) }
            selfFragment?.setWarehouseId(warehouseId)
        }
        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            agentFragment = GoodsAgentListFragmentNew()//采购委托
            findViewById<View>(R.id.rl_agent).visibility = View.VISIBLE
            agentFragment?.let { fragmentList.add(it) }
            agentFragment?.setWarehouseId(warehouseId)

        }
        val fragmentPagerAdapter = FragmentPagerAppAdapter(supportFragmentManager, fragmentList)
        // There are at most three pages, so a limit of 2 or 3 keeps every page within the retained
        // range. This means no fragment is torn down when switching tabs. For example, with common
        // and self only, there are 2 pages and the limit is 2.
        val count = if (SalesSettingsUtils.isOpenGoodsSelf() && SalesSettingsUtils.isOpenGoodsAgent()) 3 else 2
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = count
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentPagerAdapter
        // The screen always opens on the common list, matching the default highlight of tv_common.
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Restyles the tab strip so that only the selected page's tab has the filled
            // background and white text.
            override fun onPageSelected(position: Int) {
                // tv_common's text is white only on page 0; on every other page it uses color_30.
                findViewById<TextView>(R.id.tv_common).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, if (position != 0) R.color.color_30 else R.color.color_white))
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.tv_common).setBackgroundResource(R.drawable.shape_rec_26_r0)
                        findViewById<RelativeLayout>(R.id.rl_self).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                        findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                        findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                        findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))

                    }
                    1 -> {
                        // Page 1 belongs to self when self is enabled; otherwise it is the agent
                        // page, as laid out in initFragment.
                        if (SalesSettingsUtils.isOpenGoodsSelf()) {
                            findViewById<TextView>(R.id.tv_common).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                            findViewById<RelativeLayout>(R.id.rl_self).setBackgroundResource(R.drawable.shape_rec_26_r0)
                            findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                            findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_white))
                            findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                        } else {
                            findViewById<TextView>(R.id.tv_common).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                            findViewById<RelativeLayout>(R.id.rl_self).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                            findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_26_r0)
                            findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                            findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_white))
                        }

                    }
                    // Page 2 can only be reached when both self and agent are enabled, and it is
                    // always the agent page.
                    2 -> {
                        findViewById<TextView>(R.id.tv_common).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                        findViewById<RelativeLayout>(R.id.rl_self).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                        findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_26_r0)
                        findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                        findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_white))
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun init() {
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            // A non-empty query restyles the tabs as if page 0 were selected, renames the tab to
            // search results, resets the category to all and sends the query to commonFragment. An
            // empty query restores the common list.
            override fun afterTextChanged(s: Editable) {
                word = s.toString()
                if (!TextUtils.isEmpty(word)) {
                    findViewById<TextView>(R.id.tv_common).setBackgroundResource(R.drawable.shape_rec_26_r0)
                    findViewById<RelativeLayout>(R.id.rl_self).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                    findViewById<RelativeLayout>(R.id.rl_agent).setBackgroundResource(R.drawable.shape_rec_ffffff_str_0_null_r0)
                    findViewById<TextView>(R.id.tv_common).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_white))
                    findViewById<TextView>(R.id.tv_agent).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                    findViewById<TextView>(R.id.tv_self).setTextColor(ContextCompat.getColor(this@GoodsListActivityNew, R.color.color_30))
                    findViewById<TextView>(R.id.tv_common).text = "搜索结果"
                    categoryId = null
                    findViewById<CheckBox>(R.id.cb_type).text = "全部"
                    // The third argument is chosen from the two settings: both on gives "0", only
                    // self gives "1", and anything else gives "2". showCategoryListDialog repeats
                    // the same choice.
                    if (SalesSettingsUtils.isOpenGoodsSelf() && SalesSettingsUtils.isOpenGoodsAgent()) {
                        commonFragment?.getSearchGoodList(s.toString(), categoryId, "0")
                    } else if (SalesSettingsUtils.isOpenGoodsSelf()) {
                        commonFragment?.getSearchGoodList(s.toString(), categoryId, "1")
                    } else {
                        commonFragment?.getSearchGoodList(s.toString(), categoryId, "2")
                    }
                    isCheck = true
                } else {
                    isCheck = false
                   findViewById<TextView>(R.id.tv_common).text = "常用商品"
                   commonFragment?.showCommonList()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        findViewById<ClearEditText>(R.id.et_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isCheck && !TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_search).text)) {
                    findViewById<ClearEditText>(R.id.et_search).requestFocus()
                    findViewById<ClearEditText>(R.id.et_search).setSelectAllOnFocus(true)
                    findViewById<ClearEditText>(R.id.et_search).setText(findViewById<ClearEditText>(R.id.et_search).text.toString())
                    findViewById<ClearEditText>(R.id.et_search).selectAll()
                } else {
                    if (!TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_search).text)) {
                        findViewById<ClearEditText>(R.id.et_search).setSelection(findViewById<ClearEditText>(R.id.et_search).length())
                    }
                }
                isCheck = !isCheck
            }

        })

        // Categories are fetched only when the box becomes checked. It is unchecked again when the
        // popup is dismissed or an item is picked, so each open triggers a fresh request.
        findViewById<CheckBox>(R.id.cb_type).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    getCategoryList()
                }
            }
        })

        // The column header shows the weight unit from the system settings, for example "重量(kg)"
        // when that setting is "kg".
        findViewById<TextView>(R.id.tv_weight_unit).text = String.format("重量(%s)", SystemSettingsUtils.getWeightUnit())
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        shoppingCartAdapter = ShoppingCartAdapter(productList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = shoppingCartAdapter

        //删除
        shoppingCartAdapter?.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // iv_remove drops just this row by position. iv_delete removes every item that
                // shares the row's board_id, after confirmation.
                if (view.id == R.id.iv_remove) {
                    productList.removeAt(position)
                    fresh()
                } else if (view.id == R.id.iv_delete) {
                    showDeletePlateDialog((adapter.getItem(position) as GoodsItem).board_id)
                }
            }
        })

        (findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams).height = 4 * UiUtils.dp2px(60f) + UiUtils.dp2px(60f) / 2

        // A tap opens the level picker first when the item has levels and product_level_state is
        // "0". Otherwise it goes straight to the quantity keyboard. The picker itself always ends
        // by opening the keyboard.
        shoppingCartAdapter?.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //点击商品
                val entity = productList[position]
                if (!entity.product_level.isNullOrEmpty() && entity.product_level.size > 0 && !TextUtils.isEmpty(entity.product_level_state) && entity.product_level_state == "0") {
                    showProductLevelPopup(position, entity)
                } else {
                    showProductEditDialog(position, entity)
                }
            }
        })
    }

    /**
     * This is the common refresh after any change in cart size. It redraws the cart, lets each
     * existing fragment refresh, and then updates the badges and button styles.
     */
    private fun fresh() {
        shoppingCartAdapter?.notifyDataSetChanged()
        commonFragment?.fresh()
        // Each fragment is guarded by both its setting and a null check, so a page that was never
        // created is skipped.
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            selfFragment?.let {
                it.fresh()
            }
        }
        if (SalesSettingsUtils.isOpenGoodsAgent()) {
            agentFragment?.let {
                it.fresh()
            }
        }
        freshGoodNum()
    }

    /**
     * Updates the cart badge, the arrow icon and the button backgrounds from the cart size. The
     * arrow points up while the expanded cart panel (ll_shopping_cart_bottom) is visible and down
     * otherwise.
     */
    private fun freshGoodNum() {
        if (productList.size > 0) {
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = productList.size.toString()
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(if (findViewById<View>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_26_r4)

        } else {
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4)

            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_d8d8d8_str_0_null_r8)

        }
        // Splits the cart by isAgent to count the two tabs. For example, three self items and two
        // agent items show "3" on tv_self_num and "2" on tv_agent_num, and a zero count hides its
        // badge.
        selfGoodList.clear()
        agentGoodList.clear()
        for (item in productList) {
            if (item.isAgent) {
                agentGoodList.add(item)
            } else {
                selfGoodList.add(item)
            }
        }
        findViewById<TextView>(R.id.tv_self_num).visibility = if (selfGoodList.size > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_agent_num).visibility = if (agentGoodList.size > 0) View.VISIBLE else View.GONE
        if (selfGoodList.size > 0) {
            findViewById<TextView>(R.id.tv_self_num).text = selfGoodList.size.toString()
        }
        if (agentGoodList.size > 0) {
            findViewById<TextView>(R.id.tv_agent_num).text = agentGoodList.size.toString()
        }
    }

    /**
     * Loads the categories for the current warehouse. Only a successful response opens the popup,
     * and its list may be null.
     */
    private fun getCategoryList() {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    public override fun onSucceed(t: List<GoodsCategory>?) {
                        showCategoryListDialog(t)
                    }
                })
    }

    /**
     * With more than 15 categories the 3-column grid is capped at five 56dp rows plus 16px. For
     * example, 20 categories make 7 rows, of which 5 are shown at a time. With 15 or fewer (at
     * most 5 rows) the grid wraps its content.
     */
    private fun showCategoryListDialog(list: List<GoodsCategory>?) {
        val context = this
        val popCommon = SpinnerPop_Common(context)
        val adapter = ProductTypeFilterGirdAdapter(list?.toMutableList())
        if (null != list && list.size > 15) {
            val params = popCommon.recycler_view.layoutParams as LinearLayout.LayoutParams
            params.height = 5 * UiUtils.dp2px(56f) + 16
        } else {
            val params = popCommon.recycler_view.layoutParams as LinearLayout.LayoutParams
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        // Gives the adapter the current selection so it can mark it. A null categoryId is passed
        // as "", which stands for no category.
        adapter.categoryId = categoryId ?: ""
        popCommon.setAdapter(GridLayoutManager(context, 3), adapter)
        popCommon.show(findViewById(R.id.cb_type))
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            // Picking a category stores cat_id, shows its name on cb_type, closes the popup and
            // reloads only the current page. Page 0 reruns the search with the current word, which
            // may be null.
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val entity = adapter.getItem(position) as GoodsCategory
                categoryId = entity.cat_id
                findViewById<CheckBox>(R.id.cb_type).text = entity.name
                popCommon.dismiss()
                findViewById<CheckBox>(R.id.cb_type).isChecked = false
                when (findViewById<ViewPager>(R.id.view_pager).currentItem) {
                    0 -> {
                        if (SalesSettingsUtils.isOpenGoodsSelf() && SalesSettingsUtils.isOpenGoodsAgent()) {
                            commonFragment?.getSearchGoodList(word, categoryId, "0")
                        } else if (SalesSettingsUtils.isOpenGoodsSelf()) {
                            commonFragment?.getSearchGoodList(word, categoryId, "1")
                        } else {
                            commonFragment?.getSearchGoodList(word, categoryId, "2")
                        }
                    }
                    1 -> {
                        if (SalesSettingsUtils.isOpenGoodsSelf()) {
                            // categoryId is not passed to these calls; it stays available through
                            // the public categoryId field set just above.
                            selfFragment?.setCategoryId(false)
                        } else {
                            agentFragment?.onLoad(false)
                        }
                    }
                    2 -> agentFragment?.onLoad(false)
                }
            }
        })

        // Dismissing in any way, including tapping outside the popup, unchecks cb_type so that the
        // next tap checks it and fetches again.
        popCommon.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                findViewById<CheckBox>(R.id.cb_type).isChecked = false
            }
        })
    }

    /**
     * Expands or collapses the cart panel inside the activity layout. While the panel is open,
     * tapping v_bg collapses it, and the listener is set again on every expand.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showShoppingCartPop(false)
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            // After collapsing, an empty cart hides the arrow entirely; a non-empty cart shows it
            // pointing down.
            if (productList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Lists the item's product levels for selection. The picked level's price replaces the item
     * price only when the item had no level yet and that price is above zero. The amount is then
     * recomputed with the screen's rounding settings. For example, an unleveled item with a level
     * priced "12.5" takes that price, while an already-leveled item keeps its price.
     */
    private fun showProductLevelPopup(initPosition: Int, goodsItem: GoodsItem) {

        val spinnerPop = ProductMultiUnitSelectPop(this)


        val adapter = ProductLevelSelectAdapter(goodsItem.product_level)
        adapter.selectLevelId = goodsItem.product_level_id
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val entity = adapter.getItem(position) as GoodLevelEditEntity?
                if (TextUtils.isEmpty(goodsItem.product_level_id) && NumberUtils.toDouble(entity?.price) > 0) {
                    goodsItem.price = entity?.price
                    goodsItem.amount = UnitUtils.getSubTotalAmount(roundingType, roundingMethod, precision, goodsItem.getTotalAmount()).toString() + ""
                }
                // The level id and name are always overwritten, even when the price was not
                // changed above.
                goodsItem.product_level_id = entity?.level_id
                goodsItem.product_level_name = entity?.name
                spinnerPop.dismiss()
                // The row is redrawn before the keyboard opens so that the new level is already
                // shown in the cart underneath.
                shoppingCartAdapter?.notifyItemChanged(initPosition)
                showProductEditDialog(initPosition, goodsItem)
            }
        })

        spinnerPop.setAdapter(adapter)
        spinnerPop.title = goodsItem.name
        spinnerPop.show(findViewById(R.id.ll_bottom))
    }

    /**
     * Chooses one of three keyboard dialogs. The multi-unit keyboard is used for fixed multi-unit
     * items. The FIFO keyboard is used when FIFO is on and the item is an agent item without a
     * container_no. The standard keyboard handles everything else. Each one confirms by replacing
     * the cart row at the given position.
     */
    private fun showProductEditDialog(position: Int, goodsItem: GoodsItem) {
        if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType, roundingMethod, precision)?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(item: GoodsItem) {
                    replaceProduct(position, item)
                }

            })
        } else {
            if (isGoodsFifo && goodsItem.isAgent && TextUtils.isEmpty(goodsItem.container_no)) {
                // This helper lives only in a local variable, so a board id returned through
                // onActivityResult is never passed to it.
                val keyboardSale_new_FIFO = KeyboardHelper_Sale_New_FIFO()
                keyboardSale_new_FIFO.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType, roundingMethod, precision).show()
                keyboardSale_new_FIFO.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {

                    override fun onConfirm(entity: GoodsItem) {
                        replaceProduct(position, entity)
                    }

                    override fun remove(entity: GoodsItem) {

                    }

                })
            } else {
                keyboardSaleNew = KeyboardHelper_Sale_New()
                keyboardSaleNew?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified, 0, warehouseId, roundingType, roundingMethod, precision)?.show()
                keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {

                    override fun onConfirm(entity: GoodsItem) {
                        replaceProduct(position, entity)
                    }

                    override fun remove(entity: GoodsItem) {

                    }

                })
            }

        }

    }

    /**
     * 退出提示
     */
    private fun showExitDialog() {
        // "Yes" calls the superclass onBackPressed to leave the screen; "No" only closes the
        // dialog and keeps the cart.
        MaterialDialog.Builder(this)
                .content("当前操作未完成，是否取消？")
                .positiveText("是").negativeText("否")
                .onPositive { _, _ -> super@GoodsListActivityNew.onBackPressed() }
                .onNegative { _, _ ->
                }
                .show()
    }


    /**
     * 商品列表--清空提示
     */
    private fun showClearDialog() {
        // Only the right (positive) button is wired, and it empties the whole cart through
        // setClear.
        val dialog = CommonChooseDialog.newInstance("是否清空已选商品？")
        dialog.setRightListener(object : CommonChooseDialog.PositiveListener {
            override fun OnClick() {
                setClear()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * 添加
     */
    fun addProduct(entity: GoodsItem) {
        // Appends without checking for an existing equal item, so adding the same goods twice
        // produces two cart rows.
        productList.add(entity)
        fresh()
    }

    /**
     * 移除
     */
    fun removeProduct(entity: GoodsItem) {
        // Removes only the first item that GoodUtil.isSameGood matches. If nothing matches, the
        // list is unchanged but fresh() still runs.
        var index = -1
        for (i in productList.indices) {
            if (GoodUtil.isSameGood(productList[i], entity)) {
                index = i
                break
            }
        }
        if (index >= 0) {
            productList.removeAt(index)
        }
        fresh()
    }

    /**
     * 替换
     */
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        // The item count is unchanged, so the badges stay correct; only the cart row at this
        // position is redrawn, and fresh() is not called.
        productList.removeAt(position)
        productList.add(position, entity)
        shoppingCartAdapter?.notifyItemChanged(position)
    }

    /**
     * 删除板号提示
     */
    private fun showDeletePlateDialog(boardId: String?) {
        // Confirming removes every cart item whose non-empty board_id equals boardId. Items with
        // an empty board_id are never removed, even when boardId is empty.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定").negativeText("取消")
                .onPositive { _, _ ->
                    val iterator = productList.iterator()
                    while (iterator.hasNext()) {
                        val entity = iterator.next()
                        if (!TextUtils.isEmpty(entity.board_id) && entity.board_id == boardId) {
                            // Removing through the iterator avoids the
                            // ConcurrentModificationException that removing from productList
                            // inside the loop would raise.
                            iterator.remove()
                        }
                    }
                    fresh()
                }
                .show()
    }

    /**
     * 清空
     */
    fun setClear() {
        // Empties the cart and runs the full refresh, so the fragments and badges reset as well.
        productList.clear()
        fresh()
    }

    /**
     * Swaps the text colours and backgrounds of the two mode buttons so that their styles reflect
     * the current isSingle value.
     */
    private fun freshSingleMode() {
        if (isSingle) {
            findViewById<TextView>(R.id.tv_good_single).setTextColor(ContextCompat.getColor(this, R.color.color_26))
            findViewById<TextView>(R.id.tv_good_single).setBackgroundResource(R.drawable.shape_rect_fill_white_radius_8)
            findViewById<TextView>(R.id.tv_good_more).setTextColor(ContextCompat.getColor(this, R.color.color_white))
            findViewById<TextView>(R.id.tv_good_more).setBackgroundResource(R.drawable.shape_rec_left_26_r8)
        } else {
            findViewById<TextView>(R.id.tv_good_more).setTextColor(ContextCompat.getColor(this, R.color.color_26))
            findViewById<TextView>(R.id.tv_good_more).setBackgroundResource(R.drawable.shape_rect_fill_white_radius_8)
            findViewById<TextView>(R.id.tv_good_single).setTextColor(ContextCompat.getColor(this, R.color.color_white))
            findViewById<TextView>(R.id.tv_good_single).setBackgroundResource(R.drawable.shape_rec_right_26_r8)
        }
    }

    /**
     * Requests RECORD_AUDIO through RxPermissions. A denial only shows a toast and takes no
     * further action.
     */
    @SuppressLint("CheckResult")
    private fun checkPermissions() {
        RxPermissions(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (!granted) {
                            ToastUtils.showShort("权限不足，请开启权限以保证应用正常使用！")
                        }
                    }
                })
    }


    /**
     * Dispatches on requestCode. 4151 reloads the common list. 4096 sends the chosen Customer to
     * the current page's fragment. 4160 reloads every list and clears the cart when "isSave" is
     * set. 4356 passes the board back to the keyboards and the current fragment. Only 4356 also
     * checks for RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 4151) {
            commonFragment?.onLoad()
        } else if (requestCode == 4096 && null != data) {
            // The "intent_customer" extra must be present, because a null value would fail this
            // non-null cast.
            val customer = data.getSerializableExtra("intent_customer") as Customer
            when (findViewById<ViewPager>(R.id.view_pager).currentItem) {
                0 -> commonFragment?.setCustom(customer)
                1 -> {
                    if (SalesSettingsUtils.isOpenGoodsSelf()) {
                            selfFragment?.setCustom(customer)
                    } else {
                        agentFragment?.setCustom(customer)
                    }
                }
                2 -> agentFragment?.setCustom(customer)
            }
        } else if (requestCode == 4160 && null != data) {
            if (data.getBooleanExtra("isSave", false)) {
                commonFragment?.onLoad()
                selfFragment?.onLoad(false)
                agentFragment?.onLoad(false)
                // setClear runs after the reloads and triggers fresh(), so the lists are redrawn
                // against an empty cart.
                setClear()
            }
        } else if (requestCode == 4356 && resultCode == RESULT_OK && null != data) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            // Both stored helpers receive the board, since either one may belong to the dialog
            // that opened the board picker; a helper that was never created is skipped through the
            // safe call.
            keyboardSaleNew?.setBoardId(boardId, boardNumber)
            keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
            when (findViewById<ViewPager>(R.id.view_pager).currentItem) {
                0 -> commonFragment?.setBoardId(boardId, boardNumber)
                1 -> {
                    if (SalesSettingsUtils.isOpenGoodsSelf()) {
                            selfFragment?.setBoardId(boardId, boardNumber)
                    } else {
                        agentFragment?.setBoardId(boardId, boardNumber)
                    }
                }
                2 -> agentFragment?.setBoardId(boardId, boardNumber)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_cancel -> {
                // Leaving with items in the cart asks for confirmation first; leaving with an
                // empty cart closes the screen at once.
                if (productList.isNotEmpty()) {
                    showExitDialog()
                } else {
                    finish()
                }
            }
            R.id.tv_clear -> {
                if (productList.isNotEmpty()) showClearDialog()
            }
            // With an empty cart this only collapses the panel if it is open. With items it
            // toggles the panel.
            R.id.ll_shopping_cart ->
                if (productList.isEmpty()) {
                    isShowShoppingCart()
                } else {
                    showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
                }
            R.id.tv_common -> findViewById<ViewPager>(R.id.view_pager).currentItem = 0
            // The agent tab is page 2 when the self page exists and page 1 otherwise, as laid out
            // in initFragment.
            R.id.rl_agent -> {
                if (SalesSettingsUtils.isOpenGoodsSelf()){
                    findViewById<ViewPager>(R.id.view_pager).currentItem = 2
                }else{
                    findViewById<ViewPager>(R.id.view_pager).currentItem = 1
                }
            }
            R.id.rl_self ->findViewById<ViewPager>(R.id.view_pager).currentItem = 1
            // The expanded panel is collapsed first so that it does not stay open behind the next
            // screen.
            R.id.tv_confirm -> {
                if (findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) {
                    showShoppingCartPop(false)
                }
                // Returning to a sales order sends back the cart even when it is empty. Starting
                // fresh requires at least one item and keeps this screen open behind the new
                // order.
                // The sales order screen reads the cart back from the productList.json cache.
                JsonCacheUtils.saveJsonToCache(this, "productList.json", JsonUtils.toJson(productList))
                // The result uses the same "cart_list" key that onCreate reads, so the caller can
                // pass the list straight back on the next launch.
                if (isFromSalesOrder) {
                    val intent = Intent()
                    intent.putExtra("cart_list", productList as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    if (productList.size <= 0) {
                        ToastUtils.show("请选择商品！")
                        return
                    }
                    SalesOrderActivityNew.startActivity(this, productList)
                }
            }
            // When the cart panel is open, the first tap on a mode button only collapses it; the
            // mode changes on the next tap.
            R.id.tv_good_more ->
                if (isShowShoppingCart()) {
                    return
                } else {
                    isSingle = false
                    freshSingleMode()
                }
            R.id.tv_good_single -> {
                if (isShowShoppingCart()) {
                    return
                } else {
                    isSingle = true
                    freshSingleMode()
                }
            }
            // The title follows the same rule: an open cart panel absorbs the tap before the
            // settings screen is started.
            R.id.tv_title -> {
                if (isShowShoppingCart()) {
                    return
                }
                SettingsCommonGoodsActivity.start(activity)
            }
        }
    }

    /**
     * Reports whether the cart panel was open and collapses it if so. Callers treat a true result
     * as the tap having been used up.
     */
    private fun isShowShoppingCart(): Boolean {
        val isShowShoppingCart = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
        if (isShowShoppingCart) {
            showShoppingCartPop(false)
        }
        return isShowShoppingCart
    }

    companion object {
        /**
         * Opens the screen in sales order mode with the extras that onCreate reads, and waits for
         * the result under request code 4116.
         */
        fun startActivity(activity: Activity, product_list: List<GoodsItem>, warehouseId: String?, roundingType: String?, roundingMethod: String?, precision: String?) {
            val intent = Intent(activity, GoodsListActivityNew::class.java)
            intent.putExtra("cart_list", product_list as Serializable)
            intent.putExtra("warehouse_id", warehouseId)
            intent.putExtra("rounding_type", roundingType)
            intent.putExtra("rounding_method", roundingMethod)
            intent.putExtra("precision", precision)
            intent.putExtra("isFromSalesOrder", true)
            activity.startActivityForResult(intent, 4116)
        }

        /**
         * Opens in sales order mode with the cart the caller saved to the productList.json cache.
         * customId is taken for the callers' sake; the customer is set on the lists by result.
         */
        fun startActivity(activity: Activity, warehouseId: String?, roundingType: String?, roundingMethod: String?, precision: String?, customId: String?) {
            // If the cached JSON does not parse into a list, the screen opens with an empty cart.
            val productList = JsonUtils.parseList(JsonCacheUtils.loadJsonFromCache(activity, "productList.json"), GoodsItem::class.java)
            startActivity(activity, productList ?: emptyList(), warehouseId, roundingType, roundingMethod, precision)
        }

        /**
         * Opens browse mode with no extras. onCreate then takes the rounding settings from
         * SystemSettingsUtils and the warehouse from the global setting, and no result is
         * returned.
         */
        fun startActivity(activity: Activity) {
            val intent = Intent(activity, GoodsListActivityNew::class.java)
            intent.putExtra("isFromSalesOrder", false)
            activity.startActivity(intent)
        }
    }
}
