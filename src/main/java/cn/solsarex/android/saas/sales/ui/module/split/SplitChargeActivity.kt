/*
 * Lets the user edit a list of fee rows passed in by intent, then returns them with the share-fee
 * switch state as an activity result. start() packs the extras and launches with request code
 * 4437. onInit reads them and seeds list in one of two ways: a single blank row when no rows came
 * in and editing is allowed, or else a Gson copy of the incoming rows plus a cloned snapshot kept
 * in chargeListOriginal. Row clicks store mCurrentPos before opening a picker, because the
 * picker's result arrives later in onActivityResult and is written into that row. onBackPressed
 * compares list with the snapshot to decide whether to ask before leaving.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.SplitChargeAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 拆卸费功能
 */
class SplitChargeActivity : ListActivity<SplitChargeAdapter, AgentChargeFeeEntity>() {
    /**
     * The adapter is handed list, and every change to list in this class is followed by an adapter
     * notify call so the screen matches.
     */
    override fun onCreateAdapter() = SplitChargeAdapter(list)

    private var isOpenShareFee = false //是否共担费用
    private var isAgentAndSelf = false //是否代销和自销单据
    private var agentSellId: String? = null
    /**
     * Never set to true in this class; it is sent back in the result as it stands.
     */
    private var isRefresh = false
    /**
     * Snapshot of the rows as loaded, used only by isChange; it stays empty when the screen opens
     * with a blank row, so any row then counts as a change.
     */
    private val chargeListOriginal: ArrayList<AgentChargeFeeEntity> = arrayListOf()
    private var isCanEdit: Boolean = true
    private var isModifyOrder: Boolean = false

    /**
     * Rows come only from the intent extra, so there is nothing to load here.
     */
    override fun onLoad(isLoadMore: Boolean) {

    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("拆卸费用")
        isAgentAndSelf = intent.getBooleanExtra("isAgentAndSelf", false)
        isOpenShareFee = intent.getBooleanExtra("isOpenShareFee", false)
        isCanEdit = intent.getBooleanExtra("isCanEdit", true)
        isModifyOrder = intent.getBooleanExtra("isModifyOrder", false)
        agentSellId = intent.getStringExtra("agentSellId")
        findViewById<RoundLinearLayout>(R.id.ll_share_fee).visibility = if (isAgentAndSelf) View.VISIBLE else View.GONE
        // The switch can be toggled when either flag is true.
        findViewById<Switch>(R.id.sv_share_fee).isEnabled = isModifyOrder or isCanEdit
        findViewById<Switch>(R.id.sv_share_fee).isChecked = isOpenShareFee

        adapter.isCanEdit = isCanEdit
        adapter.isModifyOrder = isModifyOrder

        // The bottom bar follows the same condition as the switch being enabled.
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = if (isCanEdit or isModifyOrder) View.VISIBLE else View.GONE

        val gson = Gson()
        // This is an unchecked cast, and it gives null when the extra is absent.
        val chargeList: ArrayList<AgentChargeFeeEntity>? = intent.getSerializableExtra("chargeFeeList") as ArrayList<AgentChargeFeeEntity>?
        if ((chargeList.isNullOrEmpty()) and (isModifyOrder or isCanEdit)) {
            val entity = AgentChargeFeeEntity()
            // New rows take their date from the stored "sp_tdate" value and start with is_pay "1",
            // which makes an account required on save.
            entity.tdate = SpUtils.getString("sp_tdate")
            entity.is_pay = "1"
            list.add(entity)
        } else {
            val type = object : TypeToken<ArrayList<AgentChargeFeeEntity>>() {}.type
            // The Gson round trip builds new entity objects, so edits here do not touch the
            // objects the caller passed in.
            val tempList: ArrayList<AgentChargeFeeEntity> = gson.fromJson(gson.toJson(chargeList), type)
            onLoadSuccess(tempList)
            chargeListOriginal.addAll(CloneObjectUtils.cloneObject(tempList))
        }
        // Adds a row with the same defaults as the starter row.
        findViewById<RoundTextView>(R.id.tv_add).setOnClickListener {
            val entity = AgentChargeFeeEntity()
            entity.tdate = SpUtils.getString("sp_tdate")
            entity.is_pay = "1"
            list.add(entity)
            adapter.notifyDataSetChanged()
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            // Rows are checked in order, stopping at the first bad field with a 1-based message.
            // For example, if row 2 has a type but no amount, the toast reads "费用2请输入金额" and
            // nothing is returned.
            list.forEachIndexed { index, entity ->
                if (entity.payment_type.isNullOrEmpty()) {
                    ToastUtils.show("费用${index + 1}请选择支出类别")
                    return@setOnClickListener
                }
                if (entity.amount.isNullOrEmpty()) {
                    ToastUtils.show("费用${index + 1}请输入金额")
                    return@setOnClickListener
                }
                // A row's amount is rejected when GoodUtil.isBeyond2 returns false for it.
                if (!GoodUtil.isBeyond2(NumberUtils.toDouble(entity.amount))) {
                    ToastUtils.show("已超出数值范围！")
                    return@setOnClickListener
                }
                if (entity.tdate.isNullOrEmpty()) {
                    ToastUtils.show("费用${index + 1}请选择业务日期")
                    return@setOnClickListener
                }
                // An account is required only for rows with is_pay "1".
                if (entity.account_id.isNullOrEmpty() && entity.is_pay == "1") {
                    ToastUtils.show("费用${index + 1}请选择结算账户")
                    return@setOnClickListener
                }
            }
            // The sum of all rows is checked with GoodUtil.isBeyond. For example, rows of 10 and
            // 20.5 are checked as 30.5.
            var amount = 0.0
            list.forEach { amount += NumberUtils.toDouble(it.amount) }
            if (!GoodUtil.isBeyond(amount)) {
                ToastUtils.showShort("已超出数值范围！")
                return@setOnClickListener
            }
            // The switch is read only on save, so toggling it and then backing out leaves
            // isOpenShareFee as it came in.
            isOpenShareFee = findViewById<Switch>(R.id.sv_share_fee).isChecked

            setResult()
        }

        adapter.addChildClickViewIds(R.id.ll_delete, R.id.tv_type, R.id.tv_payAccount, R.id.tv_date)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            mCurrentPos = i
            // Only isCanEdit is checked here, so in modify-order mode with isCanEdit false the row
            // controls do nothing.
            if (isCanEdit) {
                when (view.id) {
                    R.id.ll_delete -> {
                        showDeleteDialog(i)
                    }
                    R.id.tv_type -> {
                        AccountsTypeSelectActivity.start(this, 2, list.get(i)?.payment_type)
                    }
                    R.id.tv_payAccount -> {
                        AccountListActivity.start(this)
                    }
                    R.id.tv_date -> {
                        // The dialog picks year, month and day only. Its callback writes to row i
                        // directly rather than through mCurrentPos.
                        DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd").showDateDialog(list[i].tdate, object : DateSelectUtils2.Listener {
                            override fun onConfirm(date: String?) {
                                list[i].tdate = date
                                adapter.notifyItemChanged(i)
                            }
                        })
                    }
                }
            }
        }
    }

    private var mCurrentPos = 0

    /**
     * 展示删除费用的确认弹框
     */
    private fun showDeleteDialog(position: Int) {
        // On confirm, the row at the position captured at click time is removed and the list is
        // redrawn.
        val dialog = CommonConfirmDialog.newInstance("", "确定删除该费用？", true)
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                list.removeAt(position)
                adapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        })
    }

    /**
     * Lists of different sizes always count as changed. Lists of equal size are compared with
     * containsAll, which relies on AgentChargeFeeEntity's equals.
     */
    private fun isChange(): Boolean {
        return if (chargeListOriginal.size != list.size) {
            true
        } else !chargeListOriginal.containsAll(list)
    }

    override fun onBackPressed() {
        // A read-only screen closes without setting a result.
        if (!isCanEdit) {
            finish()
            return
        }

        // This starts as true when every row was deleted, so removing all rows still asks before
        // leaving. A list holding only the untouched starter row has a tdate from "sp_tdate" if
        // that value is non-empty, and then also counts as having content.
        var hasContent = list.isNullOrEmpty()
        if (!list.isNullOrEmpty()) {
            for (obj in list) {
                if (!obj.payment_type.isNullOrEmpty()) {
                    hasContent = true
                    break
                }
                if (!obj.amount.isNullOrEmpty()) {
                    hasContent = true
                    break
                }
                if (!obj.account_id.isNullOrEmpty()) {
                    hasContent = true
                    break
                }
                if (!obj.tdate.isNullOrEmpty()) {
                    hasContent = true
                    break
                }
                if (!obj.remark.isNullOrEmpty()) {
                    hasContent = true
                    break
                }
            }
        }
        // The dialog appears only when the rows differ from the snapshot and something is filled
        // in; otherwise the screen just closes.
        if (isChange() and hasContent) {
            val dialog = CommonConfirmDialog.newInstance("", "数据未保存,是否退出？", true)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    // When modifying an order, confirming drops the rows that have no id and still
                    // returns the rest as a result, instead of discarding everything.
                    if (isModifyOrder) {
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().id.isNullOrEmpty()) {
                                iterator.remove()
                            }
                        }
                        setResult()
                    } else {
                        finish()
                    }
                    dialog.dismiss()
                }
            })
        } else {
            finish()
        }
    }

    private fun setResult() {
        val intent = Intent()
        // The rows are copied into a fresh ArrayList so the extra is a serializable list.
        val tempList = arrayListOf<AgentChargeFeeEntity>()
        tempList.addAll(list)
        intent.putExtra("chargeFeeList", tempList)
        intent.putExtra("isOpenShareFee", isOpenShareFee)
        intent.putExtra("isRefresh", isRefresh)
        this.setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // The payment-type result fills the id and display name of the row at mCurrentPos.
                4119 -> {
                    val entity = list[mCurrentPos]
                    entity.payment_type = data?.getStringExtra("paymentTypeId")
                    entity.payment_type_name = data?.getStringExtra("paymentTypename")
                    adapter.notifyItemChanged(mCurrentPos)
                }
                4115 -> {
                    // The account result fills the account id and name of the row at mCurrentPos.
                    val account = data?.getSerializableExtra("account") as Account
                    val entity = list[mCurrentPos]
                    entity.account_id = account.accountId
                    entity.account_name = account.name
                    adapter.notifyItemChanged(mCurrentPos)
                }
                else -> {

                }
            }
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_split_charge
    }

    companion object {
        /**
         * isEdit becomes the "isCanEdit" extra. The caller receives this screen's result under
         * request code 4437.
         */
        fun start(activity: Activity, list: ArrayList<AgentChargeFeeEntity>, isAgentAndSelf: Boolean, isOpenShareFee: Boolean, isEdit: Boolean, isModifyOrder: Boolean = false) {
            val intent = Intent(activity, SplitChargeActivity::class.java)
            intent.putExtra("chargeFeeList", list)
            intent.putExtra("isOpenShareFee", isOpenShareFee)
            intent.putExtra("isAgentAndSelf", isAgentAndSelf)
            intent.putExtra("isCanEdit", isEdit)
            intent.putExtra("isModifyOrder", isModifyOrder)
            activity.startActivityForResult(intent, 4437)
        }
    }

}
