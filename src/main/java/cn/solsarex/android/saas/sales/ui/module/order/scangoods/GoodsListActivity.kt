/*
 * Lets the user browse goods on one or two tab pages and edit a running selection of GoodsItem
 * entries passed in through the intent, then returns the edited list as the activity result. The
 * tab pages, "自营" and "代卖", are each added only when the matching sales setting is on; the "代卖"
 * page uses one of two fragment classes depending on the FIFO setting and the isOld extra.
 * salesOrderItemList is the shared state: the popup list and the keyboard dialog callbacks change
 * it in place, and setListNumber redraws the count and total from it afterwards. The filter
 * label's text also sets what a click on it does, opening either the category dialog or the owner
 * dialog, and each dialog's list is cached after its first successful load.
 */
package cn.solsarex.android.saas.sales.ui.module.order.scangoods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.view.PopupSalesOrderListViews
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

class GoodsListActivity : ToolbarActivity() {

    /**
     * The selection that every confirm path sends back under the "selectedList" key. It starts as
     * the intent's list and is changed in place by the popup and keyboard callbacks.
     */
    var salesOrderItemList = ArrayList<GoodsItem>()

    private lateinit var fragmentAdapter: FragmentAdapter
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    private var categoryList = ArrayList<GoodsCategory>()
    private var ownerInfoList = ArrayList<OwnerInfo>()
    /**
     * The selected positions are kept between dialog openings so that each dialog opens with the
     * last choice already checked.
     */
    private var categorySelectIndex = 0
    private var ownerSelectIndex = 0
    /**
     * These lateinit fragments are set only when their page is built, so code that uses one must
     * run only when that page exists.
     */
    private lateinit var goodsSelfListFragment: GoodsSelfListFragment
    private lateinit var goodsAgentListFragment: GoodsAgentListFragment
    private lateinit var goodsAgentListTwoFragment: GoodsAgentListTwoFragment

    private var mPopIssue: PopupSalesOrderListViews? = null
    private var warehouseId: String? = null

    /**
     * Stays 0 unless the launching intent carries an "isOld" extra, which only the second start
     * overload adds.
     */
    private var is_old: Int = 0

    // Always recomputed from the selected items
    protected var goodsOriginalTotalPrice: Double = 0.0
        get() {
            var total = 0.0
            for (item in salesOrderItemList) {
                total += item.totalSaleAmount
            }
            return total
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager)
        // The list is cleared before the intent's items are added, so the selection always begins
        // as exactly what the caller passed in.
        salesOrderItemList.clear()
        val list = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
        if (intent.hasExtra("isOld")) {
            is_old = intent.getIntExtra("isOld",0)

        }

        salesOrderItemList.addAll(list)
        mPopIssue = PopupSalesOrderListViews(this)
        // Inflated with no parent and later passed to setToolbarContainer.
        val tl = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null)
        val shopping = findViewById<View>(R.id.rl_shopping_cart) as RelativeLayout
        shopping.visibility = View.VISIBLE
        val confirm = findViewById<View>(R.id.btn_confirm) as Button //确认按钮
        // This button is hidden, but it still gets the same confirm listener as the other two
        // confirm paths further down.
        confirm.visibility = View.GONE
        val shopNumbers = findViewById<View>(R.id.tv_list_number) as TextView
        shopNumbers.text = salesOrderItemList.size.toString()
        findViewById<TextView>(R.id.tv_numbers).text = String.format("共选择%s个商品", salesOrderItemList.size)
        findViewById<TextView>(R.id.tv_total).text = String.format("总计： ¥%s", NumberUtils.toDouble(goodsOriginalTotalPrice, 2))
        // The popup's confirm returns the selection exactly as btn_confirm_two and btn_confirm do.
        mPopIssue?.setOnConfirmClickListener(object : PopupSalesOrderListViews.OnConfirmClickListener {
            override fun ConfirmClickListener() {
                var intent = Intent()
                intent.putExtra("selectedList", salesOrderItemList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        mPopIssue?.setOnCheckChooseSingleListener(object : PopupSalesOrderListViews.OnCheckedChooseSingleListener {
            // Removes the item by equality, then refreshes the popup contents and the counters so
            // all three show the shorter list.
            override fun chooseSingleItemResult(pos: Int, str: GoodsItem) {
                salesOrderItemList.remove(str)
                mPopIssue?.setDatas(salesOrderItemList)
                setListNumber(salesOrderItemList.size)
            }

            // Goods whose type is "代卖", whose agent_sell_id is "0", and which are opened when
            // is_old is 1 go to the keyboard overload that takes the owner name. All other goods
            // go to the overload that takes the boolean flag.
            override fun chooseSingleResult(pos: Int, str: GoodsItem) {
                if(str.type.equals("代卖") && is_old == 1 && str.agent_sell_id.equals("0")){
                    SellKeyboardUtils.showDialogForGoods(this@GoodsListActivity, str,
                        salesOrderItemList,
                        object : SellKeyboardUtils.OnGoodsKeyClickListener {
                            // The callback writes into str, which is the same object held in
                            // salesOrderItemList, so the edited values apply to the selection
                            // without replacing the entry.
                            override fun onOkClick(number: Int, weight: Double, tare: Double, price: Double, gift: Double, totalPrice: Double) {
                                str.packageValue = NumberUtils.toString(number, 0)
                                str.weight = NumberUtils.toString(weight)
                                str.tare = NumberUtils.toString(tare)
                                str.price = NumberUtils.toString(price)
                                str.amount = NumberUtils.toString(totalPrice)
                                // For agent goods, the settle price follows the entered price.
                                if (str.isAgent) {
                                    str.settle_price = NumberUtils.toString(price)
                                }
                                str.commission = gift
                                setListNumber(salesOrderItemList.size)
                            }

                            override fun onDismiss() {

                            }
                        }, str.owner_name)

                }else {

                    SellKeyboardUtils.showDialogForGoods(this@GoodsListActivity, true, str,
                        salesOrderItemList,
                        object : SellKeyboardUtils.OnGoodsKeyClickListener {
                            override fun onOkClick(number: Int, weight: Double, tare: Double, price: Double, gift: Double, totalPrice: Double) {
                                str.packageValue = NumberUtils.toString(number, 0)
                                str.weight = NumberUtils.toString(weight)
                                str.tare = NumberUtils.toString(tare)
                                str.price = NumberUtils.toString(price)
                                str.amount = NumberUtils.toString(totalPrice)
                                if (str.isAgent) {
                                    str.settle_price = NumberUtils.toString(price)
                                }
                                str.commission = gift
                                // For fixed multi-unit goods, unit_id is reset to the unit whose
                                // level is "1". If no such unit exists, unit_id becomes null.
                                if (TransformUtil.isFixedMultiUnit(str.ifFixed)) {
                                    val entity = str.unit_list.find { it.level == "1" }
                                    str.unit_id = entity?.unit_id
                                }
                                setListNumber(salesOrderItemList.size)
                            }

                            override fun onDismiss() {

                            }
                        })
                }
            }

            override fun chonseSingleDismiss() {

            }
        })
        setToolbarContainer(tl)
        warehouseId = intent.getStringExtra("warehouseId")


        // Pages are added in a fixed order, "自营" first and then "代卖". titleList and fragmentList
        // grow together, so a tab index and a page index always refer to the same page.
        if (SalesSettingsUtils.isOpenGoodsSelf()) {
            //自营
            titleList.add("自营")
            goodsSelfListFragment = GoodsSelfListFragment.newInstance("自营", warehouseId)
            fragmentList.add(goodsSelfListFragment)
        }
        if (SalesSettingsUtils.isOpenGoodsAgent()) {//代卖
            titleList.add("代卖")
            // The FIFO setting together with is_old == 1 selects GoodsAgentListTwoFragment, and
            // goodsAgentListFragment is then never set. The owner dialog can only be reached when
            // FIFO is off, which is the case where goodsAgentListFragment is built.
            if (SalesSettingsUtils.isGoodsFifo && is_old==1){
                goodsAgentListTwoFragment = GoodsAgentListTwoFragment.newInstance("代卖",warehouseId)
                fragmentList.add(goodsAgentListTwoFragment)

            }else {
                goodsAgentListFragment = GoodsAgentListFragment.newInstance("代卖",warehouseId)
                fragmentList.add(goodsAgentListFragment)
            }
        }

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        val view_pager = findViewById<ViewPager>(R.id.view_pager)
        val segment_tab_layout = findViewById<SegmentTabLayout>(R.id.segment_tab_layout)
        val filter = findViewById<TextView>(R.id.filter)
        view_pager.adapter = fragmentAdapter

        // Keeps every other page in memory, so switching tabs does not rebuild a page's fragment.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        view_pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // Swiping moves the tab strip, and selecting a tab moves the pager. Both handlers use
            // the same rule for the filter label.
            override fun onPageSelected(position: Int) {
                segment_tab_layout.currentTab = position
                // The label acts as a mode flag: "分类" means the category filter, "货主" means the
                // owner filter, and under FIFO the label is empty, which disables both filters.
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"

                } else {
                    if (SalesSettingsUtils.isGoodsFifo) {
                        filter.text = ""

                    } else {

                        filter.text = "货主"

                    }


                }

            }
        })

        segment_tab_layout.setTabData(titleList.toTypedArray())

        segment_tab_layout.setOnTabSelectListener(object: OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"

                } else {
                    if (SalesSettingsUtils.isGoodsFifo) {
                        filter.text = ""

                    } else {

                        filter.text = "货主"

                    }

                }
            }

            override fun onTabReselect(position: Int) {
            }
        })

        // This sets the label for the first page, which neither listener sets because neither has
        // fired yet.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"

        } else {
            if (SalesSettingsUtils.isGoodsFifo) {
                filter.text = ""

            } else {

                filter.text = "货主"

            }

        }

        filter.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // "分类" is only set while a GoodsSelfListFragment page is shown, so
                // goodsSelfListFragment is already set whenever the category dialog opens.
                if (filter.getText() == "分类") {
                    // An empty cache triggers a network load, and the dialog opens from that
                    // load's success callback. A failed or null load leaves the cache empty, so
                    // the next click tries the load again.
                    if (categoryList.isEmpty()) {
                        loadCategoryList(warehouseId)
                    } else {
                        showCategoryListDialog(categoryList)
                    }
                } else {
                    if(!SalesSettingsUtils.isGoodsFifo){
                        if (ownerInfoList.isEmpty()) {
                            loadOwnerInfoList(warehouseId)
                        } else {
                            showOwnerInfoListDialog(ownerInfoList)
                        }
                    }


                }
            }
        })
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        val shopping_cart = findViewById<ImageView>(R.id.iv_shopping)
        shopping_cart.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view : View?) {
                // With nothing selected, a toast appears and the popup is not opened.
                if(salesOrderItemList.size==0){
                    ToastUtils.show("暂无选中商品")
                }else{
                    mPopIssue?.setDatas(salesOrderItemList)
                    // The popup is anchored to the total text view.
                    mPopIssue?.showPop(findViewById(R.id.tv_total))

                }
            }

        })

        val confirm_second = findViewById<Button>(R.id.btn_confirm_two)
        confirm_second.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.putExtra("selectedList", salesOrderItemList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

        })
        //confirm click listener
        confirm.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                var intent = Intent()
                intent.putExtra("selectedList", salesOrderItemList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }

    private fun loadCategoryList(warehouse_id: String?) {
        // The request is tied to the activity through bindUntilDestroy, so a response that arrives
        // after destroy does not reach the callback.
        StockService.catStat(warehouse_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(response: List<GoodsCategory>?) {
                        if (response != null) {
                            // Caches the response so later clicks open the dialog without another
                            // request.
                            categoryList = response as ArrayList<GoodsCategory>
                            showCategoryListDialog(response)
                        }
                    }
                })
    }

    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        val title = "请选择分类"
        var arr = ArrayList<String>()
        for (entity in list) {
            arr.add(entity.name)
        }
        // The dialog's rows are the category names in list order, so the index "which" maps
        // directly back into list.
        MaterialDialog.Builder(activity)
                .title(title)
                .items(arr)
                .itemsCallbackSingleChoice(categorySelectIndex, object: MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        // Stores the chosen index and passes both the index and that category's
                        // cat_id to the self-run page.
                        categorySelectIndex = which
                        goodsSelfListFragment.setFilterId(categorySelectIndex, list[categorySelectIndex].cat_id)
                        return true
                    }
                })
                .show()
    }

    private fun loadOwnerInfoList(warehouse_id: String?) {
        StockService.ownerStat(warehouse_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(response: List<OwnerInfo>?) {
                        if (response != null) {
                            // Cached in the same way as the category list, so the owner dialog
                            // shows without another request after the first load.
                            ownerInfoList = response as ArrayList<OwnerInfo>
                            showOwnerInfoListDialog(response)
                        }
                    }
                })
    }

    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val title = "请选择货主"
        var arr = ArrayList<String>()
        for (entity in list) {
            // A null owner name is shown as an empty row, so row indexes stay aligned with list
            // entries.
            arr.add(entity.name ?: "")
        }
        MaterialDialog.Builder(activity)
                .title(title)
                .items(arr)
                .itemsCallbackSingleChoice(ownerSelectIndex, object: MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        ownerSelectIndex = which
                        // Filters the "代卖" page by the chosen owner_id.
                        goodsAgentListFragment.setFilterId(ownerSelectIndex, list[ownerSelectIndex].owner_id)
                        return true
                    }
                })
                .show()
    }

    /**
     * Redraws the badge count, the selected-count line and the total from the current selection.
     * Any code that changes salesOrderItemList calls it afterwards so the shown numbers stay
     * current.
     */
    fun setListNumber(number: Int){
        findViewById<TextView>(R.id.tv_list_number).text = number.toString()
        findViewById<TextView>(R.id.tv_numbers).text = String.format("共选择%s个商品", number)
        findViewById<TextView>(R.id.tv_total).text = String.format("总计： ¥%s", NumberUtils.toDouble(goodsOriginalTotalPrice, 2))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request code 4132 and only when data is present. The owner and product_id
        // read from that result are used to fetch the agent-sell product for the current
        // warehouse.
        if (requestCode == 4132 && data != null) {
            val entity = data.getSerializableExtra("owner") as OwnerInfo
            val productId = data.getStringExtra("product_id");

            StockService.getAgentSellProduct("",warehouseId,productId,entity.owner_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<GoodsItem>(){
                    override fun onSucceed(response: GoodsItem?) {
                        if (response != null) {
                            // Passes the selected owner and the fetched product's weight, package
                            // count, commission settings, suggested price, fixed flag and package
                            // unit name to SellKeyboardUtils.
                            SellKeyboardUtils.setData(entity.name, entity.owner_id,
                                response.weight,response.packageValue,response.custom_commission_unit,
                                response.custom_commission, response.suggest_price,response.ifFixed,
                                response.package_unit_name)
                        }
                    }
                })
        }
    }

    companion object {

        /**
         * Starts the activity with request code 4116 and no isOld extra, so is_old stays 0. The
         * context is cast to Activity, so it must be one.
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4116)
        }

        /**
         * The same launch as the first overload, with a non-null warehouseId and an added isOld
         * extra that affects which "代卖" page is built and which keyboard dialog opens.
         */
        fun start(context: Context, warehouseId: String, salesOrderItemList: ArrayList<GoodsItem>, isOld:Int) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            intent.putExtra("isOld",isOld)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
