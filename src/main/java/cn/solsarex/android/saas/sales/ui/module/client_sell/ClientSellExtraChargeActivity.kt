/*
 * Lets the user view, edit and save the list of 委外费用 rows for one client sell order, identified by
 * the id given to start. onCreate builds the list and loads the rows from ClientSellService into
 * extraChargeList, and keeps a second list, extraChargeListOriginal, for comparison. Clicking a
 * child view in a row stores that row's index in initPosition and opens a picker; the payment type
 * and employee picks come back through onActivityResult into that row. The Save menu item runs
 * checkData and then posts the whole list. Pressing back compares the list against
 * extraChargeListOriginal to warn about unsaved edits, and read-only mode skips all of this.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.ClientSellExtraChargeSaveBody
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.widget.ClientSellExtraChargeAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_client_sell_extra_charge.*

class ClientSellExtraChargeActivity : ToolbarActivity() {

    companion object {
        /**
         * Starts the screen for a result with request code 4102; the caller gets RESULT_OK only
         * after a save succeeds.
         */
        fun start(context: Activity, clientSellId: String?, isEdit: Boolean) {
            val starter = Intent(context, ClientSellExtraChargeActivity::class.java)
                    .putExtra("object_id", clientSellId)
                    .putExtra("object_boolean", isEdit)
            context.startActivityForResult(starter, 4102)
        }
    }

    // Comes from the "object_id" extra and is used as the order key by both the load request and
    // the save request.
    private var clientOrderId: String? = null

    // Set in initView, which onCreate runs before onLoad because the load callback reads this
    // adapter.
    private lateinit var extraChargeAdapter: ClientSellExtraChargeAdapter

    // The index of the last row whose child view was clicked; onActivityResult writes the picked
    // value into this row.
    private var initPosition: Int = 0

    // 用于列表数据回显
    private val extraChargeList = arrayListOf<ClientSellExtraChargeEntity>()
    // The rows as they were after loading, which isChange compares against the live list.
    private val extraChargeListOriginal = arrayListOf<ClientSellExtraChargeEntity>()

    //是否在编辑状态
    var isEdit = true

    override fun getToolbarTitle() = "委外费用"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_sell_extra_charge)
        initView()
        onLoad()
    }

    private fun initView() {
        // isEdit falls back to false when the extra is missing, so the field's initial true is
        // always overwritten here.
        clientOrderId = intent.getStringExtra("object_id")
        isEdit = intent.getBooleanExtra("object_boolean", false)
        rl_add.visibility = if (isEdit) View.VISIBLE else View.GONE
        rcy_extra_charge.layoutManager = LinearLayoutManager(this)
        extraChargeAdapter = ClientSellExtraChargeAdapter(extraChargeList)
        rcy_extra_charge.adapter = extraChargeAdapter
        extraChargeAdapter.isEdit = isEdit
        // Only these four views fire the listener below; any other view in a row does not change
        // initPosition.
        extraChargeAdapter.addChildClickViewIds(R.id.iv_delete, R.id.ll_out_type, R.id.tv_ordered_date, R.id.tv_operator)
        extraChargeAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPosition = position
            val item = adapter.getItem(position) as ClientSellExtraChargeEntity?
            when (view.id) {
                R.id.iv_delete -> showDeleteDialog(position)
                R.id.ll_out_type -> AccountsTypeListActivity.start(this, 2, "支出类别", item?.payment_type_id)
                // The picked date goes straight into the row object, so the date picker needs no
                // activity result; the current tdate, or an empty string, is passed as the
                // starting value.
                R.id.tv_ordered_date -> DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        item?.tdate = date
                        adapter.notifyItemChanged(position)
                    }
                }, item?.tdate ?: "")
                R.id.tv_operator -> EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
            }
        }
        rl_add.setOnClickListener {
            // A new row gets the default date and user from SpUtils, but its payment type and
            // amount stay empty, so checkData blocks saving until the user fills them in.
            extraChargeList.add(ClientSellExtraChargeEntity(tdate = SpUtils.getString("sp_tdate"), create_user_id = SpUtils.getString("sp_user_id"), create_user_name = SpUtils.getString("sp_user_name")))
            extraChargeAdapter.notifyDataSetChanged()
        }

    }

    private fun onLoad() {
        ClientSellService
                .getClientSellOtherAmountList(clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellExtraChargeEntity>>() {
                    override fun showProgressDialog(): Context? =
                            activity

                    override fun onSucceed(t: ListData<ClientSellExtraChargeEntity>?) {
                        extraChargeAdapter.isEdit = isEdit
                        // A null response or a null list leaves both lists empty. An empty list
                        // adds one default row only in edit mode, so a read-only screen then shows
                        // nothing.
                        t?.list?.also {
                            if (it.size > 0) {
                                extraChargeList.addAll(it)
                                // The comparison list is built from the response rows through
                                // CloneObjectUtils, not from extraChargeList itself.
                                extraChargeListOriginal.addAll(CloneObjectUtils.cloneObject(it))
                            } else if (isEdit) {
                                // The positional arguments match the named ones used by rl_add:
                                // four nulls, then date, user id and user name.
                                extraChargeList.add(ClientSellExtraChargeEntity(null, null, null, null, SpUtils.getString("sp_tdate"), SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name")))
                                extraChargeListOriginal.addAll(CloneObjectUtils.cloneObject(extraChargeList))
                            }
                        }
                        extraChargeAdapter.notifyDataSetChanged()
                    }

                })
    }


    /**
     * 删除dialog
     * @param position
     */
    private fun showDeleteDialog(position: Int) {
        // The dialog numbers rows from one, so position 0 reads as 委外费用1. The removal uses the
        // position captured when the row was clicked.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(String.format("确定删除委外费用${position + 1}？"))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    extraChargeList.removeAt(position)
                    extraChargeAdapter.notifyDataSetChanged()
                }.onNegative { dialog, which -> }
                .show()
    }

    /**
     * 保存数据
     */
    private fun saveClientSellExtraCharge() {
        // The body holds every current row, whether or not it was changed; on success the screen
        // finishes with RESULT_OK.
        ClientSellService
                .saveClientSellExtraCharge(ClientSellExtraChargeSaveBody(
                        client_order_id = clientOrderId,
                        other = extraChargeList))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("保存成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    /**
     * 校验数据完整性
     */
    private fun checkData(): Boolean {
        // The checks run row by row in this order: payment type, amount, date, operator. Only the
        // first missing field is reported, and an empty list passes the loop.
        extraChargeList.forEach {
            if (it.payment_type_id.isNullOrEmpty()) {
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
            if (it.create_user_id.isNullOrEmpty()) {
                ToastUtils.showShort("请选择操作人")
                return false
            }
        }

        // 判断委外费用的数值是否超出范围
        val currentPayMoney = extraChargeList.sumByDouble {
            // Example: amounts "12.5" and "7.5" add up to 20.0, which is then checked by
            // GoodUtil.isBeyond; a false result stops the save.
            NumberUtils.toDouble(it.amount)
        }
        if (!GoodUtil.isBeyond(currentPayMoney)) {
            ToastUtils.showShort("已超出数值范围！")
            return false
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The AccountsType cast assumes that a 4119 result carries an "accountsType" extra.
        // Writing to getItem(initPosition) fills the row that was clicked last.
        if (requestCode == 4119 && resultCode == Activity.RESULT_OK && null != data) {
            val accountsType = data.getSerializableExtra("accountsType") as AccountsType
            extraChargeAdapter.getItem(initPosition)?.payment_type_id = accountsType.payment_type_id
            extraChargeAdapter.getItem(initPosition)?.payment_type_name = accountsType.name
            extraChargeAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 4120 && null != data) {
            val employee = data.getSerializableExtra("employee") as Employee
            extraChargeAdapter.getItem(initPosition)?.create_user_id = employee.user_id
            extraChargeAdapter.getItem(initPosition)?.create_user_name = employee.name
            extraChargeAdapter.notifyItemChanged(initPosition)
        }
    }

    override fun onBackPressed() {
        if (!isEdit) {
            super.onBackPressed()
            return
        }
        // True when any row has at least one of the four fields filled in; rows with defaults from
        // SpUtils count as filled when those values are non-empty.
        val flag = extraChargeList.any { !it.payment_type_id.isNullOrEmpty() || !it.amount.isNullOrEmpty() || !it.tdate.isNullOrEmpty() || !it.create_user_id.isNullOrEmpty() }
        // The warning appears only when the rows differ from the loaded state and something has
        // been filled in; choosing 取消 keeps the user on the screen.
        if (isChange() && flag) {
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("数据未保存,是否退出？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { dialog, which ->
                        extraChargeList.clear()
                        super.onBackPressed()
                    }
                    .show()
        } else {
            super.onBackPressed()
        }
    }

    private fun isChange(): Boolean {
        return when {
            // With equal sizes, a change is reported when some current row has no equal in the
            // comparison list under the entity's equals.
            extraChargeListOriginal.size != extraChargeList.size -> true
            else -> !extraChargeListOriginal.containsAll(extraChargeList)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isEdit) {
            // The Save item exists only in edit mode; onOptionsItemSelected checks isEdit again
            // before it saves.
            menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID && isEdit) {
            if (checkData()) {
                saveClientSellExtraCharge()
            }
        }
        // The base class still handles every selection, including Save after the save request has
        // started.
        return super.onOptionsItemSelected(item)
    }

}
