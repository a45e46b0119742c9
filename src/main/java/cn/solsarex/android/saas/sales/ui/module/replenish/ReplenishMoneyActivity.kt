/*
 * Builds and submits a supplementary payment form. The user picks a supplier, an account, a
 * business date and a creator, and lists goods with an amount for each; all of it is sent as one
 * ReplenishMoneyItem. Supplier, account, creator and goods come back from picker screens through
 * onActivityResult. goodsList is shared with the adapter, and the picker result, the item dialog
 * and the delete dialog all rewrite it in place, each followed by notifyDataSetChanged and
 * checkGoods so that the bottom bar and the total match the list. A supplierId extra prefills the
 * form from complaint products with zero amounts.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ComplainGoodEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ReplenishMoneyItem
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.goods.GoodListReplenishMoneyActivity
import cn.solsarex.android.saas.sales.ui.widget.ReplenishMoneyGoodItemAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.replenish.KeyboardHelper_ReplenishMoney

import com.afollestad.materialdialogs.MaterialDialog

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_replenish_money.*

class ReplenishMoneyActivity : ToolbarActivity(){
    // The adapter is built from this instance, and every update clears, refills or edits it in
    // place instead of assigning a new list.
    var goodsList : ArrayList<GoodsItem> = arrayListOf()
    var mGoodAdapter = ReplenishMoneyGoodItemAdapter(goodsList)
    // Null until prefilled or picked; both save and the add-goods button stop with a toast while
    // it is null.
    private var supplier: Supplier? = null
    private var keyboardHelper: KeyboardHelper_ReplenishMoney? = null
    // Optional: if no account was picked, save sends a null account_id.
    private var account: Account? = null
    private var employee: Employee? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_money)
        setToolbarTitle("补款单")
        SpanUtil.setTextColorSpan(tv_supplier_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        // The default business date comes from stored preferences; if that yields empty text, save
        // stops at the date check.
        tv_date.text = SpUtils.getString("sp_tdate")
        //商品清单
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = mGoodAdapter
        // The position indexes goodsList directly, because the adapter displays that same list.
        mGoodAdapter.setOnItemClickListener { _, _, position ->
            showGoodEditDialog(goodsList[position], position)
        }
        //底部栏隐藏
        ll_bottom.visibility = View.GONE
        //判断是否从投诉单处过来的
        val mSupplierId = intent.getStringExtra("supplierId")
        // An absent or empty supplierId means a blank form; otherwise the supplier is built from
        // the extras alone, with no lookup.
        if (!mSupplierId.isNullOrEmpty()){
            supplier = Supplier()
            supplier?.supplier_id = mSupplierId
            supplier?.name = intent.getStringExtra("supplierName")
            tv_supplier.text = supplier?.name
            // If the products extra is absent, the cast gives null, the loop is skipped and the
            // list stays empty.
            val products = intent.getSerializableExtra("products") as ArrayList<ComplainGoodEntity>?
            goodsList.clear()
            products?.forEach {
                var GoodsItem = GoodsItem()
                GoodsItem.name = it.name
                GoodsItem.product_id = it.product_id
                GoodsItem.ifFixed = it.is_fixed
                // Each prefilled product starts at "0", so the total stays zero until items are
                // edited.
                GoodsItem.amount = "0"
                // A null batch number is stored as an empty string.
                GoodsItem.batch_number = it.batch_number ?: ""
                goodsList.add(GoodsItem)
            }
            // Shows the bottom bar and total when at least one complaint product arrived.
            checkGoods()

        }
        //当期登录人为创建人
        employee = Employee()
        // The creator defaults to the logged-in user from preferences; the creator picker can
        // replace it.
        employee?.user_id = SpUtils.getString("sp_user_id")
        employee?.name =  SpUtils.getString("sp_user_name")
        tv_create_user_name.text = employee?.name

        //供应商选择
        ll_supplier.setOnClickListener {
            // With goods present, confirming clears the list before the picker opens; cancelling
            // the dialog keeps both the supplier and the goods.
            if (goodsList.size > 0){
                MaterialDialog.Builder(this)
                        .title("提示")
                        .content("切换供应商将清空数据，确认切换?")
                        .positiveText("确认")
                        .negativeText("取消")
                        .onPositive { _, _ ->
                            goodsList.clear()
                            mGoodAdapter.notifyDataSetChanged()
                            checkGoods()
                            SupplierListActivity.start(this)
                        }
                        .show()
            }else{
                SupplierListActivity.start(this)
            }
        }
        //账户选择
        ll_account.setOnClickListener {
            AccountListActivity.start(this)
        }
        //日期选择
        ll_date.setOnClickListener {
            // The current date text is passed as the dialog's starting value.
            DatePickerDialogUtils.show(fragmentManager, object: OnDateSetListener(){
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        //创建人选择
        ll_create_user.setOnClickListener {
            EmployeeListActivity.start(this)
        }
        tv_product_add.setOnClickListener{
            // Goods can only be added after a supplier is set.
            if (supplier == null){
                ToastUtils.show("请选择补款对象")
            }else{
                // The picker's result under request code 4116 replaces goodsList wholesale.
                GoodListReplenishMoneyActivity.start(this, goodsList, supplier?.supplier_id)
            }
        }
        tv_all.setOnClickListener {
            // Fills the received-amount field with the item sum, for example "10" and "2.25" give
            // "12.25"; the user can still overwrite it.
            etv_receive_amount.setText(calTotalAmount())
        }
        btn_give.setOnClickListener {
            save()
        }
    }

    // Sums every item amount in decimal, for example "3" and "4.5" give "7.5"; an empty list
    // gives "0.0".
    private fun calTotalAmount(): String{
        var totalAmount = BigDecimal.valueOf(0.0)
        goodsList.forEach {
            totalAmount = totalAmount.add(BigDecimal.valueOf(NumberUtils.toDouble(it.amount)))
        }
        return totalAmount.toPlainString()
    }

    // Keeps the bottom bar, its divider and the total in step with the list size; call it after
    // every change to goodsList.
    fun checkGoods(){
        ll_bottom.visibility = if (goodsList.size > 0){ View.VISIBLE }else{ View.GONE }
        view_bottom.visibility = if (goodsList.size > 0){ View.VISIBLE }else{ View.GONE }
        refreshTotalAmountUi()
    }

    @SuppressLint("CheckResult")
    private fun save() {
        // Checks run in this order: supplier, goods, date. The first failure shows a toast and
        // returns. The received amount and the account are not checked, so empty text is sent
        // as-is.
        if (supplier == null) {
            ToastUtils.show("请选择补款对象")
            return
        }
        if (goodsList.size == 0) {
            ToastUtils.show("请选择商品")
            return
        }
        val mDate: String = tv_date.text.toString()
        if (mDate.isEmpty()) {
            ToastUtils.show("请选择业务日期")
            return
        }
        val mDay = etv_receive_amount.text.toString()
        val params = ReplenishMoneyItem()
        params.state = "0"
        // This is null when the screen was not opened with a complainId extra.
        params.complain_id = intent.getStringExtra("complainId")
        params.supplier_id = supplier?.supplier_id
        params.products = goodsList
        params.receive_amount = mDay
        params.account_id = account?.accountId
        params.tdate = mDate
        params.user_id = employee?.user_id
        params.note = et_note.text.toString()
        params.shop_id = SpUtils.getString("sp_shop_id")
        // The request is composed with the base activity's bindUntilDestroy before subscribing.
        ReplenishService.saveReplenishMoney(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReplenishMoneyItem> (){
                    override fun onSucceed(t: ReplenishMoneyItem?) {
                        // Only a non-null response sets RESULT_OK, opens the detail screen for its
                        // compensation_id and closes this form; a null body leaves the form open.
                        if (t != null){
                            setResult(Activity.RESULT_OK)
                            ReplenishMoneyDetailActivity.start(this@ReplenishMoneyActivity, t.compensation_id)
                            finish()
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The first matching branch wins. Only the account branch requires RESULT_OK; the other
        // branches accept any result code as long as data is non-null.
        when {
            //账户选择
            requestCode == 4115 && resultCode == Activity.RESULT_OK && data != null -> {
                account = data.getSerializableExtra("account") as Account
                tv_account_name.text = account?.name
            }
            //商品选择
            requestCode == 4116 && data != null -> {
                val selectedGoodsList = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
                goodsList.clear()
                // The selection replaces the whole list, including any amounts edited before.
                goodsList.addAll(selectedGoodsList)
                mGoodAdapter.notifyDataSetChanged()
                checkGoods()
            }
            //供应商选择
            requestCode == 4131 && data != null -> {
                // A new supplier replaces the old one here without clearing goods; clearing
                // happens only in the supplier click handler.
                supplier = data.getSerializableExtra("supplier") as Supplier
                tv_supplier.text = supplier?.name
            }
            //创建人选择
            requestCode == 4120 && data != null -> {
                employee = data.getSerializableExtra("employee") as Employee
                tv_create_user_name.text = employee?.name
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds one history item that is always shown in the toolbar.
        val itemReplenishMoneyList = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "历史数据")
        itemReplenishMoneyList.setIcon(R.drawable.ic_history_list_black_24dp)
        itemReplenishMoneyList.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the history list, then still passes the item on to the base handling.
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, ReplenishMoneyListActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    private fun refreshTotalAmountUi(){
        if (goodsList.size == 0){
            ll_total_amount.visibility = View.GONE
        }else{
            ll_total_amount.visibility = View.VISIBLE
            // For example, amounts "1.5" and "2" display "¥3.5".
            tv_total_amount.text = "¥${calTotalAmount()}"
        }
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        // A new helper is created on each tap and kept in the field so the delete dialog can
        // dismiss it.
        keyboardHelper = KeyboardHelper_ReplenishMoney()
        keyboardHelper?.createDialog(this, goodsItem, true)

        keyboardHelper?.show()
        keyboardHelper?.setOnClickListener(object: KeyboardHelper_ReplenishMoney.OnClickListener{
            override fun onRemove() {
                showDeleteDialog(position)
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                goodsItem?.let {
                    //更新
                    goodsList.removeAt(position)
                    goodsList.add(position, it)
                    mGoodAdapter.notifyDataSetChanged()
                    checkGoods()
                }
            }
        })
    }

    private fun showDeleteDialog(position: Int){
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    keyboardHelper?.dismiss()
                    // The position was captured when the edit dialog opened; removing it shifts
                    // every later item up by one.
                    goodsList.removeAt(position)
                    mGoodAdapter.notifyDataSetChanged()
                    checkGoods()
                }.show()
    }
}
