/*
 * Edits a list of expense rows handed over by the caller and returns it on save. onInit reads the
 * isEdit flag, sets the adapter mode, loads a copy of the passed rows and wires the add button and
 * the per-row delete and category taps. A category tap records the row in mCurrentPos and opens
 * the category list, and onActivityResult writes the picked category into that row. The toolbar's
 * save button validates every row before returning the list.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentChargeAdapter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.Serializable

/**
 * Sales expenses (销售费用) of an order. When editable, rows can be added, deleted and given a
 * category, amount and remark; saving checks every row and sends the list back under request code
 * 4485 as "saleExpenses". Otherwise the rows are shown read-only.
 */
class SaleExpensesActivity : ListActivity<AgentChargeAdapter, AgentChargeFee>() {
    /**
     * Index of the row whose delete or category view was last tapped. onActivityResult writes the
     * chosen category into list[mCurrentPos], so it must still point at that row when the picker
     * returns.
     */
    private var mCurrentPos = 0
    /**
     * Defaults to true when the caller passes no "isEdit" extra.
     */
    private var isEdit = true

    override fun onCreateAdapter(): AgentChargeAdapter = AgentChargeAdapter(list)

    override fun onCreateContentResId(): Int = R.layout.activity_agent_extra_charge

    /**
     * There is no paging or server load, because rows come only from the intent and from local
     * edits.
     */
    override fun onLoad(isLoadMore: Boolean) = Unit

    override fun onInit(savedInstanceState: Bundle?) {
        isEdit = intent.getBooleanExtra("isEdit", true)
        // Type 1 rows are editable, type 3 rows read-only.
        adapter.type = if (isEdit) 1 else 3
        initToolbar()
        (intent.getSerializableExtra("saleExpenses") as ArrayList<AgentChargeFee>?)?.let {
            // A Gson copy, so edits stay off the caller's rows until saved.
            Gson().run { onLoadSuccess(fromJson<List<AgentChargeFee>>(toJson(it), object : TypeToken<ArrayList<AgentChargeFee>>() {}.type)) }
        }
        findViewById<RelativeLayout>(R.id.view_add).visibility = if (isEdit) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.view_add).setOnClickListener {
            // New rows start editable and deletable but with no category or amount, so save
            // rejects them until both are filled.
            list.add(AgentChargeFee().apply { canEdit = true; is_can_delete = true })
            adapter.notifyDataSetChanged()
        }
        adapter.addChildClickViewIds(R.id.iv_delete, R.id.view_account_type)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (!isEdit) return@setOnItemChildClickListener
            mCurrentPos = position
            when (view.id) {
                R.id.iv_delete -> {
                    // Removing a row shifts every later row up by one index.
                    list.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                // Opens the category list with type 2 and the row's current category. Only a
                // result with request code 4119 is read back in onActivityResult.
                R.id.view_account_type -> AccountsTypeListActivity.start(this, 2, list[position].payment_type)
            }
        }
    }

    private fun initToolbar() {
        // Inflated without a parent and handed to setToolbarContainer at the end of this method.
        val toolbar = layoutInflater.inflate(R.layout.toolbar_agent_extra, null)
        toolbar.findViewById<TextView>(R.id.tv_title).text = if (isEdit) "添加销售费用" else "销售费用"
        toolbar.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val tvSave = toolbar.findViewById<View>(R.id.tv_save)
        tvSave.visibility = if (isEdit) View.VISIBLE else View.GONE
        tvSave.setOnClickListener {
            // Checks rows in order and stops at the first failure with a toast that names the row
            // from 1. For example, if row 2 has a category but no amount, the toast is "费用2请输入金额"
            // and nothing is returned. An empty list passes and is returned empty.
            list.forEachIndexed { index, item ->
                if (item.payment_type.isNullOrEmpty()) {
                    ToastUtils.show("费用${index + 1}请选择支出类别")
                    return@setOnClickListener
                }
                if (item.amount.isNullOrEmpty()) {
                    ToastUtils.show("费用${index + 1}请输入金额")
                    return@setOnClickListener
                }
            }
            // Wraps the rows in a new ArrayList, which is Serializable, for the "saleExpenses"
            // result.
            setResult(Activity.RESULT_OK, Intent().putExtra("saleExpenses", ArrayList(list) as Serializable))
            finish()
        }
        setToolbarContainer(toolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results of other requests change nothing.
        if (resultCode != Activity.RESULT_OK || requestCode != 4119) return
        // Returns quietly when there is no data or no "accountsType" extra.
        val accountsType = data?.getSerializableExtra("accountsType") as AccountsType? ?: return
        list[mCurrentPos].payment_type = accountsType.payment_type_id
        list[mCurrentPos].payment_type_name = accountsType.name
        adapter.notifyItemChanged(mCurrentPos)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, saleExpenses: ArrayList<AgentChargeFee>, isEdit: Boolean) {
            val intent = Intent(activity, SaleExpensesActivity::class.java)
            intent.putExtra("saleExpenses", saleExpenses as Serializable)
            intent.putExtra("isEdit", isEdit)
            activity.startActivityForResult(intent, 4485)
        }
    }
}
