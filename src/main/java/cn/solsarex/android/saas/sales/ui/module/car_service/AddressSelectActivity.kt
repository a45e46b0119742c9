/*
 * Searches places with CarService.addressSearch, using the search box text plus the cityName and
 * cityId extras, and shows the results in the base pull-to-refresh list. Auto load is off. A
 * search runs on start only when an "address" extra filled the box, and after that on every text
 * change. A tap fills in the place with the caller's extras and returns it.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.widget.AddressBookAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_address_select.*

/**
 * 选择地址 (freight): places found by keyword in the order city. The picked place, with the contact
 * the caller hands in and the loading/unloading type, returns as "addressBookEntity" (4454).
 */
class AddressSelectActivity : PullToRefreshActivity<AddressBookAdapter, CarServiceDeliverAddressEntity>() {

    // The city name extra becomes the title; 选择地址 is used only when that extra is missing.
    override fun onCreateToolbarTitle(): CharSequence = intent.getStringExtra("cityName") ?: "选择地址"

    override fun getContentResId() = R.layout.activity_address_select

    override fun onCreateAdapter() = AddressBookAdapter(list)

    override fun isAutoLoad() = false

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.setText(intent.getStringExtra("address"))
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onLoad(false)
            }
        })
        // The watcher is added after setText, so the prefilled text does not trigger it; this line
        // starts the single initial search.
        if (!et_search.text.isNullOrEmpty()) onLoad(false)
    }

    // isLoadMore is not read, so every call sends the same keyword search with no page offset.
    override fun onLoad(isLoadMore: Boolean) {
        val keyword = et_search.text.toString()
        if (keyword.isEmpty()) {
            // An empty box clears the list without sending a request.
            onLoadSuccess(ArrayList<CarServiceDeliverAddressEntity>())
            return
        }
        CarService.addressSearch(keyword, intent.getStringExtra("cityName"), intent.getStringExtra("cityId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CarServiceDeliverAddressEntity>>() {
                    override fun onSucceed(t: ListData<CarServiceDeliverAddressEntity>?) {
                        // This drops stale replies. Typing "a" and then "ab" sends two searches;
                        // if the "a" reply arrives after the box already reads "ab", that reply is
                        // ignored.
                        if (keyword != et_search.text.toString()) return
                        // A null body shows as an empty list.
                        onLoadSuccess(t?.list ?: ArrayList<CarServiceDeliverAddressEntity>())
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val entity = list[position]
        // The returned entity is the list row itself, changed in place. Missing city and contact
        // fields are filled from the start extras.
        if (entity.city_id.isNullOrEmpty()) entity.city_id = intent.getStringExtra("cityId")
        if (entity.city_name.isNullOrEmpty()) entity.city_name = intent.getStringExtra("cityName")
        if (entity.contacts_name.isNullOrEmpty()) entity.contacts_name = intent.getStringExtra("name")
        if (entity.contacts_phone_no.isNullOrEmpty()) entity.contacts_phone_no = intent.getStringExtra("phone")
        // type is "1" for a loading stop (isStart) and "2" for an unloading one.
        entity.type = if (intent.getBooleanExtra("isStart", false)) "1" else "2"
        // lat_lon is rebuilt from the flat lat and lon fields on every pick.
        val latLon = LatLonEntity()
        latLon.lat = entity.lat
        latLon.lon = entity.lon
        entity.lat_lon = latLon
        val data = Intent()
        data.putExtra("addressBookEntity", entity)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        fun start(context: Context?, cityId: String?, cityName: String?, isEdit: Boolean, type: Int, isStart: Boolean,
                  address: String? = null, name: String? = null, phone: String? = null) {
            // A null or non-Activity context starts nothing.
            val activity = context as? Activity ?: return
            val intent = Intent(activity, AddressSelectActivity::class.java)
            intent.putExtra("cityId", cityId)
            intent.putExtra("cityName", cityName)
            intent.putExtra("isEdit", isEdit)
            intent.putExtra("type", type)
            intent.putExtra("isStart", isStart)
            intent.putExtra("address", address)
            intent.putExtra("name", name)
            intent.putExtra("phone", phone)
            activity.startActivityForResult(intent, 4454)
        }
    }
}
