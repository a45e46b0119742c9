/*
 * Shows the sales price history of one goods item in a list screen. start packs the item, customer
 * id and sell agent into the intent, and onInit reads them back before building the views. Both
 * onLoad and the "only current customer" toggle call getSellProductHistory. That method sends a
 * request for the single item, fills the header fields from the first result and hands its
 * history_list to onLoadSuccess. The toggle flag is shared state that is read each time a request
 * is built.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.History
import cn.solsarex.android.saas.sales.entity.Product
import cn.solsarex.android.saas.sales.entity.SellProductHistoryReq
import cn.solsarex.android.saas.sales.entity.SellProductHistoryResult
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.module.settings.SettingSaleActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ProductHistoryPriceAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.blankj.utilcode.util.GsonUtils

/**
 * description：销售历史价
 */
class ProductHistoryPriceActivity : ListActivity<ProductHistoryPriceAdapter, History>() {

    companion object {
        /**
         * The extra keys must match the ones onInit reads. The GoodsItem goes in as a Serializable
         * and is cast back to GoodsItem there.
         */
        fun start(activity: Context, entity: GoodsItem, custom_id: String?, sell_agent: String?) {
            val starter = Intent(activity, ProductHistoryPriceActivity::class.java).apply {
                putExtra("goodItem", entity)
                putExtra("custom_id", custom_id)
                putExtra("sell_agent", sell_agent)
            }
            activity.startActivity(starter)
        }
    }

    var goodItem: GoodsItem = GoodsItem()
    var custom_id: String? = null
    var sell_agent: String? = null
    /**
     * Flipped by the filter text. When true, the request carries custom_id; when false, it carries
     * an empty string.
     */
    var onlyShowCurrentCustomer: Boolean = false
    private val TAG = "ProductHistoryPriceActivity"

    override fun onInit(savedInstanceState: Bundle?) {
        // The non-null cast throws if the activity was started without a "goodItem" extra, so it
        // must be launched through start.
        goodItem = intent.getSerializableExtra("goodItem") as GoodsItem
        Log.e(TAG, " ProductHistoryPriceActivity onInit: ${GsonUtils.toJson(goodItem)}")
        custom_id = intent.getStringExtra("custom_id")
        sell_agent = intent.getStringExtra("sell_agent")
        // A null or empty customer id becomes "0". For example, start(..., null, ...) leaves
        // custom_id as "0", which the filtered request then sends.
        if (custom_id.isNullOrEmpty()){
            custom_id = "0"
        }
        initView()
    }

    /**
     * isLoadMore is ignored, so every load, paged or not, reissues the same full request for the
     * one item.
     */
    override fun onLoad(isLoadMore: Boolean) {
        getSellProductHistory()
    }

    override fun onCreateAdapter() = ProductHistoryPriceAdapter(list)

    override fun getContentResId() = R.layout.activity_product_history_price

    fun initView() {
        setToolbarView()
        if (goodItem.isAgent) {
            findViewById<RoundTextView>(R.id.tv_isAgent).visibility = View.VISIBLE
        } else {
            findViewById<RoundTextView>(R.id.tv_isAgent).visibility = View.GONE
        }
        // There is no else branch. For items that are neither FIFO kind, cl_info keeps whatever
        // visibility the layout gives it.
        if (goodItem.isAgentFifo || goodItem.isSelfFifo) {
            findViewById<ConstraintLayout>(R.id.cl_info).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_only_show_current_customer).setOnClickListener {
            // Each tap flips the flag, swaps the left drawable to match, and then reloads at once,
            // so the list always reflects the new filter state.
            onlyShowCurrentCustomer = !onlyShowCurrentCustomer
            if (onlyShowCurrentCustomer) {
                findViewById<TextView>(R.id.tv_only_show_current_customer).setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_line_two_select_flag,
                    0,
                    0,
                    0
                )
            } else {
                findViewById<TextView>(R.id.tv_only_show_current_customer).setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.ic_line_un_select_flag,
                    0,
                    0,
                    0
                )
            }
            getSellProductHistory()
        }
    }

    private fun setToolbarView() {
        // The toolbar view is inflated with no parent and then handed to setToolbarContainer,
        // which places it.
        val toolbarContainer = layoutInflater.inflate(R.layout.layout_toolbar_common2, null)
        setToolbarContainer(toolbarContainer)
        //设置标题
        toolbarContainer.findViewById<TextView>(R.id.title).let {
            it.text = "历史销售价"
        }
        //点击关闭按钮
        toolbarContainer.findViewById<View>(R.id.iv_back_arrow).setOnClickListener {
            finish()
        }
        //设置按钮
        toolbarContainer.findViewById<TextView>(R.id.tv_right).let {
            it.visibility = View.VISIBLE
            it.text = "设置"
            // The !! throws if the drawable cannot be loaded. Bounds are set from the minimum size
            // because setCompoundDrawables draws nothing without bounds. The icon sits above the
            // text.
            val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_setting2)!!
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            DrawableCompat.setTint(drawable, ContextCompat.getColor(this, R.color.color_111928))
            it.setCompoundDrawables(null, drawable, null, null)
            it.setOnClickListener {
                // Opens the sale settings screen with the argument 1.
                SettingSaleActivity.start(this, 1)
            }
        }
    }

    private fun getSellProductHistory() {
        // This local list shadows the adapter's list. The request always names exactly one Product
        // built from the current goodItem.
        val list = mutableListOf<Product>()
        val product = Product(
            goodItem.agent_sell_id,
            goodItem.batch_number,
            goodItem.board_id,
            goodItem.container_no,
            goodItem.product_id,
            goodItem.warehouse_id
        )
        list.add(product)
        // The first argument is the customer filter. With the flag off it is "", and with it on it
        // is custom_id, which onInit guarantees is at least "0".
        val req = SellProductHistoryReq(
            if (onlyShowCurrentCustomer) custom_id else ""
            , goodItem.owner_id,
            sell_agent,
            list
        )
        LogService.getSellProductHistory(req).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<SellProductHistoryResult>>() {
                override fun onSucceed(t: ArrayList<SellProductHistoryResult>?) {
                    // Only the first result is used. A null or empty response returns early,
                    // leaving the header and the list as they were and skipping onLoadSuccess.
                    val result = t?.takeIf { it.isNotEmpty() }?.get(0) ?: return
                    findViewById<TextView>(R.id.tv_product_name).text = result.name
                    if (goodItem.isAgent) {
                        // Agent items show the container number; other items show the batch
                        // number. The check below then hides the field if the chosen value is
                        // empty.
                        findViewById<TextView>(R.id.tv_container_no).text = result.container_no
                    } else {
                        findViewById<TextView>(R.id.tv_container_no).text = result.batch_number
                    }
                    if (findViewById<TextView>(R.id.tv_container_no).text.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_container_no).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_container_no).visibility = View.VISIBLE
                    }
                    // An empty owner name hides the row. Otherwise the row is shown with the text.
                    if (result.owner_name.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_owner_name).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_owner_name).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_owner_name).text = result.owner_name
                    }
                    // A missing board number hides the row; otherwise the text is prefixed with
                    // the board label.
                    if (result.board_number.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_board_no).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_board_no).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_board_no).text =
                            "板号:" + result.board_number
                    }
                    // The unit is the package unit name for fixed items, "件" for fixed multi-unit
                    // items, and the weight unit from the system settings otherwise. For example,
                    // a suggest_price of 12.5 for a fixed item with package unit name 箱 is shown
                    // as its decimal string followed by "元/箱".
                    val unit =if (TransformUtil.isFixed(goodItem.ifFixed)){
                        result.package_unit_name
                    }else if (TransformUtil.isFixedMultiUnit(goodItem.ifFixed)){
                        "件"
                    }else{
                        SystemSettingsUtils.getWeightUnit();
                    }
                    findViewById<TextView>(R.id.tv_suggest_price).text =
                        NumberUtils.toStringDecimal(result.suggest_price) + "元/" + unit
                    findViewById<TextView>(R.id.tv_avg_price).text =
                        NumberUtils.toStringDecimal(result.avg_price) + "元/" +unit
                    // The cost cell reads "-" when is_cost_and_profit() returns "0". It shows the
                    // cost only for non-agent items that have a cost_price, and shows "/" in every
                    // other case.
                    if ("0" == result.is_cost_and_profit()) {
                        findViewById<TextView>(R.id.tv_price).text = "-"
                    } else if (!goodItem.isAgent && !result.cost_price.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_price).text =
                            NumberUtils.toStringDecimal(result.cost_price) + "元/" + unit
                    } else {
                        findViewById<TextView>(R.id.tv_price).text = "/"
                    }
                    // An empty or null history shows the empty view and hides the data block.
                    // onLoadSuccess is still called below with that same value.
                    if (result.history_list.isNullOrEmpty()) {
                        findViewById<LinearLayout>(R.id.ll_empty_view).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_data).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_empty_view).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_data).visibility = View.VISIBLE
                    }
                    onLoadSuccess(result.history_list);
                }

                // Supplies this activity as the Context that HttpObserver uses for its progress
                // dialog.
                override fun showProgressDialog(): Context {
                    return this@ProductHistoryPriceActivity
                }
            })
    }
}
