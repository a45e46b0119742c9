/*
 * Hosts a form that creates, edits or deletes one plastic box record through PlasticBoxService.
 * The launcher passes an optional id: when it is null or empty the form opens blank in create
 * mode, otherwise it loads the record, fills the fields and offers a delete menu item. Save and
 * delete both post to the service, then on success set RESULT_OK and close, so the caller that
 * used startActivityForResult with request code 4099 gets the result. The id read in initView
 * decides the title, the save payload, the toast text and the menu, so it must be set before any
 * of those run.
 */
package cn.solsarex.android.saas.sales.ui.module.box

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_box_add.*

class BoxAddActivity : ToolbarActivity() {

    // Id of the box being edited; null or empty means create mode. It is read from the intent in
    // initView, so it stays null until onCreate runs.
    private var boxId: String? = null

    companion object {

        /**
         * Needs an Activity context, because the cast fails for any other Context. Leaving boxId
         * out opens the form in create mode.
         */
        fun start(context: Context, boxId: String? = null) {
            val intent = Intent(context, BoxAddActivity::class.java)
            intent.putExtra("boxId", boxId)
            (context as Activity).startActivityForResult(intent, 4099)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_add)
        initView()
    }

    private fun initView() {
        // Must be read before the title is chosen below and before the options menu is built,
        // because both read boxId.
        boxId = intent.getStringExtra("boxId")
        // Puts a red asterisk on the two required fields, which match the two checks at the top of
        // save.
        SpanUtil.setTextColorSpan(tv_name_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_deposit_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        et_name.filters = arrayOf(EmojiInputFilter())
        et_deposit.filters = arrayOf(FloorValueFilter().setDigits(2), EmojiInputFilter())
        et_weight.filters = arrayOf(FloorValueFilter().setDigits(2), EmojiInputFilter())
        et_sort.filters = arrayOf(EmojiInputFilter())
        // The note is limited to 100 characters by LengthFilter.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100),EmojiInputFilter())
        // The weight shown on load goes through UnitUtils.getWeightWithUnit, and save passes the
        // typed weight through getWeightWithUnitInverse.
        tv_weight_unit.text = SystemSettingsUtils.getWeightUnit() + "/个"

        if (boxId.isNullOrEmpty()) {
            setToolbarTitle("新增胶筐")
            // New boxes start with a display order of 100; edit mode takes the stored order from
            // getBoxDetail instead.
            et_sort.setText("100")
        } else {
            setToolbarTitle("编辑胶筐")
            getBoxDetail()
        }
        tv_save.setOnClickListener { save() }
    }

    // Only name and deposit are required; weight, order and note may be sent empty. If either
    // check fails, a toast is shown and nothing is sent.
    private fun save() {
        if(et_name.text.isNullOrEmpty()){
            ToastUtils.show("请输入胶筐名称")
            return
        }
        if(et_deposit.text.isNullOrEmpty()){
            ToastUtils.show("请输入押金金额")
            return
        }
        val box = PlasticBox()
        // The id is set only in edit mode, so a payload without metarial_id goes through the same
        // save call to create a new box.
        if(!boxId.isNullOrEmpty()){
            box.metarial_id = boxId?:""
        }
        box.name = et_name.text.toString()
        box.deposit = et_deposit.text.toString()
        box.weight = UnitUtils.getWeightWithUnitInverse(et_weight.text.toString())
        box.display_order = et_sort.text.toString()
        // A checked switch maps to state "0" and an unchecked one to "1"; getBoxDetail applies the
        // same mapping in reverse.
        box.state = if(sv_open.isChecked) "0" else "1"
        box.note = et_note.text.toString()
        PlasticBoxService.save(box).compose(ResponseTransformer.transform()).compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        // The toast text depends on the mode, and RESULT_OK followed by finish
                        // returns control to the launcher.
                        if(boxId.isNullOrEmpty()){
                            ToastUtils.show("保存成功")
                        }else{
                            ToastUtils.show("编辑成功")
                        }
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    override fun showProgressDialog(): Context {
                        return this@BoxAddActivity
                    }
                })
    }

    // Runs only in edit mode. A null response leaves the form as it is, and numeric fields go
    // through NumberUtils.toStringDecimal before they are shown.
    private fun getBoxDetail(){
        PlasticBoxService.detail(boxId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy<PlasticBox>())
                .subscribe(object : HttpObserver<PlasticBox>() {
                    override fun onSucceed(data: PlasticBox?) {
                        data?:return
                        et_name.setText(data.name)
                        et_deposit.setText(NumberUtils.toStringDecimal(data.deposit))
                        et_weight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(data.weight)))
                        et_sort.setText(NumberUtils.toStringDecimal(data.display_order))
                        // Same mapping as save: only state "0" turns the switch on.
                        sv_open.isChecked = data.state == "0"
                        et_note.setText(data.note)
                        //完成初始化
                        invalidateOptionsMenu()
                    }
                    override fun showProgressDialog(): Context {
                        return this@BoxAddActivity
                    }
                })
    }

    // Only the positive button calls delete; cancel just closes the dialog.
    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> delete() }
                .show()
    }

    // Reached only from the delete menu item, which exists only in edit mode, so boxId is
    // non-empty here.
    private fun delete(){
        PlasticBoxService.delete(boxId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("删除成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    override fun showProgressDialog(): Context {
                        return this@BoxAddActivity
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete item is added only when an existing box is being edited.
        if(!boxId.isNullOrEmpty()){
            menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "删除")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                showDeleteDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
