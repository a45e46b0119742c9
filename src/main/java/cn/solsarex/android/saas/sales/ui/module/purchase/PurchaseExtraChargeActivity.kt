/*
 * Lets the user view or edit a list of purchase advance-charge rows, plus an optional share-fee
 * switch, and returns them to the caller. start launches it for a result with the list and flags
 * as extras, and initView reads those same keys back. While editing, rows change through the
 * adapter, the category picker, a date dialog and delete dialogs. Save checks every row and the
 * total before returning the list and switch state with RESULT_OK. Back compares the current rows
 * with a baseline captured at startup to decide whether to confirm leaving.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.widget.PurchaseExtraChargeAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_purchase_extra_charge.*

class PurchaseExtraChargeActivity:ToolbarActivity() {
    // Row index of the last child click, read in onActivityResult to know which row gets the
    // category chosen in AccountsTypeListActivity.
    private var initPosition: Int = 0
    // Switch state at startup; onBackPressed compares the live switch to it to detect an unsaved
    // toggle.
    private var isOpenShareFee: Boolean = false
    private var isShowShareFee: Boolean = false
    private lateinit var purchaseExtraChargeAdapter: PurchaseExtraChargeAdapter
    // Rows shown and edited by the adapter; this same list is returned on save.
    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = ArrayList<PurchaseExtraChargeEntity>()
    private var isEdit: Boolean = true
    // Baseline for isChange, filled once in initView and never changed afterwards.
    private val extraChargeListOriginal: ArrayList<PurchaseExtraChargeEntity> =  ArrayList<PurchaseExtraChargeEntity>()
    override fun getToolbarTitle(): CharSequence {
        return "采购垫付费用"
    }

    // initView must run after setContentView because the synthetic view references need the
    // inflated layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_extra_charge)
        initView()
    }

    private fun initView() {
        val intent = getIntent()
        // The list may be null or empty; in that case the seeding branch below decides whether a
        // row is created.
        val serializableExtra = intent.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>?
        isEdit = getIntent().getBooleanExtra("object_boolean", false)
        isShowShareFee = getIntent().getBooleanExtra("isShowShareFee", false)
        isOpenShareFee = getIntent().getBooleanExtra("isOpenShareFee", false)

        // In read-only mode Save, Add and the switch are hidden or disabled, and child clicks are
        // ignored below.
        tv_save.visibility = if (isEdit) View.VISIBLE else View.GONE
        tv_save.setOnClickListener {
            if (checkData()) {
                val intent = Intent()
                intent.putExtra("ExtraChargeList", extraChargeList)
                intent.putExtra("isOpenShareFee", sv_share_fee.isChecked)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        ll_share_fee.visibility = if (isShowShareFee) View.VISIBLE else View.GONE
        sv_share_fee.isChecked = isOpenShareFee
        sv_share_fee.isEnabled = isEdit
        rcy_extra_charge.layoutManager = LinearLayoutManager(this)
        // Only a non-empty incoming list is copied into both the working list and the baseline.
        if (null != serializableExtra && serializableExtra.isNotEmpty() && serializableExtra.size > 0) {
            extraChargeList.addAll(serializableExtra)
            extraChargeListOriginal.addAll(CloneObjectUtils.cloneObject(serializableExtra))
        } else {
            if (isEdit) {
                // With nothing passed in and editing allowed, one blank row is seeded with the
                // stored date. The baseline gets the same row, so the untouched screen does not
                // count as a change.
                extraChargeList.add(PurchaseExtraChargeEntity(null, null, null, null, SpUtils.getString("sp_tdate"), null))
                extraChargeListOriginal.addAll(CloneObjectUtils.cloneObject(extraChargeList))
            }
        }
        purchaseExtraChargeAdapter = PurchaseExtraChargeAdapter(extraChargeList)
        rcy_extra_charge.adapter = purchaseExtraChargeAdapter
        purchaseExtraChargeAdapter.isEdit = isEdit
        // Only these three child views report clicks; any other tap inside a row is not handled
        // here.
        purchaseExtraChargeAdapter.addChildClickViewIds(R.id.tv_remove, R.id.ll_out_type, R.id.tv_date)
        purchaseExtraChargeAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isEdit) {
                return@setOnItemChildClickListener
            }
            initPosition = position
            val item = adapter.getItem(position) as PurchaseExtraChargeEntity?
            when (view.id) {
                R.id.ll_out_type -> {
                    AccountsTypeListActivity.start(this@PurchaseExtraChargeActivity, 2, "支出类别", item?.payment_type)
                }
                R.id.tv_remove -> {
                    showDeleteDialog(position)
                }
                R.id.tv_date -> {
                    // The picked date is written straight into the row object, so it is saved with
                    // the list without further copying.
                    DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            item?.tdate = date
                            purchaseExtraChargeAdapter.notifyDataSetChanged()
                        }
                    }, item?.tdate ?: "")
                }
            }
        }
        tv_add.visibility = if (isEdit) View.VISIBLE else View.GONE
        // New rows start with only the stored date; checkData rejects them on save until a
        // category and amount are filled.
        tv_add.setOnClickListener {
            extraChargeList.add(PurchaseExtraChargeEntity(null, null, null, null, SpUtils.getString("sp_tdate"), null))
            purchaseExtraChargeAdapter.notifyDataSetChanged()
        }
    }

    // The dialog numbers rows from 1, so position 0 is shown as 1. Removal happens only when the
    // user confirms.
    fun showDeleteDialog(position: Int) {
        MaterialDialog.Builder(this).title("温馨提示").content("确定删除采购垫付费用${position + 1}？").positiveText("确定").negativeText("取消").onPositive { dialog, which ->
            extraChargeList.removeAt(position)
            purchaseExtraChargeAdapter.notifyDataSetChanged()
        }.onNegative { dialog, which ->

        }.show()
    }

    private fun checkData(): Boolean {
        extraChargeList.forEach {
            if (it.payment_type.isNullOrEmpty()) {
                ToastUtils.showShort("请选择支出类别")
                return false
            }
            if (it.amount.isNullOrEmpty()) {
                ToastUtils.showShort("请输入金额")
                return false
            }
            if (it.tdate.isNullOrEmpty()) {
                ToastUtils.showShort("请选择业务日期")
                return false
            }
        }
        var amount: Double = 0.0
        extraChargeList.forEach {
            amount += NumberUtils.toDouble(it.amount)
        }
        if (!GoodUtil.isBeyond(amount)){
            ToastUtils.showShort("已超出数值范围！")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4119 with RESULT_OK and data is handled. Both the category id and its
        // name are copied into the row at initPosition; if the adapter has no item there, the ?.
        // calls do nothing.
        if (requestCode == 4119 && resultCode == Activity.RESULT_OK && null != data) {
            val accountsType = data.getSerializableExtra("accountsType") as AccountsType
            purchaseExtraChargeAdapter.getItem(initPosition)?.payment_type = accountsType.payment_type_id
            purchaseExtraChargeAdapter.getItem(initPosition)?.payment_type_name = accountsType.name
            purchaseExtraChargeAdapter.notifyDataSetChanged()
        }
    }

    // Read-only mode has nothing to lose, so it exits with no dialog.
    override fun onBackPressed() {
        if (!isEdit) {
            super.onBackPressed()
            return
        }
        //列表为空，或任一条目填写了内容
        val containData = extraChargeList.isEmpty() || extraChargeList.any {
            !it.payment_type.isNullOrEmpty() ||
                    !it.amount.isNullOrEmpty() ||
                    !it.tdate.isNullOrEmpty() ||
                    !it.remark.isNullOrEmpty()
        }
        // A change to the rows alone is not enough to prompt. The list must also be empty or hold at least one
        // filled row, so blank rows that were only added can be dropped without a dialog, while
        // deleting every row still asks. A toggled share-fee switch always asks.
        if ((isChange() and containData) || sv_share_fee.isChecked != isOpenShareFee) {
            // Confirming clears the list and leaves without setting a result; cancelling keeps the
            // user on the screen.
            MaterialDialog.Builder(this).title("温馨提示").content("数据未保存,是否退出？").positiveText("确定").negativeText("取消").onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    extraChargeList.clear()
                    super@PurchaseExtraChargeActivity.onBackPressed()
                }
            }).show()
        } else {
            super.onBackPressed()
        }
    }

    // A different size counts as a change. Otherwise each current row must equal some baseline row
    // under the entity's equals, so editing any field of an existing row reports a change.
    private fun isChange(): Boolean {
        if (extraChargeListOriginal.size != extraChargeList.size) {
            return true
        }
        return !extraChargeListOriginal.containsAll( extraChargeList)
    }

    companion object {
        /**
         * 启动该Activity
         *
         * @param context            调用该activity的activity
         * @param extraChargeList    采购垫付费用、销售垫付费用数据集
         * @param isEdit             是否可以编辑
         *
         * @param isShowShareFee 是否展示分摊费用(true,展示，false,不展示)
         * @param isOpenShareFee 是否分摊费用(true 开启,false 不开启)
         */
        fun start(context: Activity, extraChargeList: ArrayList<PurchaseExtraChargeEntity>, isEdit: Boolean,
                  isShowShareFee:Boolean,isOpenShareFee:Boolean) {
            // The extra keys must match those read in initView, and the caller receives the result
            // under request code 4102.
            val intent = Intent(context, PurchaseExtraChargeActivity::class.java)
            intent.putExtra("ExtraChargeList", extraChargeList)
            intent.putExtra("object_boolean", isEdit)
            intent.putExtra("isShowShareFee", isShowShareFee)
            intent.putExtra("isOpenShareFee", isOpenShareFee)
            context.startActivityForResult(intent, 4102)
        }
    }
}
