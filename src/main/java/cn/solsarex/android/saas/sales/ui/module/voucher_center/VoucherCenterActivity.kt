/*
 * Lists the packages from getPayCenterData and lets a tap check one. A tap sets checked only on
 * the tapped row. After loading, the first row is checked if the server marked none. The buy
 * button passes the checked package's price and service_id to PayTypeSelectActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.recharges.CenterDataEntity
import cn.solsarex.android.saas.sales.entity.recharges.RechargePackageBean
import cn.solsarex.android.saas.sales.service.SignService
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_voucher_center.*

/**
 * 充值中心: the e-signature / real-name packages on sale. The chosen one is paid on
 * PayTypeSelectActivity; past purchases are on RechargeRecordActivity.
 */
class VoucherCenterActivity : ToolbarActivity() {

    private val packages = ArrayList<RechargePackageBean>()
    private val adapter = RechargePackageAdapter(packages)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher_center)
        setToolbarTitle("充值中心")
        rv_package.layoutManager = LinearLayoutManager(this)
        rv_package.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            packages.forEachIndexed { i, item -> item.checked = i == position }
            adapter.notifyDataSetChanged()
        }
        tv_record.setOnClickListener { startActivity(Intent(this, RechargeRecordActivity::class.java)) }
        tv_buy.setOnClickListener {
            // The first checked package wins; with an empty list nothing is found and only the
            // toast shows.
            val checked = packages.firstOrNull { it.checked }
            if (checked == null) {
                ToastUtils.show("请选择套餐")
            } else {
                PayTypeSelectActivity.start(this, checked.price, checked.service_id)
            }
        }
        SignService.getPayCenterData()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CenterDataEntity>() {
                    override fun onSucceed(t: CenterDataEntity?) {
                        packages.clear()
                        t?.list?.let { packages.addAll(it) }
                        // With three packages and none checked, index 0 becomes checked; if the
                        // server marked two, both stay checked until a tap, and buy takes the
                        // first.
                        if (packages.isNotEmpty() && packages.none { it.checked }) packages[0].checked = true
                        adapter.notifyDataSetChanged()
                    }
                })
    }
}
