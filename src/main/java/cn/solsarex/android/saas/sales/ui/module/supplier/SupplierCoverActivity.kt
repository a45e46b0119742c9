/*
 * Shows one supplier's summary and links to its related screens. The supplier id comes from the
 * launching intent, onLoad fetches the detail and updateView fills the views. The fetched detail
 * is kept in a field, and the click handlers pass it on to the edit and log screens. When one of
 * those screens returns a result, this screen marks its own result as OK and then reloads, or
 * closes after a delete.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierDetail
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.module.customer.InitAmountRecordListActivity
import cn.solsarex.android.saas.sales.ui.module.log.supplier.SupplierLogDetailActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_supplier_cover.*

class SupplierCoverActivity : ProgressActivity() {
  private var supplierId: String? = null
  // Null until the first load succeeds, so a tap before then passes null fields to the screen it
  // starts.
  private var detail: SupplierDetail? = null

  override fun onInit(savedInstanceState: Bundle?) {
    supplierId = intent.getStringExtra("supplierId")

    tv_record.setOnClickListener {
      InitAmountRecordListActivity.start(this, supplierId, 3)
    }
    ll_init.setOnClickListener {
      SupplierInitActivity.start(this, detail)
    }
    vg_customer_owed.setOnClickListener {
      // Shop id and name come from preferences, not the detail; the last argument is true only
      // when is_shop_init_amount is exactly "1".
      SupplierLogDetailActivity.start(
          this,
          detail?.supplier_id,
          detail?.name,
          SpUtils.getString("sp_shop_id"),
          SpUtils.getString("sp_shop_name"),
          detail?.is_shop_init_amount == "1"
      )
    }
  }

  // Runs again from onActivityResult, so every return from an edit fetches fresh data.
  // bindUntilDestroy stops the callback from running after the screen is destroyed.
  override fun onLoad() {
    SupplierService.getDetail(supplierId)
        .compose(ResponseTransformer.transform<SupplierDetail>())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<SupplierDetail>() {
          override fun onSucceed(response: SupplierDetail) {
            detail = response
            updateView()
          }

          override fun showProgressDialog() = this@SupplierCoverActivity
        })
  }

  private fun updateView() {
    setToolbarTitle(detail?.name)
    tv_no.text = detail?.supplier_no
    tv_tel.text = detail?.phone
    et_employee.text = detail?.charge_man
    tv_supplier_type.text = detail?.cat_name
    // Both amounts are shown with 2 decimal places.
    tv_init_amount.text = NumberUtils.toString(detail?.init_amount, 2)
    tv_owed_amount.text = NumberUtils.toString(detail?.amount_topay, 2)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 4449 is the code SupplierInitActivity.start uses; the reload happens whatever the result
    // code is, so a cancelled edit also fetches again.
    if (requestCode == 4449) {
      setResult(RESULT_OK)
      onLoad()
    } else if (requestCode == 4183 && resultCode == RESULT_OK) {
      setResult(RESULT_OK)
      if (data?.getStringExtra("action") == "delete") finish()
      else onLoad()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "更多详情").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      MENU_ITEM_DEFAULT_ID -> SupplierDetailActivity.start(this, supplierId)
    }
    return super.onOptionsItemSelected(item)
  }

  companion object {

    fun start(context: Activity, supplierId: String?) {
      val intent = Intent(context, SupplierCoverActivity::class.java)
      intent.putExtra("supplierId", supplierId)
      // Started for a result so the caller can refresh when this screen reports RESULT_OK.
      context.startActivityForResult(intent, 4183)
    }
  }

  override fun getContentResId(): Int {
    return R.layout.activity_supplier_cover
  }
}
