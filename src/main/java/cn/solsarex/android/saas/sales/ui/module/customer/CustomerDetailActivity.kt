/*
 * Shows one customer's details. The customer passed in the launch intent supplies the id that
 * onLoad sends to CustomerService; the result is stored in `detail` and drawn by updateView. The
 * click handlers registered in onInit all read `detail`, so before the load succeeds they pass
 * null ids or do nothing. Real-name certification goes through SignService.getCertAddress in one
 * of two modes: an SMS after a confirm dialog, or an immediate link opened outside the app.
 * Results that come back with REQUEST_CODE and RESULT_OK are passed on to this screen's own
 * caller.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.GetCertAddressParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.recharges.CertAddressBean
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.SignService
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAccountDetailActivity
import cn.solsarex.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonBottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_customer_detail.*

class CustomerDetailActivity : ProgressActivity() {

    // Comes from the launch intent; only its custom_id is used, for loading the detail and for the
    // edit screen.
    private var customer: Customer? = null
    // Null until onLoad succeeds, then replaced on each successful load; every click handler reads
    // it at click time.
    internal  var detail: CustomerDetail? = null
    var uploadImageAdapter: UploadImageAdapter? = null
    // Backing list shared with uploadImageAdapter; updateView refills this same instance, so the
    // adapter never needs a new list.
    var uploadImageList = ArrayList<UploadImageEntity>()

    override fun onInit(savedInstanceState: Bundle?) {
        // start() always puts this extra; a launch without it makes this cast throw.
        customer = intent.getSerializableExtra("customer") as Customer
        tv_record.setOnClickListener {
            // Passes null as the id if the detail has not loaded yet.
            InitAmountRecordListActivity.start(this@CustomerDetailActivity, detail?.custom_id, 1)
        }
        ll_init.setOnClickListener {
            CustomerOwedActivity.start(this@CustomerDetailActivity, detail)
        }
        vg_customer_owed.setOnClickListener{
            CustomerAccountDetailActivity.start(this@CustomerDetailActivity, detail)
        }
        tv_auth.setOnClickListener{
            val phone = detail?.phone
            // A null detail also lands here, because the safe call makes phone null.
            if (phone.isNullOrEmpty()){
                ToastUtils.show("客户未填写手机号")
                return@setOnClickListener
            }
            // Only phone strings of exactly 11 characters open the dialog; any other length shows
            // the format toast below.
            if(phone.length==11){
                val dialog = CommonBottomSelectDialog<Any>()
                val adapter = CommonBottomSelectDialog.ItemAdapter()
                dialog.setAdapter(adapter)
                // The two items are added after show; position 0 sends the SMS and position 1
                // certifies now.
                dialog.show(supportFragmentManager, "commonBottomSelectDialog")
                adapter.addData(arrayListOf("发送实名认证短信", "立即实名认证"))
                adapter.setOnItemClickListener { _, _, i ->
                    dialog.dismiss()
                    // One params object serves both choices; only auth_type differs between them.
                    // The redirect link embeds the customer id.
                    val params = GetCertAddressParams()
                    params.custom_id = detail?.custom_id
                    params.redirect_url = "exampleapp://activity:8800/CustomerDetails?id=${detail?.custom_id}"
                    params.user_type = "2"
                    when (i) {
                        0 -> {
                            // The request is sent only after the confirm dialog's right button is
                            // pressed.
                            val dialog = ConfirmCommonDialog.newInstance(5, null)
                            dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
                                override fun onClick() {
                                    params.auth_type = "1"
                                    // bindUntilDestroy ties the subscription to this activity, so
                                    // no callback runs after it is destroyed.
                                    SignService.getCertAddress(params).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                                        .subscribe(object :HttpObserver<CertAddressBean>(){
                                            override fun onSucceed(t: CertAddressBean?) {
                                                ToastUtils.show("发送短信成功")
                                            }
                                            override fun showToast() = true
                                            override fun onFailed(e: Throwable?, errMsg: String?) {
                                                // Code 116 offers the package purchase dialog and
                                                // 117 opens the sign introduction web page; other
                                                // failure codes get no extra handling here.
                                                if(code == 116){
                                                    showBuyPackageDialog()
                                                }else if(code == 117){
                                                    WebViewActivity.start(this@CustomerDetailActivity, R.style.AppTheme,
                                                        Constant.SIGN_INTRODUCE, HttpUtils.headParams, "电子签名服务")
                                                }
                                            }


                                        })
                                }
                            })
                            dialog.show(supportFragmentManager, "send_msg")
                        }
                        1 -> {
                            // Auth type 2 is the immediate path, versus 1 for the SMS path above.
                            params.auth_type = "2"
                            // Opens the certification page externally and closes this screen
                            val openUrl = { url: String ->
                                val intent = Intent()
                                val uri = Uri.parse(url)
                                intent.action = Intent.ACTION_VIEW
                                intent.data = uri
                                startActivity(intent)
                                finish()
                            }
                            // Same failure handling as the SMS path, but a success opens the
                            // returned link.
                            SignService.getCertAddress(params).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<CertAddressBean>() {
                                    override fun onSucceed(t: CertAddressBean?) {
                                        // A null response or null short_url does nothing;
                                        // otherwise the link opens in an external viewer and this
                                        // screen finishes.
                                        t?.short_url?.let { openUrl(it) }
                                    }
                                    override fun showToast() = true
                                    override fun onFailed(e: Throwable?, errMsg: String?) {
                                        if(code == 116){
                                            showBuyPackageDialog()
                                        }else if(code == 117){
                                            WebViewActivity.start(this@CustomerDetailActivity, R.style.AppTheme,
                                                Constant.SIGN_INTRODUCE, HttpUtils.headParams, "电子签名服务")
                                        }
                                    }
                                })
                        }
                    }
                }
            }else{
                ToastUtils.show("客户手机号格式不正确")
            }
        }
        tv_modify_phone.setOnClickListener {
            CustomerModifyPhoneActivity.start(this@CustomerDetailActivity, detail)
        }
        view_message.setOnClickListener {
            detail?.run {
                // Opens an SMS composer addressed to the customer's phone with an empty body;
                // nothing happens while detail is null.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
                intent.putExtra("sms_body", "")
                startActivity(intent)
            }
        }
        view_phone.setOnClickListener {
            detail?.run {
                // ACTION_DIAL only fills in the dialer; the call itself is left to the user.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$phone")
                startActivity(intent)
            }
        }
        view_share.setOnClickListener {
            detail?.run {
                // The share title joins the customer name, total owed via toStringDecimal and the
                // company name stored in shared preferences under sp_company_name; the customer id
                // is passed alongside.
                ShareUtil.shareBuyersToOweProgram(this@CustomerDetailActivity, "${name}的账单（欠款¥${NumberUtils.toStringDecimal(total_owed)}）-${SpUtils.getString(
                        "sp_company_name")}", custom_id)
            }
        }

        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        // Read-only mode: images can be viewed but not added or removed.
        uploadImageAdapter?.isEdit = false
        // Five images per grid row.
        rcy_voucher_image.layoutManager = GridLayoutManager(this, 5)
        rcy_voucher_image.adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemClickListener { _, _, i ->
            val list: ArrayList<LocalMedia> = arrayListOf()
            // Entries with an empty path are left out of the preview list. The clicked position is
            // therefore mapped to its place in that list and checked against its size before the
            // preview opens, and a click past its end does nothing.
            val index = uploadImageList.take(i).count { !it.path.isNullOrEmpty() }
            // Builds the preview list from non-empty paths only, in the same order as
            // uploadImageList.
            uploadImageList.forEach { entity ->
                if (!entity.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = entity.path
                    list.add(localMedia)
                }
            }
            // Example: paths [a, empty, b]. A click at 2 counts one non-empty entry before it, so
            // index is 1 and b opens. A click at 1 (the empty entry) also gives index 1 and opens
            // b. With paths [a, empty], a click at 1 gives index 1, equal to the list size, so
            // nothing opens.
            if (index < list.size) {
                PictureSelector.create(this@CustomerDetailActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(index, false, list)
            }
        }
    }

    // Reached from the failure code 116 in either certification path; the right button opens the
    // voucher center.
    internal fun showBuyPackageDialog(){
        val dialog = ConfirmCommonDialog.newInstance(8, null)
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@CustomerDetailActivity, VoucherCenterActivity::class.java))
            }
        })
        dialog.show(supportFragmentManager, "BuyPackageDialog")
    }


    override fun onLoad() {
        // Loads by the id of the customer from the intent, not by `detail`, so a reload works
        // before any detail exists.
        CustomerService.getDetail(customer?.custom_id).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CustomerDetail>() {
                override fun onSucceed(t: CustomerDetail?) {
                    // A successful response with a null body throws here.
                    detail = t!!
                    updateView(t)
                }

                // Hands this activity's pageView to the observer that handles this request.
                override fun showPageView() = pageView

            })
    }

    // Rewrites every field from the given detail; a null list field below leaves its view's
    // previous text in place.
    private fun updateView(detail: CustomerDetail) {
        setToolbarTitle(detail.name)
        // Certified customers get the cert name, ID and modify-phone button, and the auth button
        // is hidden; uncertified customers get the reverse, so certification is only offered while
        // uncertified.
        if (detail.isCerted) {
            tv_certed.visibility = View.VISIBLE
            tv_auth.visibility = View.GONE
            view_cert_name.visibility = View.VISIBLE
            view_cert_id.visibility = View.VISIBLE
            tv_cert_name.text = detail.cert_name
            tv_cert_id.text = detail.cert_id_card
            tv_modify_phone.visibility = View.VISIBLE
        }else{
            tv_certed.visibility = View.GONE
            tv_auth.visibility = View.VISIBLE
            view_cert_name.visibility = View.GONE
            view_cert_id.visibility = View.GONE
            tv_modify_phone.visibility = View.GONE
        }
        tv_type.text = detail.type_name
        tv_no.text = detail.custom_no
        tv_tel.text = detail.phone
        tv_native.text = detail.native

        // Joins maintainer names with a full-width comma and no trailing separator, e.g. [A, B, C]
        // gives "A，B，C"; an empty list gives "".
        detail.custom_save_list?.run {
            val stringBuilder = StringBuilder()
            (0 until size)
                .forEach {
                    if (it != this.size - 1) {
                        stringBuilder.append(this[it].name).append("，")
                    } else {
                        stringBuilder.append(this[it].name)
                    }
                }
            tv_batch_setting_maintainer.text = stringBuilder.toString()
        }
        // Same join as the maintainers, for the shop names.
        detail.custom_save_shop_list?.run {
            val stringBuilder = StringBuilder()
            (0 until size)
                .forEach {
                    if (it != this.size - 1) {
                        stringBuilder.append(this[it].name).append("，")
                    } else {
                        stringBuilder.append(this[it].name)
                    }
                }
            tv_shops.text = stringBuilder.toString()
        }
        var car_numbers = ""
        // Joins plate numbers with an ASCII comma, e.g. [X1, X2] gives "X1,X2"; an empty list
        // leaves the text "".
        detail.car_number.forEachIndexed { index, number ->
            car_numbers = if (index < detail.car_number.size - 1) {
                "$car_numbers$number,"
            } else {
                "$car_numbers$number"
            }
        }
        tv_car_number.text = car_numbers
        tv_cycle.text = detail.bill_cycle_val
        tv_warn_cycle.text = detail.warning_cycle_val
        // Only the string "1" shows the maximum owed row, with the risk amount at two decimals;
        // any other value, null included, hides it.
        if ("1" == detail.is_owed) {
            ll_max_owed.visibility = View.VISIBLE
            tv_credit_amount.text = NumberUtils.toString(detail.risk_amount, 2)
        } else {
            ll_max_owed.visibility = View.GONE
        }
        tv_init_amount.text = NumberUtils.toString(detail.init_amount, 2)
        tv_owed_amount.text = NumberUtils.toString(detail.total_owed, 2)
        // Null or empty hides the section and leaves uploadImageList untouched.
        if(detail.images.isNullOrEmpty()){
            view_images.visibility = View.GONE
        }else{
            view_images.visibility = View.VISIBLE
            uploadImageList.clear()
            // The click handler and preview read path, so each server url is copied into path and
            // any localPath is cleared; this changes the entities inside detail itself.
            detail.images?.forEach { imageEntity ->
                imageEntity.localPath = null
                imageEntity.path = imageEntity.url
            }
            detail.images?.let {
                // Added to the existing list so the adapter's reference stays valid before the
                // notify.
                uploadImageList.addAll(it)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_detail
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds one always-visible action item labelled for more details.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "更多详情").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // Passes an empty id if the customer is null.
                CustomerUpdateActivity.start(this, customer?.custom_id ?: "")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE -> {
                // Any OK result under REQUEST_CODE makes this screen's own result OK for its
                // caller.
                setResult(Activity.RESULT_OK)
                // The isDelete extra defaults to false, so only an explicit true closes this
                // screen.
                if (data!=null&&data.getBooleanExtra("isDelete", false)) finish()
            }
        }
    }

    companion object {
        /**
         * The same code is used both when launching this screen and when matching results in
         * onActivityResult.
         */
        private val REQUEST_CODE = 0x1000
        fun start(context: Activity, customer: Customer) {
            val intent = Intent(context, CustomerDetailActivity::class.java)
            intent.putExtra("customer", customer)
            // startActivityForResult needs an Activity, which is why the caller must be one rather
            // than any Context.
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
