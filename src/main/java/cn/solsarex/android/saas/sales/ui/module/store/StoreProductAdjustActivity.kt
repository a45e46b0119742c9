/*
 * Lists store products in two tabs, listed (status "0") and unlisted (status "1"), lets the user
 * tick products, and runs batch actions on the ticked set: toggling shelf status, moving them to a
 * category, and opening the stock and price editors. The ticked products are kept twice, as ids in
 * selectIdList and as items in selectEntityList, and onLoad ticks newly fetched items again when
 * their id is still in selectIdList. Searching, switching tab or sort order calls refresh. Batch
 * operations post StoreProductChangeEvent, which this activity also receives, clearing the
 * selection and reloading. isResume and isOnResult decide how large the next load is.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.StoreProductManageSearchEntity
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.event.StoreProductChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.SellSummarySortAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreProductManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_store_product_adjust.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择调整商品
 */
class StoreProductAdjustActivity : PullToRefreshActivity<StoreProductManageAdapter, StoreProductManageItem>() {

    /**
     * Index of the tab whose title is currently bold, so the next tab switch can set it back to
     * normal.
     */
    private var initPosition = 0

    /** 下次加载时是否重新加载已显示的数据 */
    private var isResume = false
    /**
     * Set after the filter screen returns, so the next resume load fetches only the first page
     * instead of every row already shown.
     */
    private var isOnResult = false

    var keyword = ""
    /**
     * Current tab's shelf status: "0" for the first tab and "1" for the second; it is sent with
     * each list query and decides which batch status the toggle button sends.
     */
    var status = "0"
    /**
     * Sort key sent to the server; empty for the default order, otherwise the type_id of the
     * chosen sort entry.
     */
    var order_by = ""
    var order_type = ""
    /**
     * Ids of ticked products; kept in step with selectEntityList by onItemClick and cleared
     * together in reset.
     */
    var selectIdList = arrayListOf<String>()
    /**
     * Full items for the ticked products, passed to the stock and price screens.
     */
    var selectEntityList = arrayListOf<StoreProductManageItem>()
    /**
     * Filter criteria edited on the filter screen; its cat_id is sent with each list query.
     */
    var searchEntity = StoreProductManageSearchEntity()
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    private fun initToolbar() {
        val customView: View = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        customView.findViewById<ImageView>(R.id.back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        customView.findViewById<TextView>(R.id.common3_title).setText( "选择调整商品")
        setToolbarContainer(customView)
    }
    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()
        initTabLayout()
        // The search key reloads from the first page; typing also refreshes through the text
        // watcher below.
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v)
                    et_search.clearFocus()
                    onLoad(false)
                    return true
                }
                return false
            }

        })
        et_search.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }

        })

        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onLoad(false)
            }
        })

        recyclerView.addItemDecoration(SpaceItemDecoration(12f))
        // Label shows the opposite action: the listed tab offers 下架 and the unlisted tab offers
        // 上架.
        tv_down_or_up_storeProductAdjustActivity.text = if (status.equals("0")) "下架" else "上架"
        tv_down_or_up_storeProductAdjustActivity.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectIdList.size == 0) {
                    ToastUtils.show("请先选择商品")
                    return
                }
                // Sends the opposite status: on the listed tab (status "0") it sends "1". The
                // success toast in batchDownOrUp then reads 下架.
                batchDownOrUp(if (status.equals("0")) "1" else "0")
            }
        })
        tv_change_category_storeProductAdjustActivity.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectIdList.size == 0) {
                    ToastUtils.show("请先选择商品")
                    return
                }
                // The chosen category comes back through onActivityResult with request code 4614.
                StoreProductCategorySelectActivity.star(this@StoreProductAdjustActivity)
            }
        })
        tv_change_stock_storeProductAdjustActivity.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectIdList.size == 0) {
                    ToastUtils.show("请先选择商品")
                    return
                }
                StoreProductAdjustStockActivity.star(this@StoreProductAdjustActivity, selectEntityList)
            }
        })
        tv_change_price_storeProductAdjustActivity.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (selectIdList.size == 0) {
                    ToastUtils.show("请先选择商品")
                    return
                }
                StoreProductAdjustPriceActivity.star(this@StoreProductAdjustActivity, selectEntityList)
            }
        })
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                StoreProductManageFilterActivity.star(this@StoreProductAdjustActivity,
                    searchEntity
                )
            }
        })
        // Installs a refresh listener again; this replaces the one set earlier, and both call
        // onLoad(false).
        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onLoad(false)
            }

        })
        rl_sort.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showSwitchSortPop()
            }
        })

    }

    private fun initTabLayout() {
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Only the previous tab needs its title reset; when the same index is selected
                // again it is just bolded again.
                if (initPosition != position) {
                    tb_type.getTitleView(initPosition).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                tb_type.getTitleView(position).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                initPosition = position
                if (position == 0) {
                    status = "0"
                } else {
                    status = "1"
                }

                // Selection is cleared on a tab switch, because ticked products of one status are
                // not shown under the other.
                reset()
                tv_down_or_up_storeProductAdjustActivity.text = if (status.equals("0")) "下架" else "上架"
                refresh()
            }

            override fun onTabReselect(position: Int) {
            }

        })
        mTabEntities.add(TabEntity("已上架"))
        mTabEntities.add(TabEntity("未上架"))
        tb_type.setTabData(mTabEntities)
        // Chooses the opening tab from the "selectIndex" extra; any value other than 1, including
        // a missing extra, opens the listed tab.
        var selectIndex = intent.getIntExtra("selectIndex", 0)
        if (selectIndex == 1) {
            status = "1"
            tb_type.currentTab = 1
            initPosition = 1
            tb_type.getTitleView(tb_type.currentTab).typeface = Typeface.defaultFromStyle(
                Typeface.BOLD)
        } else {
            status = "0"
            tb_type.currentTab = 0
            initPosition = 0
            tb_type.getTitleView(tb_type.currentTab).typeface = Typeface.defaultFromStyle(
                Typeface.BOLD)
        }
    }

    private var sortPosition = 0

    /**
     * Builds a new sort popup on each click. The arrow points up while it is open and down again
     * after it is dismissed.
     */
    private fun showSwitchSortPop() {
        tv_sort.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            R.mipmap.ic_money_sort_up_normal, 0
        )
        val data = mutableListOf<CustomerCategory>()
        data.add(CustomerCategory("", "默认排序"))
        data.add(CustomerCategory("current_month_sales", "按本月销售量最多"))
        data.add(CustomerCategory("total_sales", "按累计销售量最多"))
        data.add(CustomerCategory("largest_inventory", "按库存数量最多"))
        data.add(CustomerCategory("highest_price", "按单价最高"))
        val adapter = SellSummarySortAdapter(data)
        // Marks the entry chosen last time, so the popup reopens with the current sort ticked.
        adapter.checkPosition = sortPosition
        val sortPop = SpinnerPop_Common(this)
        sortPop.setAdapter(adapter)
        sortPop.show(rl_sort)
        adapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val transaction = adapter.getItem(position) as CustomerCategory
            tv_sort.text = transaction.name
            sortPosition = position
            // For example, picking "按库存数量最多" at position 3 sets order_by to "largest_inventory",
            // and the next open shows position 3 as checked.
            order_by = transaction.type_id
            sortPop.dismiss()
            refresh()
        })
        sortPop.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                tv_sort.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_money_sort_down_normal,
                    0
                )
            }

        })
    }

    /**
     * Toggles the tapped item and mirrors the change in both selection lists; a null
     * custom_product_id throws here.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        list[position].isChecked = !list[position].isChecked
        if (list[position].isChecked == false) {
            // Unticking removes the id and the first entity with the same custom_product_id;
            // matching by id finds it even after a reload has replaced the item instances.
            selectIdList.remove(list[position].custom_product_id!!)
            var index = 0
            for (item in selectEntityList) {
                if (item.custom_product_id == list[position].custom_product_id) {
                    selectEntityList.removeAt(index)
                    break;
                }
                index++
            }
        } else {
            // Ticking appends without a duplicate check; each tap flips the state, so the same
            // visible item is not added twice in a row.
            selectIdList.add(list[position].custom_product_id!!)
            selectEntityList.add(list[position])
        }
        adapter.notifyItemChanged(position)
    }

    fun updateSelect() {
    }

    fun reset() {
        selectIdList.clear()
        selectEntityList.clear()
    }

    /**
     * Works out start and rows for the request. A normal refresh or load-more takes start from
     * listData with a 15-row page. A resume load starts at 0 and requests the whole range shown so
     * far. When the filter screen has just returned, it requests only the first 15 rows.
     */
    override fun onLoad(isLoadMore: Boolean) {
        var rows = 15
        var start = 0

        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                // 重新加载已显示的全部数据
                rows = listData.getPageStart(isResume)
            }
            // Cleared here so only one load per resume is widened; isOpenResumeLoad sets it again
            // the next time the base class asks.
            isResume = false

        } else {
            start = listData.getPageStart(isLoadMore)
        }
        StoreService.getProductList(
            et_search.text.toString(),
            start,
            rows,
            status,
            order_by,
            order_type,
            searchEntity.cat_id
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StoreProductManageItem>>() {
                override fun onSucceed(data: ListData<StoreProductManageItem>?) {
                    // The requested start is stored on the result so the base class can tell a
                    // first page from an appended one. Items whose id is still selected are ticked
                    // again before display.
                    data?.let {
                        it.start = start
                        for(item in it.list){
                            if (selectIdList.contains(item.custom_product_id)){
                                item.isChecked = true
                            }
                        }
                        onLoadSuccess(it)
                    }
                    // Empty view is set after each successful response, including a null body.
                    adapter.setEmptyView(getEmptyView())
                }
            })
    }

    /**
     * Each call marks the next onLoad as a resume load; the return value is left to the base
     * class.
     */
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    override fun onCreateAdapter(): StoreProductManageAdapter {
        return StoreProductManageAdapter(list,true)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreProductChangeEvent) {
        // Also runs after this screen's own batch operations, because they post the same event.
        reset()
        refresh()
    }
    private fun getEmptyView(): View {
        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_text).text = "暂无商品"
        return emptyView
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 4614 is handled as the category selection: the returned id is applied to
        // all ticked products. A missing data or extra throws here.
        if (requestCode == 4614 && resultCode == Activity.RESULT_OK) {
            batchAdjustCategory(data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedId)!!)
        } else if (requestCode == 4643 && resultCode == Activity.RESULT_OK && data != null) {
            // No reload is started here. The new searchEntity is used by the next onLoad, and
            // isOnResult makes a resume load fetch from the first page.
            isOnResult = true
            searchEntity = data?.getSerializableExtra(StoreProductManageFilterActivity.Result_searchEntity) as StoreProductManageSearchEntity
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so the bus no longer holds this destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        /**
         * Opens the screen without a "selectIndex" extra, so it starts on the listed tab.
         */
        fun star(context: Context) {
            val intent = Intent(context, StoreProductAdjustActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_product_adjust
    }
    /**
     * status is the target shelf status: "0" toasts 上架 and "1" toasts 下架. Ids are joined with
     * commas, e.g. ["12","15"] becomes "12,15".
     */
    fun batchDownOrUp(status: String) {
        val ids = StringUtils.join(selectIdList, ",")
        StoreService.customProductOperate(ids, status).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("${if (status.equals("0")) "上架" else "下架"}成功")
                    // Marks the reload as a resume load, so onLoad asks for the whole range
                    // already shown instead of one page.
                    isResume = true
                    refresh()
                    // The posted event comes back to this activity too, which clears the selection
                    // and refreshes again.
                    EventBus.getDefault().post(StoreProductChangeEvent())
                }

                override fun showProgressDialog(): Context? {
                    return this@StoreProductAdjustActivity
                }
            })
    }
    /**
     * Sends every ticked id, comma-joined, with the chosen category in one request; on success it
     * refreshes the same way as batchDownOrUp.
     */
    fun batchAdjustCategory(category_id: String) {
        val selectIds = StringUtils.join(selectIdList, ",")
        val entity = StoreProductAdjustCategoryReq()
        entity.custom_product_id = selectIds
        entity.store_category_id = category_id
        StoreService.batchAdjustCategory(
            entity
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(data: Any?) {
                    ToastUtils.show("分类成功")
                    EventBus.getDefault().post(StoreProductChangeEvent())
                    isResume = true
                    refresh()
                }

                override fun showProgressDialog(): Context? {
                    return this@StoreProductAdjustActivity
                }
            })
    }
}
