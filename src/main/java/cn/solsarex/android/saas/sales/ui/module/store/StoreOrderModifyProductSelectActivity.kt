/*
 * Lets the user pick products and set their quantity and price while modifying a store order, then
 * returns the picked products to the screen that launched it. The incoming selection arrives as an
 * intent extra and is kept in two parallel lists: selectEntityList holds the products, and
 * selectIdList holds their custom_product_id values for lookups. Tapping a grid item or a cart
 * entry opens the numeric keyboard helper; confirming it adds the product if needed and writes the
 * values into both the selection and the visible grid item. Each page load re-applies the stored
 * selection to the fetched items, and the confirm button returns selectEntityList as the result.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.StoreProductManageSearchEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.SpaceGridItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.StoreOrderModifyProductSelectCartPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreOrderModifyProductSelectManageAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperStoreOrderModify

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Paged two-column grid of store products, built on PullToRefreshActivity, which supplies list,
 * listData, adapter and the load callbacks used below.
 */
class StoreOrderModifyProductSelectActivity : PullToRefreshActivity<StoreOrderModifyProductSelectManageAdapter, StoreProductManageItem>() {

    var keyboardHelper: KeyBoardHelperStoreOrderModify? = null
    /**
     * Updated on every keystroke, but onLoad reads the search box text directly rather than this
     * field.
     */
    var keyword: String = ""
    /**
     * Passed unchanged as the status argument of every product list request.
     */
    var status: String = "0"
    /**
     * Holds the filter criteria; onLoad uses only its cat_id, and onActivityResult replaces the
     * whole object.
     */
    var searchEntity = StoreProductManageSearchEntity()
    /**
     * Mirrors the custom_product_id of each entry in selectEntityList; delete, clear and confirm
     * update both lists together so membership checks stay consistent.
     */
    var selectIdList = ArrayList<String>()
    var selectEntityList= ArrayList<StoreProductManageItem>()


    private fun initToolbar() {
        val view = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        view.findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener { finish() }
        }
        view.findViewById<TextView>(R.id.tv_title).apply {
            text = "添加商品"
        }
        setToolbarContainer(view)
    }


    override fun onInit(savedInstanceState: Bundle?) {
        // The cast assumes the extra is present; star always puts it, with an empty list as the
        // default.
        selectEntityList=intent.getSerializableExtra("selectEntityList") as ArrayList<StoreProductManageItem>


        selectEntityList.forEach {
            // The !! throws if any incoming product has a null custom_product_id.
            selectIdList.add(it.custom_product_id!!)
        }


        //toolbar
        initToolbar()
        findViewById<ClearEditText>(R.id.et_search).hint = "请输入商品名称"
        // Only the keyboard search action reloads from the first page and hides the keyboard; any
        // other action returns false so the default handling applies.
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(textView)
                findViewById<ClearEditText>(R.id.et_search).clearFocus()
                onLoad(false)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Each text change stores the text and calls refresh(), so results follow typing without a
        // search press.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }
        })

        findViewById<TextView>(R.id.tv_filter).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // The chosen filter comes back through onActivityResult.
                StoreProductManageFilterActivity.star(this@StoreOrderModifyProductSelectActivity, searchEntity)
            }
        }
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            onLoad(false)
        }
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpaceGridItemDecoration(DensityUtil.dip2px(this, 12f), false))


        // Shows the cart popup above the bottom bar only when something is selected; the arrow
        // points down while it is open and back up on dismiss.
        findViewById<TextView>(R.id.tv_select_num).setOnClickListener {
            if (selectEntityList.isNullOrEmpty()) return@setOnClickListener
                this.findViewById<TextView>(R.id.tv_select_num)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)
            val pop = StoreOrderModifyProductSelectCartPop(this,selectEntityList)
            val layout= findViewById<LinearLayout>(R.id.ll_bottom)
            pop.show(layout)
            pop.setOnDismissListener {
                this.findViewById<TextView>(R.id.tv_select_num)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)
            }
            pop.setListener(object : StoreOrderModifyProductSelectCartPop.Listener{
                override fun onDelete(position: Int, custom_product_id: String) {
                    showDeleteBoxDialog(pop,position,custom_product_id)
                }

                override fun onItemClick(product: StoreProductManageItem) {
                    // Copies the selected product into the keyboard's editable entity, then closes
                    // the popup so the keyboard is not stacked on it.
                    val tempProduct = KeyBoardHelperStoreOrderModify.TempProductEntity().apply {
                        product_image = product.image
                        name = product.shop_product_name
                        product_id = product.product_id
                        custom_product_id = product.custom_product_id
                        price_unit = product.price_unit
                        // Quantity source depends on the pricing unit: a price_unit of "1" edits
                        // weight, and any other value, including null, edits package.
                        num = NumberUtils.toStringDecimal(if (product.price_unit == "1") product.weight else product.`package`)
                        price = NumberUtils.toStringDecimal(product.price)
                        amount = product.amount
                    }
                    showEditDialog(tempProduct)
                    pop.dismiss()
                }

                override fun onClear() {
                    showClearGoodDialog(pop)
                }

            })
        }

        findViewById<TextView>(R.id.tv_select_num).text = "已选商品(${selectEntityList.size})"

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // Returns the edited selection by adding it to the launching intent under
            // RESULT_entityList.
            setResult(Activity.RESULT_OK,intent.putExtra(RESULT_entityList,selectEntityList))
            finish()
        }
    }

    /**
     * After confirmation, removes the product from both selection lists, unchecks its grid item if
     * it is on the loaded page, removes row position from the popup and refreshes the count label.
     * Each loop stops at the first match, so removeAt during iteration is followed immediately by
     * break.
     */
    fun showDeleteBoxDialog(pop:StoreOrderModifyProductSelectCartPop,position: Int,custom_product_id:String) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                for ((index, item) in selectEntityList.withIndex()) {
                    if(item.custom_product_id==custom_product_id){
                        selectEntityList.removeAt(index)
                        selectIdList.remove(item.custom_product_id!!)
                        break
                    }
                }
                for ((index, item) in list.withIndex()) {
                    if(item.custom_product_id==custom_product_id){
                        item.isChecked=false
                        adapter.notifyItemChanged(index)
                        break
                    }
                }
                pop.deleteProduct(position)
                findViewById<TextView>(R.id.tv_select_num).text = "已选商品(${selectEntityList.size})"
                dialog.dismiss()
            }
        })

    }
    /**
     * After confirmation, closes the popup, empties both selection lists and unchecks every loaded
     * item with one full adapter refresh.
     */
    fun showClearGoodDialog(pop:StoreOrderModifyProductSelectCartPop) {

        val dialog = CommonConfirmDialog.newInstance("提示", "确定清空商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                pop.dismiss()
                selectEntityList.clear()
                selectIdList.clear()
                list.forEach {
                    it.isChecked=false
                }
                adapter?.run {
                    notifyDataSetChanged()
                }
                findViewById<TextView>(R.id.tv_select_num).text = "已选商品(${selectEntityList.size})"

                dialog.dismiss()
            }
        })
    }

    /**
     * Same copy as the cart popup path, but taken from the tapped grid item; for example, an item
     * with price_unit "1" and weight 2 opens the keyboard with num built from 2.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val tempProduct = KeyBoardHelperStoreOrderModify.TempProductEntity().apply {
            product_image = list[position].image
            name = list[position].shop_product_name
            product_id = list[position].product_id
            custom_product_id = list[position].custom_product_id
            price_unit = list[position].price_unit
            num = NumberUtils.toStringDecimal(if (list[position].price_unit == "1") list[position].weight else list[position].`package`)
            price = NumberUtils.toStringDecimal(list[position].price)
            amount = list[position].amount
        }
        showEditDialog(tempProduct)

    }

    /**
     * Keeps the helper in keyboardHelper and shows it. On confirm, a product not yet selected is
     * added by taking the matching items from list, so it must be on the loaded page to enter
     * selectEntityList. The values are then written into the selected copy and into the grid item,
     * and only the grid item is refreshed.
     */
    fun showEditDialog(temp: KeyBoardHelperStoreOrderModify.TempProductEntity) {
        keyboardHelper = KeyBoardHelperStoreOrderModify(this, temp, object : KeyBoardHelperStoreOrderModify.OnClickListener {
            override fun onConfirm(tempDetail: KeyBoardHelperStoreOrderModify.TempProductEntity) {
                // Adding the id before the update loops lets one confirm both select the product
                // and store its values; the label is rewritten only when the selection grows.
                if(!selectIdList.contains(tempDetail.custom_product_id)){
                    selectIdList.add(temp.custom_product_id!!)
                    list.forEach{
                        if(it.custom_product_id==tempDetail.custom_product_id){
                            selectEntityList.add(it)
                        }
                    }
                    findViewById<TextView>(R.id.tv_select_num).text = "已选商品(${selectEntityList.size})"
                }
                // Weight or package is chosen by price_unit, as when the keyboard entity was
                // built.
                for (item in selectEntityList) {
                    if(item.custom_product_id==tempDetail.custom_product_id){
                        if(item.price_unit=="1"){
                                item.weight=tempDetail.num
                                item.price=tempDetail.price
                        }else{
                                item.`package`=tempDetail.num
                                item.price=temp.price
                        }
                        item.amount=temp.amount
                        item.isChecked=true
                        break
                    }
                }

                // The grid item is updated separately because it may be a different object from
                // the selected copy, for example after a reload.
                for ((index, item) in list.withIndex()) {
                    if(item.custom_product_id==tempDetail.custom_product_id){
                        if(item.price_unit=="1"){
                            item.weight=tempDetail.num
                            item.price=tempDetail.price
                        }else{
                            item.`package`=tempDetail.num
                            item.price=temp.price
                        }
                        item.amount=temp.amount
                        item.isChecked=true
                        adapter.notifyItemChanged(index)
                        break
                    }
                }

            }
        })
        keyboardHelper?.show()
    }

    /**
     * Requests 15 products per page starting at the offset listData gives for a fresh or next
     * page, filtered by the search text, status and category.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)

        StoreService.getProductList(findViewById<ClearEditText>(R.id.et_search).text.toString(), start, 15, status, null, null, searchEntity.cat_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreProductManageItem>>() {
                    override fun onSucceed(t: ListData<StoreProductManageItem>?) {
                        t?.run {
                            // Stores the requested offset on the response before onLoadSuccess
                            // consumes it.
                            this.start = start
                            // restore the selection state and edited values of already selected products
                            list.forEach { item->
                                if(selectIdList.contains(item.custom_product_id)){
                                    // Values saved in the selection overwrite the server values,
                                    // so edits made before a reload or page change are shown
                                    // again.
                                    item.isChecked=true

                                    selectEntityList.forEach{ select->
                                        if(item.custom_product_id==select.custom_product_id){
                                            item.`package`=select.`package`
                                            item.weight=select.weight
                                            item.price=select.price
                                            item.amount=select.amount

                                        }
                                    }

                                }
                            }
                            onLoadSuccess(t)
                        }
                        // Set after every successful response, including a null body.
                        adapter.setEmptyView(getEmptyView())


                    }
                })
    }


    override fun onCreateContentResId() = R.layout.activity_store_order_modify_product_select

    override fun onCreateAdapter() = StoreOrderModifyProductSelectManageAdapter(list)

    /**
     * Two columns; the 12dp SpaceGridItemDecoration added in onInit spaces them.
     */
    override fun onCreateLayoutManager() = GridLayoutManager(this, 2)


    private fun getEmptyView(): View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        view.findViewById<TextView>(R.id.tvHint).apply {
            text = "暂无商品"
        }
        return view
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful filter result with data replaces searchEntity and reloads from the
        // first page; a cancelled filter keeps the current criteria.
        if (requestCode == REQUEST_CODE_FILTER && resultCode == RESULT_OK && data != null) {
            val result = data.getSerializableExtra(StoreProductManageFilterActivity.Result_searchEntity) as StoreProductManageSearchEntity
            searchEntity = result
            onLoad(false)
        }
    }

    companion object {
        private const val REQUEST_CODE_FILTER = 4643
        val REQUEST_CODE = 4648
        val RESULT_entityList="entityList"
        /**
         * Starts this screen for a result under REQUEST_CODE; callers read the returned list from
         * the RESULT_entityList extra.
         */
        fun star(context: Activity,selectEntityList:ArrayList<StoreProductManageItem> = ArrayList()) {
            val intent = Intent(context, StoreOrderModifyProductSelectActivity::class.java)
            intent.putExtra("selectEntityList",selectEntityList)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
