/*
 * Runs the screen for booking a delivery vehicle: a city, a vehicle picked by swiping through that
 * city's vehicles, optional standard items for that vehicle, an ordered list of addresses and a
 * use time, with a price quote refreshed whenever one of these changes. Setup happens in onInit.
 * getDefaultAddressData seeds the address rows and, where it can, the city, and onLoad then
 * fetches the city's vehicles. Every change funnels into carCountPrice, which only asks for a
 * quote once the first and last address rows are filled and vehicles are loaded. cityId,
 * cityCarList, selectPosition, orderTime and selectAddressPosition are shared by the listeners, by
 * host callbacks such as setCityInfo and setAddressInfo, and by the EventBus payment handler.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarCountPriceParams
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.CarServicePayEvent
import cn.solsarex.android.saas.sales.entity.CarTypeEntity
import cn.solsarex.android.saas.sales.entity.CityCarEntity
import cn.solsarex.android.saas.sales.entity.DefaultAddressEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.service.ShopService
import cn.solsarex.android.saas.sales.ui.view.dialog.CouponGetDialog
import cn.solsarex.android.saas.sales.ui.widget.CarServiceDeliverAddressAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarTypeSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

import java.util.Calendar
import java.util.LinkedList

import kotlinx.android.synthetic.main.fragment_car_service_deliver.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarServiceDeliverFragment : ProgressFragment() {

    /**
     * Assigned in onInit, so setCarInfo, switchCity and buildParams must not run before onInit.
     */
    private lateinit var carTypeSelectAdapter: CarTypeSelectAdapter
    /**
     * Holds the picker that is open so the confirm button in its custom layout can dismiss it.
     */
    var mPickView: OptionsPickerView<String>? = null
    /**
     * Index into cityCarList of the vehicle page shown; buildParams and setCarInfo read that
     * vehicle through it.
     */
    var selectPosition: Int = 0
    /**
     * Vehicles for the current city, replaced on each successful onLoad; an empty list blocks
     * quoting in carCountPrice.
     */
    var cityCarList = ArrayList<CityCarEntity>()
    private val carServiceDeliverAddressAdapter by lazy { CarServiceDeliverAddressAdapter() }
    /**
     * Row of the last address child click, or -1 before any; setAddressInfo writes the returned
     * address into this row.
     */
    var selectAddressPosition = -1
    /**
     * Null or empty means no city is chosen; most click handlers then show a toast and stop.
     */
    var cityId: String? = null
    var cityName: String? = null

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_car_service_deliver
    }

    /**
     * "0" means use the vehicle now; otherwise it is a seconds timestamp string, committed only by
     * the picker's confirm button.
     */
    var orderTime = "0"

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy; onEventMainThread receives nothing until this runs.
        EventBus.getDefault().register(this)

        iv_back.setOnClickListener { activity?.finish() }
        tv_location.setOnClickListener { CitySelectActivity.start(activity) }
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            // Keeps the arrows and the vehicle details in step with the page, then asks for a new
            // quote because the vehicle changed.
            override fun onPageSelected(position: Int) {

                selectPosition = position
                if (position == 0) {
                    iv_left.visibility = View.INVISIBLE
                } else {
                    iv_left.visibility = View.VISIBLE
                }
                // With a single vehicle, position 0 is also size - 1, so both arrows end up
                // hidden.
                if (position == cityCarList.size - 1) {
                    iv_right.visibility = View.INVISIBLE
                } else {
                    iv_right.visibility = View.VISIBLE

                }
                setCarInfo()
                carCountPrice()
            }
        })
        iv_left.setOnClickListener { setViewPagerLeftOrRight(true) }
        iv_right.setOnClickListener { setViewPagerLeftOrRight(false) }
        carTypeSelectAdapter = CarTypeSelectAdapter(null)
        rcy_car_type.adapter = carTypeSelectAdapter
        // Ten spans per row: names of five or more characters take 4 spans and shorter ones take
        // 3, so three short items fill 9 spans and a fourth (9 + 3 = 12 > 10) wraps to the next
        // row.
        val gridLayoutManager = GridLayoutManager(context, 10)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Assumes every adapter item is a CarTypeEntity, as setCarInfo builds them.
                val firstFragment: CarTypeEntity? = carTypeSelectAdapter.data.get(position) as CarTypeEntity
                if (firstFragment != null
                    && firstFragment.name?.length ?: 0 >= 5
                ) {
                    return 4
                }
                return 3
            }
        }
        rcy_car_type.layoutManager = gridLayoutManager
        carTypeSelectAdapter.setOnItemClickListener { adapter, _, position ->

            val carTypeEntity = adapter.getItem(position) as CarTypeEntity
            // Toggling is_check is what buildParams later reads into vehicle_std, so the quote is
            // refreshed straight away.
            carTypeEntity.is_check = !carTypeEntity.is_check
            adapter.notifyItemChanged(position)


            carCountPrice()
        }

        rcy_address.layoutManager = LinearLayoutManager(context)

        rcy_address.adapter = carServiceDeliverAddressAdapter

        carServiceDeliverAddressAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_select_address, R.id.rl_no_address)

        // The row is recorded before the click is dispatched so that the address returned by the
        // opened screen lands in the same row through setAddressInfo.
        carServiceDeliverAddressAdapter.setOnItemChildClickListener { adapter, view, position ->

            selectAddressPosition = position

            val item = adapter.getItem(position) as CarServiceDeliverAddressEntity

            when (view.id) {
                R.id.iv_delete -> {
                    // Removing a row can change which rows are first and last, so the quote is
                    // requested again.
                    carServiceDeliverAddressAdapter.data.removeAt(position)
                    carServiceDeliverAddressAdapter.notifyDataSetChanged()

                    carCountPrice()
                }

                R.id.tv_select_address -> {
                    // Picking from the address book needs a chosen city.
                    if (cityId.isNullOrEmpty()){
                        ToastUtils.showShort("请选择城市")
                        return@setOnItemChildClickListener
                    }
                    AddressBookActivity.start(activity,true)

                }

                R.id.rl_no_address -> {
                    if (cityId.isNullOrEmpty()){
                        ToastUtils.showShort("请选择城市")
                        return@setOnItemChildClickListener
                    }
                    // An empty row opens an address search for the current city; a filled row
                    // opens the map on that address. The last argument is true only for the first
                    // row.
                    if (item.name.isNullOrEmpty()) {
                        AddressSelectActivity.start(activity, cityId, cityName, false, 0,position == 0)
                    } else {
                        AddressMapActivity.start(activity, item, 0, position == 0)
                    }
                }
            }
        }

        SpanUtil.setTextColorSpanAfter(tv_time, ContextCompat.getColor(requireContext(), R.color.color_26), "：")

        tv_time.setOnClickListener {
            if (cityId.isNullOrEmpty()){
                ToastUtils.showShort("请选择城市")
                return@setOnClickListener
            }
            showCustomerDateDialog()
        }
        tv_common_routes.setOnClickListener {
            if (cityId.isNullOrEmpty()){
                ToastUtils.showShort("请选择城市")
                return@setOnClickListener
            }
            CommonRouteActivity.start(activity)
        }
        tv_add_address.setOnClickListener {
            if (cityId.isNullOrEmpty()){
                ToastUtils.showShort("请选择城市")
                return@setOnClickListener
            }
            // Ten rows are the two end addresses plus eight waypoints, which matches the limit
            // named in the toast.
            if (carServiceDeliverAddressAdapter.data.size == 10) {
                ToastUtils.showShort("最多添加8个途经地址")
                return@setOnClickListener
            }
            // Inserts before the last row so the end address stays last: [A, B] becomes [A, new,
            // B], and an empty list gets the row at index 0.
            carServiceDeliverAddressAdapter.addData(maxOf(carServiceDeliverAddressAdapter.data.size - 1, 0), CarServiceDeliverAddressEntity())
            carServiceDeliverAddressAdapter.notifyDataSetChanged()
        }

        // Assumes the host is CarServiceHomeActivity; the cast throws otherwise. Coupons and
        // default addresses are only fetched for an authorised user.
        if ((activity as CarServiceHomeActivity).isAuth()) {
            getCouponMsg()

            getDefaultAddressData()
        }
    }

    /**
     * Without a city, the vehicle, car type and price sections are hidden and only the no-location
     * hint is shown.
     */
    override fun onLoad() {
        if (cityId.isNullOrEmpty()) {
            tab_layout.visibility = View.GONE
            ll_img.visibility = View.GONE
            ll_car_info.visibility = View.GONE
            ll_car_type.visibility = View.GONE
            tv_no_location.visibility = View.VISIBLE
            rl_price.visibility = View.GONE
            return
        }
        CarService.getCityCarList(cityId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<CityCarEntity>>() {
                override fun onSucceed(t: ListData<CityCarEntity>?) {
                    // Cleared before the null check, so a response with no list leaves cityCarList
                    // empty while the views keep their previous state.
                    cityCarList.clear()
                    t?.list?.let {
                        tab_layout.visibility = View.VISIBLE
                        ll_img.visibility = View.VISIBLE
                        ll_car_info.visibility = View.VISIBLE
                        tv_no_location.visibility = View.GONE
                        cityCarList.addAll(it)
                        val fragments = LinkedList<Fragment>()
                        val list = ArrayList<String>()

                        it.forEach { item ->
                            list.add(item.vehicle_name ?: "")
                            fragments.add(CarImgFragment.newInstance(item.image_url))
                        }
                        // Page 0 is shown first, so there is nothing to the left; the right arrow
                        // appears only when there are at least two vehicles.
                        iv_left.visibility = View.INVISIBLE
                        if (fragments.size > 1) {
                            iv_right.visibility = View.VISIBLE
                        } else {
                            iv_right.visibility = View.INVISIBLE
                        }

                        setCarInfo()

                        view_pager.adapter = ViewPagerAdapter(childFragmentManager, list, fragments)
                        // Keeps every vehicle page alive; with one vehicle this gives 0, which
                        // ViewPager raises to its minimum of 1.
                        view_pager.offscreenPageLimit = fragments.size - 1

                        tab_layout.setViewPager(view_pager)
                        view_pager.currentItem = 0
                        tab_layout.currentTab = 0

                        // Hidden so no quote from an earlier city or vehicle stays on screen while
                        // carCountPrice asks for a new one.
                        rl_price.visibility = View.GONE

                        carCountPrice()
                    }
                }

                // An API error falls back to the same no-location layout as having no city.
                override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: ListData<CityCarEntity>?) {
                    super.onApiException(context, code, errMsg, t)
                    tab_layout.visibility = View.GONE
                    ll_img.visibility = View.GONE
                    ll_car_info.visibility = View.GONE
                    ll_car_type.visibility = View.GONE
                    tv_no_location.visibility = View.VISIBLE
                    rl_price.visibility = View.GONE
                }
            })
    }

    /**
     * The response is handled by CouponMsgObserver, which is given this fragment.
     */
    fun getCouponMsg() {
        CarService.getCouponMsg()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(CouponMsgObserver(this@CarServiceDeliverFragment))
    }

    /**
     * Builds exactly two rows, the default shipping address then the default delivery address,
     * using a blank row for either one that has no city_id.
     */
    fun getDefaultAddressData() {
        CarService.getDefaultAddressData()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<DefaultAddressEntity>() {
                override fun onSucceed(t: DefaultAddressEntity?) {
                    val addressList = ArrayList<CarServiceDeliverAddressEntity>()
                    // With no shipping city, choosing a city goes through getShopInfo; otherwise
                    // the shipping address sets the city, which is saved and loaded.
                    if (t?.default_shipping_address?.city_id.isNullOrEmpty()) {
                        addressList.add(CarServiceDeliverAddressEntity())

                        getShopInfo()

                    } else {
                        cityId = t?.default_shipping_address?.city_id
                        cityName = t?.default_shipping_address?.city_name
                        SpUtils.put("sp_car_city_id", cityId)
                        SpUtils.put("sp_car_city_name", cityName)
                        tv_location.text = cityName

                        t?.default_shipping_address?.apply {
                            // Fills lat_lon from the flat lat and lon fields of the returned
                            // address.
                            val latLon = LatLonEntity()
                            latLon.lat = this.lat
                            latLon.lon = this.lon
                            this.lat_lon = latLon

                            addressList.add(this)
                        }

                        // Vehicles are requested for the city just taken from the shipping
                        // address.
                        onLoad()
                    }

                    if (t?.default_delivery_address?.city_id.isNullOrEmpty()) {
                        addressList.add(CarServiceDeliverAddressEntity())
                    } else {

                        t?.default_delivery_address?.apply {

                            val latLon = LatLonEntity()
                            latLon.lat = this.lat
                            latLon.lon = this.lon
                            this.lat_lon = latLon

                            addressList.add(this)
                        }
                    }

                    // Replaces all rows; no quote is requested here, because onLoad's success path
                    // calls carCountPrice.
                    carServiceDeliverAddressAdapter.setNewData(addressList)

                }
            })
    }

    private fun getShopInfo() {
        // While the no-prompt-again flag is unset, the shop's info is fetched and handled by
        // ShopInfoObserver; once it is set, the flow goes straight to the city choice.
        val isNoPromptAgain = SpUtils.getBoolean("sp_no_prompt_again", false)
        if (!isNoPromptAgain) {
            ShopService.getPrintShopInfo(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(ShopInfoObserver(this@CarServiceDeliverFragment))
        } else {
            showSelectCityDialog()
        }
    }

    /**
     * Reuses the city saved by an earlier session if there is one; otherwise the host activity is
     * asked to show its city dialog.
     */
    fun showSelectCityDialog() {
        val carCityId = SpUtils.getString("sp_car_city_id")
        if (carCityId.isNullOrEmpty()) {
            (activity as CarServiceHomeActivity).showSelectCityDialog()
        } else {
            cityId = SpUtils.getString("sp_car_city_id")
            cityName = SpUtils.getString("sp_car_city_name")
            tv_location.text = cityName
            onLoad()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * On success the coupon message is fetched again, so the coupon state shown is updated.
     */
    fun pickCoupon(codeId: String?) {
        CarService.pickCoupon(codeId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("领取成功")
                    getCouponMsg()
                }

                // Hands HttpObserver this fragment's context for its progress hook.
                override fun showProgressDialog(): Context? {
                    return context
                }
            })
    }

    /**
     * tab_layout.currentTab is the source of truth; moves are ignored at page 0 going left and at
     * the last vehicle going right.
     */
    private fun setViewPagerLeftOrRight(isLeft: Boolean) {
        when (isLeft) {
            true -> {
                if (tab_layout.currentTab != 0) {
                    view_pager.currentItem = tab_layout.currentTab - 1
                    tab_layout.currentTab = tab_layout.currentTab - 1
                }
            }

            false -> {
                if (tab_layout.currentTab != cityCarList.size - 1) {
                    view_pager.currentItem = tab_layout.currentTab + 1
                    tab_layout.currentTab = tab_layout.currentTab + 1
                }
            }
        }
    }

    /**
     * The size check keeps selectPosition in range. When the vehicle has no standard items, the
     * section is hidden and the adapter is cleared, so buildParams sends no vehicle_std.
     */
    private fun setCarInfo() {
        if (cityCarList.size > selectPosition) {
            val cityCarEntity = cityCarList[selectPosition]
            tv_car_length.text = "厢长\n${cityCarEntity.long_text}"
            tv_carrier.text = "载方\n${cityCarEntity.vehicle_volume_text}"
            tv_car_load.text = "载重\n${cityCarEntity.vehicle_weight_text}"
            tv_car_height.text = "车高\n${cityCarEntity.high_text}"

            if (cityCarEntity?.vehicle_std_item.isNullOrEmpty()) {
                ll_car_type.visibility = View.GONE
                carTypeSelectAdapter.setNewData(null)
            } else {
                ll_car_type.visibility = View.VISIBLE
                val arrayList = ArrayList<CarTypeEntity>()
                cityCarEntity?.vehicle_std_item?.forEach {
                    val carTypeEntity = CarTypeEntity()
                    carTypeEntity.name = it
                    arrayList.add(carTypeEntity)
                }
                carTypeSelectAdapter.setNewData(arrayList)
            }
        }
    }

    /**
     * Builds a three-wheel picker of day, hour and 10-minute slot. The hour and minute lists are
     * rebuilt from the current clock each time it opens.
     */
    fun showCustomerDateDialog(isAppointment: Boolean? = false) {
        // 选项1条目
        val options1Items = ArrayList<String>()
        // 选项2条目
        val options2Items = ArrayList<ArrayList<String>>()
        // 选项3条目
        val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

        // These start as use-now and are replaced only when the wheel selection changes; nothing
        // is committed until the confirm button is pressed.
        var timeText = "用车时间：现在用车"
        var selectOrderTime = "0"

        // The library's own select callback does nothing; the confirm button in the custom layout
        // copies the pending text and timestamp into tv_time and orderTime.
        mPickView = OptionsPickerBuilder(context, OnOptionsSelectListener { _, _, _, _ -> })
            .setLayoutRes(R.layout.dialog_car_service_time_select) {
                it.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                    tv_time.text = timeText
                    orderTime = selectOrderTime
                    mPickView?.dismiss()
                }
            }.setOptionsSelectChangeListener { options1, options2, options3 ->
                val hourText = options2Items[options1][options2]
                val minuteText = options3Items[options1][options2][options3]
                if (hourText == "现在") {
                    timeText = "用车时间：现在用车"
                    selectOrderTime = "0"
                } else {
                    timeText = "用车时间：$hourText$minuteText"
                    // 按所选日期及时分换算为秒级时间戳
                    val calendar = Calendar.getInstance()
                    // options1 is the day offset (0 today, 1 tomorrow, 2 the day after). Picking
                    // 1, "14点" and "30分" gives tomorrow at 14:30:00, turned into seconds since the
                    // epoch.
                    calendar.add(Calendar.DATE, options1)
                    calendar.set(Calendar.HOUR_OF_DAY, NumberUtils.toInt(hourText.removeSuffix("点")))
                    calendar.set(Calendar.MINUTE, NumberUtils.toInt(minuteText.removeSuffix("分")))
                    calendar.set(Calendar.SECOND, 0)
                    selectOrderTime = (calendar.timeInMillis / 1000).toString()
                }
            }.setContentTextSize(18)
            .setItemVisibleCount(3)
            .isAlphaGradient(true)
            .setLineSpacingMultiplier(3.5f)
            .setOutSideCancelable(false)
            .build<String>()


        options1Items.add("今天")
        options1Items.add("明天")
        // The third day is labelled with the month/day text returned by TimeUtil.getOldDate.
        options1Items.add(TimeUtil.getOldDate(2, "MM月dd日"))

        for (i in options1Items.indices) {
            val items = ArrayList<String>()

            val options3Items3 = ArrayList<ArrayList<String>>()

            // Read for every day, but used only for today's lists.
            val hour = NumberUtils.toInt(TimeUtil.getHour())
            val minute = NumberUtils.toInt(TimeUtil.getMinute())

            if (i == 0) {
                items.add("现在")

                // Today's hours start at the current hour unless fewer than 20 minutes of it
                // remain. At 14:45 (60 - 45 = 15 < 20) they start at 15; at 14:30 they start at
                // 14. From 23:00 on, only "现在" is offered.
                if (hour < 23) { //时间(时)选项20分钟预留
                    var startValues = hour
                    if (60 - minute < 20) {
                        startValues += 1
                    }
                    for (value in startValues..23) {
                        items.add("${value}点")
                    }
                }


                //分钟
                for (person in items) {
                    val items2 = ArrayList<String>()

                    if (person == "现在") {
                        items2.add("现在")
                        options3Items3.add(items2) //数据源3
                    } else {
                        if (person == "${hour}点") {
                            val startValue = NumberUtil.toDouble(((minute + 10).toDouble()) / 10, 0, 0).toInt()
                            for (value in startValue..5) {
                                items2.add("${value * 10}分")
                            }
                        } else if (person == "${hour + 1}点" && minute > 50) {
                            for (value in 1..5) {
                                items2.add("${value * 10}分")
                            }
                        } else {
                            for (value in 0..5) {
                                items2.add("${value * 10}分")
                            }
                        }
                        options3Items3.add(items2) //数据源3
                    }
                }


            } else {
                // Other days offer all 24 hours, each with six slots from 0 to 50.
                for (value in 0..23) {
                    val items2 = ArrayList<String>()
                    items.add("${value}点")
                    for (value2 in 0..5) {
                        items2.add("${value2 * 10}分")
                    }
                    options3Items3.add(items2) //数据源3
                }
            }

            // Each day's hour list and minute lists are added at the same index, and "现在" is
            // paired with a single "现在" minute entry, so the three wheels stay aligned.
            options2Items.add(items) // 数据源2
            options3Items.add(options3Items3) // 数据源3
        }

        //三级选择器
        mPickView?.setPicker(options1Items, options2Items, options3Items)
        mPickView?.show()
    }

    /**
     * Only an actual change of city resets state and reloads vehicles; picking the same city again
     * does nothing.
     */
    fun setCityInfo(cityId: String?, cityName: String?) {
        if (this.cityId != cityId) {
            switchCity(cityId, cityName)

            onLoad()
        }

    }

    /**
     * Saves the city, clears the vehicle list and car types and resets the page index. If the
     * first address row is filled, its fields are blanked in place, since that address belongs to
     * the previous city.
     */
    private fun switchCity(cityId: String?, cityName: String?) {
        SpUtils.put("sp_car_city_id", cityId)
        SpUtils.put("sp_car_city_name", cityName)
        cityCarList.clear()
        carTypeSelectAdapter.setNewData(null)
        selectPosition = 0
        this.cityId = cityId
        this.cityName = cityName
        tv_location.text = cityName
        if (carServiceDeliverAddressAdapter.getItem(0)?.name.isNullOrEmpty()) {

        } else {
            carServiceDeliverAddressAdapter.getItem(0)?.name = null
            carServiceDeliverAddressAdapter.getItem(0)?.addr = null
            carServiceDeliverAddressAdapter.getItem(0)?.city_id = null
            carServiceDeliverAddressAdapter.getItem(0)?.lat_lon = null
            carServiceDeliverAddressAdapter.getItem(0)?.district_name = null
            carServiceDeliverAddressAdapter.getItem(0)?.city_name = null
            carServiceDeliverAddressAdapter.getItem(0)?.house_number = null
            carServiceDeliverAddressAdapter.getItem(0)?.contacts_phone_no = null
            carServiceDeliverAddressAdapter.getItem(0)?.contacts_name = null

            carServiceDeliverAddressAdapter.notifyDataSetChanged()
        }
    }

    /**
     * If no row is selected or the row no longer exists (for example it was deleted), only the
     * quote is refreshed.
     */
    fun setAddressInfo(addressBookEntity: CarServiceDeliverAddressEntity) {
        if (selectAddressPosition == -1 || selectAddressPosition >= carServiceDeliverAddressAdapter.data.size) {
            carCountPrice()
            return
        }
        // A first-row address in another city switches the whole screen to that city. switchCity
        // blanks row 0, the new address then replaces it, and onLoad fetches the vehicles and
        // requotes.
        if (selectAddressPosition == 0&&addressBookEntity.city_id!=cityId) {
            switchCity(addressBookEntity.city_id, addressBookEntity.city_name)
            carServiceDeliverAddressAdapter.data[selectAddressPosition] = addressBookEntity
            carServiceDeliverAddressAdapter.notifyItemChanged(selectAddressPosition)
            onLoad()
        } else {
            carServiceDeliverAddressAdapter.data[selectAddressPosition] = addressBookEntity
            carServiceDeliverAddressAdapter.notifyItemChanged(selectAddressPosition)
            carCountPrice()
        }
    }

    /**
     * Confirming the dialog claims the coupon identified by codeId.
     */
    fun showCouponGetDialog(codeId: String, imageUrl: String?) {
        val recevived = CouponGetDialog.newInstance(imageUrl)
        recevived.setRightListener(object : CouponGetDialog.RightListener {
            override fun onClick() {
                pickCoupon(codeId)
            }
        })
        recevived.show(childFragmentManager, "CouponGetDialog")
    }

    /**
     * Needs a non-empty cityCarList with selectPosition in range, which carCountPrice checks
     * before calling it.
     */
    fun buildParams(): CarCountPriceParams {
        val couponCountPriceParams = CarCountPriceParams()
        couponCountPriceParams.city_id = cityId
        couponCountPriceParams.city_name = cityName
        couponCountPriceParams.order_vehicle_id = cityCarList[selectPosition]?.order_vehicle_id
        couponCountPriceParams.order_time = orderTime
        couponCountPriceParams.car_name = cityCarList[selectPosition]?.vehicle_name

        if (carTypeSelectAdapter.data.isNotEmpty()) {
            val arrayList = ArrayList<String>()
            carTypeSelectAdapter.data.forEach {
                if (it.is_check) {
                    arrayList.add(it.name ?: "")
                }
            }
            // vehicle_std is left unset unless at least one item is checked.
            if (arrayList.isNotEmpty()) {
                couponCountPriceParams.vehicle_std = arrayList
            }
        }

        val addresses = ArrayList<CarServiceDeliverAddressEntity>()
        // Rows without a name, such as blank waypoints, are left out, so only filled addresses are
        // sent, in list order.
        carServiceDeliverAddressAdapter.data.forEach {
            if (!it.name.isNullOrEmpty()) {
                addresses.add(it)
            }
        }

        couponCountPriceParams.addr_info = addresses
        // The coupon fields are fixed to "0" and "1" on every request.
        couponCountPriceParams.coupon_id = "0"
        couponCountPriceParams.is_use_coupon = "1"

        return couponCountPriceParams
    }

    private fun carCountPrice() {
        // Needs at least two rows with both the first and last named, and loaded vehicles;
        // otherwise the price area is hidden and no request is made.
        if (carServiceDeliverAddressAdapter.data.size < 2 || carServiceDeliverAddressAdapter.data[0].name.isNullOrEmpty() ||
            carServiceDeliverAddressAdapter.data[carServiceDeliverAddressAdapter.data.size - 1].name.isNullOrEmpty() || cityCarList.isNullOrEmpty()
        ) {
            rl_price.visibility = View.GONE

            return
        }


        // The quote response is handled by CarCountPriceObserver, which is given this fragment.
        CarService.carCountPrice(buildParams())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(CarCountPriceObserver(this@CarServiceDeliverFragment))
    }

    /**
     * Delivered on the main thread, so views can be touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(carServicePayEvent: CarServicePayEvent) {
        // After a successful payment, the address list is reset to two blank rows and the price is
        // hidden; the city, the vehicle and orderTime are kept.
        if (carServicePayEvent.pay_success == true) {
            val addressList1 = ArrayList<CarServiceDeliverAddressEntity>()
            addressList1.add(CarServiceDeliverAddressEntity())
            addressList1.add(CarServiceDeliverAddressEntity())

            carServiceDeliverAddressAdapter.setNewData(addressList1)

            rl_price.visibility = View.GONE
        }
    }
}
