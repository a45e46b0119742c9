/*
 * Shows one purchase-return order read-only and lets the user revoke it, change its received
 * amount, settlement account and images, or print it. It reuses the form, lists and adapters of
 * BuyReturnOrderActivity. onInit locks the editing controls. onLoad fetches the detail by
 * returnId, and updateView fills the form and decides which buttons and fields are usable from the
 * order's actions and state. Saving and revoking share mSubmitFlag, so only one of those requests
 * runs at a time; a save reloads the detail, while a revoke sets RESULT_OK and closes. Printing
 * takes a cloud or Bluetooth path chosen by the stored printer type.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.entity.BuyReturnDetailReq
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

/**
 * 采购退货单明细
 */

open class BuyReturnDetailActivity : BuyReturnOrderActivity(), PrinterObserver {
  companion object {

    /**
     * Opens the detail with request code 4357 through startActivityForResult, so the caller
     * receives the RESULT_OK that a successful revoke sets. A null returnId is still stored in the
     * extra.
     */
    fun start(activity: Activity, returnId: String?) {
      val intent = Intent(activity, BuyReturnDetailActivity::class.java)
      intent.putExtra("returnId", returnId)
      activity.startActivityForResult(intent, 4357)
    }
  }

  /**
   * Set before a cloud print request is sent and cleared in that request's onFinish, so taps made
   * while a request is in flight return at once.
   */
  private var cloudPrintFlag: Boolean = false

  /**
   * Read from the "returnId" extra in onInit and sent by the load, modify, revoke and cloud print
   * requests.
   */
  var returnId: String? = null
  /**
   * Holds the last detail that loaded successfully; Bluetooth printing uses it and does nothing
   * while it is still null.
   */
  var returnDetail: BuyReturnDetail? = null

  /**
   * super.onInit runs first so the parent's views and adapters exist before initDetail hides or
   * disables them; returnId must be set before onLoad sends it.
   */
  override fun onInit(savedInstanceState: Bundle?) {
    super.onInit(savedInstanceState)

    returnId = intent.getStringExtra("returnId")

    findViewById<LinearLayout>(R.id.vg_header).visibility = View.VISIBLE

    initDetail()
  }

  /**
   * Turns the shared order form into a view: date, return reason and note become read-only and
   * lose their hints, and the draft and submit buttons start hidden until updateView checks the
   * order's actions.
   */
  open fun initDetail() {
    findViewById<LinearLayout>(R.id.vg_date).isEnabled = false
    findViewById<ImageView>(R.id.iv_date_arrow).visibility = View.GONE
    findViewById<LinearLayout>(R.id.vg_return_reason).isEnabled = false
    findViewById<TextView>(R.id.tv_return_reason).hint = ""
    findViewById<ImageView>(R.id.iv_return_reason_arrow).visibility = View.GONE
    findViewById<EditText>(R.id.et_note).isEnabled = false
    findViewById<EditText>(R.id.et_note).hint = ""

    findViewById<Button>(R.id.btn_draft).visibility = View.GONE
    findViewById<Button>(R.id.btn_return).visibility = View.GONE

    findViewById<Button>(R.id.btn_revoke).setOnClickListener {
      showRevokeDialog()
    }

    findViewById<Button>(R.id.btn_save).setOnClickListener {
      // The received amount is checked first, then the account, and only then the double-click
      // filter, so each validation toast shows even on a fast second tap.
      if (TextUtils.isEmpty(findViewById<ClearEditText>(R.id.et_amount_received).text)) {
        ToastUtils.show("请填写实付金额")
        return@setOnClickListener
      }
      // account is rebuilt by updateView with "" when the detail has no account_id, so an order
      // without an account fails here until one is chosen.
      if (TextUtils.isEmpty(account?.accountId)) {
        ToastUtils.show("请选择结算账户")
        return@setOnClickListener
      }
      if (!ClickUtils.isFastDoubleClick()) {
        requestModify()
      }
    }
  }

  override fun getToolbarTitle(): String = "采购退货单明细"

  /**
   * A null result is ignored and leaves the form as it was; pageView is handed to the observer for
   * page-state display.
   */
  override fun onLoad() {
    BuyService.getReturnDetail(returnId)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy<BuyReturnDetail>())
        .subscribe(object : HttpObserver<BuyReturnDetail>() {
          override fun showPageView(): IPageView? {
            return pageView
          }
          override fun onSucceed(t: BuyReturnDetail?) {
            t?.let {
              returnDetail = it
              updateView(it)
            }
          }
        })
  }

  /**
   * Each call clears goodsList and uploadImageList and refills them from the detail, so the reload
   * after a save does not duplicate goods or images.
   */
  open fun updateView(detail: BuyReturnDetail) {
    findViewById<TextView>(R.id.tv_order_state).text = detail.stateText
    findViewById<TextView>(R.id.tv_order_no).text = String.format("单号：%s", detail.order_no)
    findViewById<TextView>(R.id.tv_create_user_name).text = detail.create_user_name
    findViewById<TextView>(R.id.tv_supplier).text = detail.supplier_name
    findViewById<TextView>(R.id.tv_warehouse).text = detail.warehouse_name
    findViewById<LinearLayout>(R.id.ll_board_goods).visibility = View.GONE
    findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
    goodsList.clear()
    detail.products?.let { goodsList.addAll(it) }
    goodsAdapter.notifyDataSetChanged()
    // An empty listener replaces any item click handling set by the parent, so tapping a product
    // does nothing on this screen.
    goodsAdapter.setOnItemClickListener { _, _, _ -> }
    // The product total goes through NumberUtils.toStringDecimal, while the bottom total and the
    // debt fields show the raw strings.
    findViewById<TextView>(R.id.tv_product_total_amount).text = String.format("¥ %s", NumberUtils.toStringDecimal(detail.total_amount))
    findViewById<TextView>(R.id.tv_bottom_total_amount_receivable).text = String.format("¥%s", detail.total_amount)
    findViewById<ClearEditText>(R.id.et_amount_received).setText(detail.received_amount)
    findViewById<TextView>(R.id.tv_debt).text = String.format("¥%s", detail.owed_amount)
    findViewById<TextView>(R.id.tv_total_debt).text = String.format("¥%s", detail.total_owed)
    // Null ids and names become "" so later checks such as the save validation see an empty
    // accountId instead of null.
    account = Account(detail.account_id ?: "", detail.account_name ?: "")
    findViewById<TextView>(R.id.tv_account).text = detail.account_name
    findViewById<TextView>(R.id.tv_date).text = detail.tdate
    returnReason = ReturnReason(detail.reason_id ?: "", detail.define_reason ?: "")
    findViewById<TextView>(R.id.tv_return_reason).text = detail.reason
    findViewById<EditText>(R.id.et_note).setText(detail.note)

    // Each button is shown or hidden in both directions from the actions. For example, actions
    // holding "REVOKE" and "CANCEL" show revoke and delete and hide draft and return.
    if (detail.actions?.contains("REVOKE") == true) {
      findViewById<Button>(R.id.btn_revoke).visibility = View.VISIBLE
    } else {
      findViewById<Button>(R.id.btn_revoke).visibility = View.GONE
    }

    if (detail.actions?.contains("DRAFT") == true) {
      findViewById<Button>(R.id.btn_draft).visibility = View.VISIBLE
    } else {
      findViewById<Button>(R.id.btn_draft).visibility = View.GONE
    }
    if (detail.actions?.contains("PUBLISH") == true) {
      findViewById<Button>(R.id.btn_return).visibility = View.VISIBLE
    } else {
      findViewById<Button>(R.id.btn_return).visibility = View.GONE
    }
    if (detail.actions?.contains("CANCEL") == true) {
      findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
    } else {
      findViewById<Button>(R.id.btn_delete).visibility = View.GONE
    }

    // Three cases are possible. MODIFY enables the amount, account and save button. Without
    // MODIFY, state "3" still enables the amount and account but hides save. Any other state locks
    // both and blanks their hints.
    if (detail.actions?.contains("MODIFY") == true) {
      findViewById<ClearEditText>(R.id.et_amount_received).isEnabled = true
      findViewById<TextView>(R.id.tv_full).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.vg_account).isEnabled = true
      findViewById<ImageView>(R.id.iv_account_arrow).visibility = View.VISIBLE
      findViewById<Button>(R.id.btn_save).visibility = View.VISIBLE
    } else if (detail.state == "3") {
      findViewById<ClearEditText>(R.id.et_amount_received).isEnabled = true
      findViewById<TextView>(R.id.tv_full).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.vg_account).isEnabled = true
      findViewById<ImageView>(R.id.iv_account_arrow).visibility = View.VISIBLE
      findViewById<Button>(R.id.btn_save).visibility = View.GONE
    } else {
      findViewById<ClearEditText>(R.id.et_amount_received).isEnabled = false
      findViewById<ClearEditText>(R.id.et_amount_received).hint = ""
      findViewById<TextView>(R.id.tv_full).visibility = View.GONE
      findViewById<LinearLayout>(R.id.vg_account).isEnabled = false
      findViewById<TextView>(R.id.tv_account).hint = ""
      findViewById<ImageView>(R.id.iv_account_arrow).visibility = View.GONE
      findViewById<Button>(R.id.btn_save).visibility = View.GONE
    }
    uploadImageList.clear()
    // Image editing and the tip are on only for states "0" and "3". The picture list is hidden
    // only when there are no images and the state is neither of those.
    findViewById<TextView>(R.id.tv_pic_tips).visibility = if (detail.state == "0" || detail.state == "3") View.VISIBLE else View.GONE
    uploadImageAdapter?.isEdit = (detail.state == "0" || detail.state == "3")
    if (detail.images.isNullOrEmpty() && detail.state != "0" && detail.state != "3") {
      findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
      findViewById<TextView>(R.id.tv_pic_tips).visibility = View.GONE
    } else {
      findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
      // Each server image gets its path copied from url and its localPath cleared before it joins
      // uploadImageList.
      detail.images?.forEach { image ->
        image.path = image.url
        image.localPath = ""
        uploadImageList.add(image)
      }
      uploadImageAdapter?.notifyDataSetChanged()
    }
  }

  /**
   * mSubmitFlag is set before the request and cleared on both success and failure, so a second
   * save or revoke is ignored until the first one ends.
   */
  private fun requestModify() {
    if (mSubmitFlag) {
      return
    }
    mSubmitFlag = true
    val req = BuyReturnDetailReq()
    req.return_id = returnId
    req.account_id = account?.accountId
    req.received_amount = findViewById<ClearEditText>(R.id.et_amount_received).text.toString()

    val images = ArrayList<UploadImageParams>()
    // Only images with a non-empty filename are sent, each reduced to filename and url. With no
    // images, an empty list is sent.
    if (uploadImageList.isNotEmpty()) {
      uploadImageList.filterNot {
        TextUtils.isEmpty(it.filename)
      }.forEach {
        images.add(UploadImageParams().apply {
          filename = it.filename
          url = it.url
        })
      }
    }
    req.images = images
    BuyService.returnModify(req)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy<Any>())
        .subscribe(object : HttpObserver<Any>() {
          override fun showProgressDialog(): Context? {
            return activity
          }

          // The successful save reloads through onLoad, so the form and buttons reflect the
          // server's updated state and actions.
          override fun onSucceed(t: Any?) {
            mSubmitFlag = false
            ToastUtils.showShort("保存成功")
            onLoad()
          }

          override fun onFailed(e: Throwable?, errMsg: String?) {
            super.onFailed(e, errMsg)
            mSubmitFlag = false
          }
        })
  }

  /**
   * The revoke request starts only from the dialog's positive button, and only after the
   * double-click filter passes.
   */
  private fun showRevokeDialog() {
    MaterialDialog.Builder(this)
        .title("提醒")
        .content("是否撤销采购退货单？")
        .positiveText("确定").negativeText("取消")
        .onPositive { _: MaterialDialog, _: DialogAction ->
          if (!ClickUtils.isFastDoubleClick()) {
            requestRevoke()
          }
        }.show()
  }

  private fun requestRevoke() {
    if (mSubmitFlag) {
      return
    }
    mSubmitFlag = true
    BuyService.returnRevoke(returnId)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy<Any>())
        .subscribe(object : HttpObserver<Any>() {
          override fun showProgressDialog(): Context? {
            return activity
          }

          // RESULT_OK goes back to the caller that used start, and the screen closes, since the
          // revoked order is no longer shown.
          override fun onSucceed(t: Any?) {
            mSubmitFlag = false
            setResult(Activity.RESULT_OK)
            finish()
          }

          override fun onFailed(e: Throwable?, errMsg: String?) {
            super.onFailed(e, errMsg)
            mSubmitFlag = false
          }
        })
  }

  /**
   * Prints only when the result for request 4149 carries intent_printer_connecting set to true;
   * other results change nothing.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 4149 && data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
      print()
    }
  }

  /**
   * SUNMI_MODE refuses every print. Types "E" and "H" go to cloud printing without any Bluetooth
   * check. Every other type first needs PrintManyUtil.checkBluetoothEnable to pass, then "C" and
   * "B" print returnDetail through different printer formats, and any other value shows the
   * unsupported toast.
   */
  private fun print() {
    val printType = SpUtils.getString("sp_printer_type")
    if (Constant.SUNMI_MODE) {
      ToastUtils.show("暂不支持打印！")
    } else {
      if ("E" == printType) {
        buyReturnXpPrint()
        return
      }
      if ("H" == printType) {
        buyReturnKMPrint()
        return
      }
      val bluetoothAdapter = BluetoothUtil.getBTAdapter()
      if (PrintManyUtil.checkBluetoothEnable(this, bluetoothAdapter, BluetoothUtil.getDevice(bluetoothAdapter))) {
        when (printType) {
          "C" -> returnDetail?.let {
            PrintManyUtil.printPurchaseReturnDetail(this, it, "C")
          }
          "B" -> returnDetail?.let {
            PrintManyUtil.printPurchaseReturnDetailRD(this, it)
          }
          else -> ToastUtils.show("暂不支持打印！")
        }
      }
    }
  }


  /**
   * 云打印（类型 E），cloudPrintFlag 防止重复请求
   */
  private fun buyReturnXpPrint() {
    if (cloudPrintFlag) return
    cloudPrintFlag = true
    PrintService.buyReturnXpPrint(returnId)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy<Any>())
        .subscribe(object : HttpObserver<Any>() {
          override fun onFinish() {
            cloudPrintFlag = false
          }

          // The success callback is empty, so no extra action runs here when the cloud print
          // succeeds.
          override fun onSucceed(t: Any?) {
          }
        })
  }

  /**
   * 云打印（类型 H），cloudPrintFlag 防止重复请求
   */
  private fun buyReturnKMPrint() {
    if (cloudPrintFlag) return
    cloudPrintFlag = true
    PrintService.buyReturnKMPrint(returnId)
        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy<Any>())
        .subscribe(object : HttpObserver<Any>() {

          override fun onFinish() {
            cloudPrintFlag = false
          }

          override fun onSucceed(t: Any?) {
          }
        })
  }

  /**
   * Only printer type "B" reacts to connection events. The toast and print are posted through
   * runOnUiThread because they touch the UI, and any state other than 1 shows the failure toast.
   */
  override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
    if (SpUtils.getString("sp_printer_type") != "B") {
      return
    }
    runOnUiThread {
      // 1 表示已连接
      if (state != 1) {
        ToastUtils.show("连接失败")
      } else {
        print()
      }
    }
  }

  /**
   * Data read back from the printer is not used on this screen.
   */
  override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

  }

  /**
   * Adds a print item that is always shown in the toolbar, then lets the parent add its own items.
   */
  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "打印").setIcon(R.mipmap.ic_print_black_flag).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    return super.onCreateOptionsMenu(menu)
  }

  /**
   * The print item goes through the double-click filter. The parent's result is returned for every
   * item, including the print item.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      MENU_ITEM_DEFAULT_ID -> {
        if (!ClickUtils.isFastDoubleClick()) {
          print()
        }
      }
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Paired with onStart, so connection callbacks reach this activity only while it is visible.
   */
  override fun onStop() {
    super.onStop()
    PrinterObserverManager.getInstance().remove(this)
  }

  override fun onStart() {
    super.onStart()
    PrinterObserverManager.getInstance().add(this)
  }

  /**
   * Returns false from the parent's resume-load hook; here, reloads happen by calling onLoad after
   * a successful save.
   */
  override fun isOpenResumeLoad(): Boolean {
    return false
  }
}
