/*
 * Shows a searchable, paged list of store products filtered by category, and returns the products
 * the user picks to the calling screen. The caller launches it through star, and onCreate turns
 * the preselected products it passes into a set of ids. onInit wires up search, pull-to-refresh
 * and category taps. Every load goes through onLoad, which fetches the category list once before
 * any product page. Each page re-checks items whose id is in selectIdList, so choices survive
 * searching, category changes and paging.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.StoreProductManageAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreProductManageCategoryAdapter

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_store_product_select.*

class StoreProductSelectActivity : PullToRefreshActivity<StoreProductManageAdapter, StoreProductManageItem>() {
    // Read from the "maxCount" extra in onCreate with default 1; onItemClick only tests whether it
    // equals 1.
    var maxCount = 1 //最大选择数，如果是单选，那么选择之后直接返回

    // Updated on every keystroke, but onLoad sends et_search's current text rather than this
    // field.
    var keyword = ""

    // While this list is empty, onLoad fetches categories instead of products; loadSortList fills
    // it with two fixed entries followed by the server's categories.
    var categoryList: ArrayList<StoreProductCategoryEntity> = ArrayList()
    var categoryAdapter: StoreProductManageCategoryAdapter? = null

    // Comes from the "status" extra, empty when absent, and is passed unchanged to each product
    // request.
    var status = ""

    // Nothing in this screen sets these, so every product request sends them empty.
    var order_by = ""
    var order_type = ""
    // Empty string means all products and "0" means uncategorized, matching the two fixed entries
    // built in loadSortList.
    var category_id: String? = ""

    // Kept in step with selectEntityList so that onLoad can check loaded items by id.
    var selectIdList: ArrayList<String> = ArrayList()  // 已选择商品的id列表

    var selectEntityList: ArrayList<StoreProductManageItem> = ArrayList()  // 已选择商品信息列表

    var downOrUpList = ArrayList<CommonFilterSelectEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        maxCount = intent.getIntExtra("maxCount", 1)

        // star always supplies this extra, defaulting to an empty list.
        selectEntityList = intent.getSerializableExtra("selectEntityList") as ArrayList<StoreProductManageItem>

        status = intent.getStringExtra("status") ?: ""

        // Every preselected item must carry a non-null custom_product_id, or the !! throws here.
        for (select in selectEntityList) {
            selectIdList.add(select.custom_product_id!!)
        }
    }

    private fun initToolbar() {
        val toolbartView = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        toolbartView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Falls back to the default title when the extra is null or empty; star passes null unless
        // a title is given.
        if(intent.getStringExtra("title").isNullOrEmpty()){
            toolbartView.findViewById<TextView>(R.id.tv_title).text ="选择调整商品"
        }else{
            toolbartView.findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        }

        this.setToolbarContainer(toolbartView)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()

        // The keyboard search action hides the keyboard and reloads from the first page.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search.clearFocus()
                onLoad(false)
                true
            } else {
                false
            }
        }
        // Each text change stores keyword and refreshes, so the list follows typing without
        // pressing search.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()

                refresh()
            }
        })

        swipe_refresh_layout.setOnRefreshListener { onLoad(false) }


        categoryAdapter = StoreProductManageCategoryAdapter(categoryList)
        rv_category.adapter = categoryAdapter
        rv_category.layoutManager = LinearLayoutManager(this)

        // Tapping the already-checked category does nothing; otherwise exactly one entry stays
        // checked, all rows redraw, and the list reloads for the new category_id.
        categoryAdapter?.setOnItemClickListener { adapter, view, position ->
            if (!categoryList[position].isChecked) {
                for (item in categoryList) {
                    item.isChecked = false
                }
                categoryList[position].isChecked = true
                adapter.notifyDataSetChanged()

                category_id = categoryList[position].category_id

                refresh()
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // 如果是单选，那么直接返回
        if (maxCount == 1) {
            // Single select replaces any preselection with the tapped item and returns it at once
            // under RESULT_entityList.
            selectEntityList.clear()
            selectEntityList.add(list[position])
            val intent = Intent()
            intent.putExtra(RESULT_entityList, selectEntityList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else {

            // In multi-select mode a tap toggles the row and updates both selection lists.
            list[position].isChecked = !list[position].isChecked

            // Entities are matched by id, not by reference, because preselected entities come from
            // the intent and are different objects from the loaded page items; only the first
            // match is removed.
            if (!list[position].isChecked) {
                selectIdList.remove(list[position].custom_product_id!!)
                var index = 0
                for (preselect in selectEntityList) {
                    if (preselect.custom_product_id == list[position].custom_product_id) {
                        selectEntityList.removeAt(index)
                        break
                    }
                    index++
                }
            } else {
                selectIdList.add(list[position].custom_product_id!!)
                selectEntityList.add(list[position])
            }

            // Only the tapped row is redrawn.
            adapter.notifyItemChanged(position)

        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // 如果没有分类信息，则先获取分类信息
        if (categoryList.isEmpty()) {
            // loadSortList calls onLoad(false) after it succeeds, so the first product request
            // waits for categories; a load-more issued at this point becomes a first-page load.
            loadSortList()
        } else {
            val start = listData.getPageStart(isLoadMore)
            // Pages hold 15 items and are fetched with the current search text, status, sort
            // fields and category.
            StoreService.getProductList(et_search.text.toString(), start, 15, status, order_by, order_type, category_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreProductManageItem>?>() {
                    override fun onSucceed(data: ListData<StoreProductManageItem>?) {
                        data?.apply {
                            // The request's start value is written back into the result before it
                            // reaches onLoadSuccess.
                            this.start = start
                            for (item in list) {
                                // Re-checks items chosen earlier, including preselected ones,
                                // whenever they appear on a loaded page.
                                if (selectIdList.contains(item.custom_product_id)) {
                                    item.isChecked = true
                                }
                            }
                            onLoadSuccess(this)
                        }

                        adapter.setEmptyView(emptyView)
                    }
                })
        }
    }

    fun loadSortList() {
        // Cleared before the request so that onLoad keeps asking for categories until this call
        // succeeds.
        categoryList.clear()

        StoreService.getProductSortList("", 0, "0")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<StoreProductCategoryEntity>?>() {
                override fun onSucceed(data: ListData<StoreProductCategoryEntity>?) {
                    // "All products" is checked by default, which matches the initial empty
                    // category_id.
                    val category = StoreProductCategoryEntity().apply {
                        category_id = ""
                        name = "全部商品"
                        isChecked = true
                    }
                    val category1 = StoreProductCategoryEntity().apply {
                        category_id = "0"
                        name = "未分类"
                        isChecked = false
                    }
                    categoryList.add(category)
                    categoryList.add(category1)
                    data?.list?.let { categoryList.addAll(it as ArrayList<StoreProductCategoryEntity>) }

                    // categoryList is now non-empty, so this call goes straight to the first
                    // product page.
                    onLoad(false)
                }
            })
    }

    override fun onCreateAdapter(): StoreProductManageAdapter {
        return StoreProductManageAdapter(list, true)
    }

    // Each read inflates a new view for the adapter's empty state.
    private val emptyView: View
        get() {
            val view = View.inflate(this, R.layout.layout_common_empty_view, null)
            view.findViewById<TextView>(R.id.tv_empty).text = "暂无商品"
            return view
        }

    companion object {

        /**
         * Callers should compare this with the request code in onActivityResult before reading
         * RESULT_entityList.
         */
        val REQUEST_CODE = 0x1217

        val RESULT_entityList = "entityList"

        /**
         * Launches for result with the extra keys that onCreate and initToolbar read back.
         */
        fun star(
            context: Activity,
            maxCount: Int = 1,
            selectEntityList: ArrayList<StoreProductManageItem> = ArrayList(),
            title: String? = null,
            status: String = ""
        ) {
            val intent = Intent(context, StoreProductSelectActivity::class.java)
                .apply {
                    putExtra("maxCount", maxCount)
                    putExtra("selectEntityList", selectEntityList)
                    putExtra("title", title)
                    putExtra("status", status)
                }
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onCreateContentResId() = R.layout.activity_store_product_select
}
