/*
 * Lets the user enter an expected amount for each appealable fee item and returns the edited list
 * to the caller. start opens this screen for a result and passes the list. onLoad rebuilds
 * canBillAppealList from the Intent and hands it to the list base through onLoadSuccess. The
 * confirm button returns canBillAppealList with RESULT_OK only when at least one item has a
 * return_amount.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CalculatePriceInfoEntity
import cn.solsarex.android.saas.sales.ui.widget.ExpenseItemSelectAdapter
import kotlinx.android.synthetic.main.activity_expense_item_select.*

/**
 * 费用项期望金额
 */
class ExpenseItemSelectActivity : ListActivity<ExpenseItemSelectAdapter?, CalculatePriceInfoEntity?>() {

    // The confirm handler both checks and returns this list, so it is only meaningful after onLoad
    // has filled it.
    private val canBillAppealList: ArrayList<CalculatePriceInfoEntity> = ArrayList()

    companion object {
        fun start(context: Activity?, canBillAppealList: ArrayList<CalculatePriceInfoEntity>) {
            val intent = Intent(context, ExpenseItemSelectActivity::class.java)
            intent.putExtra("canBillAppealList", canBillAppealList)
            // The caller reads the edited list back from its result under request code 4468.
            context?.startActivityForResult(intent, 4468)
        }

    }

    override fun onCreateAdapter(): ExpenseItemSelectAdapter {
        return ExpenseItemSelectAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_expense_item_select
    }

    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("费用项期望金额")

        tv_confirm.setOnClickListener {

            //是否都没有输入期望金额
            var allEmpty = true
            // One non-empty return_amount is enough to pass. For example, three items with only
            // the second one filled still pass the check.
            for (it in canBillAppealList) {
                if (!it.return_amount.isNullOrEmpty()) {
                    allEmpty = false
                }
            }

            if (allEmpty) {
                ToastUtils.show("请输入期望金额")
            } else {
                val intent = Intent()
                intent.putExtra("canBillAppealList", canBillAppealList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onLoad(isLoadMore: Boolean) {

        // The list is cleared first so that a repeated load does not duplicate the entries.
        canBillAppealList.clear()

        val intentList = this.intent.getSerializableExtra("canBillAppealList") as ArrayList<CalculatePriceInfoEntity>?
        if (intentList != null) {
            canBillAppealList.addAll(intentList)
        }

        onLoadSuccess(canBillAppealList)
    }
}
