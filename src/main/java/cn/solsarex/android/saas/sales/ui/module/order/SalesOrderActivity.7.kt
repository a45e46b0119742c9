package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogOtherAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderOtherAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

// Members used here but declared in the other parts of this class:
//   private fun addDialogShowAndDismissListener(dialog: Dialog, view: View)
//   private fun initGoodsDialog()
//   fun num2str(value: Number): String
//   private fun getBoxListToDialog()
//   private fun initOrderAmountView()
//   private fun initAmountDialog()
//   companion object
@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    private var boxList = ArrayList<PlasticBox>()
    private val otherList = ArrayList<ExtraCharge>()

    protected val otherAdapter = OrderOtherAdapter(otherList)
    private var hasCustomerLast: Boolean = false
    private var hasWarehouseLast: Boolean = false
    private var hasGoodsLast: Boolean = false
    private var hasBoxLast: Boolean = false

    /**
     * 抹零金额
     */
    protected var zero: Double = 0.0

    /**
     * 原订单总价
     */
    protected var orderOriginalTotalAmount: Double = 0.0
        get() {
            return field
        }
        set(value) {
            field = value
        }
    /**
     * 订单金额
     */
    protected var orderAmount = 0.0
        get() {
            return field
        }
        set(value) {
            field = value
        }

    var orderTotalAmount: Double = 0.0
        get() {
            // Always derived as the original total minus the rounded-off amount, so a value passed
            // to the setter is never returned. For example, 100.37 - 0.37 gives 100.0.
            return  orderOriginalTotalAmount - zero
        }
        set(value) {
            field = value
        }

    /**
     * 抹零精度
     */
    private var precision: String? = null
        get() {
            return field
        }

    private fun initBoxDialog(list: List<PlasticBox>) {
        val boxDialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_box)

        addDialogShowAndDismissListener(boxDialog, vg_box)

        val rootView = boxDialog.findViewById<View>(android.R.id.content)!!

        val tvLast = rootView.findViewById<View>(R.id.tv_last) as TextView
        val tvNext = rootView.findViewById<View>(R.id.tv_next) as TextView
        val rvData = rootView.findViewById<View>(R.id.rv_data) as RecyclerView

        // The back button shows only when the goods step came before this one in the flow.
        tvLast.visibility = if (hasGoodsLast) View.VISIBLE else View.GONE
        tvLast.setOnClickListener {
            boxDialog.dismiss()

            initGoodsDialog()
        }
        tvNext.setOnClickListener {
            boxDialog.dismiss()

            // When extra charges are disabled, the flow skips that step and goes straight to the
            // amount dialog.
            if (SalesSettingsUtils.isOpenExtraCharge()) {
                getOtherListToDialog()
            } else {
                initAmountDialog()
            }

        }

        val adapter = OrderDialogBoxAdapter(list, boxList)
        adapter.emptyView = View.inflate(this, R.layout.layout_empty, null)
        adapter.onItemClickListener = BoxDialogItemClickListener(this)

        rvData.layoutManager = LinearLayoutManager(this)
        rvData.adapter = adapter
    }

    private fun getBoxTotalReturnCount(): Int {
        var count = 0

        boxList.forEach {
            // Negative counts are returned boxes and are summed as positive numbers. For counts 3,
            // -2 and -1 the result is 3.
            if (NumberUtils.toInt(it.count) < 0) {
                count += Math.abs(NumberUtils.toInt(it.count))
            }
        }

        return count
    }

    private fun getBoxTotalCount(): Int {
        var count = 0

        boxList.forEach {
            // Zero and positive counts are deposited boxes, so return lines are excluded. For
            // counts 3, -2 and -1 the result is 3.
            if (NumberUtils.toInt(it.count) >= 0) {
                count += NumberUtils.toInt(it.count)
            }
        }

        return count
    }

    private fun getBoxTotalPrice(): Double {
        var totalPrice = 0.0

        boxList.forEach {
            // Sums every line's price, whatever the sign of its count.
            totalPrice += it.totalPrice
        }

        return totalPrice
    }

    fun initBoxView() {
        if (boxList.isEmpty()) {
            vg_box_list_header.visibility = View.GONE
            rv_box.visibility = View.GONE
            vg_box_info.visibility = View.GONE
        } else {
            vg_box_list_header.visibility = View.VISIBLE
            rv_box.visibility = View.VISIBLE
            vg_box_info.visibility = View.VISIBLE
        }

        // Return and deposit counts are shown separately, then the order amount is recomputed to
        // include the box total.
        tv_box_total_return_count.text = String.format("退筐数量：%d个", getBoxTotalReturnCount())
        tv_box_total_count.text = String.format("押筐数量：%d个", getBoxTotalCount())
        tv_box_total_price.text = String.format("胶筐合计：¥%s", num2str(getBoxTotalPrice()))

        initOrderAmountView()
    }

    fun initOther() {
        if (SalesSettingsUtils.isOpenExtraCharge()) {
            vg_other.visibility = View.VISIBLE
        } else {
            vg_other.visibility = View.GONE
        }

        tv_other_add.setOnClickListener {
            // Clearing every back flag makes a dialog opened from the add button show no back
            // button.
            hasCustomerLast = false
            hasWarehouseLast = false
            hasGoodsLast = false
            hasBoxLast = false

            getOtherListToDialog()
        }

        otherAdapter.onItemClickListener = OtherItemClickListener(this)
        otherAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // After a removal the list and its totals are redrawn, which also recomputes
                    // the order amount.
                    otherAdapter.remove(position)

                    initOtherView()
                }
            }
        }

        rv_other.layoutManager = LinearLayoutManager(this)
        rv_other.adapter = otherAdapter
    }

    private fun getOtherListToDialog() {
        // Page 0 with size Int.MAX_VALUE asks for every charge type in one page for the shop id
        // kept in preferences.
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(data: ListData<PaymentType>?) {
                        // A successful response with a null body throws here.
                        initOtherDialog(data!!.list)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun initOtherDialog(list: ArrayList<PaymentType>) {
        val otherDialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_other)

        addDialogShowAndDismissListener(otherDialog, vg_other)

        val rootView = otherDialog.findViewById<View>(android.R.id.content)!!

        val tvLast = rootView.findViewById<View>(R.id.tv_last) as TextView
        val tvNext = rootView.findViewById<View>(R.id.tv_next) as TextView
        val rvData = rootView.findViewById<View>(R.id.rv_data) as RecyclerView

        val adapter = OrderDialogOtherAdapter(list, otherList)
        // The back button shows only when the goods or box step preceded this one. Going back
        // reopens the box step if boxes are enabled, otherwise the goods step.
        tvLast.visibility = if (hasGoodsLast || hasBoxLast) View.VISIBLE else View.GONE
        tvLast.setOnClickListener {
            otherDialog.dismiss()

            if (SalesSettingsUtils.isOpenPlasticBox()) {
                getBoxListToDialog()
            } else {
                initGoodsDialog()
            }
        }
        tvNext.setOnClickListener {
            otherDialog.dismiss()

            initAmountDialog()
        }

        adapter.emptyView = View.inflate(this, R.layout.layout_empty, null)
        adapter.onItemClickListener = OtherDialogItemClickListener(this, adapter)

        // Charge types are laid out in two columns with 12 dp spacing.
        rvData.layoutManager = GridLayoutManager(this, 2)
        rvData.adapter = adapter
        rvData.addItemDecoration(GridSpaceItemDecoration(12f))
    }

    private fun getOtherTotalPrice(): Double {
        var totalPrice = 0.0

        otherList.forEach {
            totalPrice += NumberUtils.toDouble(it.amount)
        }

        return totalPrice
    }

    fun initOtherView() {
        if (otherList.isEmpty()) {
            vg_other_list_header.visibility = View.GONE
            rv_other.visibility = View.GONE
            vg_other_info.visibility = View.GONE
        } else {
            vg_other_list_header.visibility = View.VISIBLE
            rv_other.visibility = View.VISIBLE
            vg_other_info.visibility = View.VISIBLE
        }

        tv_other_total_price.text = String.format("垫付费用合计：%s", num2str(getOtherTotalPrice()))

        initOrderAmountView()
    }

    /**
     * 取得抹零精度.
     *
     * @return int 抹零精度
     */
    fun getRoundingPrecision(): Int {
        // Maps the stored setting to decimal places: "0" gives 2 and "1" gives 1. Any other value,
        // including null, gives 0.
        return when (precision) {
            "0" -> 2
            "1" -> 1
            else -> 0
        }
    }

    /**
     * 取得欠款金额.
     *
     * @return double 欠款金额
     */
    private fun getDebt(): Double {
        // The debt is the derived total minus the order amount. For example, 100.0 - 60.0 gives
        // 40.0, and the result goes negative when the order amount exceeds the total.
        return (orderTotalAmount - orderAmount)
    }

}
