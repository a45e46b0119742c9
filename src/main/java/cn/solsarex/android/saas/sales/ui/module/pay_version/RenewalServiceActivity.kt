/*
 * Shows renewal details for the shop whose id is stored under sp_shop_id and lets the user go on
 * to order confirmation. onCreate sets up the view, the toolbar and a read-only rich editor, then
 * fires two independent requests. getShopList fills companyShopListEntity and the shop, expiry and
 * amount texts, while getRenewalInfo stores serviceId and renders the notice HTML. The confirm
 * button reads both fields when it is clicked, so tapping it before either request returns puts
 * nulls into the order params. The isQualify extra set by start is used for both requests and
 * passed on to the confirm screen.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CompanyShopEntity
import cn.solsarex.android.saas.sales.entity.CompanyShopListEntity
import cn.solsarex.android.saas.sales.entity.CompanyShopParams
import cn.solsarex.android.saas.sales.entity.RenewalDetailEntity
import cn.solsarex.android.saas.sales.entity.ServiceOrderConfirmParams
import cn.solsarex.android.saas.sales.entity.ServiceOrderDetailEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.RenewalService
import cn.solsarex.android.saas.sales.util.HttpObserver
import jp.wasabeef.richeditor.RichEditor
import kotlinx.android.synthetic.main.activity_renewal_service.*

class RenewalServiceActivity: ToolbarActivity() {

    // Shop matched in getShopList; it stays null until a matching shop arrives, and every read of
    // it is null-safe.
    private var companyShopListEntity: CompanyShopListEntity? = null
    // Set from the renewal info response and copied into the order params on confirm.
    private var serviceId: String? = null

    companion object {

        /**
         * isQualify defaults to "0"; a null context starts nothing, because the call is made with
         * ?.
         */
        fun start(context: Activity?, isQualify: String? = "0") {
            val intent = Intent(context, RenewalServiceActivity::class.java).apply {
                putExtra("isQualify", isQualify)
            }
            context?.startActivityForResult(intent, 4486)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_renewal_service)
        initView()
        initToolBarView()
        initEditor()
        getShopList()
        getRenewalInfo()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Builds a renewal order for one shop: both the shop entry and order_amount take the
            // matched shop's renew_amount, so the total always equals that shop's price.
            val params = ServiceOrderConfirmParams().apply {
                order_type = "1"
                service_id = serviceId
                company_shop_list = arrayListOf(CompanyShopParams().apply {
                    id = companyShopListEntity?.id
                    shop_id = companyShopListEntity?.shop_id
                    shop_name = companyShopListEntity?.shop_name
                    renew_amount = companyShopListEntity?.renew_amount
                    renew_text = companyShopListEntity?.renew_text
                })
                order_amount = NumberUtils.toStringDecimal(companyShopListEntity?.renew_amount)
                order_detail_list = getOrderDetail()
            }
            // isQualify is read again from this activity's intent instead of being kept in a
            // field.
            RenewalConfirmOrderActivity.start(this@RenewalServiceActivity, intent.getStringExtra("isQualify"), params)
        }
    }

    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common, null)
        val mTvTitle = toolbarView.findViewById<TextView>(R.id.tv_title)
        val mTvRight = toolbarView.findViewById<TextView>(R.id.tv_right)
        mTvTitle.text = "续费服务"
        mTvRight.visibility = View.VISIBLE
        mTvRight.text = "续费记录"
        mTvRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_withdrawal_record_flag, 0, 0, 0)
        mTvRight.compoundDrawablePadding = UiUtils.dp2px(4f)
        toolbarView.findViewById<View>(R.id.iv_left).setOnClickListener {
            finish()
        }
        mTvRight.setOnClickListener {
            BuyRecordListActivity.start(this@RenewalServiceActivity, "1")
        }
        setToolbarContainer(toolbarView, false)
    }

    private fun initEditor() {
        rich_editor.setEditorFontSize(14)
        // The editor only displays the notice; input is disabled so the rendered HTML cannot be
        // edited.
        rich_editor.setInputEnabled(false)
    }

    private fun getShopList() {
        // Any value other than "1", including a missing extra, maps to "2". So isQualify "1"
        // requests list "1", and "0" requests list "2".
        val shoplist = if (intent.getStringExtra("isQualify") != "1") "2" else "1"
        RenewalService.getShopList(shoplist)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CompanyShopEntity>() {
                    override fun onSucceed(t: CompanyShopEntity?) {
                        t?.shop_list?.let {
                            val size = it.size
                            for (i in 0 until size) {
                                // The first shop whose shop_id equals the stored sp_shop_id is
                                // chosen. return@let only leaves the let block, so the texts below
                                // are still set.
                                if (SpUtils.getString("sp_shop_id") == it[i].shop_id) {
                                    companyShopListEntity = it[i]
                                    return@let
                                }
                            }
                        }
                        // If no shop matched, the field keeps its earlier value (null on first
                        // load) and the labels show empty values; for example, the expiry text
                        // becomes 到期时间：(剩余天).
                        tv_shop_name.text = companyShopListEntity?.shop_name
                        tv_company_expiring_day.text = "到期时间：${companyShopListEntity?.valid_end_time ?: ""}(剩余${companyShopListEntity?.left_day ?: ""}天)"
                        // The amount goes through NumberUtils.toStringDecimal first, and that
                        // string is then money-formatted.
                        tv_renew_amount.text = NumberUtils.toStringDecimal(companyShopListEntity?.renew_amount).formatMoneyText()
                    }
                })
    }

    private fun getRenewalInfo() {
        RenewalService.getRenewalInfo(intent.getStringExtra("isQualify"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<RenewalDetailEntity>() {
                    // Unlike the shop list observer, this one passes the activity to
                    // showProgressDialog.
                    override fun showProgressDialog() = this@RenewalServiceActivity
                    override fun onSucceed(t: RenewalDetailEntity?) {
                        t?.apply {
                            // Stored before the notice check, so serviceId is set even when notice
                            // is null.
                            serviceId = service_id

                            notice?.let {
                                // 还原被转义的HTML字符
                                var mContent = it
                                if (mContent.contains("&quot;")) {
                                    mContent = mContent.replace("&quot;", "\"")
                                }
                                if (mContent.contains("&lt;")) {
                                    mContent = mContent.replace("&lt;", "<")
                                }
                                if (mContent.contains("&gt;")) {
                                    mContent = mContent.replace("&gt;", ">")
                                }
                                if (mContent.contains("&amp;")) {
                                    // &amp; is decoded last, so an input of &amp;lt; becomes &lt;
                                    // and is not decoded further to <.
                                    mContent = mContent.replace("&amp;", "&")
                                }
                                // Runs only when notice is non-null; otherwise the editor keeps
                                // what it already showed.
                                rich_editor.setHtml(mContent)
                            }
                        }
                    }
                })
    }

    // A fixed single detail line with num "1", matching the one shop put in company_shop_list.
    private fun getOrderDetail(): ArrayList<ServiceOrderDetailEntity> {
        return arrayListOf(ServiceOrderDetailEntity().apply {
            name = "门店"
            num = "1"
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Finishes this screen only when a child started with request code 4469 returns RESULT_OK;
        // other codes and cancelled results leave it open.
        if (requestCode == 4469 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
}
