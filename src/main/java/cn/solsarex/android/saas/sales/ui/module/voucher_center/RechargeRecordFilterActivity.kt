/*
 * Builds the filter form in code: a radio group for pay state, two tappable date fields and a
 * confirm text. It edits the RechargeRecordFilterParams passed in, or a new one if none came. Only
 * the confirm tap copies the choices back, sets RESULT_OK and finishes; leaving any other way
 * returns no data.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.entity.RechargeRecordFilterParams
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

/**
 * 充值记录筛选: payment state and date range. The edited filter returns in
 * "intent_object_data".
 */
class RechargeRecordFilterActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle("筛选")
        val params = intent.getSerializableExtra("intent_object_data") as RechargeRecordFilterParams? ?: RechargeRecordFilterParams()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(32, 32, 32, 32)
        val states = listOf(null to "全部", "1" to "已支付", "0" to "未支付")
        val group = RadioGroup(this)
        states.forEachIndexed { i, (id, name) ->
            group.addView(RadioButton(this).apply {
                // Ids are index + 1, so checkedRadioButtonId - 1 is the index in states: id 1
                // gives null (全部), 2 gives "1", 3 gives "0".
                this.id = i + 1
                text = name
                // A pay_state that matches none of the three leaves every button unchecked.
                isChecked = id == params.pay_state
            })
        }
        root.addView(group)
        val tvStart = dateField(root, "开始日期", params.startDate)
        val tvEnd = dateField(root, "结束日期", params.endDate)
        root.addView(TextView(this).apply {
            text = "确定"
            setPadding(0, 48, 0, 48)
            setOnClickListener {
                // With nothing checked the id is -1, the index -2 is out of range, and pay_state
                // becomes null, as for 全部.
                params.pay_state = states.getOrNull(group.checkedRadioButtonId - 1)?.first
                // An empty field becomes null, so a date that was never picked clears that bound.
                params.startDate = tvStart.text.toString().ifEmpty { null }
                params.endDate = tvEnd.text.toString().ifEmpty { null }
                setResult(Activity.RESULT_OK, Intent().putExtra("intent_object_data", params))
                finish()
            }
        })
        setContentView(root)
    }

    private fun dateField(root: LinearLayout, hint: String, value: String?): TextView {
        val tv = TextView(this)
        tv.hint = hint
        tv.text = value
        tv.setPadding(0, 32, 0, 32)
        tv.setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv.text = date
                }
            }, tv.text.toString())
        }
        root.addView(tv)
        return tv
    }
}
