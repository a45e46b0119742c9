/*
 * Reuses the purchase-order draft screen to edit an existing purchase order, with saving as its
 * only action. After the parent loads the order, updateView stores it and picks the goods list
 * mode from its batch number. With a batch number, rows open the full keyboard dialog and can be
 * deleted through the server. Without one, the header fields lock and rows allow only price and
 * amount edits. checkData and buildBody read the stored detail, so their results depend on
 * updateView having run.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyOrderBody
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PriceEditBuyDialog
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsBuyAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsBuyNotEditAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.buy.KeyboardHelperBuy

import kotlinx.android.synthetic.main.activity_buy_order_draft.*

class BuyOrderModifyActivity : BuyOrderDraftActivity() {

    // Stays null until updateView runs. Until then the safe calls in checkData and buildBody see
    // null, so the batch-number check is skipped and a null edit flag is sent.
    private var detail: BuyOrderDetail? = null

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)


        // Set after super.onInit so the parent's title is overwritten. The more menu and the
        // new-function entry are hidden the same way.
        tvTitle.text = "修改采购单"

        ivMore.visibility = View.GONE

        vNewFunction.visibility = View.GONE
    }

    override fun updateView(detail: BuyOrderDetail) {
        super.updateView(detail)
        // Stored after super.updateView so the parent handles the incoming detail first. The code
        // below and the later checks read this copy.
        this.detail = detail


        // A blank batch number locks supplier, warehouse, discount, batch number and adding goods.
        // Hints are cleared so the disabled fields show no placeholder.
        if (StringUtils.isBlank(detail.batch_number)) {
            // 基本信息
            vg_supplier.isEnabled = false
            tv_supplier.hint = ""
            iv_supplier_arrow.visibility = View.GONE

            vg_warehouse.isEnabled = false
            tv_warehouse.hint = ""
            iv_warehouse_arrow.visibility = View.GONE

            btn_discount.visibility = View.GONE

            et_batch_number.hint = ""
            et_batch_number.isEnabled = false

            // 商品
            tv_goods_add.visibility = View.GONE
        }

        // 商品
        initGoodsAdapter()
        // The new adapter keeps the rows loaded by super.updateView.

        if (StringUtils.isNotBlank(detail.batch_number)) {
            // With a batch number each row is fully editable and deletable, and the discount
            // button is shown again.
            goodsAdapter = OrderGoodsBuyAdapter(goodsList)
            goodsAdapter!!.isBatchOn = isBatchOn
            goodsAdapter!!.setOnItemClickListener { _, view, position ->
                if (!ClickUtils.isFastDoubleClick(view.id)) {
                    val goodsItem = goodsList[position]
                    // Amount editing is allowed only when is_can_edit_amount is exactly "1". Null,
                    // empty or any other value disables it.
                    KeyboardHelperBuy.showDialogForBuy(this@BuyOrderModifyActivity, goodsItem, isBatchOn,!detail.is_can_edit_amount.isNullOrEmpty()&&detail.is_can_edit_amount=="1")
                            .setOnClickListener(object : KeyboardHelperBuy.OnClickListener {
                                override fun onOkClick(count: Int, weight: Double, price: Double, commission: Double, guidance_price: Double, sourceCode: String, amount: String) {
                                    // Count is formatted with zero decimals. The other numbers use
                                    // NumberUtils.toString's default formatting.
                                    goodsItem?.packageValue = NumberUtils.toString(count, 0)
                                    goodsItem?.weight = NumberUtils.toString(weight)
                                    goodsItem?.price = NumberUtils.toString(price)
                                    goodsItem?.buy_commission = NumberUtils.toString(commission)
                                    goodsItem?.suggest_price = NumberUtils.toString(guidance_price)
                                    goodsItem?.source_code = sourceCode
                                    goodsItem?.amount = amount
                                    // The adapter is notified before initGoodsView, so the row and
                                    // the views built from the goods list show the same edited
                                    // values.
                                    goodsAdapter!!.notifyDataSetChanged()
                                    initGoodsView()
                                }
                            }).show()
                }
            }
            // Only the delete icon is handled. The row stays until the server replies in
            // requestDelete.
            goodsAdapter!!.setOnItemChildClickListener { _, view, position ->
                val goodsItem = goodsList[position]
                if (view.id == R.id.iv_delete) {
                    requestDelete(goodsItem.product_id, position)
                }
            }
            btn_discount.visibility = View.VISIBLE
        } else {
            // Without a batch number, rows are read-only except for price and amount, which are
            // edited through PriceEditBuyDialog.
            goodsAdapter = OrderGoodsBuyNotEditAdapter(goodsList)


            goodsAdapter!!.isBatchOn = isBatchOn
            goodsAdapter!!.setOnItemClickListener { _, _, position ->
                val goodsItem = goodsList[position]
                val name = goodsItem.name
                val ifFixed = goodsItem!!.ifFixed
                val packageValue = goodsItem!!.packageValue
                val weight = goodsItem!!.weight
                val commission = goodsItem!!.buy_commission
                val price = goodsItem!!.price
                val amount = goodsItem!!.amount
                val saasDialog = PriceEditBuyDialog.newInstance(name, ifFixed, packageValue ,weight, commission, price,amount,!detail.is_can_edit_amount.isNullOrEmpty()&&detail.is_can_edit_amount=="1")
                saasDialog.setRightListener(object : PriceEditBuyDialog.RightListener {

                    override fun OnClick(price: String, amount: String) {
                        // The entered price is converted back with getPriceWithUnitInverse. The
                        // flag is true when ifFixed is fixed or fixed multi-unit, and a null
                        // ifFixed throws here.
                        goodsItem!!.price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixedMultiUnit(goodsItem!!.ifFixed!!) || TransformUtil.isFixed(goodsItem!!.ifFixed!!),price)

                        goodsItem!!.amount = amount

                        goodsAdapter!!.notifyDataSetChanged()
                        initGoodsView()
                    }
                })
                saasDialog.show(activity.fragmentManager, "dialog")
            }
        }
        // Attached after the branch, so the list uses the adapter and listeners built above.
        rv_goods.adapter = goodsAdapter

        // Draft, buy, revoke and return actions are hidden, leaving save as the only action.
        btn_buy.visibility = View.GONE
        btn_draft.visibility = View.GONE
        btn_revoke.visibility = View.GONE
        btn_return.visibility = View.GONE
        btn_modify.text = "保存"
        btn_modify.visibility = View.VISIBLE
        btn_modify.setOnClickListener { requestModify() }
    }

    override fun buildBody(): BuyOrderBody {
        val orderBody = super.buildBody()
        // Carries the loaded order's amount-edit flag into the request body. It is null if no
        // detail has been loaded.
        orderBody.is_can_edit_amount = detail?.is_can_edit_amount
        return orderBody
    }


    private fun requestModify() {
        if (!checkData()) {
            return
        }
    }

    override fun checkData(): Boolean {
        // The batch number is required only when the loaded order already had one.
        if (StringUtils.isNotBlank(detail?.batch_number) &&
                StringUtils.isBlank(et_batch_number)) {
            ToastUtils.show("请输入批次号")
            return false
        }
        // Blank or non-numeric amount text counts as 0.0, so a settlement account is demanded only
        // for a nonzero order amount.
        if ((et_order_amount.text.toString().toDoubleOrNull() ?: 0.0) != 0.0) {
            if ("" == account?.name) {
                ToastUtils.show("请选择结算账户")
                return false
            }
        }

        return super.checkData()
    }

    // Does not call super, so any menu the parent would build is skipped.
    override fun onCreateOptionsMenu(menu: Menu): Boolean = true

    private fun requestDelete(goodsId: String, position: Int) {
        // Deletion is blocked while the form fails checkData, which shows its toast instead of
        // sending a request.
        if (!checkData()) {
            return
        }

        // bindUntilDestroy ties the request to this activity's lifetime. The position captured at
        // click time is used when the reply arrives.
        BuyService.delete(detail?.buy_id, goodsId,"").compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {

            override fun onSucceed(o: Any?) {
                // A true reply removes the row and refreshes the goods views. Any other reply
                // shows a dialog saying stock in or out records exist and the item cannot be
                // deleted. A null reply throws at the !!.
                if (o!! == true) {
                    goodsAdapter!!.remove(position)
                    initGoodsView()
                } else {
                    CommonChooseDialog.newInstance("已有出入库存记录，不能删除", false).show(this@BuyOrderModifyActivity.fragmentManager, "dialog")
                }

            }

            // Supplies this activity as the context for the progress dialog shown during the
            // request.
            override fun showProgressDialog(): Context {
                return this@BuyOrderModifyActivity.activity
            }
        })
    }

    companion object {

        /**
         * Passes the order id under the "buyId" extra.
         */
        fun start(context: Context, buyId: String) {
            val intent = Intent(context, BuyOrderModifyActivity::class.java)
            intent.putExtra("buyId", buyId)
            context.startActivity(intent)
        }
    }
}
