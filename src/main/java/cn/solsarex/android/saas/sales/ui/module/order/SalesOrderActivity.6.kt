package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.ui.widget.OrderBoxAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import es.dmoral.toasty.Toasty

import kotlinx.android.synthetic.main.activity_sales_order.*

@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    protected val boxAdapter = OrderBoxAdapter(boxList)
    private var action: String? = null
    private var customer: Customer = Customer()
    private var hasCustomerLast: Boolean = false
    private var hasWarehouseLast: Boolean = false
    private var hasGoodsLast: Boolean = false
    private var hasBoxLast: Boolean = false
    private var hasGoodsDiscountDialogNext: Boolean = false
    protected var discountPrice: Double = 0.0
    protected var discountPercent: Double = 0.0
    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    private var goodsTotalPrice: Double = 0.0
    private var goodsOriginalTotalPrice: Double = 0.0
    private var discountType: String = ""
    private val weightUnit: String = ""

    private fun initGoodsDiscountDialog() {
        val view = View.inflate(this, R.layout.dialog_sales_order_discount, null)
        val rg_discount_type = view.findViewById<RadioGroup>(R.id.rg_discount_type)
        val tv_input_left = view.findViewById<TextView>(R.id.tv_input_left)
        val tv_input_right = view.findViewById<TextView>(R.id.tv_input_right)
        val et_discount = view.findViewById<EditText>(R.id.et_discount)
        val tv_original_total_price = view.findViewById<TextView>(R.id.tv_original_total_price)
        val tv_total_price = view.findViewById<TextView>(R.id.tv_total_price)
        // 优惠方式，优惠金额，折扣
        var discountType = this.discountType
        var discountPrice = this.discountPrice
        var discountPercent = this.discountPercent
        rg_discount_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_amount -> {
                    tv_input_left.text = "-￥"
                    tv_input_right.visibility = View.GONE
                    val inputPrice = NumberUtils.toDouble(et_discount.text)
                    // Amount mode: an input below the original total is stored as type "0", and an
                    // input equal to or above it as type "1".
                    if (inputPrice < getGoodsOriginalTotalPrice()) {
                        discountType = "0"
                    } else {
                        discountType = "1"
                    }
                    discountPrice = inputPrice
                }
                R.id.rb_discount -> {
                    tv_input_left.text = "-"
                    tv_input_right.visibility = View.VISIBLE
                    val inputPercent = NumberUtils.toDouble(et_discount.text)
                    discountType = "1"
                    // Percent mode treats the input as the share still paid. With an original
                    // total of 200 and an input of 90, the discount is 200 * (100 - 90) / 100 =
                    // 20.
                    discountPrice = getGoodsOriginalTotalPrice() * (100 - inputPercent) / 100
                    discountPercent = inputPercent
                }
            }
        }
        // Prefill the input only when a discount already exists, and put the cursor at the end of
        // the text.
        if (discountPrice > 0) {
            if (rg_discount_type.checkedRadioButtonId == R.id.rb_amount) {
                et_discount.setText(NumberUtils.toString(discountPrice, Constant.DEFAULT_SCALE))
            } else {
                // Rebuilds the percent from the current totals. With a total of 180 and an
                // original total of 200, this gives 180 * 100 / 200 = 90.
                discountPercent = NumberUtils.toDouble(getGoodsTotalPrice() * 100 / getGoodsOriginalTotalPrice(), Constant.DEFAULT_SCALE)
                et_discount.setText(discountPercent.toString())
            }
            et_discount.setSelection(et_discount.length())
        }
        SoftKeyboardUtils.showSoftInput(et_discount)
        // These summary lines are filled once, when the dialog opens.
        tv_original_total_price.text = String.format("商品原合计：¥%s - ¥%s", num2str(getGoodsOriginalTotalPrice()), num2str(discountPrice))
        tv_total_price.text = String.format("商品合计：¥%s", num2str(getGoodsTotalPrice()))
        MaterialDialog.Builder(this)
                .title(R.string.str_goods_discount)
                .customView(view, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive { _, _ ->
                    if (discountPrice > 0) {
                        // Type "0" is stored as discountTypeCash. With a zero discount, the type
                        // is left unchanged, but the zero price is still saved.
                        if (discountPrice > 0 && discountType == "0") {
                            setDiscountType(discountTypeCash)
                        } else {
                            setDiscountType(discountType)
                        }
                    }
                    this.discountPrice = discountPrice
                    this.discountPercent = discountPercent
                    // Refresh the discount info first, then the goods totals that depend on
                    // discountPrice.
                    initDiscountInfoView()
                    initGoodsView()
                }
                .dismissListener {
                    // This runs on OK, on Cancel and on any other dismissal. When the discount
                    // step is chained, it opens the next enabled step in this order: boxes, extra
                    // charges, then the amount dialog.
                    if (hasGoodsDiscountDialogNext) {
                        if (SalesSettingsUtils.isOpenPlasticBox()) {
                            getBoxListToDialog()
                        } else if (SalesSettingsUtils.isOpenExtraCharge()) {
                            getOtherListToDialog()
                        } else {
                            initAmountDialog()
                        }
                    }
                }
                .show()
    }

    fun num2str(value: Number): String {
        return NumberUtils.toString(value, Constant.DEFAULT_SCALE)
    }

    private fun initDiscountInfoView() {
        if (discountPrice > 0) {
            vg_goods_discount_info.visibility = View.VISIBLE
            tv_goods_original_total_price.text = SpanUtils().append("商品原合计：").append(String.format("¥%s", num2str(getGoodsOriginalTotalPrice()))).setStrikethrough().create()
            tv_goods_discount.text = String.format("已优惠：¥%s", num2str(discountPrice))
        } else {
            vg_goods_discount_info.visibility = View.GONE
        }
    }

    private fun getGoodsTotalCount(): Int {
        var totalCount = 0
        for (goods in goodsList) {
            // Package values are summed as whole numbers.
            totalCount += NumberUtils.toInt(goods.packageValue)
        }
        return totalCount
    }

    private fun getGoodsTotalWeight(): Double {
        var totalWeight = 0.0
        for (goods in goodsList) {
            totalWeight += NumberUtils.toDouble(goods.weightWithUnit)
        }
        return totalWeight
    }

    private fun getGoodsNetTotalWeight(): Double {
        var totalWeight = 0.0
        for (goods in goodsList) {
            // Net weight is gross minus tare for each item. For example, 10.5 - 0.5 gives 10.
            totalWeight += NumberUtils.toDouble(goods.weightWithUnit) - NumberUtils.toDouble(goods.tareWithUnit)
        }
        return totalWeight
    }

    protected fun setGoodsOriginalTotalPrice(goodsOriginalTotalPrice: Double) {
        this.goodsOriginalTotalPrice = goodsOriginalTotalPrice
    }

    // Always recomputed from the item amounts; this getter does not read the
    // goodsOriginalTotalPrice field.
    protected fun getGoodsOriginalTotalPrice(): Double {
        var totalPrice = 0.0
        for (goods in goodsList) {
            totalPrice += NumberUtils.toDouble(goods.amount)
        }
        return totalPrice
    }

    private fun getGoodsTotalPrice(): Double {
        // The discount is taken off the recomputed original total.
        return getGoodsOriginalTotalPrice() - discountPrice
    }

    fun initGoodsView() {
        // The four goods sections are shown or hidden together. The totals below are still written
        // when the list is empty, giving zeros.
        if (goodsList.isEmpty()) {
            vg_goods_list_header.visibility = View.GONE
            rv_goods.visibility = View.GONE
            vg_goods_total_info.visibility = View.GONE
            vg_order_amount.visibility = View.GONE
        } else {
            vg_goods_list_header.visibility = View.VISIBLE
            rv_goods.visibility = View.VISIBLE
            vg_goods_total_info.visibility = View.VISIBLE
            vg_order_amount.visibility = View.VISIBLE
        }
        tv_goods_total_count.text = String.format("总数量：%d件", getGoodsTotalCount())
        tv_goods_total_weight.text = String.format("总净重：%s$weightUnit", num2str(getGoodsNetTotalWeight()))
        tv_goods_total_price.text = String.format("商品合计：¥%s", num2str(getGoodsTotalPrice()))

        initOrderAmountView()
    }

    private fun getGoodsAgentList(): MutableList<GoodsItem> {
        val goodsAgentList = mutableListOf<GoodsItem>()
        for (goods in goodsList) {
            if (goods.isAgent) {
                goodsAgentList.add(goods)
            }
        }
        return goodsAgentList
    }

    private fun initBox() {
        if (SalesSettingsUtils.isOpenPlasticBox()) {
            vg_box.visibility = View.VISIBLE
        } else {
            vg_box.visibility = View.GONE
        }
        tv_box_add.setOnClickListener {
            // Marks the box step as the one that opened the box dialog.
            hasCustomerLast = false
            hasWarehouseLast = false
            hasGoodsLast = false
            hasBoxLast = true
            getBoxListToDialog()
        }
        boxAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            hasCustomerLast = false
            hasWarehouseLast = false
            hasGoodsLast = false
            hasBoxLast = false
            // Stops if the clicked position has no item.
            val box = boxAdapter.getItem(position) ?: return@OnItemClickListener
            DialogUtils.inventoryBox(this, box, {
                // Replace the item in place with a new PlasticBox carrying the entered quantity in
                // both quantity fields, so the row keeps its position.
                boxAdapter.remove(position)
                boxAdapter.add(position, PlasticBox(box.box_id, box.name, it, it, box.available_inventory_quantity, false, false))
                initBoxView()
            }, { Toasty.error(this, it).show() })
        }
        boxAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                boxAdapter.remove(position)
                initBoxView()
            }
        }
        rv_box.adapter = boxAdapter
        rv_box.layoutManager = LinearLayoutManager(this)
    }

    private fun getBoxListToDialog() {
        PlasticBoxService.list(0, Int.MAX_VALUE, 0)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(result: ListData<PlasticBox>?) {
                        // Throws if the call succeeds with a null result.
                        initBoxDialog(result!!.list)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun getLicensePlateListToDialog() {
        CustomerService.getCarNumber(customer.custom_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<String>>() {
                    override fun onSucceed(result: List<String>?) {
                        MaterialDialog.Builder(this@SalesOrderActivity)
                                .title(R.string.str_input_license_plate)
                                .items(result.orEmpty())
                                .negativeText(android.R.string.cancel)
                                .show()
                    }
                })
    }

}
