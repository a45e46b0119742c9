/*
 * Edits one common route held in memory, with its stops, vehicle and two text fields, and sends it
 * as CommonRouteAddParams. An "id" extra switches the page to edit mode. In that mode loadDetail
 * fills every field from getCommonRouteDetail, and save later calls updateCommonRoute instead of
 * saveCommonRoute. Stops come one at a time from AddressBookActivity in select mode (request 4457)
 * and are appended in onActivityResult. The vehicle comes from a list dialog. A successful save
 * returns RESULT_OK for request 4470.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CarApi
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.entity.CommonRouteAddParams
import cn.solsarex.android.saas.sales.entity.CommonRouteEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.widget.CarServiceConfirmAddressInfoAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_common_route_add.*

/**
 * 添加/修改常用路线: a name, the stops picked from the address book (a tap removes one), a vehicle
 * and a remark. With an id the route is loaded and updated, else a new one is saved.
 */
class CommonRouteAddActivity : ToolbarActivity() {

    // The route id; null or empty means a new route.
    private var id: String? = null
    // The ordered stops shown by addressAdapter. Every change is followed by setList so the list
    // and the adapter agree.
    private val addresses = ArrayList<CarServiceDeliverAddressEntity>()
    private val addressAdapter = CarServiceConfirmAddressInfoAdapter(null)
    // The chosen vehicle; save refuses to run while it is null.
    private var vehicle: CityCarNewEntity? = null

    // This is a getter, so each use builds the CarApi service again through HttpUtils.retrofit.
    private val api: CarApi
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_route_add)
        id = intent.getStringExtra("id")
        setToolbarTitle(if (id.isNullOrEmpty()) "添加常用路线" else "修改常用路线")
        rcy_address.layoutManager = LinearLayoutManager(this)
        rcy_address.adapter = addressAdapter
        addressAdapter.setOnItemClickListener { _, _, position ->
            addresses.removeAt(position)
            addressAdapter.setList(addresses)
        }
        tv_add_address.setOnClickListener { AddressBookActivity.start(this, true) }
        tv_vehicle.setOnClickListener { selectVehicle() }
        tv_save.setOnClickListener { save() }
        // The detail loads only in edit mode; in add mode all fields start empty.
        if (!id.isNullOrEmpty()) loadDetail()
    }

    private fun loadDetail() {
        api.getCommonRouteDetail(id).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CommonRouteEntity>() {
                    override fun onSucceed(t: CommonRouteEntity?) {
                        // A null detail leaves the page as in add mode.
                        t ?: return
                        et_name.setText(t.way_name)
                        et_remark.setText(t.remark)
                        addresses.clear()
                        t.address?.let { addresses.addAll(it) }
                        addressAdapter.setList(addresses)
                        // Inside apply, id, name and img are the new vehicle's fields, not this
                        // activity's route id. Building the vehicle here lets an edited route be
                        // saved without picking the vehicle again.
                        vehicle = CityCarNewEntity().apply {
                            id = t.order_vehicle_id
                            name = t.order_vehicle_name
                            img = t.order_vehicle_img
                        }
                        tv_vehicle.text = t.order_vehicle_name
                    }
                })
    }

    private fun selectVehicle() {
        CarService.getVehicleList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CityCarNewEntity>>() {
                    override fun showProgressDialog(): Context = this@CommonRouteAddActivity

                    override fun onSucceed(t: ListData<CityCarNewEntity>?) {
                        val vehicles = t?.list.orEmpty()
                        MaterialDialog.Builder(this@CommonRouteAddActivity).title("选择车型")
                                .items(vehicles.map { it.name ?: "" })
                                .itemsCallback { _, _, which, _ ->
                                    vehicle = vehicles[which]
                                    tv_vehicle.text = vehicle?.name
                                }.show()
                    }
                })
    }

    private fun save() {
        // All three are required. For example, a named route with one stop and a vehicle still
        // only gets the toast.
        if (et_name.text.isNullOrEmpty() || addresses.size < 2 || vehicle == null) {
            ToastUtils.showShort("请填写路线名称、至少两个地址并选择车型")
            return
        }
        val params = CommonRouteAddParams()
        params.id = id
        params.way_name = et_name.text.toString()
        // The live list is sent, in the order the stops were added.
        params.address = addresses
        params.order_vehicle_id = vehicle?.id
        params.order_vehicle_name = vehicle?.name
        params.order_vehicle_img = vehicle?.img
        params.remark = et_remark.text.toString()
        // An id picks update and no id picks save; the params carry the id either way.
        val request = if (id.isNullOrEmpty()) api.saveCommonRoute(params) else api.updateCommonRoute(params)
        request.compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = this@CommonRouteAddActivity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4457 && resultCode == Activity.RESULT_OK && data != null) {
            // Each pick from the address book is appended, so the same address can appear twice.
            addresses.add(data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity)
            addressAdapter.setList(addresses)
        }
    }

    companion object {
        fun start(context: Activity?, id: String? = null) {
            // A null activity starts nothing.
            context ?: return
            val intent = Intent(context, CommonRouteAddActivity::class.java)
            intent.putExtra("id", id)
            context.startActivityForResult(intent, 4470)
        }
    }
}
