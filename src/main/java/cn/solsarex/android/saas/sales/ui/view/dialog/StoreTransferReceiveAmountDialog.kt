/*
 * Builds a bottom-sheet dialog that confirms settling a store sale order, or generating a sales
 * return when only returnDetail is given. It shows the customer name, today's date, summed package
 * and weight counts and the total amount, plus a two-column grid of accounts to pick from. The
 * usual flow is getDefaultAccount, then getAccountList, then updateAccountListInfo, which calls
 * show() to build the view. The chosen account is kept in accountId, and the save button hands it
 * and the date to the Listener.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResult
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectGridTwoAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * Wherever orderDetail is non-null it wins over returnDetail. When orderDetail is null,
 * returnDetail and its product list must be present, or show() throws.
 */
class StoreTransferReceiveAmountDialog(
  var activity: BaseActivity,
  var orderDetail: StoreOrderDetailResult? = null,
  var returnDetail: StoreReturnDetailResult? = null
) : AlertDialog(activity, R.style.BottomDialog) {
  private var mListener: StoreTransferReceiveAmountDialog.Listener? = null
  /**
   * This is assigned only inside show(), so calling setCustomer before the first show() throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var tvCustomName: TextView

  fun setListener(listener: StoreTransferReceiveAmountDialog.Listener) {
    mListener = listener
  }

  init {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
  }

  /**
   * Each call inflates and wires a fresh view after super.show(). Every updateAccountListInfo call
   * therefore rebuilds the whole layout.
   */
  override fun show() {
    super.show()
    val inflater = layoutInflater
    val view = inflater.inflate(R.layout.dialog_store_transfer_receive_amount,null)
    view.findViewById<ImageView>(R.id.iv_close_storeTransferReceiveAmountDialog).setOnClickListener {
      dismiss()
    }
    tvCustomName = view.findViewById<TextView>(R.id.tv_custom_name_storeTransferReceiveAmountDialog)
    if (orderDetail != null) {
      tvCustomName.text = orderDetail?.custom_name
    } else {
      tvCustomName.text = returnDetail?.info?.custom_name
    }
    view.findViewById<TextView>(R.id.tv_edit_customer).setOnClickListener {
      CustomerListActivity.start(activity)
    }
    val tvDate = view.findViewById<TextView>(R.id.tv_date_storeTransferReceiveAmountDialog)
    tvDate.text = TimeUtil.getDate()
    val tvNumTitie = view.findViewById<TextView>(R.id.tv_num_title_storeTransferReceiveAmountDialog)
    val tvNum = view.findViewById<TextView>(R.id.tv_num_storeTransferReceiveAmountDialog)
    val tvAmountTitie = view.findViewById<TextView>(R.id.tv_amount_title_storeTransferReceiveAmountDialog)
    val tvAmount = view.findViewById<TextView>(R.id.tv_amount_storeTransferReceiveAmountDialog)
    if (orderDetail != null) {
      tvNumTitie.text = "销售数量"
      tvAmountTitie.text = "销售金额"
      // The list and each item are asserted non-null with !!, so an order without product info
      // throws NullPointerException here.
      val list = orderDetail?.product_info?.list!!
      var num = 0.0
      var weight = 0.0
      for (result in list) {
        num += NumberUtils.toDouble(result!!.temp_package)
        weight += NumberUtils.toDouble(result.temp_weight)
      }
      // Packages and weight are summed separately and each part is omitted when it is zero. For
      // example, items with 2 and 3 packages and no weight give "5件", and if both sums are zero
      // the field is left empty.
      tvNum.text = (if (num != 0.0) NumberUtils.toStringDecimal(num) + "件" else "") + (if (weight != 0.0) NumberUtils.toStringDecimal(weight) + SystemSettingsUtils.getWeightUnit() else "")
      SpanUtil.setTextSizeSpanContainTag(context, tvAmount, "${NumberUtils.toStringDecimal(orderDetail?.total_amount).formatMoneyText(false, 0F, false)}元", "元", 16F)
    } else {
      tvNumTitie.text = "退货数量"
      tvAmountTitie.text = "退货金额"
      val list = returnDetail?.productList!!
      var num = 0.0
      var weight = 0.0
      for (result in list) {
        num += NumberUtils.toDouble(result!!.temp_package)
        weight += NumberUtils.toDouble(result.temp_weight)
      }
      // Unlike the order branch, a return with zero packages and zero weight shows explicit zero
      // text. The weight unit here comes from UnitUtils rather than SystemSettingsUtils.
      if (num == 0.0 && weight ==0.0) {
        tvNum.text = "0件0斤"
      } else {
        tvNum.text = (if (num != 0.0) NumberUtils.toStringDecimal(num) + "件" else "") + (if (weight != 0.0) NumberUtils.toStringDecimal(weight) + UnitUtils.getWeightUnit() else "")
      }
      SpanUtil.setTextSizeSpanContainTag(context, tvAmount, "${NumberUtils.toStringDecimal(returnDetail?.info?.total_approve_amount).formatMoneyText(false, 0F, false)}元", "元", 16F)
    }

    val tvAccountTitie = view.findViewById<TextView>(R.id.tv_account_title)
    if (orderDetail != null) {
      tvAccountTitie.text = "结算账户"
    } else {
      tvAccountTitie.text = "退款账户"
    }

    val rvAccountList = view.findViewById<RecyclerView>(R.id.rv_table_date)
    rvAccountList?.layoutManager = GridLayoutManager(context, 2)
    rvAccountList?.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8F), false))
    rvAccountList?.adapter = accountSelectAdapter
    // A tap stores the item's accountId and refreshes the whole adapter so the highlight follows
    // selectId.
    accountSelectAdapter.setOnItemClickListener { adapter, view, position ->
      val account = adapter.getItem(position) as Account
      accountId = account.accountId

      accountSelectAdapter.selectId = accountId
      accountSelectAdapter.notifyDataSetChanged()
    }

    val tvSave = view.findViewById<TextView>(R.id.tv_save_storeTransferReceiveAmountDialog)
    if (returnDetail != null) {
      tvSave.text = "生成销售退货单"
    }
    tvSave.setOnClickListener {
      // accountId may already hold the default account from getDefaultAccount, so saving can pass
      // this check without any tap.
      if (accountId == null) {
        ToastUtils.show("请填写结算账户")
        return@setOnClickListener
      }
      // The synthetic "credit" entry is sent to the listener as "0". Any real account id is passed
      // unchanged, together with the displayed date text.
      mListener?.onclick(if (accountId == "credit") "0" else accountId!!,tvDate.text.toString())
    }

    // The window is configured after setContentView so the dialog spans the full width and sits at
    // the bottom.
    setContentView(view)
    window?.setGravity(Gravity.BOTTOM)
    window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    window?.setBackgroundDrawable(ColorDrawable(0))
    window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
  }

  /**
   * Because it is lazy, one adapter instance serves every show() call and can be filled before the
   * view exists.
   */
  private val accountSelectAdapter: AccountSelectGridTwoAdapter by lazy { AccountSelectGridTwoAdapter(null) }
  private val accountOriginalList = ArrayList<Account>()
  var accountId: String? = null

  /**
   * The data is rebuilt from scratch with the credit entry at index 0 followed by the fetched
   * accounts. Any preset accountId is then restored as the selection before showing.
   */
  fun updateAccountListInfo(list: ArrayList<Account>) {
    accountOriginalList.clear()
    accountOriginalList.addAll(list)
    accountSelectAdapter.data.clear()
    var account = Account("credit", "赊账")
    account.accountTypeId = "credit"
    accountSelectAdapter.data.addAll(accountOriginalList)
    accountSelectAdapter.data.add(0, account)//add账户
    accountSelectAdapter.selectId = accountId
    accountSelectAdapter.notifyDataSetChanged()
    show()
  }

  /**
   * The list request is started from onFinish rather than onSucceed, so it always follows this
   * default-account request.
   */
  fun getDefaultAccount() {
    OrderNewService.getDefaultAccount().compose(ResponseTransformer.transform()).compose(activity.bindUntilDestroy()).subscribe(object : HttpObserver<Account>() {
      override fun onSucceed(result: Account?) {

        // A null result sets accountId to null, which clears any earlier preset selection.
        accountId = result?.accountId
      }

      override fun onFinish() {
        super.onFinish()
        getAccountList()
      }
    })
  }

  private fun getAccountList() {
    SalesOrderService.getUsuallyAccountList()
      .compose(ResponseTransformer.transform())
      .compose(activity.bindUntilDestroy())
      .subscribe(object : HttpObserver<ArrayList<Account>>() {
        override fun onSucceed(result: ArrayList<Account>?) {
          // With a null result the dialog is never shown.
          if (result != null) {
            updateAccountListInfo(result)
          }
        }

        override fun showProgressDialog(): Context? {
          return activity
        }
      })
  }

  /**
   * Only the displayed name changes; the accountId and the details passed to the listener stay as
   * they were.
   */
  fun setCustomer(custom_id: String?, custom_name: String?) {
    this.tvCustomName.text = custom_name
  }

  interface Listener {
    /**
     * accountId arrives as "0" when credit is chosen, and tDate is the date text shown in the
     * dialog.
     */
    fun onclick(accountId: String?,tDate: String)
  }
}
