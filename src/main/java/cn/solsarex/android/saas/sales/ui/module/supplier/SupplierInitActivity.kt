/*
 * Edits a supplier's opening payable, entered either as one total with a date and note or as a
 * per-shop list, with a switch choosing between them. The supplier detail arrives as a
 * serializable intent extra. initView copies it into the form, and requestSave writes the form
 * back into that same object and posts it through SupplierService. On success the screen returns
 * RESULT_OK and closes, and SupplierCoverActivity reloads when it sees request code 4449.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShopInitAmount
import cn.solsarex.android.saas.sales.entity.SupplierDetail
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.widget.ShopInitAmountAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_supplier_init.*

/**
 * 供应商编辑期初金额
 */
class SupplierInitActivity : ToolbarActivity() {
  // Stays null when there is no "detail" extra; the form is then left unfilled and saving sends
  // nothing.
  private var detail: SupplierDetail? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_supplier_init)
    initView()
  }

  private fun initView() {
    if (intent.hasExtra("detail")) {
      detail = intent.getSerializableExtra("detail") as SupplierDetail
    }
    if (detail != null) {
      sv_shop.isChecked = detail?.is_shop_init_amount == "1"
      et_init_amount.setText(detail?.init_amount)
      // A blank tdate falls back to the date stored in preferences under sp_tdate, and the picker
      // below then opens on that date.
      tv_init_date.text = if (StringUtils.isBlank(detail?.tdate)) SpUtils.getString("sp_tdate")
                          else detail?.tdate
      vg_date.setOnClickListener {
        // The picker starts from the date currently shown and writes the chosen date back into the
        // same text view.
        DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
          override fun onDateSet(date: String) {
            tv_init_date.text = date
          }
        }, tv_init_date.text.toString())
      }
      et_init_note.setText(detail?.init_note)
      // init_data is turned into JSON and parsed back as a list of ShopInitAmount, which gives the
      // adapter rows of that type. isSupplierEdit is set before the adapter is attached.
      val data = JsonUtils.parseList(JsonUtils.toJson(detail?.init_data), ShopInitAmount::class.java)
      rv_shop_amount.layoutManager = LinearLayoutManager(activity)
      val adapter = ShopInitAmountAdapter(data)
      adapter.isSupplierEdit = true
      rv_shop_amount.adapter = adapter
    }
    // The amount is limited to 2 decimal places; the note is limited to 100 characters and has
    // emoji filtered out.
    et_init_amount.filters = arrayOf(FloorValueFilter().setDigits(2))
    et_init_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

    // Applies the starting switch state once, before the listener is attached, so the first layout
    // matches the loaded flag.
    setShopInitAttr(sv_shop.isChecked, false)
    sv_shop.setOnCheckedChangeListener { _, isChecked -> setShopInitAttr(isChecked, true) }

    btn_save.setOnClickListener { requestSave() }
  }

  private fun requestSave() {
    // checkData passes whenever the per-shop switch is on; otherwise the total amount must not be
    // blank, and a prompt message is passed to StringUtils.isBlank.
    if (!checkData()) return
    if (detail != null) {
      detail?.is_shop_init_amount = if (sv_shop.isChecked) "1" else "0"
      // Only the active mode's fields are written back. With the switch on, the adapter rows
      // replace init_data, and the total, date and note keep their incoming values. With it off,
      // the reverse holds.
      if (sv_shop.isChecked) {
        if (rv_shop_amount.adapter != null) {
          val adapter = rv_shop_amount.adapter as ShopInitAmountAdapter
          detail?.init_data = adapter.data
        }
      } else {
        detail?.init_amount = et_init_amount.text.toString()
        detail?.tdate = tv_init_date.text.toString()
        detail?.init_note = et_init_note.text.toString()
      }
      SupplierService.save(detail)
          .compose(ResponseTransformer.transform<Any>())
          .compose(bindUntilDestroy())
          .subscribe(object : HttpObserver<Any>() {
            override fun onSucceed(response: Any) {
              setResult(RESULT_OK)
              finish()
            }

            override fun showProgressDialog() = activity
          })
    }
  }

  // With the switch on, the per-shop list is shown and the total group is hidden; with it off, the
  // reverse.
  private fun setShopInitAttr(isCheck: Boolean, isAmount: Boolean) {
    if (isCheck) {
      vg_init_total.visibility = View.GONE
      rv_shop_amount.visibility = View.VISIBLE
    } else {
      vg_init_total.visibility = View.VISIBLE
      rv_shop_amount.visibility = View.GONE
    }
  }

  private fun getTotalInitAmount(): Double {
    val adapter = rv_shop_amount.adapter as ShopInitAmountAdapter
    return adapter.data.sumByDouble { NumberUtils.toDouble(it.init_amount) }
  }

  private fun checkData(): Boolean {
    return sv_shop.isChecked || !StringUtils.isBlank(et_init_amount, "请输入期初应付", true)
  }

  override fun getToolbarTitle() = "编辑供应商期初账款"


  companion object {

    fun start(context: Activity, detail: SupplierDetail?) {
      val intent = Intent(context, SupplierInitActivity::class.java)
      intent.putExtra("detail", detail)
      // SupplierCoverActivity checks for request code 4449 to reload when this screen returns.
      context.startActivityForResult(intent, 4449)
    }
  }
}
