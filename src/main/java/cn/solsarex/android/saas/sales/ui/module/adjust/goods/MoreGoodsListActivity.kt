/*
 * Lets the user pick a product from a paged list that can be narrowed by category and keyword,
 * edit it in a dialog, and hand it back to the calling activity. onInit sets up the toolbar, the
 * search box and the category list, then calls loadLeftList. Once the categories arrive, it loads
 * the first page of products through onLoad. Typing a keyword or tapping a category also reloads
 * page one, and each reload reads the current keyword and selected category. Tapping a product
 * builds a GoodsItem and opens AdjustGoodEditDialog. On confirm the edited item goes into the
 * result intent and the activity finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.ui.widget.MoreGoodRightAdapter
import cn.solsarex.android.saas.sales.ui.widget.MoreGoodsLeftAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import java.io.Serializable
import java.util.ArrayList

class MoreGoodsListActivity : PullToRefreshActivity<MoreGoodRightAdapter, ProductManager>() {

    /**
     * Both leftAdapter and loadLeftList use this same list instance, which loadLeftList clears and
     * refills in place so the adapter sees the new categories.
     */
    var leftList: MutableList<GoodsCategory> = ArrayList<GoodsCategory>()
    var leftAdapter: MoreGoodsLeftAdapter? = null
    var start = 0
    var keyWord: String? = null
    /**
     * Read from the launch intent and copied onto the returned item as owner_id. It stays null
     * when start is called without one.
     */
    var ownerId:String?=null

    override fun onInit(savedInstanceState: Bundle?) {
        ownerId = intent.getStringExtra("ownerId")
        val toolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null)
        toolbar.findViewById<TextView>(R.id.tv_only_show_agent_title).visibility = View.VISIBLE
        toolbar.findViewById<TextView>(R.id.filter).visibility = View.GONE
        toolbar.findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            finish()
        }
        setToolbarContainer(toolbar)
        val etSearch = findViewById<ClearEditText>(R.id.et_search)
        etSearch.hint = "搜索商品名称/编码"
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing the box, triggers a first-page reload using the
                // trimmed text. An empty box gives an empty keyword, not null.
                keyWord = s.toString().trim()
                onLoad(false)
            }
        })
        // Index 0 starts selected, so the first product load after the categories arrive filters
        // by the first category.
        leftAdapter = MoreGoodsLeftAdapter(leftList, 0)
        val rvLeft = findViewById<RecyclerView>(R.id.rv_left)
        rvLeft.adapter = leftAdapter
        rvLeft.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Changing the selection and then reloading page one means onLoad picks up the new
        // category through getCurrentItem.
        leftAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            leftAdapter?.setCurrentSelectIndex(position)
            onLoad(false)
        })
        // This is the only category request. Its success handler makes the first product request.
        loadLeftList()
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Requests pages of 15 filtered by the selected category's cat_id and the keyword. With no
        // categories loaded, the category filter is null.
        ProductService.list(start, 15, leftAdapter?.getCurrentItem()?.cat_id, null,null,keyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductManager>?>() {
                    override fun onSucceed(t: ListData<ProductManager>?) {
                        if(t!=null){
                            // Setting the response's offset to the one requested lets
                            // onLoadSuccess tell a first page from an appended page.
                            t.start = start
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@MoreGoodsListActivity
                    }
                })
    }

    fun loadLeftList() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>?>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        leftList.clear()
                        // A null response leaves the category list empty but still goes on to load
                        // products.
                        t?.let { leftList.addAll(it) }
                        leftAdapter?.notifyDataSetChanged()
                        onLoad(false)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onCreateAdapter(): MoreGoodRightAdapter {
        return MoreGoodRightAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_more_goods_list
    }

    companion object {

        /**
         * This is the extra key under which the chosen GoodsItem is returned as a Serializable.
         */
        val Result_goods_item = "goods_item"

        fun start(activity: Activity, ownerId:String?=null) {
            val intent = Intent(activity, MoreGoodsListActivity::class.java)
            intent.putExtra("ownerId",ownerId)
            // Started for a result with request code 201. The caller reads the item from the
            // RESULT_OK intent under Result_goods_item.
            activity.startActivityForResult(intent, 201)
        }
    }
    var warehouseId:String? = null
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        AdjustGoodEditDialog().run {
            val goodsItem = GoodsItem()
            val item = adapter.getItem(position) as ProductManager
            // All matching properties except commission are copied. packageValue and weight are
            // then cleared so the dialog starts without them. Fields whose names differ are set by
            // hand, such as id from product_id and ifFixed from is_fixed.
            BeanUtils.copyPropertiesExclude(item, goodsItem, "commission")
            goodsItem.packageValue=null
            goodsItem.weight=null
            goodsItem.name = item.name
            goodsItem.id = item.product_id
            goodsItem.owner_id = ownerId
            goodsItem.ifFixed = item.is_fixed
            goodsItem.package_unit_name = item.package_unit_name
            // The unit choices are seeded with the product's own unit only.
            goodsItem.unit_list = arrayListOf(ProductMultiUnitItemEntity(item.unit_id, item.unit_name))
            // Opened for an agent-sell add in non-select, non-outbound mode. If the call returns
            // null, the safe calls mean no listener is set and nothing is shown.
            showDialogForAdjust(this@MoreGoodsListActivity,warehouseId,goodsItem, isSelect = false, isOut = false, isAgentSellAddMoreGood = true)
                    ?.setOnClickListener(object : AdjustGoodEditDialog.OnClickListener{
                        override fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?, count: String, weight: String, worthDay: String, costPrice: String, amount: String, unitId: String?, unitLevel: String?, unitName:String?, containerEntity: Container?) {

                            goodsItem.is_board = isBoard
                            goodsItem.board_id = boardId
                            goodsItem.board_number = boardNumber
                            goodsItem.packageValue = count
                            goodsItem.weight = weight
                            goodsItem.market_value = worthDay
                            goodsItem.cost_price = costPrice
                            goodsItem.total_amount = amount
                            goodsItem.unit_id = unitId
                            goodsItem.unit_level = unitLevel
                            goodsItem.unit_name = unitName
                            // Container fields are filled only when the dialog returns a
                            // container. Its container_no is used as both container_no and
                            // batch_number.
                            if(containerEntity!=null){
                                goodsItem.container_no = containerEntity.container_no
                                goodsItem.batch_number = containerEntity.container_no
                                goodsItem.agent_sell_id = containerEntity.agent_sell_id
                            }
                            val intent = Intent()
                            // The item is cast to Serializable so putExtra stores it as one. The
                            // activity then returns RESULT_OK and closes itself.
                            intent.putExtra(Result_goods_item, goodsItem as Serializable)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }

                        override fun onDelete(){
                        }

                    })?.show()
        }
    }
}
