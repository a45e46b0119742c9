/*
 * Edits the extra charges attached to one delivery and returns to the caller with a refresh flag.
 * Rows arrive as a serializable intent list from start and are deep-copied into the adapter list.
 * A second copy is kept in chargeListOriginal so back navigation can detect edits. Row child
 * clicks open the expense type list, the account list or a date picker, and the list results come
 * back through onActivityResult, which writes into the row at mCurrentPos. Saving validates every
 * row, sends the whole list in one request and finishes; deleting a stored row calls the server
 * before removing it locally.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.DeliveryChargeSaveParams
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.DeliveryInChargeAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 配送费用 cn.solsarex.android.saas.sales.ui.module.delivery.DeliveryInChargeActivity
 */
class DeliveryInChargeActivity : ListActivity<DeliveryInChargeAdapter, AgentChargeFeeEntity>() {
    /**
     * Row whose child view was last clicked; onActivityResult writes the picked expense type or
     * account into this row, so it must be set before either list activity is started.
     */
    var mCurrentPos = 0
    /**
     * Set after any successful save or delete and passed back as the isRefresh result extra, so
     * the caller learns that server data changed even when the user leaves through the back
     * dialog.
     */
    private var isRefresh = false
    override fun onCreateAdapter(): DeliveryInChargeAdapter {
        return DeliveryInChargeAdapter(list)
    }

    private var deliveryId: String? = null
    /**
     * Nothing is fetched here: rows come only from the intent in onInit, so refresh and load-more
     * requests do nothing.
     */
    override fun onLoad(isLoadMore: Boolean) {}
    override fun onCreateContentResId(): Int {
        return R.layout.activity_delivery_in_charge
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("配送费用")
        deliveryId = intent.getStringExtra("deliveryId")
        isCanEdit = intent.getBooleanExtra("isCanEdit", true)
        isModifyOrder = intent.getBooleanExtra("isModifyOrder", false)
        adapter.isCanEdit = isCanEdit
        adapter.isModifyOrder = isModifyOrder
        val llBottom = findViewById<View>(R.id.ll_bottom) as LinearLayout
        // The add and save buttons are shown when either flag is set; with both false the screen
        // only displays rows.
        llBottom.visibility = if (isCanEdit or isModifyOrder) View.VISIBLE else View.GONE
        val gson = Gson()
        val chargeFeeList = intent.getSerializableExtra("chargeFeeList") as ArrayList<AgentChargeFeeEntity>?
        if (chargeFeeList.isNullOrEmpty() && isModifyOrder or isCanEdit) {
            val chargeFeeEntity = AgentChargeFeeEntity()
            chargeFeeEntity.tdate = SpUtils.getString("sp_tdate")
            chargeFeeEntity.set_pay("1")
            list.add(chargeFeeEntity)
        } else {
            // Round-tripping through Gson gives the adapter new entity objects apart from those in
            // the intent extra, and a further clone fills chargeListOriginal, so edits to adapter
            // rows do not alter the baseline that isChange compares against.
            val chargeFeeListJson = gson.toJson(chargeFeeList)
            val listData: ArrayList<AgentChargeFeeEntity>? = gson.fromJson(chargeFeeListJson, object : TypeToken<ArrayList<AgentChargeFeeEntity?>>() {}.type)
            onLoadSuccess(listData)
            chargeListOriginal.addAll(CloneObjectUtils.cloneObject(listData).orEmpty())
        }
        findViewById<RoundTextView>(R.id.tv_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // New rows get the same defaults as the initial blank row: the business date
                // stored under sp_tdate and set_pay("1").
                val chargeFeeEntity = AgentChargeFeeEntity()
                chargeFeeEntity.tdate = SpUtils.getString("sp_tdate")
                chargeFeeEntity.set_pay("1")
                list.add(chargeFeeEntity)
                adapter.notifyDataSetChanged()
            }
        })
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rows are checked in order and the first missing field stops the save with a
                // 1-based row number; for example a blank amount in the second row shows the
                // message for 费用2.
                var i = 0
                for (entity in list) {
                    val index = ++i
                    if (entity.payment_type.isNullOrEmpty()) {
                        ToastUtils.show("费用$index" + "请选择支出类别")
                        return
                    }
                    if (entity.amount.isNullOrEmpty()) {
                        ToastUtils.show("费用$index" + "请输入金额")
                        return
                    }
                    if (entity.account_id.isNullOrEmpty()) {
                        ToastUtils.show("费用$index" + "请选择结算账户")
                        return
                    }
                    if (entity.tdate.isNullOrEmpty()) {
                        ToastUtils.show("费用$index" + "请选择业务日期")
                        return
                    }
                }
                // Amounts are summed as doubles, so "10.5" and "2" give 12.5; the save goes ahead
                // only when GoodUtil.isBeyond returns true for that sum, otherwise the range toast
                // is shown.
                var sumCharge = 0.0
                for (entity in list) {
                    sumCharge += NumberUtils.toDouble(entity.amount)
                }
                if (!GoodUtil.isBeyond(sumCharge)) {
                    ToastUtils.showShort("已超出数值范围！")
                    return
                }
                saveDeliveryCharge()
            }
        })
        adapter.addChildClickViewIds(R.id.iv_del, R.id.tv_account_type, R.id.iv_account, R.id.tv_tdate)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            // The position is stored before the edit check, but delete, type, account and date
            // actions run only when isCanEdit is true; isModifyOrder alone does not enable them.
            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                mCurrentPos = i
                if (isCanEdit) {
                    when (view.id) {
                        R.id.iv_del -> showDeleteDialog(i)
                        R.id.tv_account_type -> {
                            // Passes 2 and the row's current payment_type to the type list; the
                            // chosen type is applied in onActivityResult to the row at
                            // mCurrentPos.
                            AccountsTypeListActivity.start(this@DeliveryInChargeActivity, 2, list[i].payment_type)
                        }
                        R.id.iv_account -> {
                            AccountListActivity.start(this@DeliveryInChargeActivity)
                        }
                        R.id.tv_tdate -> {
                            val dateSelectUtils2 = DateSelectUtils2(this@DeliveryInChargeActivity, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
                            dateSelectUtils2.showDateDialog(list[i].tdate, object : DateSelectUtils2.Listener {
                                override fun onConfirm(tdate: String?) {
                                    list[i].tdate = tdate
                                    baseQuickAdapter.notifyItemChanged(i)
                                }
                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the request from fresh entities carrying only payment_type, tdate, amount and
     * account_id, so row ids and display names are not sent; success closes the screen through
     * setResult.
     */
    private fun saveDeliveryCharge() {
        val saveParams = DeliveryChargeSaveParams()
        saveParams.delivery_id = deliveryId
        val otherAmount: MutableList<AgentChargeFeeEntity> = arrayListOf()
        if (list != null) {
            for (entity in list) {
                val chargeFeeEntity = AgentChargeFeeEntity()
                chargeFeeEntity.payment_type = entity.payment_type
                chargeFeeEntity.tdate = entity.tdate
                chargeFeeEntity.amount = entity.amount
                chargeFeeEntity.account_id = entity.account_id
                otherAmount.add(chargeFeeEntity)
            }
        }
        saveParams.otherAmount = otherAmount
        DeliveryService.saveDeliveryCharge(saveParams)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context? {
                        return this@DeliveryInChargeActivity
                    }

                    override fun onSucceed(t: Any?) {
                        isRefresh = true
                        setResult()
                    }
                })
    }

    private fun deleteDeliveryCharge(position: Int) {
        // Only rows with a non-empty id reach here, and the row leaves the list only inside
        // onSucceed, so it stays in place when the request does not succeed.
        DeliveryService.deleteDeliveryCharge(list[position].id, deliveryId)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context? {
                        return this@DeliveryInChargeActivity
                    }

                    override fun onSucceed(t: Any?) {
                        isRefresh = true
                        list.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Read from the intent in onInit and copied to the adapter; when false, back navigation
     * finishes at once without setting a result.
     */
    var isCanEdit = true
    private var isModifyOrder = false
    /**
     * Rows with a non-empty id are deleted on the server first; rows never saved are dropped from
     * the list at once.
     */
    fun showDeleteDialog(position: Int) {
        val dialog = CommonConfirmDialog.newInstance("", "确定删除该费用？", true)
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                val id = list[position].id
                if (!id.isNullOrEmpty()) {
                    deleteDeliveryCharge(position)
                } else {
                    list.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                dialog.dismiss()
            }
        })
    }

    private val chargeListOriginal: ArrayList<AgentChargeFeeEntity> = ArrayList<AgentChargeFeeEntity>()
    /**
     * Reports a change when the row count differs or any current row is not found in the original
     * copy; containsAll relies on the entity's equals, since adapter rows and the original copy
     * are separate objects.
     */
    private fun isChange(): Boolean {
        return if (chargeListOriginal.size != list.size) {
            true
        } else {
            !chargeListOriginal.containsAll(list)
        }
    }

    override fun onBackPressed() {
        if (!isCanEdit) {
            finish()
            return
        }
        // True when the list is empty or at least one entry has some field filled in
        var checkData = true
        if (!list.isNullOrEmpty()) {
            checkData = false
            for (entity in list) {
                if (!entity.payment_type.isNullOrEmpty() || !entity.amount.isNullOrEmpty() || !entity.account_id.isNullOrEmpty() || !entity.tdate.isNullOrEmpty()) {
                    checkData = true
                    break
                }
            }
        }
        // The unsaved-changes dialog appears only when the list differs from the original and some
        // row holds data. New rows already carry tdate from sp_tdate, so a freshly added blank row
        // counts as data unless that stored value is empty.
        if (isChange() and checkData) {
            val dialog = CommonConfirmDialog.newInstance("", "数据未保存,是否退出？", true)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    // Confirming leaves with RESULT_OK and the current isRefresh value, dropping
                    // unsaved edits.
                    setResult()
                    dialog.dismiss()
                }
            })
        } else {
            finish()
        }
    }

    /**
     * Every exit through here returns RESULT_OK with the isRefresh extra and closes the screen.
     */
    private fun setResult() {
        val data = Intent()
        data.putExtra("isRefresh", isRefresh)
        setResult(RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each handled request code reads one serializable extra, copies its id and name into the
        // row at mCurrentPos, then redraws only that item.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                4119 -> {
                    val chargeFeeEntity = list[mCurrentPos]
                    val type = data?.getSerializableExtra("accountsType") as AccountsType
                    chargeFeeEntity.payment_type = type.payment_type_id
                    chargeFeeEntity.payment_type_name = type.name
                    adapter.notifyItemChanged(mCurrentPos)
                }
                4115 -> {
                    val account = data?.getSerializableExtra("account") as Account
                    val chargeFeeEntity = list[mCurrentPos]
                    chargeFeeEntity.account_id = account.accountId
                    chargeFeeEntity.account_name = account.name
                    adapter.notifyItemChanged(mCurrentPos)
                }
            }
        }
    }

    companion object {
        /**
         * Sends the rows as a serializable extra and starts for a result with request code 4437;
         * the caller receives the isRefresh extra whenever this screen finishes through setResult.
         */
        fun start(activity: Activity, deliveryId: String?, list: ArrayList<AgentChargeFeeEntity>, isEdit: Boolean, isModifyOrder: Boolean = false) {
            val intent = Intent(activity, DeliveryInChargeActivity::class.java)
            intent.putExtra("deliveryId", deliveryId)
            intent.putExtra("chargeFeeList", list)
            intent.putExtra("isCanEdit", isEdit)
            intent.putExtra("isModifyOrder", isModifyOrder)
            activity.startActivityForResult(intent, 4437)
        }
    }
}
