/*
 * Lets the user edit the rule for building agent batch numbers and shows a live example of the
 * number that the rule produces. initView fills the form from the rule saved in
 * AgentSettleSettingsUtils and then attaches listeners, so each edit, checkbox toggle or separator
 * choice calls setRuleData to rebuild the preview. The separator choice lives in underlineType,
 * which the preview, the dialog and buildParams all read. Saving runs checkData, then buildParams,
 * then updatePurchaseSettings, which writes the settings back locally only after the server call
 * succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.CompoundButton

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSettleSettingsEntity
import cn.solsarex.android.saas.sales.entity.BatchRulesEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.util.AgentSettleSettingsUtils
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import kotlinx.android.synthetic.main.activity_agent_batch_rule.*

class AgentBatchRuleActivity : ToolbarActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener {

    // Holds 0 for no separator and 1 for underscore, matching the ids offered in the separator
    // dialog and the "0"/"1" stored in underonline.
    private var underlineType = 0 // 分割符ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_batch_rule)

        initView()
    }

    private fun initView() {

        setToolbarTitle("代卖批次号生成规则")

        sv_batch_auto.isChecked = AgentSettleSettingsUtils.isOpenAutoBatch()

        val batchRulesEntity = AgentSettleSettingsUtils.getBatchRules()

        // Views are filled before any listener is attached, so these setText and setChecked calls
        // do not trigger setRuleData.
        batchRulesEntity?.let {
            et_prefix.setText(it.prefix)
            // The stored date is a comma-joined list such as "year, day", as built in buildParams,
            // so each part is detected by substring.
            if (it.date != null) {
                if (it.date!!.contains("year")) {
                    cb_year.isChecked = true
                }
                if (it.date!!.contains("month")) {
                    cb_month.isChecked = true
                }
                if (it.date!!.contains("day")) {
                    cb_day.isChecked = true
                }
            }

            // Only "1" selects the underscore; null or any other value falls back to no separator.
            underlineType = if (it.underonline == "1") 1 else 0
            tv_separator.text = if (it.underonline == "1") {
                "_（下划线）"
            } else {
                "无分隔符"
            }
            et_start_number.setText(it.start_number)
            et_suffix_number.setText(it.suffix_number)
        }

        SpanUtil.setTextColorSpan(tv_start_number_label, resources.getColor(R.color.color_ff0000), "*")

        et_prefix.addTextChangedListener(this)
        cb_year.setOnCheckedChangeListener(this)
        cb_month.setOnCheckedChangeListener(this)
        cb_day.setOnCheckedChangeListener(this)
        // Watching the label's text means a dialog selection also refreshes the preview through
        // afterTextChanged.
        tv_separator.addTextChangedListener(this)
        et_start_number.addTextChangedListener(this)
        et_suffix_number.addTextChangedListener(this)
        // The auto-batch switch gets no listener because it does not affect the preview.
        ll_separator.setOnClickListener { showSelectSeparatorDialog() }
        tv_save.setOnClickListener {
            if (checkData()) {
                updatePurchaseSettings(buildParams())
            }
        }

        // The preview must be built once here, because restoring the saved values above fired no
        // listener.
        setRuleData()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        setRuleData()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        setRuleData()
    }

    // The arrow points up while the dialog is open and is reset to down by the dismiss listener,
    // whichever way the dialog closes.
    private fun showSelectSeparatorDialog() {

        tv_separator.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_triangle_up), null)

        val entities = ArrayList<CommonFilterSelectEntity>()
        val selectEntity1 = CommonFilterSelectEntity()
        selectEntity1.id = "0"
        selectEntity1.name = "无分隔符"
        entities.add(selectEntity1)
        val selectEntity2 = CommonFilterSelectEntity()
        selectEntity2.id = "1"
        selectEntity2.name = "_（下划线）"
        entities.add(selectEntity2)

        // The current underlineType is passed as a string so that it can match an entry id.
        BottomSelectDialog(this, "选择分隔符", entities, underlineType.toString()).also {
            it.setListener(object : BottomSelectDialog.Listener {
                override fun onSelect(position: Int) {
                    val selectEntity = entities[position]
                    tv_separator.text = selectEntity.name
                    // A null id falls back to 0; setRuleData is then called directly in addition
                    // to the text watcher.
                    underlineType = if (selectEntity.id != null) Integer.parseInt(selectEntity.id!!) else 0
                    setRuleData()
                    it.dismiss()
                }
            })

            it.setOnDismissListener {
                tv_separator.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_triangle_down), null)
            }

            it.show()
        }
    }

    // Joins prefix, year, month and day, each followed by "_" when underlineType is 1, then start
    // number and suffix with no separator between them. Example: prefix "AB", underscore, only
    // month checked with month 3, start "1", suffix "X" gives "AB_03_1X".
    private fun setRuleData() {
        val sb = StringBuilder()
        if (et_prefix.text.isNotEmpty()) {
            sb.append(et_prefix.text)
            if (underlineType == 1) {
                sb.append("_")
            }
        }
        if (cb_year.isChecked) {
            sb.append(DateUtil.getYear())
            if (underlineType == 1) {
                sb.append("_")
            }
        }
        if (cb_month.isChecked) {
            // Months below 10 get a leading zero, so 3 shows as "03"; days are padded the same way
            // below.
            if (DateUtil.getMonth() < 10) {
                sb.append("0")
            }
            sb.append(DateUtil.getMonth())

            if (underlineType == 1) {
                sb.append("_")
            }
        }
        if (cb_day.isChecked) {
            if (DateUtil.getDay() < 10) {
                sb.append("0")
            }
            sb.append(DateUtil.getDay())

            if (underlineType == 1) {
                sb.append("_")
            }
        }

        if (et_start_number.text.isNotEmpty()) {
            sb.append(et_start_number.text)
        }
        if (et_suffix_number.text.isNotEmpty()) {
            sb.append(et_suffix_number.text)
        }

        tv_rule_example.text = "示例：$sb"
    }

    // Checks run in order and stop at the first failure, which shows a toast. Prefix and suffix
    // are optional, but the start number is required.
    private fun checkData(): Boolean {
        if (!et_prefix.text.isNullOrEmpty() && !RegularUtils.checkChineseEnglishLetter(et_prefix.text.toString())) {
            ToastUtils.showShort("编号前缀只支持中英文字符")
            return false
        }

        if (et_start_number.text.isNullOrEmpty()) {
            ToastUtils.showShort("起始编号不能为空")
            return false
        }

        if (!RegularUtils.checkNumberNoZero(et_start_number.text.toString())) {
            ToastUtils.showShort("起始编号不可输入0或特殊字符")
            return false
        }

        if (!et_suffix_number.text.isNullOrEmpty() && !RegularUtils.checkChineseEnglishLetter(et_suffix_number.text.toString())) {
            ToastUtils.showShort("编号后缀只支持中英文字符")
            return false
        }

        return true
    }

    // Example: year and day checked makes the list text "[year, day]", which is trimmed to "year,
    // day"; with nothing checked it becomes "[]" and then the empty string. The batch rule and
    // auto_batch are set on the object from getSystemSettings, and null is returned if that call
    // gives null.
    private fun buildParams(): AgentSettleSettingsEntity? {
        var batchRulesEntity = BatchRulesEntity()
        batchRulesEntity.prefix = et_prefix.text.toString()
        var arrayList = ArrayList<String>()
        if (cb_year.isChecked) {
            arrayList.add("year")
        }
        if (cb_month.isChecked) {
            arrayList.add("month")
        }
        if (cb_day.isChecked) {
            arrayList.add("day")
        }
        // 去掉 List.toString() 两端的方括号
        val arrayStr: String = arrayList.toString()
        val result: String = arrayStr.substring(1, arrayStr.length - 1)
        batchRulesEntity.date = result
        batchRulesEntity.underonline = if (underlineType == 1) "1" else "0"
        batchRulesEntity.start_number = et_start_number.text.toString()
        batchRulesEntity.suffix_number = et_suffix_number.text.toString()

        var systemSettingsEntity = AgentSettleSettingsUtils.getSystemSettings()
        systemSettingsEntity?.auto_batch = if (sv_batch_auto.isChecked) "1" else "0"
        systemSettingsEntity?.batch_rules = batchRulesEntity

        return systemSettingsEntity
    }

    // bindUntilDestroy ties the request to this activity's lifecycle. Only on success is the same
    // entity stored through setAgentSettleSettings, so reopening the screen shows the saved rule.
    private fun updatePurchaseSettings(settingsEntity: AgentSettleSettingsEntity?) {
        SystemConfigService.saveAgentSettleSet(settingsEntity)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(obj: Any?) {
                    AgentSettleSettingsUtils.setAgentSettleSettings(settingsEntity)
                    ToastUtils.show("保存成功")
                }

                // The activity is returned as the context for the observer's progress dialog.
                override fun showProgressDialog(): Context {
                    return this@AgentBatchRuleActivity
                }
            })
    }

    companion object {
        /**
         * Starts the screen with no extras; all of its data comes from AgentSettleSettingsUtils.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AgentBatchRuleActivity::class.java))
        }
    }
}
