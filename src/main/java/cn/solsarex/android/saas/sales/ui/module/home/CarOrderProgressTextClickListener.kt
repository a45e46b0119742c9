/*
 * Routes a tap on the car service text the same way the icon listener does: to the car service
 * home when there is no order id, otherwise to that order's detail page.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View

import cn.solsarex.android.saas.sales.entity.CarOrderProgressStatusEntity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceOrderDetailNewActivity

class CarOrderProgressTextClickListener(private val observer: CarOrderProgressStatusObserver,
        private val isJumpHome:Boolean, private val entity: CarOrderProgressStatusEntity?): View.OnClickListener {

    override fun onClick(v: View) {
        // The flag is true exactly when the id was null or empty, so the else branch runs only
        // with a non-null entity holding a non-empty id.
        if(isJumpHome) {
            CarServiceHomeNewActivity.start(observer.activity)
        }else {
            CarServiceOrderDetailNewActivity.start(observer.activity,entity?.id)
        }
    }
}
