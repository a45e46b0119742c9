/*
 * Shows a paged list of sold-out entries, filtered by search text, category, product type, batch,
 * warehouse and a block toggle, with results coming back through returnSoldOutDetailList. Each
 * filter is a CheckBox that opens a popup when checked, and is unchecked again when the popup
 * closes. A popup's selection writes a field and calls onLoad(false), which reloads from the first
 * page. Tapping an item's tag either opens the agent settled detail, or runs a stock check, a
 * confirm dialog and a sell-out request chosen by the item's type id. A successful request then
 * reloads the list.
 */
package cn.solsarex.android.saas.sales.ui.module.log.product_sell_out

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductSellOutLogEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.solsarex.android.saas.sales.ui.module.stock.StockHomeActivityPresenter
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CommonStringAdapter
import cn.solsarex.android.saas.sales.ui.view.pop.ProductTypeFilterAdapter_New
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Batch
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Product_Type
import cn.solsarex.android.saas.sales.ui.view.pop.WarehouseFilterAdapter_New
import cn.solsarex.android.saas.sales.ui.widget.ProductSellOutLogAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_product_sell_out_log.*

class ProductSellOutLogActivity :
    PullToRefreshActivity<ProductSellOutLogAdapter, ProductSellOutLogEntity>() {

    // Created on first use. Category and warehouse lists are requested through it, while the
    // public showCatListDialog and showWareHouseListDialog take those lists from outside this
    // class.
    private val presenter by lazy {
        StockHomeActivityPresenter(this)
    }

    // Holds one of the three labels from showProductTypeListDialog, or whatever type
    // SpinnerPop_Batch confirms. onLoad compares it with "代卖" to decide which request parameter
    // carries the batch value.
    private var product_type = "全部"
    // Starts as an empty string rather than null and is sent as is until a category is picked.
    private var categoryId: String? = ""
    // Changed only by the ban switch in the filter popup.
    private var isShowBlock: Boolean = false
    // Holds either a batch number or a product id, depending on what the batch popup returns. It
    // is cleared whenever the product type changes.
    private var batch: String? = null
    private var warehouseId: String? = null
    // Starts as "0", is handed to the batch popup, and is replaced by the owner id that popup
    // confirms.
    private var ownerId: String? = "0"

    companion object {
        /**
         * With a null context the intent is built but nothing is started.
         */
        fun start(context: Activity?) {
            val intent = Intent(context, ProductSellOutLogActivity::class.java)
            context?.startActivity(intent)
        }
    }

    // The adapter shares the base class's list, so data added by onLoadSuccess appears in it.
    override fun onCreateAdapter(): ProductSellOutLogAdapter {
        return ProductSellOutLogAdapter(list)
    }

    // Each row layout flips its CheckBox, which makes the whole row tappable. The checked listener
    // then opens that filter's popup.
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("售罄清单")
        
        findViewById<ClearEditText>(R.id.et_search).run {
            this.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    // Only the search action reloads and consumes the event. Returning false for
                    // other actions leaves them to default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        KeyboardUtils.hideSoftInput(v)
                        // Passing false restarts paging from the first page with the new search
                        // text.
                        onLoad(false)
                        return true
                    }
                    return false
                }
            })
        }
        
        findViewById<CheckBox>(R.id.cb_filter).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) showFilterDialog()
        }

        findViewById<RelativeLayout>(R.id.rl_cat).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_cat).isChecked = !findViewById<CheckBox>(R.id.cb_cat).isChecked
        }

        findViewById<CheckBox>(R.id.cb_cat).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) presenter.getCatList(null)
        }

        findViewById<RelativeLayout>(R.id.rl_product_type).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_product_type).isChecked = !findViewById<CheckBox>(R.id.cb_product_type).isChecked
        }

        findViewById<CheckBox>(R.id.cb_product_type).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) showProductTypeListDialog()
        }

        // Checking this box only requests the warehouses; the popup itself is built in
        // showWareHouseListDialog.
        findViewById<CheckBox>(R.id.cb_warehouse).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) presenter.getWarehouseList()
        }

        findViewById<RelativeLayout>(R.id.rl_batch).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_batch).isChecked = !findViewById<CheckBox>(R.id.cb_batch).isChecked
        }

        findViewById<CheckBox>(R.id.cb_batch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) showBatchListDialog()
        }

        // Registering tv_tag is what makes onItemChildClick fire for taps on it.
        adapter.addChildClickViewIds(R.id.tv_tag)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_product_sell_out_log
    }

    // The same batch selection travels in one of two parameters. For example, with type "代卖" and
    // batch "B1", product_id is "" and the batch is "B1". For any other type, product_id is "B1"
    // and the batch is "". Pages hold 15 rows.
    override fun onLoad(isLoadMore: Boolean) {
        val product_id: String?
        val batchTemp: String?
        if (product_type == "代卖") {
            product_id = ""
            batchTemp = batch
        } else {
            product_id = batch
            batchTemp = ""
        }
        presenter.getSoldOutDetailList(listData.getPageStart(isLoadMore), 15, et_search.text.toString(), categoryId, product_type, product_id, batchTemp, isShowBlock, warehouseId)
    }

    fun returnSoldOutDetailList(t: ListData<ProductSellOutLogEntity>?) {
        // A null result skips onLoadSuccess.
        if (t != null) {
            onLoadSuccess(t)
        }
        // The empty view is set after every response, so an empty or null result still shows the
        // placeholder.
        adapter.setEmptyView(getEmptyView())
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        super.onItemChildClick(adapter, view, position)
        val item = adapter.getItem(position) as ProductSellOutLogEntity
        // Items that TransformUtil.isAgent accepts open the agent detail with their owner id. All
        // others go through the stock check before any sell-out.
        if (TransformUtil.isAgent(item.agent_sell_id)){
            AgentSettledDetailActivity.start(this, item.agent_sell_id, null, null, item.owner_id)
        }else{
            checkSellOut(item.target_id, item.type_id, item.product_id)
        }
    }

    // The check's outcome picks the dialog text. Success gives the plain confirmation, API code
    // 100 gives the variant warning of remaining stock, and any other error shows no dialog.
    private fun checkSellOut(orderId: String?, typeId: String?, product_id: String?) {
        BuyService.checkStockSoldOut(orderId, typeId, product_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(data: Any?) {
                    showSellOutDialog(orderId, typeId, false)
                }

                override fun onApiException(
                    context: Context?,
                    code: Int?,
                    errMsg: String?,
                    data: Any?
                ) {
                    super.onApiException(context, code, errMsg, data)
                    // super runs first; the code-100 dialog opens only afterwards.
                    if (code == 100) {
                        showSellOutDialog(orderId, typeId, true)
                    }
                }

                // Supplies this activity as the context for the observer's progress dialog.
                override fun showProgressDialog(): Context? {
                    return this@ProductSellOutLogActivity
                }

                override fun showToast(): Boolean {
                    return false
                }

                // Suppresses the error toast only for code 100, so that case appears as the
                // confirm dialog instead of an error message.
                override fun showToast(code: Int?): Boolean {
                    return code != 100
                }

            })
    }

    // isHasStock only changes the tip text; both variants confirm into the same requestSellOut
    // call.
    private fun showSellOutDialog(orderId: String?, typeId: String?, isHasStock: Boolean) {
        val tip = if (!isHasStock) "是否确定售罄该批次？" else "该批次的其他商品仍有剩余库存，是否确定售罄该批次？"
        val dialog = CommonConfirmDialog.newInstance(
            null, tip, true, Gravity.CENTER
        )
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The request is sent before the dialog is dismissed.
                requestSellOut(orderId, typeId)
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "operatorTipDialog")
    }

    private fun requestSellOut(orderId: String?, typeId: String?) {
        // The type id string selects the service call. An unlisted id yields null, and the
        // safe-call chain then sends nothing and does not reload. Types "35" and "37" share one
        // call, which takes the Int 1 where the others take the string "1".
        when (typeId) {
            "1" -> {
                BuyService.sellOut(orderId, "1")
            }
            "43" -> {
                ReplenishService.replenishGoodFinish(orderId, "1")
            }
            "44" -> {
                StockService.departureFinish(orderId, "1")
            }
            "49" -> {
                BuyService.convertSellOut(orderId)
            }
            "37" -> {
                OrderNewService.updateAssembleFinishState(orderId, 1)
            }
            "35" -> {
                OrderNewService.updateAssembleFinishState(orderId, 1)
            }
            else -> null
        }?.compose(ResponseTransformer.transform())
            ?.compose(bindUntilDestroy())
            ?.subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(data: Any?) {
                    // Reloads from the first page so the list reflects the item's new state.
                    onLoad(false)
                }

                override fun showProgressDialog(): Context? {
                    return this@ProductSellOutLogActivity
                }

            })
    }

    // Only the current block flag is passed in. The stock and settled switches start false and are
    // ignored on confirm.
    private fun showFilterDialog() {
        val spinnerPop = SpinnerPop_Product_Type(
            this,
            is_stock_open = false,
            is_ban_open = isShowBlock,
            is_settled_open = false,
            cb_filter = cb_filter
        )
        spinnerPop.show(cb_filter)
        // Unchecking on dismiss lets the next check reopen the popup.
        spinnerPop.setOnDismissListener {
            cb_filter.isChecked = false
        }
        spinnerPop.onClickListener = (object : SpinnerPop_Product_Type.OnClickListener{
            override fun onConfirm(
                is_stock_open: Boolean,
                is_ban_open: Boolean,
                is_settled_open: Boolean
            ) {
                isShowBlock = is_ban_open
                onLoad(false)
            }
        })
    }

    fun showCatListDialog(list: List<GoodsCategory>) {
        val pop = SpinnerPop_Common(this)
        val adapter = ProductTypeFilterAdapter_New(list.toMutableList())
        // Marks the current category so the popup can show which one is selected.
        adapter.setCategoryId(categoryId)

        pop.setAdapter(adapter)
        // Long lists are capped at six 48dp rows and scroll. For example, 10 categories give a
        // height of 6 × dp2px(48f); 4 categories wrap their content.
        if (list.size > 6) {
            //显示六个，多余的则滑动查看
            pop.layoutParams.height = 6 * UiUtils.dp2px(48f)
        } else {
            pop.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        pop.show(cb_cat)
        // The click reads from the same list the adapter was built from, so the position maps
        // directly to a category.
        adapter.setOnItemClickListener { _, _, position ->
            categoryId = list[position].cat_id
            cb_cat.text = list[position].name
            pop.dismiss()
            onLoad(false)
        }
        pop.setOnDismissListener {
            cb_cat.isChecked = false
        }

    }

    // The three options are fixed.
    private fun showProductTypeListDialog() {
        val list = ArrayList<String>()
        list.add("全部")
        list.add("自营批")
        list.add("代卖")
        val pop = SpinnerPop_Common(this)
        val adapter = CommonStringAdapter(list)
        adapter.setString(product_type)
        pop.setAdapter(adapter)
        pop.show(cb_product_type)
        adapter.setOnItemClickListener({ _, _, position ->
            product_type = list[position]
            cb_product_type.text = list[position]
            // The batch is reset to null with its default label because a batch picked under the
            // old type would be sent in the other parameter under the new one.
            batch = null
            cb_batch.text = "批次号"
            pop.dismiss()
            onLoad(false)
        })
        pop.setOnDismissListener {
            cb_product_type.isChecked = false
        }
    }

    fun showWareHouseListDialog(list: List<Warehouse>) {
        val pop = SpinnerPop_Common(this)

        val adapter = WarehouseFilterAdapter_New(list.toMutableList())
        // Marks the current warehouse so the popup can show the selection. The height rule below
        // matches the category popup.
        adapter.setWarehouse(warehouseId)

        pop.setAdapter(adapter)
        if (list.size > 6) {
            //显示六个，多余的则滑动查看
            pop.layoutParams.height = 6 * UiUtils.dp2px(48f)
        } else {
            pop.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        pop.show(cb_warehouse)
        adapter.setOnItemClickListener { _, _, position ->
            warehouseId = list[position].warehouse_id
            cb_warehouse.text = list[position].name
            pop.dismiss()
            onLoad(false)
        }
        pop.setOnDismissListener {
            cb_warehouse.isChecked = false
        }
    }

    private fun showBatchListDialog() {
        // Receives the current type, owner and batch so the popup can start from the present
        // selection.
        val spinnerPop = SpinnerPop_Batch(
            this,
            1,
            product_type,
            ownerId,
            batch
        )
        spinnerPop.show(cb_batch)
        spinnerPop.setOnDismissListener {
            cb_batch.isChecked = false
        }
        spinnerPop.setOnClickListener(object : SpinnerPop_Batch.OnClickListener {
            override fun onConfirm(
                product_type_new: String,
                owner_id: String?,
                product_id: String?,
                batch_new: String?
            ) {
                // Confirming a batch can also change the product type, so its checkbox label is
                // synced here.
                product_type = product_type_new
                cb_product_type.text = product_type
                ownerId = owner_id
                // An empty batch_new falls back to product_id. For example, batch_new "" with
                // product_id "P9" stores "P9", and batch_new "B2" stores "B2". The label shows
                // product_id, or "全部批次" when it is empty.
                val finalBatchNew: String? = if (batch_new.isNullOrEmpty()) {
                    product_id
                } else {
                    batch_new
                }
                batch = finalBatchNew
                if (TextUtils.isEmpty(product_id)) {
                    cb_batch.text = "全部批次"
                } else {
                    cb_batch.text = product_id
                }
                // Unchecked directly as well as through the dismiss listener.
                cb_batch.isChecked = false
                onLoad(false)
            }
        })
    }

    // Inflates a new view on each call because returnSoldOutDetailList sets the empty view after
    // every load.
    private fun getEmptyView(): View {
        return View.inflate(this, R.layout.layout_common_empty_view, null)
    }
}
