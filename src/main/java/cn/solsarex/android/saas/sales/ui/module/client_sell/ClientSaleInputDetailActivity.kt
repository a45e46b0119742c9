/*
 * Shows a paged list of a client's sold goods in one of two modes picked by an intent flag. Detail
 * mode covers one order, with a client and batch header, a date range and an input button. Search
 * mode offers a keyword box and a filter screen instead. onInit reads the intent extras, attaches
 * the header built by headView and wires listeners. Each listener (date pick, sort tap, keyword
 * change, filter result, edit, delete) changes the shared query state in keyword, searchEntity,
 * order_tdate and order_create, then calls onLoad(false) to refetch the first page with all of
 * that state.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ClientSellSearchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.pop.ClientSaleInputEditPop
import cn.solsarex.android.saas.sales.ui.widget.ClientSaleInputDetailAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSaleInput

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

class ClientSaleInputDetailActivity : PullToRefreshActivity<ClientSaleInputDetailAdapter, ClientSellGoodEntity>() {

    /**
     * Read from the "object_id" extra and may be null; every list request and the input screen
     * receive it.
     */
    private var clientOrderId: String? = null
    /**
     * Read from Constant.INTENT_BOOLEAN, defaulting to false. true selects detail mode, false
     * selects search mode.
     */
    private var isDetail = false

    private lateinit var rlDetail: RelativeLayout
    private lateinit var tvClientName: TextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var llDate: LinearLayout
    internal lateinit var tvStartDate: TextView
    internal lateinit var tvEndDate: TextView

    private var keyword: String? = null
    /**
     * Carries the filter fields and the date range sent by onLoad. onActivityResult replaces this
     * instance with the one the filter screen returns.
     */
    internal var searchEntity: ClientSellSearchEntity = ClientSellSearchEntity()
    /**
     * Stays null until the trade-date header row is first tapped, then alternates between "asc"
     * and "desc".
     */
    private var order_tdate: String? = null
    /**
     * Same scheme as order_tdate, driven by the create-time header row. Both orders are sent
     * together on every request.
     */
    private var order_create: String? = null

    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("商品销售明细")

        clientOrderId = intent.getStringExtra("object_id")
        isDetail = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)

        adapter.addHeaderView(headView)
        // Without this registration, taps on a row's edit icon would not reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.iv_edit)

        findViewById<LinearLayout>(R.id.vg_search).visibility = if (isDetail) View.GONE else View.VISIBLE
        rlDetail.visibility = if (isDetail) View.VISIBLE else View.GONE
        llDate.visibility = if (isDetail) View.VISIBLE else View.GONE
        // The input bar appears only in detail mode for an order not marked settled. A missing
        // "IS_SETTLED" extra counts as unsettled.
        findViewById<LinearLayout>(R.id.ll_input).visibility = if (isDetail && !intent.getBooleanExtra("IS_SETTLED", false)) View.VISIBLE else View.GONE

        // The range ends on the date stored under "sp_tdate". Both modes start from this range,
        // although only detail mode displays it.
        searchEntity.endDate = SpUtils.getString("sp_tdate")
        // The begin date comes from DateUtils.getLastDays, given 30 and the same stored date, with
        // yyyy-MM-dd as both input and output format.
        searchEntity.beginDate = DateUtils.getLastDays(30, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
        if (isDetail) {
            tvClientName.text = intent.getStringExtra("ClientName")
            tvBatchNumber.text = "批次号：" + intent.getStringExtra("BatchNumber")
            tvStartDate.setText(searchEntity.beginDate)
            tvEndDate.setText(searchEntity.endDate)
            tvStartDate.setOnClickListener {
                // The picker opens on the date currently shown. On a pick, the label and
                // searchEntity change together and the first page reloads.
                DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tvStartDate.text = date
                        searchEntity.beginDate = date
                        onLoad(false)
                    }
                }, tvStartDate.text.toString())
            }
            tvEndDate.setOnClickListener {
                DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tvEndDate.text = date
                        searchEntity.endDate = date
                        onLoad(false)
                    }
                }, tvEndDate.text.toString())
            }
            findViewById<TextView>(R.id.tv_input).setOnClickListener {
                // Opens the input screen for this same order and batch number, keeping detail
                // mode.
                ClientSaleInputActivity.start(this@ClientSaleInputDetailActivity, clientOrderId, isDetail, intent.getStringExtra("BatchNumber"))
            }
        } else {
            findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品"
            findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_filter).setOnClickListener {
                // Hands the current searchEntity to the filter screen. onActivityResult reads its
                // reply.
                ClientSellListFilterActivity.start(this@ClientSaleInputDetailActivity, searchEntity, true)
            }
            // Every text change reloads at once, without debounce, so typing a word sends one
            // request per keystroke.
            findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    keyword = s.toString()
                    onLoad(false)
                }
            })
        }
    }

    /**
     * A getter, not a cached value: each read inflates a new header and rebinds the lateinit
     * fields. A second read would point those fields at a view that is not attached to the list.
     */
    private val headView: View
        get() {
            // Inflated without a parent because the adapter attaches it as a header.
            val headView = LayoutInflater.from(this).inflate(R.layout.layout_client_sale_input_detail_hv, null)
            rlDetail = headView.findViewById(R.id.rl_detail)
            tvClientName = headView.findViewById(R.id.tv_client_name)
            tvBatchNumber = headView.findViewById(R.id.tv_batch_number)
            llDate = headView.findViewById(R.id.ll_date)
            tvStartDate = headView.findViewById(R.id.tv_start_date)
            tvEndDate = headView.findViewById(R.id.tv_end_date)
            val rlCreateTime = headView.findViewById<RelativeLayout>(R.id.rl_create_time)
            val ivCreateTimeSortUp = headView.findViewById<ImageView>(R.id.iv_create_time_sort_up)
            val ivCreateTimeSortDown = headView.findViewById<ImageView>(R.id.iv_create_time_sort_down)
            val ivTdateSortUp = headView.findViewById<ImageView>(R.id.iv_tdate_sort_up)
            val ivTdateSortDown = headView.findViewById<ImageView>(R.id.iv_tdate_sort_down)
            val rlTdate = headView.findViewById<RelativeLayout>(R.id.rl_tdate)
            rlCreateTime.setOnClickListener {
                // Toggles the sort: null or "desc" becomes "asc" with the up arrow highlighted,
                // and "asc" becomes "desc" with the down arrow highlighted. Taps go null → asc →
                // desc → asc.
                order_create = if ("asc" == order_create) {
                    ivCreateTimeSortUp.setImageResource(R.mipmap.ic_money_sort_up_normal)
                    ivCreateTimeSortDown.setImageResource(R.mipmap.ic_money_sort_down_press)
                    "desc"
                } else {
                    ivCreateTimeSortUp.setImageResource(R.mipmap.ic_money_sort_up_press)
                    ivCreateTimeSortDown.setImageResource(R.mipmap.ic_money_sort_down_normal)
                    "asc"
                }
                onLoad(false)
            }
            rlTdate.setOnClickListener {
                // Same toggle for trade date, kept separately from the create-time order.
                order_tdate = if ("asc" == order_tdate) {
                    ivTdateSortUp.setImageResource(R.mipmap.ic_money_sort_up_normal)
                    ivTdateSortDown.setImageResource(R.mipmap.ic_money_sort_down_press)
                    "desc"
                } else {
                    ivTdateSortUp.setImageResource(R.mipmap.ic_money_sort_up_press)
                    ivTdateSortDown.setImageResource(R.mipmap.ic_money_sort_down_normal)
                    "asc"
                }
                onLoad(false)
            }
            return headView
        }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // The page size is fixed at 15. Null filter fields are passed through as they are.
        ClientSellService.getClientSaleInputDetail(start, 15, keyword, clientOrderId,
                searchEntity.client_id, searchEntity.product_batch_number, searchEntity.batch_number,
                searchEntity.beginDate, searchEntity.endDate, order_tdate, order_create)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellGoodEntity>>() {
                    override fun showPageView(): IPageView {
                        return this@ClientSaleInputDetailActivity
                    }

                    override fun onSucceed(data: ListData<ClientSellGoodEntity>?) {
                        if (data != null) {
                            // An empty page stops the refresh spinner here, but onLoadSuccess
                            // still runs so the list can reflect the empty result.
                            if (data.list.isNullOrEmpty()) {
                                swipeRefreshLayout.isRefreshing = false
                            }
                            // Tags the response with the offset this request used, so
                            // onLoadSuccess knows which page it got.
                            data.start = start
                            onLoadSuccess(data)
                        }
                    }
                })
    }

    override fun onCreateAdapter(): ClientSaleInputDetailAdapter {
        return ClientSaleInputDetailAdapter(list)
    }

    /**
     * super runs first. The cast assumes every adapter item is a ClientSellGoodEntity.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val entity = adapter.getItem(position) as ClientSellGoodEntity
        when (view.id) {
            R.id.iv_edit -> showInputEditPop(view, entity)
        }
    }


    private fun showInputEditPop(view: View, item: ClientSellGoodEntity) {
        val pop = ClientSaleInputEditPop(this@ClientSaleInputDetailActivity)
        pop.setOnClickListener(object : ClientSaleInputEditPop.OnClickListener {
            // State 0 opens the edit dialog and 1 asks before deleting. Other values do nothing.
            override fun OnClick(state: Int) {
                // 0: edit, 1: delete
                when (state) {
                    0 -> showInputEditDialog(item)
                    1 -> showDeleteDialog(item.id)
                }
            }
        })
        pop.show(view)
    }

    private fun showInputEditDialog(inputItem: ClientSellGoodEntity) {
        // The first callback receives the edited values; the second offers deletion from inside
        // the dialog.
        KeyboardHelperClientSaleInput().showDialogForClientSaleInput(this, inputItem, true)
                .setOnClickListener({ packageValue, weight, price, _, unitId, _, _, _, _ ->
                    val entity = ClientSellGoodEntity().also {
                        // The update body copies only id, is_fixed and product_id from the
                        // original row. The edited package value, weight, price and unit are
                        // added, and all other fields keep ClientSellGoodEntity defaults.
                        it.id = inputItem.id
                        it.is_fixed = inputItem.is_fixed
                        it.product_id = inputItem.product_id
                        it.packageValue = packageValue
                        it.weight = weight
                        it.price = price
                        it.unit_id = unitId
                    }
                    updateClientSellInput(entity)
                }, {
                    showDeleteDialog(inputItem.id)
                })
                .show()
    }

    /**
     * Shows a progress dialog on this activity and reloads the first page on success, so the row
     * shows server values.
     */
    private fun updateClientSellInput(body: ClientSellGoodEntity) {
        ClientSellService.updateClientSellInput(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: Any?) {
                        onLoad(false)
                    }
                })
    }

    /**
     * Deletion happens only after the user confirms. On success a toast appears and the first page
     * reloads.
     */
    private fun showDeleteDialog(id: String) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除此条销售明细？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    ClientSellService.deleteClientSale(id)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>() {
                                override fun showProgressDialog(): Context {
                                    return activity
                                }

                                override fun onSucceed(data: Any?) {
                                    ToastUtils.show("删除成功")
                                    onLoad(false)
                                }
                            })
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an OK result with request code 4168 and a non-null intent. Anything else
        // leaves the filter unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 4168 && data != null) {
            // The cast fails if the "search" extra is missing or of another type. The returned
            // entity replaces the date range set in onInit too.
            searchEntity = data.getSerializableExtra("search") as ClientSellSearchEntity
            onLoad(false)
        }
    }

    /**
     * Returns false; reloads in this screen are triggered by the listeners above through
     * onLoad(false).
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_client_sale_input_detail
    }

    companion object {

        /**
         * Only isDetail is required. When context is null, no activity starts.
         */
        fun start(context: Activity?, clientOrderId: String? = null, isDetail: Boolean, clientName: String? = null, batchNumber: String? = null, isSettled: Boolean? = false) {
            val intent = Intent(context, ClientSaleInputDetailActivity::class.java)
            intent.putExtra("object_id", clientOrderId)
            intent.putExtra(Constant.INTENT_BOOLEAN, isDetail)
            intent.putExtra("ClientName", clientName)
            intent.putExtra("BatchNumber", batchNumber)
            intent.putExtra("IS_SETTLED", isSettled)
            context?.startActivity(intent)
        }
    }
}
