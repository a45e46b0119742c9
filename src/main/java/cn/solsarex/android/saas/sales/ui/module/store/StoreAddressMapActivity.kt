/*
 * Shows one store address on a Tencent map and lets the caller confirm or change it. The address
 * entity arrives as an intent extra. It fills the name and address labels and places the camera
 * and a single marker at its coordinates. Confirming returns the entity as a RESULT_OK result.
 * Changing it opens StoreAddressSelectActivity, and that screen's result is merged into the same
 * entity before the view is redrawn.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_store_address_map.*

/**
 *@desc: 门店地址地图页
 */
class StoreAddressMapActivity: BaseActivity() {

    // Shared by the view, the merge in onActivityResult and the returned result; stays null when
    // no extra was passed.
    private var carServiceDeliverAddressEntity: CarServiceDeliverAddressEntity? = null
    // True when opened from the selection screen, so modify goes back there instead of opening
    // another one.
    private var isFromSelect: Boolean = false
    // Kept so each redraw removes the previous marker, leaving only one on the map.
    private var storeMarker: Marker? = null

    companion object {
        /**
         * Extra keys here must match those read in initView; a null context starts nothing, and
         * the caller gets the result under request code 4612.
         */
        fun start(context: Activity?, carServiceDeliverAddressEntity: CarServiceDeliverAddressEntity?, isFromSelect: Boolean) {
            val intent = Intent(context, StoreAddressMapActivity::class.java)
            intent.putExtra("carServiceDeliverAddressEntity", carServiceDeliverAddressEntity)
            intent.putExtra("isFromSelect", isFromSelect)
            context?.startActivityForResult(intent, 4612)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_address_map)

        initView()
    }

    private fun initView() {

        iv_back_storeAddressMapActivity.setOnClickListener { finish() }

        carServiceDeliverAddressEntity = intent.getSerializableExtra("carServiceDeliverAddressEntity") as CarServiceDeliverAddressEntity?
        isFromSelect = intent.getBooleanExtra("isFromSelect", false)

        // Finishing returns to an existing selection screen rather than stacking a new one;
        // otherwise a result with code 4611 is handled in onActivityResult.
        tv_modify_storeAddressMapActivity.setOnClickListener {
            if (isFromSelect) {
                finish()
            } else {
                StoreAddressSelectActivity.start(this, carServiceDeliverAddressEntity, true)
            }
        }

        tv_confirm_storeAddressMapActivity.setOnClickListener {
            setIntent()
        }

        updateView()
    }

    private fun updateView() {

        if(carServiceDeliverAddressEntity != null) {
            tv_name_storeAddressMapActivity.text = carServiceDeliverAddressEntity?.name
            tv_address_storeAddressMapActivity.text = carServiceDeliverAddressEntity?.addr
        }

        mMapView_storeAddressMapActivity.map.let {
            val latLng = LatLng(
                    NumberUtils.toDouble(carServiceDeliverAddressEntity?.lat_lon?.lat),
                    NumberUtils.toDouble(carServiceDeliverAddressEntity?.lat_lon?.lon)
            )
            // Zoom 18 with zero tilt and bearing gives a flat, north-up, street-level view centred
            // on the store.
            it.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(latLng, 18f, 0f, 0f)))
            val markerOptions = MarkerOptions(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_store_map_center)).draggable(true).flat(true).alpha(1f).infoWindowEnable(false)
            markerOptions.title(carServiceDeliverAddressEntity?.name)
            storeMarker?.remove()
            val marker = it.addMarker(markerOptions)
            storeMarker = marker
            // The info window is disabled in the options and enabled only after adding, then shown
            // at once so the title appears without a tap.
            marker.setInfoWindowEnable(true)
            marker.showInfoWindow()
        }
    }

    private fun saveAddress(isSet: Boolean) {

    }

    /**
     * 传递数据
     */
    private fun setIntent() {
        var intent = Intent()
        // The key addressBookEntity matches the one this screen reads from the selection result.
        intent.putExtra("addressBookEntity", carServiceDeliverAddressEntity)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4611 && resultCode == Activity.RESULT_OK && data != null) {
            // Fields are copied into the existing object instead of replacing it; when no entity
            // was passed in, nothing is copied but the view is still redrawn.
            val info = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            carServiceDeliverAddressEntity?.contacts_name = info.contacts_name
            carServiceDeliverAddressEntity?.contacts_phone_no = info.contacts_phone_no
            carServiceDeliverAddressEntity?.name = info.name
            carServiceDeliverAddressEntity?.addr = info.addr
            carServiceDeliverAddressEntity?.city_id = info.city_id
            carServiceDeliverAddressEntity?.lat_lon = info.lat_lon
            carServiceDeliverAddressEntity?.district_name = info.district_name
            carServiceDeliverAddressEntity?.city_name = info.city_name
            carServiceDeliverAddressEntity?.house_number = info.house_number

            updateView()
        }
    }

    // The map view needs each activity lifecycle event forwarded to it.
    override fun onStart() {
        super.onStart()
        mMapView_storeAddressMapActivity.onStart()
    }

    override fun onResume() {
        super.onResume()
        mMapView_storeAddressMapActivity.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView_storeAddressMapActivity.onPause()
    }

    override fun onStop() {
        super.onStop()
        mMapView_storeAddressMapActivity.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView_storeAddressMapActivity.onDestroy()
    }
}
