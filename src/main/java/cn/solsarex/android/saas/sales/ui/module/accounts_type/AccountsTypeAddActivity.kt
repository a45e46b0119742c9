/*
 * Screen for adding, editing and deleting an accounts type. The mode is chosen once in initView
 * from the accountTypeId extra. With no id, the type row stays selectable and sort defaults to
 * 100. With an id, the type is locked, the record is fetched through PaymentTypeService.detail to
 * fill the form, and a delete menu item appears. typeIndex is shared by the type dialog, the
 * loaded record and save(): index 0 is income and is sent as "1", index 1 is expense and is sent
 * as "2". Save and delete each call the service, then show a toast and finish the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.accounts_type

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_accounts_type_add.*

/**
 * 描述:收支类别《新增、编辑、删除》
 */
class AccountsTypeAddActivity : ToolbarActivity() {

    // Id of the record being edited. Null or empty means add mode, and this decides the menu, the
    // save toast and whether an id is sent.
    private var accountTypeId: String? = null
    // Selected type, 0 for income and 1 for expense. It is kept in step with tv_type_name and
    // turned into the server code in save().
    private var typeIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accounts_type_add)
        initView()
    }

    private fun initView() {
        accountTypeId = intent.getStringExtra("accountTypeId")
        // Marks the name and type labels as required with a red asterisk.
        SpanUtil.setTextColorSpan(tv_name_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_type_label,
                ContextCompat.getColor(this, R.color.color_ff0000), "*")

        // Name and sort reject emoji. The note also caps input at 100 characters.
        val filters = arrayOf<InputFilter>(EmojiInputFilter())
        et_name.filters = filters
        et_sort.filters = filters
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        ll_type.setOnClickListener { showTypeSelectDialog() }

        tv_save.setOnClickListener { save() }

        // Add mode lets the user change the type, starting from the typeIndex extra, which gives 0
        // (income) when the extra is absent.
        if (accountTypeId.isNullOrEmpty()) {
            setToolbarTitle("添加账目类型")
            ll_type.isEnabled = true
            tv_type_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
            et_sort.setText("100")
            typeIndex = intent.getIntExtra("typeIndex", 0)
            tv_type_name.text = if (typeIndex == 0) "收入" else "支出"
        } else {
            // Edit mode does not allow the type to change, so the row is disabled and its arrow
            // removed. The fields are filled once the detail request returns.
            setToolbarTitle("编辑账目类型")
            ll_type.isEnabled = false
            tv_type_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            getPaymentTypeDetail()
        }
    }

    // Offers the two types with the current typeIndex preselected. Picking one updates both
    // typeIndex and the label, and returning true accepts the choice.
    private fun showTypeSelectDialog() {
        MaterialDialog.Builder(this)
                .title("类型")
                .items("收入", "支出")
                .itemsCallbackSingleChoice(typeIndex) { _, _, which, text ->
                    typeIndex = which
                    tv_type_name.text = text
                    true
                }
                .show()
    }

    // Loads the record for accountTypeId while showing a progress dialog on this activity.
    // bindUntilDestroy stops delivery once the activity is destroyed.
    private fun getPaymentTypeDetail() {
        PaymentTypeService.detail(accountTypeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentType>() {
                    override fun showProgressDialog(): Context? {
                        return this@AccountsTypeAddActivity
                    }

                    override fun onSucceed(data: PaymentType?) {
                        data?.let {
                            et_name.setText(it.name)
                            et_sort.setText(it.display_order)
                            // Server type "1" maps to income, and any other value, including null,
                            // is treated as expense.
                            if (it.type == "1") {
                                typeIndex = 0
                                tv_type_name.text = "收入"
                            } else {
                                typeIndex = 1
                                tv_type_name.text = "支出"
                            }
                            // State "0" means enabled, so the switch is on only for "0".
                            sv_open.isChecked = it.state == "0"
                            et_note.setText(it.note)
                            // Asks the system to rebuild the options menu, which calls
                            // onCreateOptionsMenu again.
                            invalidateOptionsMenu()
                        }
                    }
                })
    }

    // Requires a name, copies the form into a new PaymentType and saves it. An id is set only in
    // edit mode, so a new record goes out without one. For example, income with the switch on is
    // sent as type "1" and state "0".
    private fun save() {
        if (et_name.text.isNullOrEmpty()) {
            ToastUtils.show("请输入账目类型")
            return
        }
        val paymentType = PaymentType()
        if (!accountTypeId.isNullOrEmpty()) {
            paymentType.payment_type_id = accountTypeId ?: ""
        }

        paymentType.name = et_name.text.toString()
        paymentType.type = if (typeIndex == 0) "1" else "2"
        paymentType.display_order = et_sort.text.toString()
        paymentType.note = et_note.text.toString()
        paymentType.state = if (sv_open.isChecked) "0" else "1"
        PaymentTypeService.save(paymentType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentType>() {
                    override fun showProgressDialog(): Context? {
                        return this@AccountsTypeAddActivity
                    }

                    override fun onSucceed(data: PaymentType?) {
                        // Only an add reports RESULT_OK to the caller. An edit just shows its own
                        // toast before closing.
                        if (accountTypeId.isNullOrEmpty()) {
                            ToastUtils.show("保存成功")
                            setResult(Activity.RESULT_OK)
                        } else {
                            ToastUtils.show("编辑成功")
                        }
                        finish()
                    }
                })
    }

    // Asks for confirmation, and delete() runs only on the positive button.
    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> delete() }
                .show()
    }

    // Deletes by accountTypeId and closes the screen without setting a result.
    private fun delete() {
        PaymentTypeService.delete(accountTypeId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return this@AccountsTypeAddActivity
                    }

                    override fun onSucceed(data: Any?) {
                        ToastUtils.show("删除成功")
                        finish()
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete item exists only in edit mode. Its title is recolored by a span over the
        // whole text, and it always shows in the toolbar.
        if (!accountTypeId.isNullOrEmpty()) menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "删除")?.apply {
            val title = this.title
            val spannableString = SpannableString(title)
            val colorSpan = Color.parseColor("#303030")
            val span = ForegroundColorSpan(colorSpan)
            spannableString.setSpan(span, 0, spannableString.length, 0)
            this.title = spannableString
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // MENU_ITEM_DEFAULT_ID is the delete item added above. The call still falls through to the
        // superclass in every case.
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            showDeleteDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Opens the screen for a result. Pass accountTypeId to edit, or only typeIndex (0 income,
         * 1 expense) to add.
         */
        fun start(context: Activity, typeIndex: Int? = null, accountTypeId: String? = null) {
            context.startActivityForResult(Intent(context, AccountsTypeAddActivity::class.java)
                    .putExtra("typeIndex", typeIndex)
                    .putExtra("accountTypeId", accountTypeId), 4468)
        }
    }
}
