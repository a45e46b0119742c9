/*
 * Shows a paged, pull-to-refresh list of car-service orders, filtered by a tab title, a search
 * entity and a keyword, and handles the buttons on each row. newInstance stores the title and
 * search in the arguments. onInit reads the search back and wires up the click listeners. onLoad
 * sends the page start, the state from getState and the search fields to CarService, then passes
 * the page to onLoadSuccess. reload swaps in new filters and fetches the first page again. Row
 * buttons open the detail or cancel-reason screens, confirm dialogs, bill payment, or a prefilled
 * copy of the order, and a successful cancel or offline pay reloads the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarCountPriceParams
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListEntity
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListSearchEntity
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.entity.DriverBillPayEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceConfirmOrderNewActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceOrderDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.ReasonYmmSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.CarServiceOrderListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class CarServiceOrderListFragment : PullToRefreshFragment<CarServiceOrderListAdapter, CarServiceOrderListEntity>() {

    /**
     * Holds the filter fields used by onLoad; it is set from the arguments in onInit and replaced
     * by reload.
     */
    private var search: CarServiceOrderListSearchEntity? = null
    /**
     * Passed as-is to the order query; reload overwrites it together with search.
     */
    var word: String? = null

    override fun onCreateAdapter(): CarServiceOrderListAdapter {
        return CarServiceOrderListAdapter(list)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Restores the search that newInstance put in the arguments under the key "search".
        search = arguments?.getSerializable("search") as CarServiceOrderListSearchEntity
        (adapter as CarServiceOrderListAdapter).setOnItemChildClickListener(object : CarServiceOrderListAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                val entity = adapter?.getItem(parentPosition) as CarServiceOrderListEntity
                CarServiceOrderDetailNewActivity.start(activity, entity.id)
            }
        })
        // Only these four ids are routed to onItemChildClick below.
        adapter.addChildClickViewIds(R.id.tv_offline_pay, R.id.tv_paid, R.id.tv_copy, R.id.tv_cancel)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart picks the offset from isLoadMore, and the same value is written onto the
        // response before onLoadSuccess receives it.
        val start = listData.getPageStart(isLoadMore)
        // Requests 15 orders per page; every search-based argument becomes null when search is
        // null.
        CarService.getCarServiceOrderList(start, 15, getState(), word, search?.time_type, search?.start_date, search?.end_date,
                null, search?.platform_type)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CarServiceOrderListEntity>>() {

                    override fun showPageView(): IPageView {
                        // Gives HttpObserver this fragment as the page view for its load state.
                        return this@CarServiceOrderListFragment
                    }

                    // A null body skips onLoadSuccess, but the empty view is still installed
                    // afterwards.
                    override fun onSucceed(t: ListData<CarServiceOrderListEntity>?) {
                        t?.let {
                            it.start = start
                            onLoadSuccess(it)
                        }
                        // Inflates a new empty view on every successful load.
                        adapter.setEmptyView(getEmptyView())
                    }
                })
    }

    /**
     * Because onLoad(false) is used, the new filters always start from the first page, never from
     * the current load-more offset.
     */
    fun reload(search: CarServiceOrderListSearchEntity, word: String?) {
        this.search = search
        this.word = word
        onLoad(false)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // The row's order is looked up by the adapter position of the tapped button.
        val entity = adapter.getItem(position) as CarServiceOrderListEntity
        when (view.id) {
            R.id.tv_offline_pay -> showOfflinePayConfirmDialog(entity.id)
            R.id.tv_paid -> billPay(entity)
            R.id.tv_copy -> copyOrder(entity)
            R.id.tv_cancel -> {
                // Type "2" orders always use ReasonYmmSelectActivity. Other orders use
                // ReasonSelectActivity only when need_to_cancel_reason is "1"; otherwise a plain
                // confirm dialog cancels the order directly.
                if (entity.type == "2") {
                    ReasonYmmSelectActivity.start(activity, entity.id)
                } else {
                    if (entity.need_to_cancel_reason == "1") {
                        ReasonSelectActivity.start(activity, entity.id)
                    } else {
                        showCancelDialog(entity.id)
                    }
                }
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as CarServiceOrderListEntity
        CarServiceOrderDetailNewActivity.start(activity, entity.id)
    }

    /**
     * Maps the tab title to the order state used as list filter.
     */
    fun getState(): String? {
        // A missing title, or one outside the three cases, yields null, which onLoad passes as the
        // state.
        return when (arguments?.getString("title")) {
            "进行中" -> "1"
            "已完成" -> "2"
            "已取消" -> "3"
            else -> null
        }
    }


    private fun showCancelDialog(id: String?) {
        // On confirm, cancelOrder runs without a reason.
        val dialog = CommonConfirmDialog.newInstance("", "确定取消订单？", confirmText = "取消订单", cancelText = "再想想", cancel = false)
        dialog.show(activity?.supportFragmentManager!!, "posDialog")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                cancelOrder(id)
            }
        })
    }

    /**
     * Sends null as the reason, and on success reloads from the first page so the list shows the
     * new state.
     */
    private fun cancelOrder(id: String?) {
        CarService.cancelOrder(id, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    // Supplies the context that HttpObserver uses for its progress dialog during
                    // the request.
                    override fun showProgressDialog(): Context? {
                        return context
                    }

                    override fun onSucceed(t: Any?) {
                        onLoad(false)
                    }
                })
    }

    /**
     * Turns an existing order into new order parameters and a vehicle entity, then opens the
     * confirm screen with them and the goods fields.
     */
    private fun copyOrder(item: CarServiceOrderListEntity) {
        val params = CarCountPriceParams()
        params.city_id = item.city_id
        params.city_name = item.city_name
        // An empty or null vehicle_std leaves the params default untouched.
        if (!item.vehicle_std.isNullOrEmpty()) {
            params.vehicle_std = item.vehicle_std
        }
        // Each address gets a new LatLonEntity with the same lat and lon. Because this edits
        // item.addr_info in place, that same list is what params receives. A null lat_lon becomes
        // an entity whose lat and lon are both null.
        item.addr_info?.let {
            it.forEach { info ->
                val latLon = LatLonEntity()
                latLon.lat = info.lat_lon?.lat
                latLon.lon = info.lat_lon?.lon
                info.lat_lon = latLon
            }
        }
        params.addr_info = item.addr_info
        // These three fields are fixed values rather than taken from the old order.
        params.coupon_id = "0"
        params.is_use_coupon = "1"
        params.invoice_type = item.invoice_type
        params.order_time = "0"
        params.tran_type = item.tran_type

        // Describes the vehicle for the confirm screen; its id comes from order_vehicle_id.
        val entity = CityCarNewEntity()
        entity.img = item.vehicle_image_url
        entity.id = item.order_vehicle_id
        entity.name = item.vehicle_type_name
        entity.load = item.load
        entity.is_hll_vehicle = item.is_hll_vehicle
        entity.is_ymm_vehicle = item.is_ymm_vehicle
        entity.is_goods_required = item.is_goods_required
        entity.followers = item.followers
        CarServiceConfirmOrderNewActivity.start(activity, params, entity, item.goods_info, item.max_truck_weight,
                item.cargo_name, item.packing_type)
    }

    private fun billPay(item: CarServiceOrderListEntity) {
        // unpaid_price is formatted with NumberUtils.toString. Type "2" orders send "2" as the
        // third argument and all other orders send null.
        CarService.billPay(item.id, NumberUtils.toString(item.unpaid_price), if (item.type == "2") "2" else null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<DriverBillPayEntity>() {
                    override fun showProgressDialog(): Context? {
                        return context
                    }

                    override fun onSucceed(t: DriverBillPayEntity?) {
                        // PayWebViewActivity opens only when both the response and its cashier_url
                        // are non-null; otherwise success has no visible effect.
                        t?.cashier_url?.let {
                            PayWebViewActivity.start(context, R.style.AppTheme, it, "账单支付")
                        }
                    }
                })
    }

    private fun showOfflinePayConfirmDialog(id: String?) {
        val dialog = CommonConfirmDialog.newInstance("确定已线下付款？", "请在完成付款后，保留好付款凭证，以便在需要时提供验证。", confirmText = "已付款", cancel = false)
        dialog.show(activity?.supportFragmentManager!!, "posDialog")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // This dialog is dismissed explicitly before the request starts.
                dialog.dismiss()
                offlinePay(id)
            }
        })
    }

    /**
     * Marks the order as paid offline and, on success, reloads the first page.
     */
    private fun offlinePay(id: String?) {
        CarService.offlinePay(id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun showProgressDialog(): Context? {
                        return context
                    }

                    override fun onSucceed(t: Any?) {
                        onLoad(false)
                    }
                })
    }

    private fun getEmptyView(): View {
        val emptyView = View.inflate(context, R.layout.layout_common_empty_view, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_view).text = "暂无数据"
        return emptyView
    }

    /**
     * Returning false turns off the base class's resume-time load, so the list refreshes only by
     * pull, reload or after an action.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_car_service_order_list
    }

    companion object {

        /**
         * Both argument keys must be set here: onInit casts "search" and getState reads "title".
         */
        fun newInstance(title: String, search: CarServiceOrderListSearchEntity): CarServiceOrderListFragment {
            val fragment = CarServiceOrderListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }
}
