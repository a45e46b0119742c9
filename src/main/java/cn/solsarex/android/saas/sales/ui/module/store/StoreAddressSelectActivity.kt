/*
 * Lets the user pick an address by searching within a city, and returns the choice to the screen
 * that started it. The city comes from the address passed in the launch intent. Without one, the
 * code asks for location permission, requests a single Tencent location fix, and falls back to the
 * city picker. While the search field is empty, onLoad shows the saved selection history. With
 * text, it queries CarService.addressSearch and shows the results in the main list. Both lists
 * feed setItem, which records the history and either returns the address at once or opens
 * StoreAddressMapActivity, whose result is then passed back.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.car_service.CitySelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AddressSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LocationUtil

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/**
 * Search results use the list and adapter that ListActivity manages, while the history panel uses
 * its own adapter; onLoad toggles which of the two containers is visible.
 */
class StoreAddressSelectActivity : ListActivity<AddressSelectAdapter, CarServiceDeliverAddressEntity>() {
    var mLocationManager: TencentLocationManager? = null
    var locationListener: TencentLocationListener? = null
    var request: TencentLocationRequest? = null
    /**
     * cityId and cityName are sent with every search; the city picker result sets both, while a
     * location fix sets only cityName and leaves cityId unchanged.
     */
    private var cityId: String? = null
    private var cityName: String? = null
    var carServiceDeliverAddressEntity: CarServiceDeliverAddressEntity? = null
    /**
     * Chooses what setItem does: true returns the picked address straight to the caller, false
     * opens the map screen first.
     */
    private var isFromMap: Boolean = false
    /**
     * Backs rcy_history only; it starts with no data and is refilled from shared preferences each
     * time onLoad runs with an empty field.
     */
    private val addressHistoryAdapter by lazy { AddressSelectAdapter(null) }
    override fun isOpenResumeLoad(): Boolean =
        false

    /**
     * Reads the launch extras first, because whether a city name arrived decides if location
     * lookup is set up at all.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择地址")
        if (null != intent.getSerializableExtra("carServiceDeliverAddressEntity")) {
            carServiceDeliverAddressEntity = intent.getSerializableExtra("carServiceDeliverAddressEntity") as CarServiceDeliverAddressEntity
            cityId = carServiceDeliverAddressEntity?.city_id
            cityName = carServiceDeliverAddressEntity?.city_name
        }
        isFromMap = intent.getBooleanExtra("isFromMap", false)

        findViewById<TextView>(R.id.tv_city).setOnClickListener { CitySelectActivity.start(this) }
        findViewById<ClearEditText>(R.id.et_search).hint = "请输入地址"
        // Prefilling the field happens before the text watcher is attached, so it does not trigger
        // a search by itself.
        if (intent.hasExtra("address")) {
            findViewById<ClearEditText>(R.id.et_search).setText(intent.getStringExtra("address"))
        }
        // Every edit reloads, so clearing the field brings back the history panel and typing
        // starts a new search.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                onLoad(false)
            }
        })
        findViewById<ClearEditText>(R.id.et_search).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            //判断是否是“搜索”键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                findViewById<ClearEditText>(R.id.et_search).clearFocus()
                onLoad(false)
                true
            } else {
                false
            }
        })
        // Location is only set up when no city name came in; in that case the manager, listener
        // and request stay null, and the calls on them later are skipped.
        if (cityName.isNullOrEmpty()) {
            mLocationManager = TencentLocationManager.getInstance(this@StoreAddressSelectActivity)
            locationListener = object : TencentLocationListener {
                override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
                    // The error code and reason are not checked; any fix without a city, failed
                    // ones included, sends the user to the city picker instead.
                    if (location?.city.isNullOrEmpty()) {
                        CitySelectActivity.start(this@StoreAddressSelectActivity)
                    } else {
                        cityName = location?.city
                        findViewById<TextView>(R.id.tv_city).setText(cityName)
                    }

                }

                override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

                }
            }
            // The listener and a GPS-first request are only prepared here; the actual single-fix
            // request is made in checkPermissions once permission is granted.
            mLocationManager?.addLocationListener(locationListener)
            request = TencentLocationRequest.create()
            request?.apply {
                setGpsFirst(true)
            }

            showPermissionDialog()
        } else {
            findViewById<TextView>(R.id.tv_city).setText(cityName)
        }
        findViewById<RecyclerView>(R.id.rcy_history).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_history).adapter = addressHistoryAdapter
        // History taps go through the same setItem path as search results, so re-picking an entry
        // also moves it to the front of the history.
        addressHistoryAdapter.setOnItemClickListener { adapter, _, position ->
            val address = adapter.getItem(position) as CarServiceDeliverAddressEntity
            setItem(address)
        }
    }

    override fun onCreateAdapter(): AddressSelectAdapter {
        return AddressSelectAdapter(list)
    }

    /**
     * Called with false from the text watcher, the search key and a city change; isLoadMore is
     * never read.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (findViewById<ClearEditText>(R.id.et_search).text.isNullOrEmpty()) {
            findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            // Passing an empty list clears any earlier search results from the hidden main list.
            onLoadSuccess(arrayListOf())
            val history = getHistory()
            if (history.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.rcy_history).visibility = View.GONE
                findViewById<TextView>(R.id.tv_history_empty).visibility = View.VISIBLE
            } else {
                findViewById<RecyclerView>(R.id.rcy_history).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_history_empty).visibility = View.GONE
                addressHistoryAdapter.data.clear()
                addressHistoryAdapter.data.addAll(history)
                addressHistoryAdapter.notifyDataSetChanged()
            }
        } else {
            findViewById<NestedScrollView>(R.id.nsv_view).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            val keyword = findViewById<ClearEditText>(R.id.et_search).text.toString()
            // The keyword is captured before the request so the response can be compared with the
            // field text when it arrives.
            CarService.addressSearch(keyword, cityName, cityId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CarServiceDeliverAddressEntity>>() {
                    override fun onSucceed(t: ListData<CarServiceDeliverAddressEntity>?) {
                        // Results for text that is no longer in the field are ignored.
                        if (keyword != findViewById<ClearEditText>(R.id.et_search).text.toString()) return
                        t?.list?.let {
                            onLoadSuccess(it)
                        }
                    }
                })
        }
    }

    /**
     * Handles taps on the main search result list after the base class has processed them.
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        super.onItemClick(adapter, view, position)
        val address = adapter.getItem(position) as CarServiceDeliverAddressEntity
        setItem(address)
    }

    /**
     * History is saved before either branch, so a selection is remembered even if the map screen
     * is later cancelled.
     */
    private fun setItem(address: CarServiceDeliverAddressEntity) {
        addHistory(address)
        if (isFromMap) {
            val intent = Intent()
            intent.putExtra("addressBookEntity", address)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            StoreAddressMapActivity.start(this, address, true)
        }

    }

    /**
     * Reads the stored JSON list, adds the item and writes the whole list back under the same
     * preference key that getHistory reads.
     */
    private fun addHistory(item: CarServiceDeliverAddressEntity) {
        val json = SpUtils.getString("sp_car_service_store_address_history")

        val historyList: MutableList<CarServiceDeliverAddressEntity> = if (TextUtils.isEmpty(json)) {
            mutableListOf()
        } else {
            JsonUtils.parseList(json, CarServiceDeliverAddressEntity::class.java) as MutableList<CarServiceDeliverAddressEntity>
        }
        val iterator = historyList?.iterator()
        while (iterator != null && iterator.hasNext()) {
            val address: CarServiceDeliverAddressEntity? = iterator.next()
            // Duplicates are matched by name only, so two addresses with the same name but
            // different details count as one entry.
            if (address?.name == item.name) {
                iterator.remove()

            }
        }
        // Newest first: with stored history [A, B], picking B gives [B, A] and picking C gives [C,
        // A, B].
        historyList?.add(0, item)
        val size: Int = historyList?.size!!
        for (i in 0 until size) {
            if (i > 9) {
                historyList.removeAt(i)
            }
        }
        SpUtils.put("sp_car_service_store_address_history", JsonUtils.toJson(historyList))
    }

    /**
     * A missing or empty preference yields an empty list, which onLoad treats the same as null and
     * shows tv_history_empty.
     */
    private fun getHistory(): List<CarServiceDeliverAddressEntity>? {
        val json = SpUtils.getString("sp_car_service_store_address_history")
        return if (TextUtils.isEmpty(json)) {
            mutableListOf()
        } else {
            JsonUtils.parseList(json, CarServiceDeliverAddressEntity::class.java)
        }
    }


    /**
     * The agree flag is only stored after the system grants permission, so the explanation dialog
     * keeps showing until then.
     */
    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_location_permission_agree")) {
            checkPermissions()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_location_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only a confirm type of 2 proceeds to the system permission request; any
                    // other type goes to the city picker.
                    if (type == 2) {
                        checkPermissions()
                    } else {
                        CitySelectActivity.start(this@StoreAddressSelectActivity)
                    }

                }

            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    private fun checkPermissions() {
        SoftKeyboardUtils.showSoftInput(findViewById(R.id.et_search))
        RxPermissions(this)
            .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe {
                if (it) {
                    SpUtils.put("sp_is_location_permission_agree", true)
                    // On API 28 and below the fix is requested without checking the device
                    // location setting; above that, a disabled setting goes to the city picker
                    // instead. The result arrives on the main looper through locationListener.
                    if (Build.VERSION.SDK_INT <= 28 || LocationUtil.isLocationEnabled(activity)) {
                        mLocationManager?.requestSingleFreshLocation(request, locationListener, Looper.getMainLooper())
                    } else {
                        CitySelectActivity.start(this@StoreAddressSelectActivity)
                    }
                } else {
                    // A denial does not clear the stored agree flag, so once set, later visits
                    // skip the explanation dialog and go straight to the request.
                    CitySelectActivity.start(this@StoreAddressSelectActivity)
                    ToastUtils.showShort("获取定位权限被禁止，该功能不能使用")
                }
            }
    }

    /**
     * Request code 4453 carries a city from the picker and triggers a fresh load; 4612 carries the
     * address confirmed on the map screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //城市选择返回
        if (requestCode == 4453 && resultCode == Activity.RESULT_OK && null != data) {
            cityId = data.getStringExtra("cityId")
            cityName = data.getStringExtra("cityName")
            findViewById<TextView>(R.id.tv_city).setText(cityName)
            onLoad(false)
        } else if (requestCode == 4612 && resultCode == Activity.RESULT_OK && null != data) {
            // The map screen's address is forwarded unchanged under the same extra name that the
            // isFromMap branch of setItem uses, so callers get one result shape from both paths.
            var carServiceDeliverAddressEntity = data?.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            val intent = Intent()
            intent.putExtra("addressBookEntity", carServiceDeliverAddressEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * The listener is removed before the base teardown; when no location setup happened, the
     * manager is null and nothing is called.
     */
    override fun onDestroy() {
        mLocationManager?.removeUpdates(locationListener)
        super.onDestroy()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_address_select
    }

    companion object {
        /**
         * Starts with request code 4611; a null context means nothing is launched, and the caller
         * reads the pick from the addressBookEntity extra.
         */
        fun start(context: Activity?, carServiceDeliverAddressEntity: CarServiceDeliverAddressEntity?, isFromMap: Boolean) {
            val intent = Intent(context, StoreAddressSelectActivity::class.java)
            intent.putExtra("carServiceDeliverAddressEntity", carServiceDeliverAddressEntity)
            intent.putExtra("isFromMap", isFromMap)
            context?.startActivityForResult(intent, 4611)
        }
    }
}
