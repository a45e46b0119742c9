/*
 * Sets up the car service shortcut on HomeActivity from the car order progress reply. If the reply
 * carries an order id, the icon shows the flag3 image and both the text and the icon open that
 * order's detail screen. Otherwise the flag2 image is shown and both open the car service home
 * screen.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarOrderProgressStatusEntity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceOrderDetailNewActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

class CarOrderProgressObserver(private val homeActivity: HomeActivity) : HttpObserver<CarOrderProgressStatusEntity>() {



    override fun showToast(): Boolean {
        return false
    }

    override fun onSucceed(t: CarOrderProgressStatusEntity?) {
        // A null entity, a null id and an empty id all count as empty. For example, id "" leads to
        // the car service home screen.
        val isEmpty = t?.id.isNullOrEmpty()
        if (isEmpty) {
            homeActivity.findViewById<ImageView>(R.id.iv_car_service_jump).setImageResource(R.mipmap.ic_home_car_service_flag2)
        } else {
            homeActivity.findViewById<ImageView>(R.id.iv_car_service_jump).setImageResource(R.mipmap.ic_home_car_service_flag3)
        }
        // The check is made once and captured by both listeners, so tapping the text or the icon
        // does the same thing.
        homeActivity.findViewById<TextView>(R.id.tv_car_service_jump).setOnClickListener {
            if(isEmpty){
                CarServiceHomeNewActivity.start(homeActivity)
            }else{
                CarServiceOrderDetailNewActivity.start(homeActivity,t?.id)
            }
        }
        homeActivity.findViewById<ImageView>(R.id.iv_car_service_jump).setOnClickListener {
            if(isEmpty){
                CarServiceHomeNewActivity.start(homeActivity)
            }else{
                CarServiceOrderDetailNewActivity.start(homeActivity,t?.id)
            }
        }

    }

}
