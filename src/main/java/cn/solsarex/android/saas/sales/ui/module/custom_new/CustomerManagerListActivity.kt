/*
 * Shows the customer list as alphabetic groups with a side index bar, and offers per-customer
 * actions for SMS, calling, sharing a bill and real-name verification. Every refresh goes through
 * loadData, which reads the search box and the current CustomerSearch filter, fetches customers
 * and rebuilds mDatas. mDatas is the same list the adapter was built with, so it is changed in
 * place and the adapter is then told to redraw. The filter screen and other screens come back
 * through onActivityResult, which replaces the filter or just reloads.
 */
package cn.solsarex.android.saas.sales.ui.module.custom_new

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Customer2
import cn.solsarex.android.saas.sales.entity.CustomerListItemEntity
import cn.solsarex.android.saas.sales.entity.CustomerSearch
import cn.solsarex.android.saas.sales.entity.GetCertAddressParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.recharges.CertAddressBean
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.SignService
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity
import cn.solsarex.android.saas.sales.ui.module.agent.ContactListActivity
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerAddActivity
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerDetailActivity
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.customer.FilterActivity
import cn.solsarex.android.saas.sales.ui.module.voucher_center.VoucherCenterActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonBottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CustomerManagerMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.CustomerListAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.IndexBar
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

import kotlinx.android.synthetic.main.activity_customer_manager_list2.*

import java.util.Collections

/**
 * Row and index state live here and are rebuilt on each successful load; nothing is kept across a
 * restart apart from what the framework saves.
 */
class CustomerManagerListActivity : ToolbarActivity() {
    /**
     * Holds the search text that was sent with the most recent request; it is overwritten at the
     * start of every loadData call.
     */
    private var mWord: String? = null
    /**
     * Mixed list of header rows and customer rows in display order; an adapter row position is an
     * index into this list.
     */
    internal var mDatas: ArrayList<CustomerListItemEntity> = ArrayList()
    /**
     * Built over mDatas itself, so loadData must clear and refill that same instance rather than
     * assign a new list, or the adapter would keep showing stale rows.
     */
    internal var mAdapter: CustomerListAdapter = CustomerListAdapter(mDatas)
    /**
     * Current filter; sent to FilterActivity and replaced only when that screen returns a new one
     * under the "search" extra.
     */
    private var mSearchEntity = CustomerSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_manager_list2)
        initToolbarView()
        // The index bar scroll later casts rv.layoutManager to LinearLayoutManager, so this type
        // has to stay.
        this.rv.layoutManager = LinearLayoutManager(this)
        this.rv.adapter = mAdapter
        this.et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        this.et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(tv: TextView, keyCode: Int, keyEvent: KeyEvent?): Boolean {
                // Only the IME search action triggers a load; returning false for other actions
                // lets the system handle them as usual.
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(tv)
                    loadData()
                    return true
                }
                return false
            }
        })
        this.et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Each edit reloads with the new text, so typing a word sends one request per change.
            override fun afterTextChanged(s: Editable) {
                loadData()
            }
        })
        // Child clicks reach the listener below only for view ids registered here; a new action
        // button needs its id added to this call as well.
        mAdapter.addChildClickViewIds(R.id.tv_send_message, R.id.tv_send_call, R.id.tv_share, R.id.tv_realname)
        // Header rows carry only a tag and no customer, so taps on them are ignored; customer
        // fields are read with safe calls, and a missing phone or id ends up as the text "null" in
        // the strings built below.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!mDatas[position].isHeader) {
                val customer = mDatas[position].customer
                when (view.id) {
                    R.id.tv_send_message -> {
                        // Opens the SMS app addressed to the customer's phone with an empty body;
                        // nothing is sent without the user.
                        val uri = Uri.parse("smsto:" + customer?.phone)
                        val it = Intent(Intent.ACTION_SENDTO, uri)
                        it.putExtra("sms_body", "")
                        startActivity(it)
                    }
                    R.id.tv_send_call -> {
                        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                        val intent = Intent(Intent.ACTION_DIAL)
                        val data = Uri.parse("tel:" + customer?.phone)
                        intent.data = data
                        startActivity(intent)
                    }
                    R.id.tv_share -> {
                        // The share title joins the customer name, the total owed formatted by
                        // NumberUtils, and the company name read from preferences under
                        // "sp_company_name"; the customer id is passed along for the shared page.
                        ShareUtil.shareBuyersToOweProgram(this@CustomerManagerListActivity, customer?.name + "的账单（欠款¥" + NumberUtils.toStringDecimal(customer?.total_owed) + "）-" + SpUtils.getString("sp_company_name"), customer?.custom_id)
                    }
                    R.id.tv_realname -> {
                        // The dialog is shown before its two options are added to the adapter; the
                        // position in that list decides the branch below, 0 for the SMS option and
                        // 1 for the immediate one.
                        val dialog = CommonBottomSelectDialog<String>()
                        val commonBottomSelectAdapter = CommonBottomSelectDialog.ItemAdapter()
                        dialog.setAdapter(commonBottomSelectAdapter)
                        dialog.show(supportFragmentManager, "commonBottomSelectDialog")
                        commonBottomSelectAdapter.addData(arrayListOf<String>("发送实名认证短信", "立即实名认证"))
                        commonBottomSelectAdapter.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                dialog.dismiss()
                                // Both options share these parameters: the customer id, a redirect
                                // deep link carrying the same id, and user_type "2"; only
                                // auth_type differs per branch.
                                val getCertAddressParams = GetCertAddressParams()
                                getCertAddressParams.custom_id = customer?.custom_id
                                getCertAddressParams.redirect_url = "zhimadiguitai://activity:8800/CustomerManage?id=" + customer?.custom_id
                                getCertAddressParams.user_type = "2"
                                when (position) {
                                    0 -> {
                                        // 发送短信
                                        val confirmCommonDialog = ConfirmCommonDialog.newInstance(5, null)
                                        confirmCommonDialog.setRightListener(object :ConfirmCommonDialog.RightListener{
                                            override fun onClick() {
                                                getCertAddressParams.auth_type = "1"
                                                SignService.getCertAddress(getCertAddressParams)
                                                        .compose(ResponseTransformer.transform())
                                                        .compose(bindUntilDestroy())
                                                        .subscribe(object : HttpObserver<CertAddressBean>() {
                                                            override fun onSucceed(data: CertAddressBean?) {
                                                                ToastUtils.show("发送短信成功")
                                                            }

                                                            override fun onFailed(error: Throwable?, errMsg: String?) {
                                                                // code is read from HttpObserver; 116 leads to the
                                                                // buy-package prompt, 117 opens the signing
                                                                // introduction page in a WebView, and any other
                                                                // failure takes neither path.
                                                                if (code == 116) {
                                                                    showBuyPackageDialog()
                                                                } else if (code == 117) {
                                                                    WebViewActivity.start(this@CustomerManagerListActivity, R.style.AppTheme, Constant.SIGN_INTRODUCE, HttpUtils.headParams, "电子签名服务")
                                                                }
                                                            }

                                                            override fun showToast(): Boolean {
                                                                return true
                                                            }
                                                        })
                                            }
                                        })
                                        confirmCommonDialog.show(supportFragmentManager,"send_msg")

                                    }
                                    1 -> {
                                        // 打开实名认证
                                        getCertAddressParams.auth_type = "2"
                                        SignService.getCertAddress(getCertAddressParams)
                                                .compose(ResponseTransformer.transform())
                                                .compose(bindUntilDestroy())
                                                .subscribe(object : HttpObserver<CertAddressBean>() {
                                                    override fun onSucceed(data: CertAddressBean?) {
                                                        // Nothing happens on success unless both the
                                                        // response and its short_url are present.
                                                        data?.let {
                                                            data.short_url?.let { openUrl(it) }
                                                        }
                                                    }

                                                    override fun onFailed(error: Throwable?, errMsg: String?) {
                                                        if (code == 116) {
                                                            showBuyPackageDialog()
                                                        } else if (code == 117) {
                                                            WebViewActivity.start(this@CustomerManagerListActivity, R.style.AppTheme, Constant.SIGN_INTRODUCE, HttpUtils.headParams, "电子签名服务")
                                                        }
                                                    }

                                                    override fun showToast(): Boolean {
                                                        return true
                                                    }

                                                })
                                    }
                                }
                            }
                        })
                    }

                }
            }
        }
        // Tapping a customer row copies the list entity into a Customer for
        // CustomerDetailActivity; amount fields default to "0" and is_star to -1 when missing,
        // other fields stay null.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (!mDatas[position].isHeader) {
                val customer = mDatas[position].customer
                var item: Customer = Customer()
                item.custom_id = customer?.custom_id
                item.name = customer?.name
                item.phone = customer?.phone
                item.company = customer?.company
                item.state = customer?.state
                item.type_id = customer?.type_id
                item.type_name = customer?.type_name
                item.amount_owed = customer?.amount_owed ?: "0"
                item.risk_amount = customer?.risk_amount ?: "0"
                item.total_owed = customer?.total_owed ?: "0"
                item.custom_no = customer?.custom_no
                item.init_amount = customer?.init_amount ?: "0"
                item.updateable = customer?.updateable
                item.bill_cycle_val = customer?.bill_cycle_val
                item.atime = customer?.atime
                item.owedCount = customer?.owedCount
                item.is_shop_init_amount = customer?.is_shop_init_amount
                item.firstChar = customer?.firstChar
                item.is_star = customer?.is_star ?: -1
                CustomerDetailActivity.start(this@CustomerManagerListActivity, item)
            }
        }
        img_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomerAddActivity.start(this@CustomerManagerListActivity, "")
            }

        })
        // FilterActivity receives the current filter so it can start from it; the edited filter
        // returns through onActivityResult.
        cb_filter.setOnClickListener {
            FilterActivity.start(this, mSearchEntity)
        }
        // First load of the list, with empty search text and a default filter.
        loadData()
    }

    /**
     * Replaces the default toolbar with a custom layout holding a title, a back button that
     * finishes this screen and a menu button.
     */
    private fun initToolbarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_customer_manager, null)
        view.findViewById<TextView>(R.id.tv_title).text = "客户管理"
        view.findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        view.findViewById<ImageView>(R.id.img_function).setOnClickListener {
            val pop = CustomerManagerMenuSelectPop(this)
            // The pop-up reports the picked entry as an index: 0 opens customer selection and 1
            // opens the contact list with argument 1; other values do nothing.
            pop.setOnClickListener {
                if (it == 0) {
                    CustomerSelectActivity.start(this)
                } else if (it == 1) {
                    ContactListActivity.start(this, 1)
                }
            }
            pop.show(view)
        }
        setToolbarContainer(view)
    }

    /**
     * Called from both real-name failure handlers; its confirm button opens VoucherCenterActivity.
     */
    internal fun showBuyPackageDialog() {
        var commonDialog = ConfirmCommonDialog.newInstance(8, null)
        commonDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                startActivity(Intent(this@CustomerManagerListActivity, VoucherCenterActivity::class.java));
            }
        })
        commonDialog.show(supportFragmentManager, "BuyPackageDialog")
    }

    /**
     * No paging state is kept here: every call sends the current text and filter with bounds 0 and
     * Integer.MAX_VALUE and replaces the whole list with the response.
     */
    private fun loadData() {
        mWord = et_search.text.toString()
        // The subscription is bound to the activity lifecycle through bindUntilDestroy, so a late
        // response is not delivered after destroy.
        CustomerService.list(0, Integer.MAX_VALUE, mSearchEntity, mWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer2>>() {
                    override fun onSucceed(data: ListData<Customer2>?) {
                        // Drops customers whose custom_id is null, empty or "0" before any
                        // grouping; a null list makes listData null and the loop below adds no
                        // rows.
                        var listData = data?.list?.filter { it?.custom_id?.isNotEmpty() == true && it.custom_id != "0" }?.toMutableList()
                        var mStringDataHelper = IndexBarDataHelperImpl()
                        // convert fills each entry's pinyin and fillInexTag its index tag, which
                        // the sort and grouping below depend on, so these calls must come before
                        // sorting.
                        mStringDataHelper.convert(listData)
                        mStringDataHelper.fillInexTag(listData)
                        // Entries tagged "#" sort after all others and keep their order among
                        // themselves; the rest sort by pinyin string. For tags A, #, B with pinyin
                        // "an" and "bo", the order is A, B, #.
                        Collections.sort(listData, object : Comparator<BaseIndexPinyinBean> {
                            override fun compare(o1: BaseIndexPinyinBean, o2: BaseIndexPinyinBean): Int {
                                if (o1.getBaseIndexTag() == "#") {
                                    return if (o2.getBaseIndexTag() == "#") {
                                        //都是#,还排个屁啊
                                        0
                                    } else {
                                        1
                                    }
                                } else {
                                    return if (o2.getBaseIndexTag() == "#") {
                                        if (o1.getBaseIndexTag() == "#") {
                                            //都是#,还排个屁啊
                                            0
                                        } else {
                                            -1
                                        }
                                    } else {
                                        var r = o1.getBaseIndexPinyin().compareTo(o2.getBaseIndexPinyin())
                                        r
                                    }
                                }
                            }
                        })
                        // Cleared only after the new list is ready, so a failed request leaves the
                        // previous rows on screen.
                        mDatas.clear()
                        var tag = ""
                        // A header row is added whenever the tag differs from the previous entry's
                        // tag. Sorted pinyin "li", "liu", "wang" with tags L, L, W give five rows:
                        // header L, li, liu, header W, wang.
                        listData?.forEach {
                            if (it.getBaseIndexTag() != tag) {
                                tag = it.getBaseIndexTag()
                                mDatas.add(CustomerListItemEntity(tag))
                            }
                            mDatas.add(CustomerListItemEntity(it))
                        }
                        mAdapter.notifyDataSetChanged()
                        // The index bar gets the already sorted source list so its letters match
                        // the headers just built.
                        index_bar.setNeedRealIndex(true)
                        index_bar.setSourceDatasAlreadySorted(true)
                        index_bar.setmSourceDatas(listData)
                        index_bar.invalidate()
                        // The listener is set again on every load; each press looks up the header
                        // row in the current mDatas.
                        index_bar.setmOnIndexPressedListener(object : IndexBar.onIndexPressedListener {
                            override fun onIndexPressed(index: Int, word: String?) {
                                var position = 0
                                // Scans every row and keeps the last header whose text equals the
                                // pressed letter; if none matches, position stays 0 and the list
                                // scrolls to the top.
                                mDatas.forEachIndexed { index, customerListItemEntity ->
                                    if (customerListItemEntity.isHeader && customerListItemEntity.header == word) {
                                        position = index
                                    }
                                }
                                // SNAP_TO_START lands the header row at the top of the list
                                // instead of just bringing it into view.
                                var smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(this@CustomerManagerListActivity) {
                                    override fun getVerticalSnapPreference(): Int {
                                        return LinearSmoothScroller.SNAP_TO_START
                                    }
                                }
                                smoothScroller.targetPosition = position
                                (rv.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
                            }

                            override fun onMotionEventEnd() {

                            }

                        })
                    }
                })
    }

    /**
     * Results other than RESULT_OK are ignored, and only three request codes cause a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    4403 -> {
                        if (data != null) {
                            // The cast assumes the "search" extra holds a CustomerSearch; without
                            // data for this code, nothing changes and no reload happens.
                            mSearchEntity = data.getSerializableExtra("search") as CustomerSearch
                            loadData()
                        }
                    }
                    // Codes 4404 and 4096 reload with the current text and filter and read nothing
                    // from the result intent.
                    4404 -> {
                        loadData()
                    }

                    4096 -> {
                        loadData()
                    }
                }
            }
        }
    }

    /**
     * Opens the certificate short link with ACTION_VIEW and then finishes this activity, so coming
     * back from the browser does not return to this list.
     */
    private fun openUrl(url: String) {
        val intent = Intent()
        val mUri = Uri.parse(url)
        intent.action = "android.intent.action.VIEW"
        intent.data = mUri
        startActivity(intent)
        finish()
    }

}
