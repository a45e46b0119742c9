/*
 * Entry screen that passes an optional store order id on to the car-service home screen. start
 * stores the id as an extra, which is null when it is left out. Tapping the go button forwards the
 * id unchanged and finishes this activity, so going back does not return here.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R

class CarServiceGuideActivity : ToolbarActivity() {
    companion object {
        /**
         * 启动
         */
        fun start(context: Context?,store_order_id : String? = null) {
            val intent = Intent(context, CarServiceGuideActivity::class.java)
            // A null id is still put as an extra, and getStringExtra then gives null to the home
            // screen.
            intent.putExtra("store_order_id", store_order_id)
            context?.startActivity(intent)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_service_guide)
        initView()
    }

    private fun initView() {
        setToolbarTitle("物流叫车")
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            CarServiceHomeNewActivity.start(this, intent.getStringExtra("store_order_id"))
            finish()
        }
    }
}
