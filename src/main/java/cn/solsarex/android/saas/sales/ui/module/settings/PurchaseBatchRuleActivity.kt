/*
 * Lets the user edit the purchase batch-number rule (prefix, year/month/day parts, separator,
 * start number, suffix and the auto-batch switch) and shows a live preview of the resulting
 * number. initView copies the stored rule from PurchaseSettingsUtils into the views, then
 * registers the activity itself as text watcher and check listener, so every later edit goes
 * through setRuleData and rebuilds the whole preview. Saving runs checkData, then buildParams
 * writes the view values into the cached settings object, and updatePurchaseSettings sends it and
 * replaces the cache with the server's response. The separator choice lives only in underlineType,
 * which the dialog writes and which both the preview and the saved parameters read.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchRulesEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.SpanUtil

class PurchaseBatchRuleActivity : ToolbarActivity(), TextWatcher, CompoundButton.OnCheckedChangeListener {

    companion object {
        /**
         * Opens this screen with a plain intent and no extras, because all state is read from
         * PurchaseSettingsUtils in initView.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseBatchRuleActivity::class.java))
        }
    }

    /**
     * 1 means an underscore separator and 0 means none; it is set from the stored underonline
     * value or by the separator dialog.
     */
    private var underlineType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_batch_rule)
        initView()
    }

    private fun initView() {
        setToolbarTitle("采购批次号生成规则")
        findViewById<Switch>(R.id.sv_batch_auto).isChecked = PurchaseSettingsUtils.isOpenAutoBatch()
        val batchRules = PurchaseSettingsUtils.getBatchRules()
        if (batchRules != null) {
            findViewById<EditText>(R.id.et_prefix).setText(batchRules.prefix)
            val date = batchRules.date
            if (date != null) {
                // Substring checks match the comma-joined form that buildParams saves, e.g. "year,
                // day" ticks the year and day boxes and leaves month unticked.
                if (date.contains("year")) {
                    findViewById<CheckBox>(R.id.cb_year).isChecked = true
                }
                if (date.contains("month")) {
                    findViewById<CheckBox>(R.id.cb_month).isChecked = true
                }
                if (date.contains("day")) {
                    findViewById<CheckBox>(R.id.cb_day).isChecked = true
                }
            }
            // Any value other than "1", including null, is treated as no separator.
            underlineType = if("1" == batchRules.underonline) 1 else 0
            findViewById<TextView>(R.id.tv_separator).text = if("1" == batchRules.underonline) "_（下划线）" else "无分隔符"
            findViewById<EditText>(R.id.et_start_number).setText(batchRules.start_number)
            findViewById<EditText>(R.id.et_suffix_number).setText(batchRules.suffix_number)
        }
        // Passes the "*" and a red colour to SpanUtil for the start-number label, the one field
        // checkData requires.
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_start_number_label), resources.getColor(R.color.color_ff0000), "*")

        // Listeners are attached only after the fields are filled, so loading the stored values
        // fires no preview updates and the explicit setRuleData below draws the first preview.
        findViewById<EditText>(R.id.et_prefix).addTextChangedListener(this)
        findViewById<CheckBox>(R.id.cb_year).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cb_month).setOnCheckedChangeListener(this)
        findViewById<CheckBox>(R.id.cb_day).setOnCheckedChangeListener(this)
        // tv_separator is a TextView, but its text changes when the dialog picks an item, so
        // watching it also refreshes the preview.
        findViewById<TextView>(R.id.tv_separator).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_start_number).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_suffix_number).addTextChangedListener(this)
        findViewById<LinearLayout>(R.id.ll_separator).setOnClickListener {
            showSelectSeparatorDialog()
        }
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            if (checkData()) {
                updatePurchaseSettings(buildParams())
            }
        }
        setRuleData()
    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Any text change, whatever its range, rebuilds the full preview from the current view state.
     */
    override fun afterTextChanged(s: Editable?) {
        setRuleData()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        setRuleData()
    }

    /**显示分隔符选择弹窗*/
    private fun showSelectSeparatorDialog(){
        // The arrow points up while the dialog is open; the dismiss listener below flips it back
        // down.
        findViewById<TextView>(R.id.tv_separator).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.mipmap.ic_triangle_up),null)
        val commonFilterList = ArrayList<CommonFilterSelectEntity>()
        commonFilterList.add(CommonFilterSelectEntity().also {
            it.id = "0"
            it.name = "无分隔符"
        })
        commonFilterList.add(CommonFilterSelectEntity().also {
            it.id = "1"
            it.name = "_（下划线）"
        })
        // The current underlineType is passed as the selected id, matching the "0"/"1" ids of the
        // two entries.
        val dialog = BottomSelectDialog(this, "选择分隔符", commonFilterList, underlineType.toString())
        dialog.setListener(object : BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                val item = commonFilterList[index]
                // Setting the text fires afterTextChanged before underlineType is updated, so the
                // explicit setRuleData call after the assignment is the one that shows the new
                // separator.
                findViewById<TextView>(R.id.tv_separator).text = item.name
                // Parses the entry id "0" or "1" into underlineType.
                underlineType = if(item.id != null) item.id?.toInt()!! else 0
                setRuleData()
                dialog.dismiss()
            }
        })
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                findViewById<TextView>(R.id.tv_separator).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.mipmap.ic_triangle_down),null)
            }
        })
        dialog.show()
    }

    /**设置批次号规则示例数据*/
    private fun setRuleData(){
        // Parts are joined in a fixed order (prefix, year, month, day, start number, suffix); the
        // underscore follows the prefix and each date part but never sits between start number and
        // suffix. Example: prefix "CG", underscore, only month ticked in March, start "001",
        // suffix "A" gives "CG_03_001A".
        val builder = StringBuilder()
        if(findViewById<EditText>(R.id.et_prefix).text.length > 0){
            builder.append(findViewById<EditText>(R.id.et_prefix).text)
            if(underlineType == 1){
                builder.append("_")
            }
        }

        if(findViewById<CheckBox>(R.id.cb_year).isChecked){
            builder.append(DateUtil.getYear())
            if(underlineType == 1){
                builder.append("_")
            }
        }

        if(findViewById<CheckBox>(R.id.cb_month).isChecked){
            // Pads months below 10 to two digits, so 3 becomes "03"; days are padded the same way
            // below.
            if(DateUtil.getMonth() < 10){
                builder.append("0")
            }
            builder.append(DateUtil.getMonth())
            if(underlineType == 1){
                builder.append("_")
            }
        }

        if(findViewById<CheckBox>(R.id.cb_day).isChecked){
            if(DateUtil.getDay() < 10){
                builder.append("0")
            }
            builder.append(DateUtil.getDay())
            if(underlineType == 1){
                builder.append("_")
            }
        }

        if(findViewById<EditText>(R.id.et_start_number).text.isNotEmpty()){
            builder.append(findViewById<EditText>(R.id.et_start_number).text)
        }

        if(findViewById<EditText>(R.id.et_suffix_number).text.isNotEmpty()){
            builder.append(findViewById<EditText>(R.id.et_suffix_number).text)
        }
        findViewById<TextView>(R.id.tv_rule_example).text = "示例：$builder"
    }

    /**数据校验*/
    private fun checkData():Boolean{
        // Checks run in order and stop at the first failure with a toast; prefix and suffix are
        // optional but validated when present, while the start number is required and must also
        // pass checkNumberNoZero.
        if ((findViewById<EditText>(R.id.et_prefix).text?.isNotEmpty()) == true && !RegularUtils.checkChineseEnglishLetter(findViewById<EditText>(R.id.et_prefix).text.toString())){
            ToastUtils.showShort("编号前缀只支持中英文字符")
            return false
        }
        if ((findViewById<EditText>(R.id.et_start_number).text?.isNotEmpty()) != true){
            ToastUtils.showShort("起始编号不能为空")
            return false
        }
        if (!RegularUtils.checkNumberNoZero(findViewById<EditText>(R.id.et_start_number).text.toString())){
            ToastUtils.showShort("起始编号不可输入0或特殊字符")
            return false
        }
        if ((findViewById<EditText>(R.id.et_suffix_number).text?.isNotEmpty()) == true && !RegularUtils.checkChineseEnglishLetter(findViewById<EditText>(R.id.et_suffix_number).text.toString())){
            ToastUtils.showShort("编号后缀只支持中英文字符")
            return false
        }
        return true
    }

    /**构建采购设置规则参数*/
    private fun buildParams():PurchaseSettingsEntity?{
        //编号规则
        val batchRules = BatchRulesEntity()
        batchRules.prefix = findViewById<EditText>(R.id.et_prefix).text.toString()
        val dataList = ArrayList<String>()
        if (findViewById<CheckBox>(R.id.cb_year).isChecked) {
            dataList.add("year")
        }
        if (findViewById<CheckBox>(R.id.cb_month).isChecked) {
            dataList.add("month")
        }
        if (findViewById<CheckBox>(R.id.cb_day).isChecked) {
            dataList.add("day")
        }
        // Drops the brackets of the list's toString, so [year, month] becomes "year, month" and an
        // empty list becomes an empty string; initView reads this form back with contains.
        val date = dataList.toString().substring(1, dataList.toString().length - 1)
        batchRules.date = date
        // Stored as the strings "1" or "0", the same form initView compares against.
        batchRules.underonline = if (underlineType == 1) "1" else "0"
        batchRules.start_number = findViewById<EditText>(R.id.et_start_number).text.toString()
        batchRules.suffix_number = findViewById<EditText>(R.id.et_suffix_number).text.toString()

        // Changes are written into the cached settings object itself; if no settings are cached
        // the new rule is discarded and null is returned and passed on to the update request.
        val systemSettings = PurchaseSettingsUtils.systemSettings
        systemSettings?.auto_batch = if (findViewById<Switch>(R.id.sv_batch_auto).isChecked) "1" else "0"
        systemSettings?.batch_rules = batchRules
        return systemSettings
    }

    /**更新采购设置信息*/
    private fun updatePurchaseSettings(entity: PurchaseSettingsEntity?) {
        // bindUntilDestroy ties the request to this activity's lifecycle, and ResponseTransformer
        // turns the raw response into the PurchaseSettingsEntity the observer receives.
        SystemConfigService.updatePurchaseSettings(entity)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PurchaseSettingsEntity>() {
                    // Gives HttpObserver this activity as the context for its progress dialog.
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(data: PurchaseSettingsEntity?) {
                        // The server's returned settings replace the cache, so the next visit to
                        // this screen loads the saved rule.
                        PurchaseSettingsUtils.systemSettings = data
                    }
                })
    }


}
