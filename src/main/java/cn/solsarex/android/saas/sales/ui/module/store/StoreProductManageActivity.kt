/*
 * Shows a merchant's store products in two tabs, listed and not listed, as a paged pull-to-refresh
 * list that can be searched, sorted, filtered by category and acted on row by row. The tab, search
 * box, sort popup and filter screen each update one piece of query state (status, search text,
 * order_by, searchEntity) and then reload, and onLoad sends all of them in a single
 * StoreService.getProductList request. Row buttons open the detail screen for editing or pricing,
 * switch a product's listing status after a confirmation dialog, or fetch share data and send a
 * WeChat mini-program card through ShareSDK. The isResume and isOnResult flags change how the next
 * load is paged: after a return from the filter screen only the first page is fetched, while other
 * flagged reloads fetch again every row already shown.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.StoreProductManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreProductManageAdapter
import cn.solsarex.android.saas.sales.util.FileUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_store_product_manage.*

class StoreProductManageActivity : PullToRefreshActivity<StoreProductManageAdapter, StoreProductManageItem>() {
    companion object {
        /**
         * Starts the screen; selectIndex 1 opens it on the not-listed tab and any other value
         * opens the listed tab, as initTabLayout reads it back.
         */
        fun star(context: Context, selectIndex: Int = 0) {
            val intent = Intent(context, StoreProductManageActivity::class.java)
            intent.putExtra("selectIndex", selectIndex)
            context.startActivity(intent)
        }
    }

    // Index of the tab whose title is currently bold; onTabSelect uses it to set the previous
    // title back to normal before bolding the new one.
    private var initPosition: Int = 0
    // Set by onActivityResult when the filter screen returns; the next resume-flagged onLoad
    // clears it and keeps the default first page.
    private var isOnResult: Boolean = false
    // Set by isOpenResumeLoad and after a successful status change; it makes onLoad reload from
    // the start instead of paging.
    private var isResume: Boolean = false
    var order_type: String? = null
    // Checked row of the sort popup, kept so that reopening the popup shows the last choice.
    private var sortPosition = 0
    var keyword: String = ""
    var status: String = "0" //0已上架 1未上架
    var order_by: String = "" //排序order_by
    // Filter returned by StoreProductManageFilterActivity; only its cat_id goes into the list
    // request.
    var searchEntity = StoreProductManageSearchEntity()

    private val mTabEntities = ArrayList<CustomTabEntity>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()
        initTabLayout()
        et_search.hint = "搜索商品名称"
        // Only the IME search action is consumed; returning false for any other action leaves the
        // default handling in place.
        et_search.setOnEditorActionListener { v, position, event ->
            if (position == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search.clearFocus()
                onLoad(false)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Each keystroke stores the text and reloads; the request itself reads et_search
                // directly rather than keyword.
                keyword = s.toString()
                refresh()
            }
        })
        recyclerView.addItemDecoration(SpaceItemDecoration(12f))
        // Registers the four row buttons so that taps on them reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.tv_operate_state, R.id.tv_operate_share, R.id.tv_operate_price, R.id.tv_operate_edit)
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StoreProductManageFilterActivity.star(this@StoreProductManageActivity, searchEntity)
            }
        })
        swipe_refresh_layout.setOnRefreshListener() { onLoad(false) }
        rl_sort.setOnClickListener() {
            showSwitchSortPop()
        }
        tv_batch_adjust_storeProductManageActivity.setOnClickListener {
            StoreProductAdjustActivity.star(this)
        }
        tv_new_storeProductManageActivity.setOnClickListener {
            StoreProductDetailActivity.star(this, null)
        }
    }

    private fun showSwitchSortPop() {
        // The arrow points up while the popup is open; the dismiss listener below turns it back
        // down whether or not an option was picked.
        tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_money_sort_up_normal, 0)

        val attrList = ArrayList<CustomerCategory>()
        // Each option's first value becomes order_by; the first option's value is empty, which
        // matches order_by's initial value.
        attrList.add(CustomerCategory("", "默认排序"))
        attrList.add(CustomerCategory("current_month_sales", "按本月销售量最多"))
        attrList.add(CustomerCategory("total_sales", "按累计销售量最多"))
        attrList.add(CustomerCategory("largest_inventory", "按库存数量最多"))
        attrList.add(CustomerCategory("highest_price", "按单价最高"))
        val adapter = SellSummarySortAdapter(attrList)
        adapter.checkPosition = sortPosition
        val spinnerPop = SpinnerPop_Common(this)
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(rl_sort)
        // Picking an option updates the label, remembers its index and order_by, closes the popup
        // and reloads; for example, picking the third entry gives sortPosition 2 and order_by
        // "total_sales".
        adapter.setOnItemClickListener { adapter, view, position ->  //选择对应条件
            val category = adapter.getItem(position) as CustomerCategory
            tv_sort.text = category.name
            sortPosition = position
            order_by = category.type_id
            spinnerPop.dismiss()
            refresh()
        }
//        排序还原
        spinnerPop.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_money_sort_down_normal, 0)
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        when (view.id) {
            R.id.tv_operate_edit -> {
                // The !! throws if the row has no custom_product_id; the id opens the detail
                // screen for editing.
                val custom_product_id = list[position].custom_product_id!!
                StoreProductDetailActivity.star(this, custom_product_id)
            }
            R.id.tv_operate_price -> {
                val custom_product_id = list[position].custom_product_id!!
                // Opens the same detail screen, passing Type_sale as its mode.
                StoreProductDetailActivity.star(this, custom_product_id, StoreProductDetailActivity.Type_sale)
            }
            R.id.tv_operate_share -> {
                val custom_product_id = list[position].custom_product_id!!
                loadShareData(custom_product_id)
            }
            R.id.tv_operate_state -> {
                // Status "0" means listed, so the action offered is taking the product down; any
                // other status offers listing it.
                val stateStr = if (list[position].status == "0") "下架" else "上架"
                val dialog = CommonConfirmDialog.newInstance("", "确定${stateStr}该商品？")
                dialog.show(supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        // The row is read again when the user confirms, so position must still
                        // point at the same item.
                        val custom_product_id = list[position].custom_product_id!!

                        // Sends the opposite status: a row with "0" is sent "1", and any other
                        // status is sent "0".
                        StoreService.customProductOperate(custom_product_id, if (list[position].status == "0") "1" else "0")
                                .compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<Any>() {
                                    override fun onSucceed(t: Any?) {
                                        ToastUtils.show(stateStr + "成功")
                                        // Flags the reload as a resume, so onLoad fetches again
                                        // every row already loaded, starting from the first.
                                        isResume = true
                                        refresh()
                                    }

                                    override fun showProgressDialog(): Context {
                                        return this@StoreProductManageActivity
                                    }
                                })
                    }

                })
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Defaults are the first page with 15 rows.
        var pageStart = 0
        var pageSize = 15
        if (isResume) {
            if (isOnResult) {
                // A return from the filter screen keeps the defaults, so only the first 15 rows
                // under the new filter are fetched.
                isOnResult = false
            } else {
                // 返回页面时从头重新加载已加载的条数
                pageSize = listData.getPageStart(isResume)
            }
            // Cleared so that later pulls and load-more requests go through the normal paging
            // branch.
            isResume = false
        } else {
            pageSize = 15
            // Normal path: getPageStart(isLoadMore) gives the offset for either a fresh load or
            // the next page, and the page size stays at 15.
            pageStart = listData.getPageStart(isLoadMore)
        }
        // All query state meets here: search text, paging, tab status, sort order, order_type and
        // the filter's category id.
        StoreService.getProductList(et_search.text.toString(), pageStart, pageSize, status, order_by, order_type, searchEntity?.cat_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreProductManageItem>>() {
                    override fun onSucceed(t: ListData<StoreProductManageItem>?) {
                        if (t != null) {
                            // Stamps the response with the offset that was actually requested; the
                            // resume branch keeps this at 0 while it enlarges pageSize.
                            t.start = pageStart
                            onLoadSuccess(t)
                            // The bottom bar is shown only when the list has rows.
                            if(list.isEmpty()){
                                ll_bottom_storeProductManageActivity.visibility = View.GONE
                            }else{
                                ll_bottom_storeProductManageActivity.visibility = View.VISIBLE
                            }
                        }
                        // A new empty view, whose button starts a new product, is set after every
                        // successful response, even when the body is null.
                        adapter.setEmptyView(getEmptyView())
                    }
                })
    }

    private fun initTabLayout() {
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Resets the previous title to normal unless the user tapped the tab that was
                // already selected.
                if (initPosition != position) {
                    val textView: TextView = tb_type.getTitleView(initPosition)
                    textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                val textView: TextView = tb_type.getTitleView(position)
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                initPosition = position
                // Tab 0 loads listed products with status "0", and every other tab loads unlisted
                // ones with "1".
                if (position == 0) {
                    status = "0"
                } else {
                    status = "1"
                }
                refresh()
            }

            override fun onTabReselect(position: Int) {

            }

        })

        mTabEntities.add(TabEntity("已上架"))
        mTabEntities.add(TabEntity("未上架"))
        tb_type.setTabData(mTabEntities)
        // The launch extra picks the starting tab, syncs status and initPosition, and bolds that
        // title directly; any value other than 1 falls back to the listed tab.
        val intExtra = intent.getIntExtra("selectIndex", 0)
        if (intExtra == 1) {
            status = "1"
            tb_type.setCurrentTab(1)
            initPosition = 1
            tb_type.getTitleView(tb_type.currentTab).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            status = "0"
            tb_type.setCurrentTab(0)
            initPosition = 0
            tb_type.getTitleView(tb_type.currentTab).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }

    override fun onCreateAdapter(): StoreProductManageAdapter = StoreProductManageAdapter(list)

    override fun onCreateContentResId(): Int = R.layout.activity_store_product_manage

    // Besides returning the base class's answer, every call flags the next onLoad as a resume
    // reload.
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    private fun initToolbar() {
        // Replaces the toolbar with a custom layout whose back icon finishes the activity.
        var toolbar = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        toolbar.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        toolbar.findViewById<TextView>(R.id.tv_title).text = "商品上架"
        setToolbarContainer(toolbar)
    }

    private fun getEmptyView(): View {
        val frameLayout = View.inflate(this, R.layout.layout_store_product_empty_view, null)
        // A null id opens the detail screen to create a new product.
        frameLayout.findViewById<TextView>(R.id.tv_new).setOnClickListener {
            StoreProductDetailActivity.star(this, null)
        }
        return frameLayout
    }

    fun loadShareData(custom_product_id: String) {
        // Fetches the title and base64 image to share; nothing is shared if the response body is
        // null.
        StoreService.shareProduct(custom_product_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreShareResult>() {
                    override fun onSucceed(t: StoreShareResult?) {
                        if (t != null)
                            shareProductToBuyersProgram(custom_product_id, t.title, t.image_base64)
                    }

                    override fun showProgressDialog(): Context {
                        return this@StoreProductManageActivity
                    }

                })
    }

    fun shareProductToBuyersProgram(custom_product_id: String?, msg: String?, baseData: String?) {

        ToastUtils.show("正在分享中，请稍候")

        val platform: Platform = ShareSDK.getPlatform(Wechat.NAME)
        val shareParams = Platform.ShareParams()
        // The title and the text both carry the title the server returned.
        shareParams.text = msg //文本
        shareParams.title = msg
        shareParams.url = "https://www.store.example/"
        // The image is attached only when base64 data is present and decodes to a bitmap;
        // otherwise the card is sent without imageData.
        if (!TextUtils.isEmpty(baseData)) {
            val bitmap: Bitmap? = FileUtils.baseToBitmap(baseData!!)
            if (bitmap != null) {
                shareParams.imageData = bitmap
            }
        }
        // The mini-program page path carries the product id and isShare=1.
        shareParams.wxPath = "subPackage_mall/pages/goods/goodDetail?id=${custom_product_id}&isShare=1"
        // Debug builds send a different mini-program type value than release builds.
        shareParams.wxMiniProgramType = if (AppUtils.isAppDebug()) 2 else 0
        shareParams.isWxWithShareTicket = false
        shareParams.shareType = 11 //微信小程序

        // ShareUtil receives the callbacks that report how the share ended.
        platform.platformActionListener = ShareUtil()
        platform.share(shareParams)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 4643 is handled; the returned search entity
        // replaces the current one.
        if (requestCode == 4643 && resultCode == RESULT_OK) {
            data?.apply {
                // Set here so that the reload on return keeps to the first page under the new
                // filter.
                isOnResult = true
                val serializableExtra = getSerializableExtra(StoreProductManageFilterActivity.Result_searchEntity)
                    searchEntity = serializableExtra as StoreProductManageSearchEntity
            }
        }
    }

}

//功能说明：用于展示商户商品上架列表
