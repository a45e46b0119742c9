/*
 * Drives a freight-vehicle booking screen. It loads the vehicle catalogue and the default shipping
 * and delivery addresses in parallel, lets the user pick a vehicle, toggle its tags and edit an
 * ordered address list, then hands a pricing parameter object to the order confirmation screen.
 * The address adapter's list is positional: index 0 is the origin, the last index is the
 * destination, and any entry between them is a waypoint. The vehicle choice is held as
 * carSpecificationInfoAdapter.selectId, and setCarInfo redraws the detail panel whenever that
 * choice changes. The public methods orderBack, setRecommendData and setAddressInfo let outside
 * code push a store order, a recommendation or a chosen address back into the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarCountPriceParams
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.CarTypeEntity
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.entity.DefaultAddressEntity
import cn.solsarex.android.saas.sales.entity.LatLonEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.module.car_service.AddressBookActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.AddressMapActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.AddressSelectActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.CommonRouteActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.AllCarSpecificationAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarServiceDeliverAddressNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarSpecificationInfoAdapter
import cn.solsarex.android.saas.sales.ui.widget.CarTypeSelectAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.WXUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.fragment_car_service_deliver_new.*

class CarServiceDeliverNewFragment : ProgressFragment() {

    // Holds the ordered route: origin first, destination last, and at most one waypoint between
    // them (see tv_add_address).
    private val carServiceDeliverAddressAdapter: CarServiceDeliverAddressNewAdapter by lazy { CarServiceDeliverAddressNewAdapter(null) }
    // Vehicle catalogue strip. Its selectId carries the current vehicle choice, which tv_confirm
    // and showAllCarDialog read.
    private lateinit var carSpecificationInfoAdapter: CarSpecificationInfoAdapter
    // Shows the tags of the vehicle currently displayed. Its items are that vehicle's own tag
    // objects, so is_check toggles stay on that vehicle.
    private lateinit var carTypeSelectAdapter: CarTypeSelectAdapter

    // City of the origin address. It is set from the default shipping address, from the store
    // address in orderBack, or when an address is written into slot 0, and buildParams sends it.
    private var cityName: String? = null
    private var cityId: String? = null

    // Recommendation values stored by setRecommendData and forwarded to the confirmation and
    // freight-info screens.
    private var weightRecommend: String? = null
    private var cargoName: String? = null
    private var packingTypeName: String? = null
    // Display summary built in setRecommendData. It stays null until a recommendation arrives.
    private var goodsInfo: String? = null
    // Index of the selected vehicle within carSpecificationInfoAdapter.data, updated together with
    // selectId.
    private var selectPosition: Int = 0
    // Address row last tapped. A value of -1 means none, and setAddressInfo ignores the returned
    // address in that case.
    private var selectAddressPosition = -1

    // Latest vehicle picker dialog, kept so that setRecommendData can close it.
    private var allCarDialog: AlertDialog? = null

    // Each startup request sets its own flag and then checks the other one. The host's
    // loadStoreOrder is therefore called only from a request that finishes after the other has
    // already succeeded.
    var isLoadAddressFinish = false
    var isLoadCarInfoFinish = false

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_car_service_deliver_new
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        //车辆规格列表
        rcy_car_info.layoutManager = GridLayoutManager(context, 7)
        carSpecificationInfoAdapter = CarSpecificationInfoAdapter(null)
        rcy_car_info.adapter = carSpecificationInfoAdapter
        // Tapping a vehicle selects it by id and redraws both the detail panel and the strip
        // highlight.
        carSpecificationInfoAdapter.setOnItemClickListener { adapter, view, position ->
            selectPosition = position
            val carInfoEntity = adapter.getItem(position) as CityCarNewEntity
            setCarInfo(carInfoEntity)
            carSpecificationInfoAdapter.selectId = carInfoEntity.id
            carSpecificationInfoAdapter.notifyDataSetChanged()
        }
        tv_refrigerated_truck.setOnClickListener {
            WXUtils.wxLaunchMiniProgram(context, "YOUR_MINI_PROGRAM_ID", "/pages/cargoPublishHome/index?scene=1,0000000,8,20230901,1182,0,0,1,1")
        }
        tv_all_car.setOnClickListener {
            showAllCarDialog()
        }


        carTypeSelectAdapter = CarTypeSelectAdapter(null)
        rcy_car_type.adapter = carTypeSelectAdapter

        // Uses a ten-span grid. Tags whose label has five or more characters take 4 spans, and the
        // others take 3. For example, three short tags fill 9 of the 10 spans on one row, while
        // two long tags and one short tag need 11 spans, so the third tag wraps.
        val gridLayoutManager = GridLayoutManager(context, 10)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val carTypeEntity = carTypeSelectAdapter.data[position]
                val label = carTypeEntity?.label
                return if (label != null && label.length >= 5) {
                    4
                } else {
                    3
                }
            }
        }

        rcy_car_type.layoutManager = gridLayoutManager
        //车型标签点击切换选中状态
        carTypeSelectAdapter.setOnItemClickListener { adapter, _, position ->
            val carTypeEntity = adapter.getItem(position) as CarTypeEntity
            // Toggles the tag in place. buildParams later collects every checked label into
            // vehicle_std.
            carTypeEntity.is_check = !carTypeEntity.is_check
            adapter.notifyItemChanged(position)
        }
        //送货 收货地址
        rcy_address.layoutManager = LinearLayoutManager(context)
        rcy_address.adapter = carServiceDeliverAddressAdapter
        // Child clicks record the row first, so that a returned address can later be written into
        // it.
        carServiceDeliverAddressAdapter.addChildClickViewIds(R.id.iv_delete,R.id.tv_select_address)
        carServiceDeliverAddressAdapter.setOnItemChildClickListener { _, view, position ->
            selectAddressPosition = position
            when(view.id){
                R.id.iv_delete->{
                    carServiceDeliverAddressAdapter.data.removeAt(position)
                    carServiceDeliverAddressAdapter.notifyDataSetChanged()
                }
                // The address book result comes back through setAddressInfo, which fills the row
                // recorded in selectAddressPosition.
                R.id.tv_select_address->{
                    AddressBookActivity.start(activity,true)
                }
            }
        }
        // An empty row opens the address search seeded with the current city. A filled row opens
        // the map screen with that entry. Both calls pass position == 0, which is true only for
        // the origin row.
        carServiceDeliverAddressAdapter.setOnItemClickListener { adapter, view, position ->
            val carAddressEntity = adapter.getItem(position) as CarServiceDeliverAddressEntity

            selectAddressPosition = position
            if(carAddressEntity.name.isNullOrEmpty()){
                AddressSelectActivity.start(activity, cityId, cityName, false, 0, position == 0)
            }else{
                AddressMapActivity.start(activity, carAddressEntity, 0, position == 0)
            }
        }
        tv_common_routes.setOnClickListener {
            CommonRouteActivity.start(activity)
        }
        tv_add_address.setOnClickListener {
            // Three entries means origin, one waypoint and destination, which is the most the
            // route allows.
            if(carServiceDeliverAddressAdapter.data.size == 3){
                ToastUtils.showShort("最多添加1个途经地址")
                return@setOnClickListener
            }else{
                // Inserts a blank waypoint just before the destination. With [origin, destination]
                // the index is 1, giving [origin, blank, destination]. maxOf keeps the index at 0
                // when the list is empty.
                carServiceDeliverAddressAdapter.addData(maxOf(carServiceDeliverAddressAdapter.data.size - 1, 0),CarServiceDeliverAddressEntity())
                carServiceDeliverAddressAdapter.notifyDataSetChanged()
            }
        }
        tv_confirm.setOnClickListener {
            // Confirming requires at least two entries, a named first entry, a named last entry
            // and a loaded vehicle catalogue. Blank waypoints pass this check because buildParams
            // drops them.
            if(carServiceDeliverAddressAdapter.data.size < 2 || carServiceDeliverAddressAdapter.data[0].name.isNullOrEmpty() || carServiceDeliverAddressAdapter.data[carServiceDeliverAddressAdapter.data.size - 1].name.isNullOrEmpty() || carSpecificationInfoAdapter.data.isEmpty()){
                ToastUtils.showShort("地址不能为空")
            }else{
                // Looks up the vehicle whose id matches selectId. cargoInfo stays null if no entry
                // matches.
                var cargoInfo:CityCarNewEntity? =null
                for(it in carSpecificationInfoAdapter.data){
                    if(carSpecificationInfoAdapter.selectId == it.id){
                        cargoInfo = it
                    }
                }
                // The host activity is cast to CarServiceHomeNewActivity to read store_order_id.
                CarServiceConfirmOrderNewActivity.start(activity,buildParams(),cargoInfo,goodsInfo,weightRecommend, cargoName, packingTypeName,(activity as CarServiceHomeNewActivity).store_order_id)
            }

        }
    }

    // Both requests start together and their completion order is not fixed, which is why the two
    // finish flags exist.
    override fun onLoad() {
        getVehicleList()
        getDefaultAddressData()
    }

    private fun getDefaultAddressData(){
        CarService.getDefaultAddressData().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object:HttpObserver<DefaultAddressEntity>(){
                override fun onSucceed(t: DefaultAddressEntity?) {
                    // Always produces exactly two entries, origin then destination. A blank entry
                    // is inserted for any side whose default address has no city_id.
                    val carServiceDeliverAddressEntityList = arrayListOf<CarServiceDeliverAddressEntity>()
                    if(t?.default_shipping_address?.city_id.isNullOrEmpty()){
                        carServiceDeliverAddressEntityList.add(CarServiceDeliverAddressEntity())
                    }else{
                        // The origin's city becomes the working city for address search and
                        // pricing.
                        cityId = t?.default_shipping_address?.city_id
                        cityName = t?.default_shipping_address?.city_name
                        t?.default_shipping_address?.let {
                            // Copies the flat lat and lon into a LatLonEntity on the same object.
                            // Entries from this source then carry the same lat_lon shape as those
                            // built in orderBack.
                            val latLonEntity = LatLonEntity()
                            latLonEntity.lat = it.lat
                            latLonEntity.lon = it.lon
                            it.lat_lon = latLonEntity
                            carServiceDeliverAddressEntityList.add(it)
                        }
                    }

                    if(t?.default_delivery_address?.city_id.isNullOrEmpty()){
                        carServiceDeliverAddressEntityList.add(CarServiceDeliverAddressEntity())
                    }else{
                        t?.default_delivery_address?.let {
                            val latLonEntity = LatLonEntity()
                            latLonEntity.lat = it.lat
                            latLonEntity.lon = it.lon
                            it.lat_lon = latLonEntity
                            carServiceDeliverAddressEntityList.add(it)
                        }
                    }
                    // Replaces the whole list, discarding any rows the user added before this
                    // response arrived.
                    carServiceDeliverAddressAdapter.setNewData(carServiceDeliverAddressEntityList)
                    isLoadAddressFinish = true
                    if(isLoadCarInfoFinish){
                        (activity as CarServiceHomeNewActivity).loadStoreOrder()
                    }
                }
            })
    }

    private fun getVehicleList() {
        CarService.getVehicleList().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<CityCarNewEntity>>() {
                override fun onSucceed(t: ListData<CityCarNewEntity>?) {
                    // Refills the list in place and makes the first vehicle the default selection.
                    // If the response has no list, or an empty one, the strip stays empty and
                    // setCarInfo is not called.
                    carSpecificationInfoAdapter.data.clear()
                    t?.list?.let {
                        carSpecificationInfoAdapter.data.addAll(it)
                        if (it.size > 0) {
                            carSpecificationInfoAdapter.selectId = it[0].id
                            selectPosition = 0
                            setCarInfo(it[0])
                        }
                    }
                    carSpecificationInfoAdapter.notifyDataSetChanged()
                    isLoadCarInfoFinish = true
                    if(isLoadAddressFinish){
                        (activity as CarServiceHomeNewActivity).loadStoreOrder()
                    }
                }
            })
    }

    // Applies an existing store order. It derives the cargo weight and preselects a fitting
    // vehicle. It then overwrites the origin with the store address and the destination with the
    // receiver address, each only when its coordinates are present.
    fun orderBack(t: StoreOrderDetailResult) {
        //计算货物总质量
        var weight = 0.0
        for (entity in t.product_info?.list!!) {
            // Items with price_unit "1" add their weight directly. Other items add package count
            // times package_weight, and items with a zero package weight are skipped.
            if (entity.price_unit == "1") {
                weight += NumberUtils.toDouble(entity.weight)
            } else {
                if (NumberUtils.toDouble(entity.package_weight) == 0.0) {
                    continue
                }
                weight += NumberUtils.mul(entity.`package`, entity.package_weight)
            }
        }
        // The total is converted with UnitUtils and divided by 1000 before it is compared with
        // vehicle load ranges. For example, a converted value of 2500 gives 2.5, which matches a
        // vehicle with min_load 2 and load 3.
        val weightF = NumberUtils.div(UnitUtils.getWeightWithUnit(weight.toString()), 1000)
        //把推荐车辆展示出来
        var index = 0
        // Picks the first vehicle whose min_load to load range contains the weight, with both
        // bounds included. If no vehicle fits, the current selection is left unchanged.
        for (entity in carSpecificationInfoAdapter.data) {
            val minWeight = NumberUtils.toDouble(entity.min_load)
            val maxWeight = NumberUtils.toDouble(entity.load)
            if (weightF >= minWeight && weightF <= maxWeight) {
                carSpecificationInfoAdapter.selectId = entity.id
                selectPosition = index
                setCarInfo(entity)
                carSpecificationInfoAdapter.notifyDataSetChanged()
                break
            }
            index++
        }
        //配送地址
        val carServiceDeliverAddressEntityList = carServiceDeliverAddressAdapter.data
        // Store coordinates replace slot 0 and reset the working city to the store's city.
        if(!t.store_lat.isNullOrEmpty() && !t.store_lon.isNullOrEmpty()){
            val carServiceDeliverAddressEntity = CarServiceDeliverAddressEntity()
            carServiceDeliverAddressEntity.contacts_name = t.store_person
            carServiceDeliverAddressEntity.contacts_phone_no = t.store_phone
            carServiceDeliverAddressEntity.name = t.store_address_name
            carServiceDeliverAddressEntity.addr = t.store_address
            carServiceDeliverAddressEntity.lat = t.store_lat
            carServiceDeliverAddressEntity.lon = t.store_lon
            val latLonEntity = LatLonEntity()
            latLonEntity.lat = t.store_lat
            latLonEntity.lon = t.store_lon
            carServiceDeliverAddressEntity.lat_lon = latLonEntity
            carServiceDeliverAddressEntity.type = "1"
            carServiceDeliverAddressEntity.city_id = t.store_city_id
            carServiceDeliverAddressEntity.city_name = t.store_city_name
            carServiceDeliverAddressEntityList[0] = carServiceDeliverAddressEntity
            cityId = t.store_city_id
            cityName = t.store_city_name
        }
        if(!t.received_lat.isNullOrEmpty() && !t.received_lon.isNullOrEmpty()){
            val carServiceDeliverAddressEntity = CarServiceDeliverAddressEntity()
            carServiceDeliverAddressEntity.contacts_name = t.received_user_name
            carServiceDeliverAddressEntity.contacts_phone_no = t.received_phone
            // Appends house_name to the address name, or nothing when house_name is null.
            carServiceDeliverAddressEntity.name = t.received_address_name + (t.house_name ?: "")
            carServiceDeliverAddressEntity.addr = t.address
            carServiceDeliverAddressEntity.lat = t.received_lat
            carServiceDeliverAddressEntity.lon = t.received_lon
            val latLonEntity = LatLonEntity()
            latLonEntity.lat = t.received_lat
            latLonEntity.lon = t.received_lon
            carServiceDeliverAddressEntity.lat_lon = latLonEntity
            carServiceDeliverAddressEntity.type = "2"
            carServiceDeliverAddressEntity.city_id = t.received_city_id
            carServiceDeliverAddressEntity.city_name = t.received_city_name
            // The last entry is the destination slot. With fewer than two entries the
            // destination is appended after the origin.
            if (carServiceDeliverAddressEntityList.size >= 2) {
                carServiceDeliverAddressEntityList[carServiceDeliverAddressEntityList.size - 1] = carServiceDeliverAddressEntity
            } else {
                carServiceDeliverAddressEntityList.add(carServiceDeliverAddressEntity)
            }
        }
        // One full refresh covers both slot replacements.
        carServiceDeliverAddressAdapter.notifyDataSetChanged()
    }

    // Shows the load and volume ranges as "min ~ max" text and loads the vehicle image. It then
    // replaces the tag list with the entity's tags, hiding the tag row when there are none.
    private fun setCarInfo(carEntity: CityCarNewEntity?) {
        //载重
        tv_car_load.text = StringBuilder().append("载重 ").append(carEntity?.min_load).append("吨 ~ ").append(carEntity?.load).append("吨").toString()
        // Applies a color_line_title span, positioned by SpanUtil relative to the 载重 prefix.
        SpanUtil.setTextColorSpanAfter(
            tv_car_load,
            ContextCompat.getColor(context!!, R.color.color_line_title), "载重")
        //容积
        tv_carrier.text = StringBuilder().append("容积 ").append(carEntity?.min_capacity).append("方 ~ ").append(carEntity?.capacity).append("方").toString()
        SpanUtil.setTextColorSpanAfter(
            tv_carrier,
            ContextCompat.getColor(context!!, R.color.color_line_title), "容积")


        //车图片
        ImageLoader.getInstance().dontAnimate().load(carEntity?.img).into(requireView().findViewById<View>(R.id.iv_car_img) as ImageView)

        //车型标签
        carTypeSelectAdapter.data.clear()
        // Tags are added by reference, so checked states set earlier remain when the same vehicle
        // is shown again.
        if (carEntity?.tags.isNullOrEmpty()) {
            ll_car_type.visibility = View.GONE
        } else {
            ll_car_type.visibility = View.VISIBLE
            carEntity?.tags?.let {
                carTypeSelectAdapter.data.addAll(it)
            }
        }
        carTypeSelectAdapter.notifyDataSetChanged()
    }

    // Builds a new bottom dialog on each call. Back presses and outside touches do not cancel it,
    // so it closes through the close icon, confirm, or setRecommendData.
    private fun showAllCarDialog() {
        allCarDialog = BottomDialogUtils.showDialog(activity!!, R.layout.dialog_all_car_specification_select)
        allCarDialog?.setCancelable(false)
        val root = allCarDialog?.findViewById<LinearLayout>(R.id.root_layout)
        val ivClose = root?.findViewById<View>(R.id.iv_close) as ImageView
        val rlRecommend = root.findViewById<View>(R.id.rl_recommend) as RelativeLayout
        val rcyAllCarSpecification = root.findViewById<View>(R.id.rcy_all_car_specification) as RecyclerView
        val tvConfirm = root.findViewById<View>(R.id.tv_confirm) as TextView
        ivClose.setOnClickListener {
            allCarDialog?.dismiss()
        }
        //智能推荐
        rlRecommend.setOnClickListener {
            FreightInfoActivity.start(activity, false, weightRecommend, cargoName, packingTypeName)
        }
        //所有车辆规格
        rcyAllCarSpecification.layoutManager = GridLayoutManager(activity, 3)
        // Lays the dialog list out as a three-column grid with 12 dp spacing.
        val spacingInPixels = SizeUtils.dp2px(12f)
        rcyAllCarSpecification.addItemDecoration(SpacesItemDecoration(3, spacingInPixels, true))
        // More than 15 vehicles (over five rows of three) caps the list height at 460 dp.
        // Otherwise the list wraps its content.
        val params = rcyAllCarSpecification.layoutParams as LinearLayout.LayoutParams
        //设置车辆列表高度
        if (carSpecificationInfoAdapter.data.size > 15)
            params.height = DensityUtil.dip2px(context, 460f)
        else
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // The dialog keeps its own selectId, starting from the strip's. Taps inside the dialog
        // change nothing outside it until confirm.
        val allCarSpecificationAdapter = AllCarSpecificationAdapter(carSpecificationInfoAdapter.data)
        allCarSpecificationAdapter.selectId = carSpecificationInfoAdapter.selectId
        rcyAllCarSpecification.adapter = allCarSpecificationAdapter

        // Holds the pending choice, seeded with the current vehicle so that confirming without a
        // tap keeps it.
        var selectCarInfoEntity: CityCarNewEntity? = null
        for (i in carSpecificationInfoAdapter.data.indices) {
            if (carSpecificationInfoAdapter.data[i].id == carSpecificationInfoAdapter.selectId) {
                selectCarInfoEntity = carSpecificationInfoAdapter.data[i]
                break
            }
        }

        allCarSpecificationAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val carInfoEntity = adapter.getItem(position) as CityCarNewEntity?
                selectCarInfoEntity = carInfoEntity
                allCarSpecificationAdapter.selectId = carInfoEntity?.id
                allCarSpecificationAdapter.notifyDataSetChanged()
            }
        })
        //确定
        tvConfirm.setOnClickListener {
            // Rejects confirmation when no vehicle with an id is pending.
            if (selectCarInfoEntity?.id.isNullOrEmpty()) {
                ToastUtils.showShort("请选择车型")
                return@setOnClickListener
            }
            // Copies the pending choice back to the strip, recomputes selectPosition from the id,
            // and redraws the detail panel.
            carSpecificationInfoAdapter.selectId = selectCarInfoEntity?.id
            selectCarInfoEntity?.let {
                for (index in carSpecificationInfoAdapter.data.indices) {
                    if (carSpecificationInfoAdapter.data[index].id == it.id) {
                        selectPosition = index
                    }
                }
            }
            carSpecificationInfoAdapter.notifyDataSetChanged()
            setCarInfo(selectCarInfoEntity)
            allCarDialog?.dismiss()
        }
    }

    // Applies a recommended vehicle and its cargo description. Calls with a missing vehicle id are
    // ignored, and an open vehicle picker is closed first.
    fun setRecommendData(carInfo: CityCarNewEntity?, packingTypeName: String?, freightModelName: String?, weightRecommend: String?) {

        if (carInfo?.id.isNullOrEmpty()) return
        if (allCarDialog?.isShowing == true) {
            allCarDialog?.dismiss()
        }
        this.weightRecommend = weightRecommend
        cargoName = freightModelName
        this.packingTypeName = packingTypeName

        // Builds the summary as name(packing、weight吨). For example, the names A and B give
        // A(B、…吨), with the weight text produced by NumberUtils.toString.
        goodsInfo = "$freightModelName(${packingTypeName}、${NumberUtils.toString(weightRecommend)}吨)"
        carSpecificationInfoAdapter.selectId = carInfo?.id
        carSpecificationInfoAdapter.notifyDataSetChanged()
        setCarInfo(carInfo)
    }

    // Writes a returned address into the row recorded by the last row or select-link tap. An unset
    // or out-of-range position is ignored, and writing into slot 0 also changes the working city.
    fun setAddressInfo(addressBookEntity:CarServiceDeliverAddressEntity) {
        if(selectAddressPosition == -1 || selectAddressPosition >= carServiceDeliverAddressAdapter.data.size) return
        if(selectAddressPosition == 0){
            this.cityId = addressBookEntity.city_id
            this.cityName = addressBookEntity.city_name
        }
        carServiceDeliverAddressAdapter.data[selectAddressPosition] = addressBookEntity
        carServiceDeliverAddressAdapter.notifyItemChanged(selectAddressPosition)
    }

    // Assembles the pricing request from the working city, the checked tags of the displayed
    // vehicle, and the named address entries in route order.
    private fun buildParams(): CarCountPriceParams {
        val carCountPriceParams = CarCountPriceParams()
        carCountPriceParams.city_id = cityId
        carCountPriceParams.city_name = cityName
        if(carTypeSelectAdapter.data.isNotEmpty()){
            val carNeedList = arrayListOf<String>()
            for(item in carTypeSelectAdapter.data){
                // A checked tag with a null label is sent as an empty string.
                if (item.is_check) {
                    val str = item.label ?: ""
                    carNeedList.add(str)
                }
            }
            // vehicle_std is set only when at least one tag is checked. Otherwise it keeps its
            // default.
            if ((carNeedList.isNotEmpty())) {
                carCountPriceParams.vehicle_std = carNeedList
            }
        }
        val addressList = arrayListOf<CarServiceDeliverAddressEntity>()
        for(item in carServiceDeliverAddressAdapter.data){
            // Unnamed entries, such as a blank waypoint, are dropped, so the list sent may be
            // shorter than the route on screen.
            if(!item.name.isNullOrEmpty()){
                addressList.add(item)
            }
        }
        carCountPriceParams.addr_info = addressList
        // These fixed values are sent with every request.
        carCountPriceParams.coupon_id = "0"
        carCountPriceParams.is_use_coupon = "1"
        carCountPriceParams.order_time = "0"
        return carCountPriceParams
    }
}
