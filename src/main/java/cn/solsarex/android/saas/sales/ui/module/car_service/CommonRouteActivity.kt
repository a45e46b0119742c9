/*
 * Shows the user's saved routes as a paged list of 15 per request, filtered by the search box, and
 * lets each row be deleted, edited or used to start an order. Paging state lives in the inherited
 * listData and adapter: onLoad asks CarService for a page, and onLoadSuccess hands the result back
 * to the base activity. Every change in the search text and every successful delete reloads from
 * the first page. Using a route turns it into price parameters and a vehicle entity for
 * CarServiceConfirmOrderNewActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarCountPriceParams
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.entity.CommonRouteEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceConfirmOrderNewActivity
import cn.solsarex.android.saas.sales.ui.widget.CommonRouteAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_common_route.*

/**
 * 常用路线
 */
class CommonRouteActivity : PullToRefreshActivity<CommonRouteAdapter, CommonRouteEntity>() {

    override fun onCreateAdapter(): CommonRouteAdapter {
        return CommonRouteAdapter(list)
    }

    companion object {
        fun start(context: Activity?) {
            val intent = Intent(context, CommonRouteActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_common_route
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("常用路线")
        et_search.hint = "搜索路线名称/收货人名称"
        // Each keystroke starts a fresh first-page request, so several requests for different
        // keywords can be in flight at once.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onLoad(false)
            }
        })
        // BaseQuickAdapter only calls onItemChildClick for views registered here, so a new
        // clickable row view must be added to this list.
        adapter.addChildClickViewIds(R.id.iv_detail, R.id.iv_edit, R.id.tv_use)
        tv_add.setOnClickListener {
            CommonRouteAddActivity.start(this)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The request offset comes from listData and depends on whether this is a load-more or a
        // fresh load.
        val start = listData.getPageStart(isLoadMore)
        // The keyword is captured when the request is sent, so the response can be checked against
        // the search box later.
        val keyword = et_search.text.toString()
        CarService.getCommonWayList(start, 15, keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<ListData<CommonRouteEntity>>() {
                    override fun onSucceed(t: ListData<CommonRouteEntity>?) {
                        // Drops a response whose keyword no longer matches the search box. Without
                        // this, a slow reply for "ab" could replace the list for "abc".
                        if (keyword != et_search.text.toString()) return
                        if (t != null) {
                            // Stamps the response with the offset it was requested at, so
                            // onLoadSuccess receives that offset along with the page.
                            t.start = start
                            onLoadSuccess(t)
                        }
                        // The empty placeholder is set after every successful reply, including one
                        // with a null body.
                        adapter.setEmptyView(getEmptyView())
                    }

                    override fun showPageView(): IPageView {
                        return this@CommonRouteActivity
                    }

                })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        // Assumes every adapter item is a CommonRouteEntity; the adapter is built from this
        // activity's list.
        val entity = adapter.getItem(position) as CommonRouteEntity
        when(view.id) {
            R.id.iv_detail -> {
                // Tapping the iv_detail view opens the delete confirmation, not a detail page.
                showDeleteDialog(entity.id)
            }
            R.id.iv_edit -> {
                CommonRouteAddActivity.start(this, entity.id)
            }
            R.id.tv_use-> {
                // Copies the route's vehicle fields into the entity the confirm-order screen takes
                // as its selected vehicle.
                var entityNew = CityCarNewEntity()

                entityNew.img = entity.order_vehicle_img
                entityNew.id = entity.order_vehicle_id
                entityNew.name = entity.order_vehicle_name
                entityNew.load = entity.load
                entityNew.is_hll_vehicle = entity.is_hll_vehicle
                entityNew.is_ymm_vehicle = entity.is_ymm_vehicle
                entityNew.is_goods_required = entity.is_goods_required
                entityNew.followers = entity.followers

                CarServiceConfirmOrderNewActivity.start(activity, buildParams(entity), entityNew,
                        null, null, null, null)
            }
        }
    }

    private fun showDeleteDialog(id: String?) {
        MaterialDialog.Builder(this).title("温馨提示")
                .content("确定删除此常用路线？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The delete only runs on the positive button; cancelling does nothing.
                        deleteCommonRoute(id)
                    }
                }).show()
    }

    private fun deleteCommonRoute(id: String?) {
        CarService.deleteCommonRoute(id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.show("删除成功")
                    // A successful delete reloads from the first page rather than removing the row
                    // locally.
                    onLoad(false)
                }

                // Returning the activity here makes HttpObserver show its progress dialog while
                // the delete runs.
                override fun showProgressDialog(): Context {
                    return this@CommonRouteActivity
                }
            })
    }

    private fun buildParams(item: CommonRouteEntity): CarCountPriceParams {
        val params = CarCountPriceParams()
        // The city comes from the first address of the route; if the address list is null, both
        // city fields stay null.
        params.city_id = item.address?.get(0)?.city_id
        params.city_name = item.address?.get(0)?.city_name
        // vehicle_std is only copied when it is non-empty, so an empty value leaves the params
        // default as it is.
        if (!item.vehicle_std.isNullOrEmpty()) {
            params.vehicle_std = item.vehicle_std
        }
        // Each address carries its coordinates as a lat/lon entity for the order request
        item.address?.forEach {
            val latLon = LatLonEntity()
            latLon.lat = it.lat
            latLon.lon = it.lon
            // This changes the route's own address objects in place, and those same objects are
            // then sent as addr_info.
            it.lat_lon = latLon
        }
        params.addr_info = item.address
        // These three fields are given the same fixed values for every route.
        params.coupon_id = "0"
        params.is_use_coupon = "1"
        params.order_time = "0"
        return params
    }

    // Each call inflates a new placeholder view with its own text.
    private fun getEmptyView(): View {
        val inflate = View.inflate(this, R.layout.layout_common_empty_view, null)
        val tvEmpty = inflate.findViewById<TextView>(R.id.tv_empty)
        tvEmpty.text = "未添加常用路线"
        return inflate
    }
}
