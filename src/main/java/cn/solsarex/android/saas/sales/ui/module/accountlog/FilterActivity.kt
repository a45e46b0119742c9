/*
 * Lets the user edit an account-log search filter and hand it back to the screen that opened it.
 * The `AccountLogSearch` arrives as the "search" extra and is changed in place by single-choice
 * dialogs and by picker screens whose results come back through `onActivityResult`. `updateView`
 * copies the filter's names into the labels and its saved positions into the three dialog index
 * fields, so each dialog reopens on the current choice. Pressing search returns the filter as the
 * "search" extra with `RESULT_OK`, and clear swaps in a fresh default filter.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountLogSearch
import cn.solsarex.android.saas.sales.entity.AccountType
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListTotalActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListTotalActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.ShopListTotalActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_filter_account_log.*

class FilterActivity : ToolbarActivity() {

    companion object {
        /**
         * Opens with request code 0, so the caller gets the edited filter in its own
         * `onActivityResult` under that code.
         */
        fun start(activity: Activity, search: AccountLogSearch) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search)
            activity.startActivityForResult(intent, 0)
        }
    }

    // These three positions preselect the matching dialog item and are reloaded from the filter by
    // `updateView`, so clearing the filter also resets them.
    private var accountLogTypeDialogSelectIndex = 0
    private var dealObjDialogSelectIndex = 0
    private var accountTypeDialogSelectIndex = 0
    private var search = AccountLogSearch()

    // Read once when the activity is created; it decides whether the dialog for the kind of deal
    // object lists an extra entry, which shifts the positions after it.
    private val isClientSet = SpUtils.getString("sp_client_set") == "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_account_log)
        // The cast fails if the extra is missing, so callers must always pass a filter, as `start`
        // does.
        search = intent.getSerializableExtra("search") as AccountLogSearch

        findViewById<LinearLayout>(R.id.vg_account_log_type).setOnClickListener {
            showAccountLogTypeDialog()
        }

        findViewById<LinearLayout>(R.id.vg_deal_obj_type).setOnClickListener {
            showDealObjDialog()
        }

        // The picker for a specific deal object depends on the kind chosen first. With no kind
        // (null or empty id) or the "0" kind it only shows a toast, and an id matching none of the
        // branches does nothing.
        findViewById<LinearLayout>(R.id.vg_deal_obj).setOnClickListener {
            // 通过交易对象ID来获取交易对象
            if (TextUtils.isEmpty(search.dealObjId)) {
                ToastUtils.show("请先选择交易对象！")
                return@setOnClickListener
            }

            // 0:无交易对象, 1:供应商, 2:客户, 3:货主, 6:代卖商
            when (search.dealObjId) {
                "0" -> ToastUtils.show("请先选择交易对象！")
                "1" -> SupplierListActivity.start(this)
                "2" -> CustomerListActivity.start(this)
                "3" -> OwnerSelectActivity.start(this)
                "6" -> {
                    // Started directly rather than through a helper, so its result is matched by
                    // code 4372 in `onActivityResult`.
                    val intent = Intent(this, ClientSelectActivity::class.java)
                    startActivityForResult(intent, 4372)
                }
            }
        }

        // 根据shopId是否为0来确认是否显示门店查看
        if (SpUtils.getString("sp_shop_id") == "0") {
            vg_shop.visibility = View.VISIBLE
        } else {
            vg_shop.visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.vg_shop).setOnClickListener {
            ShopListTotalActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener {
            AccountListTotalActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.vg_user).setOnClickListener {
            EmployeeListTotalActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.vg_accounts_type).setOnClickListener {
            AccountsTypeListTotalActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.vg_account_type).setOnClickListener {
            goToAccountTypeListDialog()
        }

        updateView()

        // Clearing replaces the whole filter, and `updateView` then shows its default names and
        // positions.
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            search = AccountLogSearch()
            updateView()
        }

        findViewById<Button>(R.id.btn_search).setOnClickListener {
            // The current filter object itself is sent back; all edits made here are already
            // stored in it.
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    private fun updateView() {
        // Besides refreshing the labels, this keeps the dialog positions in step with the filter,
        // for example after clear or after a picker returns.
        accountLogTypeDialogSelectIndex = search.accountLogTypeIndex
        dealObjDialogSelectIndex = search.dealObjIndex
        accountTypeDialogSelectIndex = search.accountTypeIndex
        tv_account_log_type.text = search.accountLogTypeName
        tv_deal_obj_type.text = search.dealObjName
        tv_deal_obj.text = search.dealObjTypeName
        tv_shop.text = search.shopName
        tv_account.text = search.accountName
        tv_user.text = search.userName
        tv_accounts_type.text = search.accountsTypeName
        tv_account_type.text = search.accountTypeName
    }

    private fun showAccountLogTypeDialog() {
        MaterialDialog.Builder(this)
                .items("全部", "收入", "支出")
                .itemsCallbackSingleChoice(accountLogTypeDialogSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    // The item position doubles as the type id: picking the third item stores id
                    // "2", name "支出" and index 2. Returning true accepts the choice.
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        accountLogTypeDialogSelectIndex = which
                        tv_account_log_type.text = text
                        search.accountLogTypeId = which.toString()
                        search.accountLogTypeName = text.toString()
                        search.accountLogTypeIndex = which
                        return true
                    }

                })
                .show()
    }

    private fun showDealObjDialog() {
        // The list is built per call, so the positions below must follow this exact add order.
        val array = ArrayList<String>()
        array.add("全部")
        array.add("供应商")
        array.add("客户")
        array.add("货主")

        if (isClientSet) {
            array.add("代卖商")
        }

        array.add("无交易对象")

        MaterialDialog.Builder(this)
                .items(array)
                .itemsCallbackSingleChoice(dealObjDialogSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        dealObjDialogSelectIndex = which
                        tv_deal_obj_type.text = text
                        // Mapping depends on `isClientSet`. With it set there are six items, and
                        // position 4 becomes "6" while position 5 becomes "0". Without it there
                        // are five items, position 4 is the last entry and becomes "0", and 5 is
                        // never reached. Position 0 gives null, so the filter on the kind of deal
                        // object is removed.
                        search.dealObjId = when (which) {
                            1 -> "1"
                            2 -> "2"
                            3 -> "3"
                            4 -> {
                                if (isClientSet) {
                                    "6"
                                } else {
                                    "0"
                                }
                            }
                            5 -> "0"
                            else -> null
                        }
                        search.dealObjName = text.toString()
                        search.dealObjIndex = which
                        // 选择交易对象后，应该清空
                        search.dealObjTypeId = null
                        // 全部
                        search.dealObjTypeName = array[0]
                        tv_deal_obj.text = search.dealObjTypeName
                        return true
                    }
                })
                .show()
    }

    private fun goToAccountTypeListDialog() {
        // Loads the account types on each tap. The transformer unwraps the server response, and
        // the list is made mutable so an entry can be inserted. `bindUntilDestroy` ties the
        // subscription to this activity's lifetime.
        AccountLogService.getAccountTypeList()
                .compose(ResponseTransformer.transform())
                .map { it.toMutableList() }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<MutableList<AccountType>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(list: MutableList<AccountType>?) {
                        // The inserted first entry has a null id and the "all" name, so dialog
                        // positions are one higher than server positions and position 0 clears the
                        // filter. The `!!` throws if a successful call yields a null list.
                        list!!.add(0, AccountType(null, "全部"))
                        showAccountTypeDialog(list)
                    }
                })
    }

    private fun showAccountTypeDialog(list: List<AccountType>) {
        MaterialDialog.Builder(this)
                .items(list)
                .itemsCallbackSingleChoice(accountTypeDialogSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        accountTypeDialogSelectIndex = which
                        tv_account_type.text = text
                        // Id and name are taken from the same list the dialog shows, so the
                        // position lines up with the inserted first entry.
                        search.accountTypeId = list[which].account_type_id
                        search.accountTypeName = list[which].name
                        search.accountTypeIndex = which
                        return true
                    }
                })
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each picker result is told apart by request code and read from its own extra key. Only
        // the 4372 branch checks `RESULT_OK`; the others need just non-null data, and the cast
        // throws if the expected extra is absent.
        if (requestCode == 4117 && data != null) {
            val shop = data.getSerializableExtra("shop") as Shop
            // An id of "-1" marks the "all" choice: the filter id becomes null and the label shows
            // the "all" text instead of a shop.
            if (shop.shop_id == "-1") {
                search.shopId = null
                search.shopName = "全部"
            } else {
                search.shopId = shop.shop_id
                search.shopName = shop.name
            }
        } else if (requestCode == 4115 && data != null) {
            val account = data.getSerializableExtra("account") as Account
            if (account.accountId == "-1") {
                search.accountId = null
                search.accountName = "全部"
            } else {
                search.accountId = account.accountId
                search.accountName = account.name
            }
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            if (employee.user_id == "-1") {
                search.userId = null
                search.userName = "全部"
            } else {
                search.userId = employee.user_id
                search.userName = employee.name
            }
        } else if (requestCode == 4119 && data != null) {
            val accountsType = data.getSerializableExtra("accountsType") as AccountsType
            if (accountsType.payment_type_id == "-1") {
                search.accountsTypeId = null
                search.accountsTypeName = "全部"
            } else {
                search.accountsTypeId = accountsType.payment_type_id
                search.accountsTypeName = accountsType.name
            }
        } else if (requestCode == 4131 && data != null) {
            // Deal-object results set only the selected object's id and name; unlike the branches
            // above, they have no "-1" case that maps to "all".
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search.dealObjTypeId = supplier.supplier_id
            search.dealObjTypeName = supplier.name
            tv_deal_obj.text = search.dealObjTypeName
        } else if (requestCode == 4096 && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search.dealObjTypeId = customer.custom_id
            search.dealObjTypeName = customer.name
            tv_deal_obj.text = search.dealObjTypeName
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            search.dealObjTypeId = owner.owner_id
            search.dealObjTypeName = owner.name
            tv_deal_obj.text = search.dealObjTypeName
        } else if (requestCode == 4372 && resultCode == Activity.RESULT_OK && data != null) {
            // Both extras are read as plain strings and may be null if the result omits them.
            search.dealObjTypeId = data.getStringExtra("client_id")
            search.dealObjTypeName = data.getStringExtra("name")
            tv_deal_obj.text = search.dealObjTypeName
        }
        // Runs after every result, matched or not, so all labels and dialog positions are rebuilt
        // from the filter even when a branch already set its label directly.
        updateView()
    }
}
