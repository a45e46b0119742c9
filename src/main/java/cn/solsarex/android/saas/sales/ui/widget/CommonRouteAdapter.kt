/*
 * Shows each route with its name, its vehicle type and a nested list of its addresses.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonRouteEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonRouteAdapter(data: MutableList<CommonRouteEntity>) : BaseQuickAdapter<CommonRouteEntity, BaseViewHolder>(R.layout.item_common_route, data), LoadMoreModule{
    override fun convert(helper: BaseViewHolder, item: CommonRouteEntity) {
        var recyclerView=helper.getView<RecyclerView>(R.id.rcy_route_detail)
        var tvVehicleType=helper.getView<TextView>(R.id.tv_route_venue)
        helper.setText(R.id.tv_name,"路线名称："+item.way_name)
        // Each bind creates a new LinearLayoutManager and nested adapter, which replace whatever a
        // recycled row held.
        recyclerView.layoutManager= LinearLayoutManager(context)
        var adapter=CarServiceConfirmAddressInfoAdapter(item.address)
        // type is set to 1 before the adapter is attached, so the nested rows are bound with that
        // type from the start.
        adapter.type=1
        recyclerView.adapter=adapter
        tvVehicleType.text="车型："+item.order_vehicle_name
    }
}
