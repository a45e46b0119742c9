/*
 * Edits permission states in two panes. The left pane lists the groups taken from the PowerEvent
 * in the "powerEvent" extra, and the right pane lists the modules of the selected group. Both
 * adapters are built over mLeftList and mDataList, which are cleared, refilled and notified in
 * place rather than replaced. After every change the select-all icon is recomputed by scanning the
 * shown actions. Save sends back that same PowerEvent object under "EVENT" with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PowerEvent
import cn.solsarex.android.saas.sales.ui.widget.PowerGroupAdapter
import cn.solsarex.android.saas.sales.ui.widget.PowerSetAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_power_apply.*

class PowerApplyActivity : ToolbarActivity() {

    // Modules of the selected group. powerSetAdapter holds this list instance, so it must be
    // changed in place and never reassigned.
    private val mDataList = ArrayList<PowerEvent.Group.Module>()
    private val powerSetAdapter = PowerSetAdapter(mDataList)
    private val mLeftList = ArrayList<PowerEvent.Group>()
    private val mPowerGroupAdapter = PowerGroupAdapter(mLeftList)
    // Starts at 0, so the first group is the one shown at setup and its row does nothing when
    // clicked.
    private var mCurrentIndex: Int = 0
    private var powerEvent: PowerEvent? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_power_apply)
        initView()
    }

    private fun initView() {
        setToolbarTitle("卖手端权限设置")
        // With no extra, powerEvent is null, both lists stay empty and the select-all icon shows
        // as checked.
        powerEvent = intent.getSerializableExtra("powerEvent") as PowerEvent?

        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = mPowerGroupAdapter
        // Clicking the row that is already selected does nothing. For example, from index 0 a
        // click on row 2 moves the highlight, sets the header to group 2's name, swaps in its apps
        // and recomputes the icon.
        mPowerGroupAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            if (i != mCurrentIndex) {
                mCurrentIndex = i
                mPowerGroupAdapter.selectPosition = mCurrentIndex
                mPowerGroupAdapter.notifyDataSetChanged()
                val leftItem = mLeftList[mCurrentIndex]
                tv_name.text = leftItem.group_name
                mDataList.clear()
                mDataList.addAll(leftItem.apps)
                powerSetAdapter.notifyDataSetChanged()
                setCheckAllAttr()
            }
        }

        lv_power_apply.layoutManager = LinearLayoutManager(this)
        lv_power_apply.adapter = powerSetAdapter
        powerSetAdapter.setCheckedChangeListener(object : PowerSetAdapter.CheckedChangeListener {
            override fun onClick() {
                setCheckAllAttr()
            }
        })
        mLeftList.clear()
        mDataList.clear()
        if (powerEvent?.data != null) {
            mLeftList.addAll(powerEvent!!.data!!)
        }
        if (mLeftList.isNotEmpty()) {
            // mCurrentIndex is still 0 here, and the list holds at least one group.
            val group = mLeftList[mCurrentIndex]
            tv_name.text = group.group_name
            mDataList.addAll(group.apps)
        }
        mPowerGroupAdapter.notifyDataSetChanged()
        powerSetAdapter.notifyDataSetChanged()
        setCheckAllAttr()

        // Unchecks every action when all are checked, otherwise checks them all
        rl_select_all.setOnClickListener {
            // The state is read once before the loop, because the loop changes the very states it
            // would read.
            val allCheck = isAllCheck()
            for (i in 0 until powerSetAdapter.data.size) {
                val modules = powerSetAdapter.data[i]
                if (modules.actions != null) {
                    for (power in modules.actions) {
                        power.state = if (!allCheck) "1" else "0"
                    }
                }
            }
            powerSetAdapter.notifyDataSetChanged()
            setCheckAllAttr()
        }


        // Any state changes already sit in the objects taken from powerEvent, so that object is
        // returned as it is.
        bt_save.setOnClickListener {
            val intent = Intent()
            intent.putExtra("EVENT", powerEvent)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // Only an exact "0" counts as unchecked. Modules with null actions, or an empty list, give
    // true. For example, an empty group shows the icon as all selected.
    private fun isAllCheck(): Boolean {
        for (i in 0 until powerSetAdapter.data.size) {
            val modules = powerSetAdapter.data[i]
            if (modules.actions != null) {
                for (power in modules.actions) {
                    if (power.state == "0") {
                        return false
                    }
                }
            }
        }
        return true
    }

    private fun setCheckAllAttr() {
        // Shows ic_button_select_02 when everything is checked and ic_button_select_01 otherwise.
        iv_select_all.setImageResource(if (isAllCheck()) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
    }

    companion object {

        fun start(context: Activity?, powerEvent: PowerEvent?) {
            val intent = Intent(context, PowerApplyActivity::class.java)
            intent.putExtra("powerEvent", powerEvent)
            // Uses request code 4496. The caller reads the edited event from the "EVENT" extra of
            // the result.
            context?.startActivityForResult(intent, 4496)
        }
    }
}
