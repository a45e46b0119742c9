/*
 * Loads a quotation's products from DeliveryService and turns each one into an editable goods row
 * with a recomputed amount. The user edits or deletes rows in a keyboard dialog, and the edited
 * list is returned to the caller. goodsList is the one list shared by the adapter, the dialog
 * callbacks, count, checkData and the result intent. Each change to it is followed by an adapter
 * refresh or by count, so the shown rows and totals stay in step. Saving runs checkData first,
 * which may remove rows with no quantity before setResultOk finishes the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.DeliveryGoodsAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.delivery.KeyboardHelperQuotation

import kotlinx.android.synthetic.main.activity_quotation_order_input.*

import java.util.ArrayList

/**
 * 报价单商品录入
 */
class QuotationOrderInputActivity : ToolbarActivity() {

    /**
     * Rebuilt on every row tap; the dialog callbacks use this field to load the next row into the
     * same dialog.
     */
    private var keyboardHelper: KeyboardHelperQuotation? = null
    /**
     * The adapter holds this same instance, so changes made in place only appear after
     * notifyDataSetChanged.
     */
    private var goodsList = arrayListOf<QuotationGoodEntity>()
    private var quotationOrderId: String? = null
    /**
     * Index of the row being edited. onConfirm and onDelete read this field rather than their
     * captured position, so stepping with "next" carries over from one confirmation to the next.
     */
    private var initPosition: Int = 0

    /**
     * Lazy, so the adapter wraps the goodsList instance that the rest of the class mutates.
     */
    private val goodsAdapter: DeliveryGoodsAdapter by lazy {
        DeliveryGoodsAdapter(goodsList)
    }

    companion object {
        /**
         * The activity is started for a result with request code 4502; setResultOk sends back the
         * id, the name and the edited list.
         */
        fun start(context: Activity, quotationOrderId: String?, quotationOrderName: String?) {
            val intent = Intent(context, QuotationOrderInputActivity::class.java)
            intent.putExtra("quotationOrderId", quotationOrderId)
            intent.putExtra("quotationOrderName", quotationOrderName)
            context.startActivityForResult(intent, 4502)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_order_input)
        initView()
        // Runs after initView, so quotationOrderId has already been read from the intent when the
        // request is built.
        getQuotationDetail()
    }

    private fun initView() {
        setToolbarTitle(intent.getStringExtra("quotationOrderName"))
        quotationOrderId = intent.getStringExtra("quotationOrderId")

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = goodsAdapter
        goodsAdapter.setOnItemClickListener { adapter, _, position ->
            initPosition = position
            val goodsItem = adapter.getItem(position) as QuotationGoodEntity
            showGoodEditDialog(goodsItem, position)
        }
        tv_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (checkData()) {
                    setResultOk()
                }
            }
        })
    }

    private fun getQuotationDetail() {
        DeliveryService.getQuotationDetail(quotationOrderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<QuotationDetailEntity>() {
                override fun onSucceed(t: QuotationDetailEntity?) {
                    // A null body skips the rebuild and leaves goodsList unchanged, but count
                    // still runs below.
                    t?.run {
                        goodsList.clear()
                        t.products?.forEach {
                            it.name = it.define_name
                            it.packageValue = it.min_package
                            //重量
                            if (TransformUtil.isFixed(it.ifFixed)) {//按件
                                // Per-piece items get their weight converted through UnitUtils and
                                // then formatted; every other mode keeps min_weight as it is.
                                it.weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(it.min_weight))
                            } else {
                                it.weight = it.min_weight
                            }
                            it.is_quotation_order = "1"
                            //重新计算金额
                            val numtarget = NumberUtils.toString(it.min_package)//件
                            val weighttarget = NumberUtils.toString(it.min_weight)///重量
                            val price = NumberUtils.toString(it.price)//单价
                            // Fixed and fixed multi-unit rows are priced per piece, and the rest
                            // by raw min_weight. For example, min_package 3 at price 10 gives 30,
                            // and min_weight 2.5 at price 10 gives 25.
                            var amount = 0.0
                            //按件模式 || 多单位按件模式
                            if (TransformUtil.isFixed(it.ifFixed) or TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                                amount = NumberUtils.mul(numtarget, price)
                            } else {//按重量
                                amount = NumberUtils.mul(weighttarget, price)
                            }
                            it.amount = NumberUtils.toStringDecimal(amount)
                            goodsList.add(it)
                        }
                        goodsAdapter.notifyDataSetChanged()
                    }
                    count()
                }

                override fun showProgressDialog(): Context {
                    return this@QuotationOrderInputActivity
                }
            })
    }


    private fun showGoodEditDialog(goodsItem: QuotationGoodEntity, position: Int) {
        // A new helper and dialog are created for each tap; the old instance in keyboardHelper is
        // replaced.
        keyboardHelper = KeyboardHelperQuotation().initDialog(this, 4, goodsItem, false)
        keyboardHelper?.setOnClickListener(object : KeyboardHelperQuotation.OnClickListener {
            override fun onConfirm(isNext: Boolean, goodsItem: QuotationGoodEntity) {
                // Swaps the edited item into place at initPosition.
                goodsList.removeAt(initPosition)
                goodsList.add(initPosition, goodsItem)
                goodsAdapter.notifyDataSetChanged()
                if (isNext) {
                    initPosition++
                }
                // Stepping past the end shows a toast and pins initPosition to the last index
                // without loading a row. For example, with 3 rows, "next" on index 2 gives 3,
                // which is more than 2, so it resets to 2.
                if (initPosition > goodsList.size - 1) {
                    ToastUtils.showShort("已经是最后一个了")
                    initPosition = goodsList.size - 1
                    count()
                    return
                }
                if (isNext) {
                    keyboardHelper?.setGoodItemData(goodsList[initPosition])
                }
                count()
            }

            // Deletes the row at initPosition and closes the dialog, so no further rows are loaded
            // after a delete.
            override fun onDelete() {
                goodsList.removeAt(initPosition)
                goodsAdapter.notifyDataSetChanged()
                keyboardHelper?.dismiss()
                count()
            }
        })
        keyboardHelper?.show()
    }

    private fun count() {
        // The piece total comes from GoodUtil; the weight and money totals are summed below.
        val totalCount2 = GoodUtil.getTotalCount2(goodsList)

        val ifFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
        var weight = 0.0
        for (good in goodsList) {
            // 称重模式 || 定量模式(开启定量)：公斤和斤互转，否则按照原重量
            if (TransformUtil.isCalibration(good.ifFixed)
                || TransformUtil.isBulk(good.ifFixed)
                || (TransformUtil.isFixed(good.ifFixed) && ifFixedWeight)) {
                // Calibration, bulk, and fixed rows with fixed-weight turned on are converted
                // between units. unit_id "2" with kg off is doubled (3 becomes 6), unit_id "1"
                // with kg on is halved (3 becomes 1.5), and any other row is added as is.
                val addWeight = if (good.unit_id == "2" && !SystemSettingsUtils.isOpenKg()) {
                    //公斤转斤
                    NumberUtils.mul(NumberUtils.toString(good.weight), "2")
                } else if (good.unit_id == "1" && SystemSettingsUtils.isOpenKg()) {
                    //斤转公斤
                    NumberUtils.div(NumberUtils.toString(good.weight), "2")
                } else {
                    NumberUtils.toDouble(good.weight)
                }
                weight += addWeight
            } else {
                weight += NumberUtils.toDouble(good.weight)
            }
        }
        // For example, 5 pieces and a weight of 12.5 read "5件12.5" followed by the configured
        // weight unit.
        val totalCount = "$totalCount2" + "件" + NumberUtils.toStringDecimal(weight) + SystemSettingsUtils.getWeightUnit()
        tv_total_number.text = totalCount

        // Adds up the stored amount strings without recomputing them, so the total depends on the
        // values set on load or by the dialog.
        var totalMoney = 0.0
        goodsList.forEach {
            totalMoney += NumberUtils.toDouble(it.amount)
        }
        tv_total_amount.text = NumberUtils.toStringDecimal(totalMoney)
    }

    /**
     * Collects, in ascending order, the indices of fixed or fixed multi-unit rows with
     * packageValue <= 0 and of calibration or bulk rows with weight <= 0. Rows in any other mode
     * are never flagged.
     */
    private fun checkData(): Boolean {
        //验证为空的数据
        val positionList = arrayListOf<Int>()
        for (index in 0 until goodsList.size) {
            val item = goodsList[index]
            if (TransformUtil.isFixed(item.ifFixed)
                || TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                if (NumberUtils.toDouble(item.packageValue) <= 0) { //按件 检查件数
                    positionList.add(index)
                }
            } else {
                if (TransformUtil.isCalibration(item.ifFixed)
                    || TransformUtil.isBulk(item.ifFixed)
                ) {
                    if (NumberUtils.toDouble(item.weight) <= 0) { //按重量 检查重量
                        positionList.add(index)
                    }
                }
            }
        }
        if (positionList.isNotEmpty()) {
            showGoodInputEmptyDialog(positionList)
            return false
        }
        return true
    }

    private fun showGoodInputEmptyDialog(positionList: ArrayList<Int>) {
        val dialog = CommonConfirmDialog.newInstance("确认继续保存？", "共" + positionList.size + "种商品未录入数据，如继续保存，商品将被移除掉", false, 0, "保存")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Removes from the highest index down, so an earlier removal doesn't shift indices
                // still waiting to be removed; the bounds check skips any index that no longer
                // exists.
                var i = positionList.size
                while (--i >= 0) {
                    val index = positionList[i]
                    if (index >= 0 && index < goodsList.size) {
                        goodsList.removeAt(index)
                    }
                }
                // Totals are refreshed before the result is set and the activity finishes.
                count()
                setResultOk()
                dialog.dismiss()
            }
        })
    }

    private fun setResultOk() {
        // Passes back the id and the name from the launch intent with the current goodsList, then
        // closes the screen.
        val it = Intent()
        it.putExtra("quotationOrderId", quotationOrderId)
        it.putExtra("quotationOrderName", intent.getStringExtra("quotationOrderName"))
        it.putExtra("list", goodsList)
        setResult(Activity.RESULT_OK, it)
        finish()
    }
}
