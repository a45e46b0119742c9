package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonInputDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PurchaseCashierDialog
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import com.rt.printerlibrary.observer.PrinterObserver

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {

    lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailNewPresenter

    private var isMultipleAccount = false
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()

    private var floorAmount: String? = null
    var purchaseCashierDialog: PurchaseCashierDialog? = null
    private var supplier: Supplier? = null

    private val box_list: ArrayList<PlasticBox> = ArrayList()        //采购单上的箱号数据分类
    private val retreatBoxList: ArrayList<PlasticBox> = ArrayList()   //采购退货单上的箱号数据分类
    private val plasticBoxList: ArrayList<PlasticBox> = ArrayList()
    private val returnBoxList: ArrayList<PlasticBox> = ArrayList()

    private var boxNum = 0
    private var boxAmount = 0.0

    private fun onLoad() {
        purchaseOrderDetailPresenter.getPurchaseOrderDetail(purchaseId)
    }

    private fun showBoardAddDialog() {
        val dialog = CommonInputDialog.newInstance("新增板号", hint = "输入板号")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonInputDialog.OnClickListener {
            override fun onConfirm(content: String) {
                val plateNumberEntity = AgentPlateNumberEntity()
                plateNumberEntity.board_number = content
                boardList.add(plateNumberEntity)
                // The adapter is notified after the new board is added so the list shows it.
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
                dialog.dismiss()
            }
        })
    }

    fun returnBoxData(list: List<PlasticBox>) {
        plasticBoxList.clear()
        // Each list gets its own clone, so editing counts in one leaves the other and the caller's
        // list untouched.
        plasticBoxList.addAll(CloneObjectUtils.cloneObject(list.toMutableList()) as MutableList<PlasticBox>)
        returnBoxList.clear()
        returnBoxList.addAll(CloneObjectUtils.cloneObject(list.toMutableList()) as MutableList<PlasticBox>)

        // 编辑时给没有修改的箱号赋值
        for (item in plasticBoxList) {
            for (index in box_list.indices) {
                if (box_list[index].metarial_id == item.metarial_id) {
                    item.count = box_list[index].count
                    item.deposit = box_list[index].deposit
                    break
                }
            }
        }
        // Same merge for the return list, taking values from the boxes on the purchase return
        // order.
        for (item in returnBoxList) {
            for (index in retreatBoxList.indices) {
                if (retreatBoxList[index].metarial_id == item.metarial_id) {
                    item.count = retreatBoxList[index].count
                    item.deposit = retreatBoxList[index].deposit
                    break
                }
            }
        }
        showBoxDialog(true)
    }

    var isModify = false
    var purchaseId: String? = null
        private set
    private var account = Account()
    private var accountList: ArrayList<Account> = ArrayList()
    var discountPrice: String? = null

    companion object {

        fun start(context: Activity?, object_id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", object_id)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                // A result is expected only in modify mode, under request code 4179; otherwise the
                // screen opens without one.
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        fun start(context: Context?, object_id: String?) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", object_id)
            context?.startActivity(intent)
        }
    }

    fun showCashDialog(state: String) {
        purchaseCashierDialog = PurchaseCashierDialog(
            this, isModify, supplier, findViewById<TextView>(R.id.tv_date_input).text.toString(), NumberUtils.toString(getTotalAmount()),
            NumberUtils.toString(getGoodsTotalAmount()),
            NumberUtils.toString(discountPrice), floorAmount,
            NumberUtils.toString(getTotalExtraChargeAmount()),
            NumberUtils.toString(boxAmount),
            NumberUtils.toString(boxNum),
            isMultipleAccount, account.accountId, account.name, account.accountTypeId, accountList
        )
        purchaseCashierDialog?.let { dia ->
            dia.setDismissListener(object : PurchaseCashierDialog.DismissListener {
                override fun onDismiss(
                    isConfirm: Boolean, content: String, isMultipleAccount: Boolean, accountData: ArrayList<Account>,
                    accountId: String?, accountName: String?, reportTime: String
                ) {
                    floorAmount = content
                    count()
                    this@PurchaseOrderDetailNewActivity.isMultipleAccount = isMultipleAccount
                    // A new list replaces the old one, so the list handed to the dialog is not
                    // changed here. Only accounts with an amount above zero are kept.
                    accountList = ArrayList()
                    for (item in accountData) {
                        if (NumberUtils.toDouble(item.price) > 0) {
                            accountList.add(item)
                        }
                    }
                    account.accountId = accountId
                    account.name = accountName
                    // With a single account, the whole total goes to it; with no account or id
                    // "0", its amount is "0".
                    if (!isMultipleAccount) {
                        if (TextUtils.isEmpty(account.accountId) || "0" == account.accountId) {
                            account.price = "0"
                        } else {
                            account.price = NumberUtils.toStringDecimal(getTotalAmount())
                        }
                    }
                    refreshAccountValue()
                    // The report time is written back before the modify check, so it applies in
                    // both modes.
                    findViewById<TextView>(R.id.tv_date_input).text = reportTime
                    // In modify mode the dialog only updates amounts, accounts and date; nothing
                    // is submitted.
                    if (isModify) {
                        return
                    }
                    if (isConfirm) {
                        // Submission needs both a confirming dismiss and checkData("0") to pass.
                        if (checkData("0")) {
                            purchaseOrderDetailPresenter.submitPurchaseOrder(buildBody(state))
                        }
                    }
                }
            })
            dia.getDefaultAccount()
        }
    }
}
