/*
 * Collects the cargo name, packing and weight, asks the server for the vehicle list, and returns
 * the chosen vehicle and the entered goods to the caller. start opens the screen for a result with
 * the previous values, onCreate fills the fields, and the confirm button runs recommend. finish is
 * called only after a vehicle is chosen. A rejected form, a failed request or an empty list
 * therefore leaves the screen open with the values as typed.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_freight_info.*

/**
 * 智能推荐 (freight): the goods name, packing and weight in tons. The first vehicle whose load
 * range holds the weight is recommended (the largest one if none does) and returned with the goods
 * as vehicleEntity / packingTypeName / freightModelName / weightRecommend (4500).
 */
class FreightInfoActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freight_info)
        setToolbarTitle("货物信息")
        // Prefills from the caller's last values; missing extras leave the fields empty.
        et_cargo_name.setText(intent.getStringExtra("cargoName"))
        et_packing_type.setText(intent.getStringExtra("packingTypeName"))
        et_weight.setText(intent.getStringExtra("weightRecommend"))
        tv_confirm.setOnClickListener { recommend() }
    }

    private fun recommend() {
        val weight = NumberUtils.toDouble(et_weight.text.toString())
        if (et_cargo_name.text.isNullOrEmpty() || weight <= 0) {
            ToastUtils.showShort("请填写货物名称和重量")
            return
        }
        CarService.getVehicleList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CityCarNewEntity>>() {
                    override fun showProgressDialog(): Context = this@FreightInfoActivity

                    override fun onSucceed(t: ListData<CityCarNewEntity>?) {
                        val vehicles = t?.list.orEmpty()
                        // Both bounds are inclusive, and the first match wins. Example: for weight
                        // 2 with vehicles loading 0–1, 1–2 and 2–5, the 1–2 vehicle is chosen
                        // because it comes first. For weight 8 none matches, and the fallback
                        // takes the 2–5 vehicle as the largest load.
                        val vehicle = vehicles.firstOrNull {
                            weight >= NumberUtils.toDouble(it.min_load) && weight <= NumberUtils.toDouble(it.load)
                        } ?: vehicles.maxByOrNull { NumberUtils.toDouble(it.load) }
                        // Only an empty or null list gets here, since the fallback otherwise
                        // always finds a vehicle.
                        if (vehicle == null) {
                            ToastUtils.showShort("暂无可用车型")
                            return
                        }
                        tv_recommend.text = "推荐车型：" + vehicle.name
                        val data = Intent()
                        data.putExtra("vehicleEntity", vehicle)
                        data.putExtra("packingTypeName", et_packing_type.text.toString())
                        data.putExtra("freightModelName", et_cargo_name.text.toString())
                        // The raw text goes back, not the parsed number, so "1.50" returns exactly
                        // as typed.
                        data.putExtra("weightRecommend", et_weight.text.toString())
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                })
    }

    companion object {
        fun start(context: Context?, isEdit: Boolean, weightRecommend: String?, cargoName: String?, packingTypeName: String?) {
            // startActivityForResult needs an Activity, so any other context, or null, returns
            // without starting anything.
            val activity = context as? Activity ?: return
            val intent = Intent(activity, FreightInfoActivity::class.java)
            intent.putExtra("isEdit", isEdit)
            intent.putExtra("weightRecommend", weightRecommend)
            intent.putExtra("cargoName", cargoName)
            intent.putExtra("packingTypeName", packingTypeName)
            // The result comes back to the caller's onActivityResult under request code 4500.
            activity.startActivityForResult(intent, 4500)
        }
    }
}
