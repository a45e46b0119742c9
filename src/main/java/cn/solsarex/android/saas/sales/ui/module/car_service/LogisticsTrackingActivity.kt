/*
 * Shows the delivery route for one order. The static start method passes an order id as the
 * "orderId" extra. onCreate sets up the track list and the call button, then fetches the path
 * track once. A response fills the driver labels, stores the driver's phone number for the call
 * button, and replaces the adapter's rows with the track list.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PathTrackEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.widget.LogisticsTrackingAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PhoneUtil

import kotlinx.android.synthetic.main.activity_logistics_tracking.*

class LogisticsTrackingActivity : ToolbarActivity() {

    // Starts with no data, so the list stays blank until onSucceed hands it the path_track_list.
    private var trackAdapter = LogisticsTrackingAdapter(null)
    // Stays null until a response carries a driver phone number, and the call button does nothing
    // while it is null.
    private var driverPhoneNo: String? = null

    companion object {
        /**
         * With a null context the intent is still built, but nothing is started.
         */
        fun start(context: Activity?, orderId: String?) {
            val intent = Intent(context, LogisticsTrackingActivity::class.java)
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before initView, because the synthetic view references such as
        // rcy_track resolve against it.
        setContentView(R.layout.activity_logistics_tracking)
        initView()
        getPathTrack()
    }

    private fun initView() {
        setToolbarTitle("物流跟踪")
        rcy_track.layoutManager=LinearLayoutManager(this)
        rcy_track.adapter=trackAdapter
        tv_call.setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                // Reads the field when the button is tapped, not when the listener is set. A tap
                // before the load finishes, or with no phone number, is ignored.
                driverPhoneNo?.let { PhoneUtil.callPhone(this@LogisticsTrackingActivity, it) }
            }

        })
    }

    private fun getPathTrack() {
        // Passes the "orderId" extra as it is, which is null if the activity was opened without
        // that extra.
        CarService.getPathTrack(intent.getStringExtra("orderId"))
            .compose(ResponseTransformer.transform<PathTrackEntity>())
            .compose(bindUntilDestroy<PathTrackEntity>())
            .subscribe(object : HttpObserver<PathTrackEntity>() {
                override fun showProgressDialog(): Context? {
                    return this@LogisticsTrackingActivity
                }

                override fun onSucceed(t: PathTrackEntity?) {
                    // A null body leaves every label and the list untouched.
                    t?.let {
                        driverPhoneNo=it.driver_info?.driver_phone_no
                        tv_driver_name.text=it.driver_info?.name
                        tv_vehicle_name.text=it.driver_info?.license_plate+"  "+it.driver_info?.physics_vehicle_name
                        trackAdapter.setNewData(it.path_track_list)
                    }

                }
            })
    }
}
