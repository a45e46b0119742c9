/*
 * Applies the car order progress reply to the home screen. An empty or missing order id picks one
 * icon and makes both the text and the icon open the car service home. A present id picks the
 * other icon and makes both open that order's detail page.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarOrderProgressStatusEntity
import cn.solsarex.android.saas.sales.util.HttpObserver

class CarOrderProgressStatusObserver(val activity: HomeNewActivity) : HttpObserver<CarOrderProgressStatusEntity>() {

    override fun onSucceed(entity: CarOrderProgressStatusEntity?) {
        // A null entity also counts as empty, so a reply with no body leads to the home page.
        val isHomeJump = entity?.id.isNullOrEmpty()

        if(entity?.id.isNullOrEmpty()) {
            activity.findViewById<ImageView>(R.id.iv_car_service_jump).setImageResource(R.mipmap.ic_home_car_service_flag2)
        }else {
            activity.findViewById<ImageView>(R.id.iv_car_service_jump).setImageResource(R.mipmap.ic_home_car_service_flag3)
        }

        // Both views get listeners built from the same flag and entity, so the text and the icon
        // always behave alike.
        activity.findViewById<TextView>(R.id.tv_car_service_jump).setOnClickListener(CarOrderProgressTextClickListener(this,isHomeJump,entity))
        activity.findViewById<ImageView>(R.id.iv_car_service_jump).setOnClickListener(CarOrderProgressIconClickListener(this,isHomeJump,entity))
    }

    override fun showToast():Boolean {
        return false
    }

}
