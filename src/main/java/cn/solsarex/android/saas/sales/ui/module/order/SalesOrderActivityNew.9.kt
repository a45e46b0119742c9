package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DesignatesSuccessEvent
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.QRCodeUtil
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {
    private var action: String? = null
    private var createTime: Long = 0
    var customerId: String? = null
    var customerName: String? = null
    private var orderOriginalTotalTempAmount: Double = 0.0
    private var totalPackage: Double = 0.0
    private val productList = ArrayList<GoodsItem>()
    private val goodsTempList = ArrayList<GoodsItem>()
    private var realTime: Int = 0

    private var timer: Disposable? = null
    private var queryParams: SellPayQueryParams? = null
    private var payDialog: DialogPlus? = null

    private fun showPayDialog(codeUrl: String, payId: String, sellId: String, totalAmount: String, accountTypeId: String) {

        val mInflater = LayoutInflater.from(this@SalesOrderActivityNew)
        val customView = mInflater.inflate(R.layout.layout_pay_wx_dialog, null)

        val tvName = customView.findViewById<TextView>(R.id.tv_company_name)
        val tvAmount = customView.findViewById<TextView>(R.id.tv_amount)
        val ivCode = customView.findViewById<ImageView>(R.id.iv_qr_code)
        val tvTip = customView.findViewById<TextView>(R.id.tv_tip_text)
        val companyName = String.format("向商家%s支付", SpUtils.getString("sp_company_name"))
        SpanUtil.setOneTextColorAndSize(this@SalesOrderActivityNew, tvName, companyName, "家", "支",
                R.style.tvStyleFive, R.style.tvStyleSix)
        val amount = "¥" + NumberUtils.toStringDecimal(totalAmount)
        SpanUtil.setTextSizeSpan(this@SalesOrderActivityNew, tvAmount, amount, "¥", 20f)
        // 500x500 with the highest error correction level; if bitmap is null the image is left
        // empty and polling still starts.
        val bitmap = QRCodeUtil.createQRCodeBitmap(codeUrl, 500, 500,
                "UTF-8", ErrorCorrectionLevel.H, "1", Color.BLACK, Color.WHITE)
        if (bitmap != null) {
            ivCode.setImageBitmap(bitmap)
        }
        // "7" is the WeChat account type, anything else is Alipay
        tvTip.text = "请使用" + (if (accountTypeId == "7") "微信" else "支付宝") + "扫一扫支付"

        payDialog = DialogPlus.newDialog(this@SalesOrderActivityNew)
                .setContentHolder(ViewHolder(customView))
                .setGravity(Gravity.CENTER)
                .setBackgroundColorResId(resources.getColor(R.color.color_transparent))
                .setCancelable(false)
                .setOnClickListener { _: DialogPlus, view: View ->
                    when (view.id) {
                        R.id.btn_refund -> showCancelOrderDialog(sellId)
                    }
                }
                .create()
        payDialog?.show()
        queryParams = SellPayQueryParams()
        queryParams?.pay_id = payId
        queryParams?.sell_id = sellId
        // Poll the payment status once per second
        timer = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(200L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    sellPayQuery()
                }
    }

    private fun sellPayQuery() {
        queryParams?.times = realTime
        presenter.sellPayQuery(queryParams)
    }

    /**
     * Null results return early without counting toward realTime, so only non-paid responses move
     * the poll toward its cut-off.
     */
    fun returnPayOrderResult(entity: SellPayQueryEntity?, sellId: String?) {
        if (entity == null) return

        if (entity.pay_status == "1") {
            timer?.dispose()
            payDialog?.dismiss()
            SalesDetailActivity.startActionForSuccess(this@SalesOrderActivityNew, sellId)
            this@SalesOrderActivityNew.finish()
        } else {
            // realTime counts non-paid responses and is sent as `times` on the next query; after
            // 101 of them the page goes to the order detail even though payment is unconfirmed.
            realTime++
            if (realTime > 100) {
                timer?.dispose()
                payDialog?.dismiss()
                SalesDetailActivity.startActionForSuccess(this@SalesOrderActivityNew, sellId)
                this@SalesOrderActivityNew.finish()
            }
        }
    }

    private fun showCancelOrderDialog(sellId: String?) {
        MaterialDialog.Builder(this@SalesOrderActivityNew)
                .title("温馨提示")
                .content("确定取消订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> presenter.requestRevoke(sellId) }
                .show()
    }

    fun returnRevokeOrderResult(sellId: String?) {
        payDialog?.dismiss()
        SalesDetailActivity.startActivity(this@SalesOrderActivityNew, sellId, false)
        finish()
    }
    /**
     * An empty product list leaves without a prompt and still reports isSave so the caller
     * refreshes.
     */
    override fun onBackPressed() {
        var saveState = false
        if (productList.isEmpty()) {
            setReturnResultOk()
            super.onBackPressed()
            return
        }

        //没有客户
        if (customerId == "0") {
            // With no customer, leaving silently requires the snapshot in goodsTempList to match
            // the current list in size, total price, total count and product order; any difference
            // asks to save.
            if (goodsTempList.size != productList.size) {
                showSaveDialog()
            } else if (orderOriginalTotalTempAmount != GoodUtil.getGoodsTotalPrice(productList)) {
                showSaveDialog()
            } else if (totalPackage != NumberUtils.toDouble(GoodUtil.getTotalCount(productList))) {
                showSaveDialog()
            } else if (goodsTempList.size == productList.size){
                for (i in goodsTempList.indices) {
                    if (goodsTempList[i].product_id != productList[i].product_id) {
                        saveState = true
                        break
                    }
                }
                if (saveState){
                    showSaveDialog()
                } else {
                    super.onBackPressed()
                }

            } else {
                super.onBackPressed()
            }
        } else {
            // Any real customer, or a null customerId, always triggers the save prompt.
            showSaveDialog()
        }

    }

    private fun showSaveDialog() {
        MaterialDialog.Builder(this)
                .content("尚未保存，是否保存订单？")
                .positiveText("保存")
                .negativeText("不保存")
                .onPositive { _, _ ->
                    if (!checkCustomer("5")) return@onPositive
                    saveParallelOrder()
                    setReturnResultOk()
                    super.onBackPressed()
                }
                .onNegative { _, _ ->
                    setReturnResultOk()
                    super.onBackPressed()
                }
                .show()
    }

    /**
     * Every exit path sets isSave to true, including "don't save", so the result does not show
     * whether anything was stored.
     */
    private fun setReturnResultOk() {
        val mIntent = Intent()
        mIntent.putExtra("isSave", true)
        setResult(Activity.RESULT_OK, mIntent)
    }
    /**
     * The toast is shown before the save runs. A missing customer is stored as id "0" with the
     * default name.
     */
    private fun saveParallelOrder() {
        ToastUtils.showShort("保存成功")
        val customerId = this.customerId ?: "0"
        val customerName = this.customerName ?: "顾客"
        val createTime = System.currentTimeMillis()
        val goodsName = GoodUtil.getGoodNames(productList)
        val totalAmount = NumberUtils.toString(getOrderTotalAmount())
        val goodsTotalCount = productList.size
        val totalCount = GoodUtil.getTotalCount(productList)
        val totalNetWeight = GoodUtil.getTotalNetWeight(productList)
        val contentData = Gson().toJson(buildDesignateSalesOrder())
        val mParallelOrder = ParallelOrder(customerId,
                customerName,
                createTime,
                goodsName,
                totalAmount,
                goodsTotalCount,
                totalCount,
                totalNetWeight,
                contentData)
        saveDesignateData(mParallelOrder)
    }

    /**
     * 保存订单到本地SP中
     * @param mParallelOrder
     */
    private fun saveDesignateData(mParallelOrder: ParallelOrder?) {
        val oldParallelOrderList = ArrayList<ParallelOrder>()
        oldParallelOrderList.clear()
        oldParallelOrderList.addAll(SpEntityUtil.getParallelOrderList())

        // Drops the stored order whose createTime matches this page's createTime field, so
        // re-saving an order opened from the list replaces it instead of duplicating it. The new
        // entry gets the current time, not that field. Only the first match is removed, and the
        // loop breaks right after removeAt, so the iterator is not advanced after the list
        // changes.
        val iterator = oldParallelOrderList.iterator()
        var index = 0
        while (iterator.hasNext()) {
            val localOrder = iterator.next()
            if (localOrder.createTime == createTime) {
                oldParallelOrderList.removeAt(index)
                break
            }
            index++
        }
        if (mParallelOrder != null) oldParallelOrderList.add(mParallelOrder)
        SpEntityUtil.setParallelOrderList(oldParallelOrderList)
        EventBus.getDefault().post(DesignatesSuccessEvent(true))
    }

    /**
     * Saves without the checkCustomer check used by the back-press dialog.
     */
    private fun getMenuSelectedResult() {
        saveParallelOrder()
        setReturnResultOk()
        this@SalesOrderActivityNew.finish()
    }

    /**
     * Without a customer, or with id "0", the credit panel is hidden and no request is made.
     */
    internal fun getCustomCreditData() {
        if (customerId == "0" || customerId.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.cl_credit).visibility = View.GONE
            return
        }

        CustomerService.getCustomCreditData(customerId).observe(this) {
            var isShow = false
            if (!TextUtils.isEmpty(it?.risk_amount)) {
                findViewById<TextView>(R.id.tv_credit).text = "信用额度：¥${it?.risk_amount}"
                findViewById<TextView>(R.id.tv_credit).visibility = View.VISIBLE
                isShow = true
            } else {
                findViewById<TextView>(R.id.tv_credit).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(it?.owed_amount)) {
                findViewById<TextView>(R.id.tv_balance).text = "欠款余额：¥${it?.owed_amount}"
                findViewById<TextView>(R.id.tv_balance).visibility = View.VISIBLE
                isShow = true
            } else {
                findViewById<TextView>(R.id.tv_balance).visibility = View.GONE
            }
            if (!TextUtils.isEmpty(it?.payment_days)) {
                findViewById<TextView>(R.id.tv_payment_days).text = "账期：¥${it?.payment_days}"
                findViewById<TextView>(R.id.tv_payment_days).visibility = View.VISIBLE
                isShow = true
            } else {
                findViewById<TextView>(R.id.tv_payment_days).visibility = View.GONE
            }
            // The panel shows only if at least one of credit, balance or payment days is
            // non-empty.
            if (isShow) {
                findViewById<LinearLayout>(R.id.cl_credit).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.cl_credit).visibility = View.GONE
            }
        }
    }


    /**
     * 创建Toolbar菜单选项
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_order, menu)
        return super.onCreateOptionsMenu(menu)
    }
}
