/*
 * Runs the redemption home screen, which has four entries: scan a code, type a code, open the
 * redeemed list, and open the pending list. Both lookup paths fetch the order detail first and
 * stop with a toast when its status is "3". Any other status opens OrderDetailActivity under
 * request code 101, passing either the typed code or the scanned id and secret. When that screen
 * returns RESULT_OK, the pending-count badge is fetched again by getCount, which also runs once on
 * create.
 */
package cn.solsarex.android.saas.sales.ui.module.duomai_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.duomai.OrderCount
import cn.solsarex.android.saas.sales.entity.duomai.OrderDetail
import cn.solsarex.android.saas.sales.service.DuomaiCheckService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.LogUtils

import kotlinx.android.synthetic.main.activity_check_order.*

import org.json.JSONObject

class CheckOrderActivity : ToolbarActivity() {

    /**
     * These request codes let onActivityResult tell the scanner's reply (100) apart from the
     * detail screen's reply (101), and only the detail screen's reply triggers a count refresh.
     */
    private val REQUEST_SCAN_REQUEST_CODE = 100
    val REQUEST_CHECK_REQUEST_CODE = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_order)
        setToolbarTitle("核销")

        // 扫码
        view_scan.setOnClickListener { 
            // onActivityResult reads the scanner's text from the "result" extra of the returned
            // intent.
            val intent = Intent(this, ScanActivity::class.java) 
            startActivityForResult(intent, REQUEST_SCAN_REQUEST_CODE)
        }
        // 手动输入
        view_input.setOnClickListener { 
            // A new dialog and input view are built on each tap. The dialog is dismissed only once
            // a looked-up order proves redeemable, so a mistyped or already used code leaves it
            // open for another try.
            val dialog = AlertDialog.Builder(this).create()
            val contentView = layoutInflater.inflate(R.layout.dialog_order_check_input, null)
            val tvSubmit = contentView.findViewById<TextView>(R.id.tv_submit)
            val etvInput = contentView.findViewById<EditText>(R.id.etv_input)
            tvSubmit.setOnClickListener {
                var input = etvInput.text.toString()
                if (input.isEmpty()) {
                    ToastUtils.show("请输入核销码")
                } else {
                    // The typed code goes as the second argument, with the id and secret left
                    // blank. Looking the order up here rejects an already redeemed code before the
                    // detail screen opens.
                    DuomaiCheckService.getOrderDetail("", input, "")
                            .compose(ResponseTransformer.transform<OrderDetail>())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<OrderDetail>() {
                                override fun onSucceed(t: OrderDetail?) {
                                    t?.let {
                                        // Status "3" is treated as already redeemed, as the toast
                                        // says, and every other status opens the detail screen. A
                                        // null result does nothing and leaves the dialog open.
                                        if (it.tradeStatus == "3") {
                                            ToastUtils.show("该核销码已被核销，无需重复核销")
                                        } else {
                                            dialog.dismiss()
                                            val intent = Intent(this@CheckOrderActivity, OrderDetailActivity::class.java)
                                            // Only the typed code is passed on.
                                            // OrderDetailActivity repeats the lookup with it and
                                            // takes the order id from the response.
                                            intent.putExtra("randomNum", input)
                                            startActivityForResult(intent, REQUEST_CHECK_REQUEST_CODE)
                                        }
                                    }
                                }
                            })
                }
            }
            dialog.setView(contentView)
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
        // 已核销列表
        view_check_list.setOnClickListener { 
            startActivity(Intent(this, OrderListActivity::class.java))
        }
        // 待提货列表
        view_unpick.setOnClickListener { 
            startActivity(Intent(this, UnPickOrderListActivity::class.java))
        }
        // Runs once on create, and later refreshes come only through onActivityResult after a
        // detail screen returns.
        getCount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled returns are dropped. OrderDetailActivity sets RESULT_OK only after a
        // successful pick, so backing out without redeeming leaves the count as it was.
        if (resultCode != Activity.RESULT_OK) return
        
        when (requestCode) {
            REQUEST_SCAN_REQUEST_CODE -> {
                data?.let {
                    try {
                        var text = it.getStringExtra("result")
                        // An empty or missing scan result gets the same not-found toast as a bad
                        // code.
                        if (text.isNullOrEmpty()) {
                            ToastUtils.show("查询不到订单，请重试或检查核销码是否正确")
                            return
                        }
                        // 获取订单id和加密串
                        val jObject = JSONObject(text)
                        val id = jObject.getString("dmOrderId")
                        val secret = jObject.getString("secret")
                        // Keys that are present but empty are checked separately, because
                        // getString returns an empty value without throwing.
                        if (id.isEmpty() || secret.isEmpty()) {
                            ToastUtils.show("查询不到订单，请重试或检查核销码是否正确")
                            return
                        }
                        // The try only covers building and subscribing to this request, so errors
                        // raised later inside the callback are not caught by it.
                        DuomaiCheckService.getOrderDetail(id, "", secret)
                                .compose(ResponseTransformer.transform<OrderDetail>())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<OrderDetail>() {
                                    override fun onSucceed(t: OrderDetail?) {
                                        t?.let {
                                            if (it.tradeStatus == "3") {
                                                ToastUtils.show("该核销码已被核销，无需重复核销")
                                            } else {
                                                val intent = Intent(this@CheckOrderActivity, OrderDetailActivity::class.java)
                                                // A scanned order is identified by its id plus
                                                // secret, with no typed code.
                                                intent.putExtra("dmOrderId", id)
                                                intent.putExtra("secret", secret)
                                                startActivityForResult(intent, REQUEST_CHECK_REQUEST_CODE)
                                            }
                                        }
                                    }
                                })
                    } catch (e: Exception) {
                        LogUtils.d(e.toString())
                        ToastUtils.show("查询不到订单，请重试或检查核销码是否正确")
                    }
                }
            }
            REQUEST_CHECK_REQUEST_CODE -> {
                // 核销返回后，刷新
                getCount()
            }
        }

    }

    /**
     * 获取待核销数量
     */
    private fun getCount() {
        // Fetches the pending-pickup count shown in the tv_count badge.
        DuomaiCheckService.getUnPickCount()
                .compose(ResponseTransformer.transform<OrderCount>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderCount>() {
                    override fun onSucceed(t: OrderCount?) {
                        t?.let {
                            // A count of zero hides the badge, and any other count is shown as
                            // text; for example, 5 shows "5". A null response leaves the badge as
                            // it was.
                            if (it.count == 0) {
                                tv_count.visibility = View.GONE
                            } else {
                                tv_count.visibility = View.VISIBLE
                                tv_count.text = "" + it.count
                            }
                        }
                    }
                })
    }

}
