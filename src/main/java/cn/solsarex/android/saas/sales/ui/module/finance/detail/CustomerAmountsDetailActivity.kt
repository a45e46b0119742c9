/*
 * Shows one customer's reconciliation screen. A collapsing header holds the name and contact. A
 * three-page ViewPager holds two CustomerOwedFragment pages (list type "1" and "2") and a receipts
 * page, whose fragment class depends on showType. Bottom actions cover the date range, sharing and
 * collecting a payment. Clicks are forwarded to CustomerAmountsDetailPresenter, whose results come
 * back through the return* and show* methods; those update whichever dialog is still open, reload
 * fragments by index, and on a new receipt post a CustomerChange event. The date range exists only
 * as the text of tv_start_date and tv_end_date, which the share, print and collection actions read
 * back. Printing picks a path from the stored printer type, and the activity observes printer
 * connections only between onStart and onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.fragment.LazyFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomBaseDetailEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.event.CustomerChange
import cn.solsarex.android.saas.sales.ui.module.customer.CustomerUpdateActivity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CustomCollectionDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CustomCollectionSuccessDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CustomDetailFilterDialog
import cn.solsarex.android.saas.sales.ui.view.pop.CustomInfoPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.PhoneUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.luck.picture.lib.basic.PictureSelector
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import java.io.File
import java.io.Serializable

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus

class CustomerAmountsDetailActivity : ToolbarActivity(), PrinterObserver {
    /**
     * Read from the intent in initView; the mode switch uses customer!!, so a null customer throws
     * there.
     */
    private var customer: Customer? = null
    /**
     * Id of the receipt most recently created on this screen. The success dialog, the printer
     * connect callback and the 4149 result use it to fetch the receipt detail for printing.
     */
    private var receiptId: String? = null
    private lateinit var presenter: CustomerAmountsDetailPresenter
    /**
     * Index order must match titles and the pager pages: 0 and 1 are owed-order pages and 2 is the
     * receipts page. Every index check in this class relies on that order.
     */
    private val fragmentList = ArrayList<LazyFragment>()
    /**
     * Non-null only while the dialog is showing, because the dismiss listener clears it. Presenter
     * callbacks and activity results meant for the dialog are dropped once it is null.
     */
    private var customCollectionDialog: CustomCollectionDialog? = null
    private var customDetailFilterDialog: CustomDetailFilterDialog? = null
    /**
     * Filter criteria for the two owed pages. It may start with pay_state_id from the intent, is
     * handed to the filter dialog, and is replaced when that dialog is confirmed.
     */
    var search: CustomerDocSearch = CustomerDocSearch()
    /**
     * Page to open (intent default 1). It is kept in step with the selected page so a mode switch
     * reopens the same tab.
     */
    var tabPosition: Int = 1
    /**
     * 0 puts CustomerReceiptsFragment on page 2, 1 puts CustomerReceiptsByOrderFragment there; it
     * is also passed to BillShareNewActivity as showType == 1.
     */
    var showType: Int = 0
    private var shopId: String? = null
    lateinit var tvChangeMode: TextView
    val titles: List<String> = listOf("全部订单", "欠款订单", "收款单")
    /**
     * Passed to CustomCollectionDialog when it is built; nothing in this class assigns it, so it
     * is null unless other code sets it.
     */
    var totalAmountOwed: String? = null
    /**
     * Passed to the filter dialog as its isShowRelatedCustomer flag.
     */
    var isShowRelatedCustomer: Boolean = false

    /**
     * Intent extras are read before initView because initView and initToolBarView use showType and
     * tabPosition to pick the receipts fragment, the toggle label and the first page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FFEEEE"))
        StatusBarUtils.setStatusBarTextColor(this, true)
        setContentView(R.layout.activity_customer_amount_new_detail)
        showType = intent.getIntExtra("showType", 0)
        tabPosition = intent.getIntExtra("tabPosition", 1)
        val payStateId = intent.getStringExtra("pay_state_id")
        // Only a non-empty extra overrides pay_state_id, so otherwise the default
        // CustomerDocSearch value stays.
        if (!payStateId.isNullOrEmpty()) {
            search.pay_state_id = payStateId
        }

        initView()
    }

    /**
     * Builds the header, pages and click handlers; presenter and customer are set here, before any
     * listener can run.
     */
    fun initView() {
        initToolBarView()
        // The back-to-top icon is hidden only at offset 0 (fully expanded); a partial or full
        // collapse shows it. Example: totalScrollRange 300 and offset -120 take the middle branch
        // and show it.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                Log.e(TAG, "onOffsetChanged: $verticalOffset")
                if (verticalOffset == 0) { //展开
                    if (findViewById<ImageView>(R.id.iv_back_to_top).visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.iv_back_to_top).visibility = View.GONE
                    }
                } else if (abs(verticalOffset) >= appBarLayout.totalScrollRange) { //折叠
                    if (findViewById<ImageView>(R.id.iv_back_to_top).visibility != View.VISIBLE) {
                        findViewById<ImageView>(R.id.iv_back_to_top).visibility = View.VISIBLE
                    }
                } else { //中间状态
                    if (findViewById<ImageView>(R.id.iv_back_to_top).visibility != View.VISIBLE) {
                        findViewById<ImageView>(R.id.iv_back_to_top).visibility = View.VISIBLE
                    }
                }
            }

        })
        // Expands the app bar with animation, then scrolls the list of whichever page is current
        // back to the top.
        findViewById<ImageView>(R.id.iv_back_to_top).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                findViewById<AppBarLayout>(R.id.appbar).setExpanded(true, true)
                val fragment = fragmentList[findViewById<ViewPager>(R.id.view_pager).currentItem]
                if (fragment is CustomerOwedFragment) {
                    fragment.scrollToTop()
                } else if (fragment is CustomerReceiptsFragment) {
                    fragment.scrollToTop()
                } else if (fragment is CustomerReceiptsByOrderFragment) {
                    fragment.scrollToTop()
                }
            }

        })
        presenter = CustomerAmountsDetailPresenter(this)
        // The cast needs a "customer" extra of type Customer; both start helpers put one under
        // that key.
        customer = intent.getSerializableExtra("customer") as Customer
        shopId = intent.getStringExtra("shopId")
        findViewById<TextView>(R.id.tv_custom_name).text = customer?.name
        // With no phone the contact field shows a call-to-action label instead of a number, and
        // its click opens the add-phone dialog.
        findViewById<TextView>(R.id.tv_contact).text =
            if (customer?.phone.isNullOrEmpty()) "联系客户" else customer?.phone
        // The two owed pages get the same customer and shop arguments and differ only in the last
        // argument, "1" for titles[0] and "2" for titles[1].
        fragmentList.add(
            CustomerOwedFragment.newInstance(
                customer?.custom_id,
                customer?.name,
                customer?.is_shop_init_amount == "1",
                shopId,
                "1"
            )
        )
        fragmentList.add(
            CustomerOwedFragment.newInstance(
                customer?.custom_id,
                customer?.name,
                customer?.is_shop_init_amount == "1", shopId,
                "2"
            )
        )
        // showType picks the page-2 fragment, so later code checks for both receipt fragment
        // classes.
        if (showType == 0) {
            fragmentList.add(CustomerReceiptsFragment.newInstance(customer?.custom_id, shopId))
        } else {
            fragmentList.add(CustomerReceiptsByOrderFragment.newInstance(customer?.custom_id, shopId))
        }
        findViewById<ViewPager>(R.id.view_pager).adapter =
            ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three fragments the limit is 2, so all pages stay alive and the reload loops can
        // reach pages that are not on screen.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager))
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 2 hides the filter and bottom bar and swaps the header from the owed total to
            // the received total; pages 0 and 1 restore them. The newly selected fragment then
            // refreshes its own amount view.
            override fun onPageSelected(position: Int) {
                tabPosition = position
                if (position == 2) {
                    findViewById<TextView>(R.id.tv_filter).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tv_total_owed_amount_label).setEnabled(false)
                    findViewById<TextView>(R.id.tv_total_owed_amount_label).text = "累计收款(元)"
                    findViewById<TextView>(R.id.tv_total_owed_amount).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_total_received_amount).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_total_owed_amount_label).setEnabled(false)
                    findViewById<TextView>(R.id.tv_total_owed_amount_label).text = "总欠款(元)"
                    findViewById<TextView>(R.id.tv_total_owed_amount).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_total_received_amount).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                }
                val fragment: LazyFragment = fragmentList[position]
                if (fragment is CustomerOwedFragment) {
                    fragment.setPrepareAmountView()
                } else if (fragment is CustomerReceiptsFragment) {
                    fragment.setPrepareAmountView()
                } else if (fragment is CustomerReceiptsByOrderFragment) {
                    fragment.setPrepareAmountView()
                }
            }

        })
        // Pager and tab strip are both set to tabPosition so they open on the same page.
        findViewById<ViewPager>(R.id.view_pager).currentItem = tabPosition
        findViewById<SlidingTabLayout>(R.id.tab_layout).currentTab = tabPosition
        findViewById<TextView>(R.id.tv_custom_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The presenter fetches the customer's base detail; showCustomInfoPop below takes
                // a CustomBaseDetailEntity of that kind.
                presenter.getCustomBaseDetail(customer?.custom_id)
            }

        })
        findViewById<TextView>(R.id.tv_contact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (customer?.phone.isNullOrEmpty()) {
                    showAddCustomPhoneDialog()
                } else {
                    PhoneUtil.callPhone(this@CustomerAmountsDetailActivity, customer?.phone)
                }
            }

        })
        findViewById<TextView>(R.id.tv_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showFilterDialog()
            }

        })

        // Empty date fields fall back to TimeUtil.getPastDate(29) as the start and
        // TimeUtil.getDate() as the end, so the picker always gets a range to show.
        findViewById<RoundLinearLayout>(R.id.ll_date_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val dateSelectUtils = DateSelectUtils(
                    this@CustomerAmountsDetailActivity
                )
                val startDate: CharSequence? = findViewById<TextView>(R.id.tv_start_date).getText()
                val strStartDate: String? =
                    if (startDate.isNullOrEmpty()) TimeUtil.getPastDate(29) else startDate.toString()
                val endDate: CharSequence? = findViewById<TextView>(R.id.tv_end_date).getText()
                val strEndDate: String? = if (endDate.isNullOrEmpty()) TimeUtil.getDate() else endDate.toString()
                dateSelectUtils.showDateDialog(strStartDate, strEndDate, object : DateSelectUtils.Listener {
                    override fun onConfirm(startDate: String?, endDate: String?) {
                        findViewById<TextView>(R.id.tv_start_date).text = startDate
                        findViewById<TextView>(R.id.tv_end_date).text = endDate
                        // Every fragment gets the new range. The receipts page at index 2 loads at
                        // once, while an owed page loads now only if it is the visible page.
                        for ((index, fragment) in fragmentList.withIndex()) {
                            if (index == 2) {
                                if (fragment is CustomerReceiptsFragment) {
                                    fragment.reload(startDate, endDate)
                                    fragment.onLoad(false)
                                } else if (fragment is CustomerReceiptsByOrderFragment) {
                                    fragment.reload(startDate, endDate)
                                    fragment.onLoad(false)
                                }
                            } else {
                                if (fragment is CustomerOwedFragment) {
                                    fragment.reload(startDate, endDate)
                                    if (findViewById<ViewPager>(R.id.view_pager).currentItem == index) {
                                        fragment.onLoad(false)
                                    }
                                }
                            }
                        }
                    }
                }, 0)
            }

        })

        // Shares with mode 0 and the dates currently shown. The print button passes 1 and the
        // collection dialog passes 2 plus its checked documents.
        findViewById<RoundLinearLayout>(R.id.rl_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val startDate: String = findViewById<TextView>(R.id.tv_start_date).text.toString()
                val endDate: String = findViewById<TextView>(R.id.tv_end_date).text.toString()
                BillShareNewActivity.start(
                    activity,
                    0,
                    customer?.custom_id, customer?.name,
                    startDate,
                    endDate,
                    null, showType == 1
                )
            }
        })
        findViewById<RoundTextView>(R.id.tv_collection_amount).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showCustomCollectionDialog()
            }

        })
    }

    /**
     * Inflates a custom toolbar with a title, a mode-toggle button and a print button, then
     * installs it without the default container style.
     */
    fun initToolBarView() {
        val toolbarView: View = LayoutInflater.from(this).inflate(
            R.layout.layout_toolbar_common2,
            null
        )
        tvChangeMode = toolbarView.findViewById(R.id.toolbar_save)
        tvChangeMode.visibility = View.VISIBLE
        // The label reads "按单据" when showType is 0 and "按商品" when it is 1.
        tvChangeMode.text = if (showType == 0) "按单据" else "按商品"
        tvChangeMode.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.mipmap.ic_switch_flag2, 0, 0
        )
        // Switching mode restarts this activity with the other showType and the same customer,
        // shop and tab, then finishes this one. pay_state_id is not passed, and the date range and
        // search filter are not carried over.
        tvChangeMode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (showType == 0) {
                    start(
                        this@CustomerAmountsDetailActivity,
                        customer!!, shopId, tabPosition, 1
                    )
                    finish()
                } else {
                    start(
                        this@CustomerAmountsDetailActivity,
                        customer!!,
                        shopId,
                        tabPosition,
                        0
                    )
                    finish()
                }
            }

        })
        toolbarView.setBackgroundColor(resources.getColor(R.color.color_ffeeee))
        val toolbarTitle: TextView = toolbarView.findViewById(R.id.tv_toolbar_title)
        val tvRight: TextView = toolbarView.findViewById(R.id.tv_right)
        toolbarTitle.text = "对账详情"
        tvRight.visibility = View.VISIBLE
        toolbarView.findViewById<View>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        tvRight.text = "打印"
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_print_flag2, 0, 0)
        // Print reuses BillShareNewActivity with mode 1 and the dates currently shown.
        tvRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val startDate: String = findViewById<TextView>(R.id.tv_start_date).getText().toString()
                val endDate: String = findViewById<TextView>(R.id.tv_end_date).getText().toString()
                BillShareNewActivity.start(
                    this@CustomerAmountsDetailActivity,
                    1, customer?.custom_id, customer?.name, startDate, endDate,
                    null, showType == 1
                )
            }

        })
        setToolbarContainer(toolbarView, false)
    }

    /**
     * Click types 0–2 jump to the matching page, 3 shares with mode 0 like rl_share, and 4 opens
     * the collection dialog. The pop is anchored under the pager.
     */
    fun showCustomInfoPop(customBaseDetailEntity: CustomBaseDetailEntity?) {
        val customInfoPop = CustomInfoPop(this, customBaseDetailEntity)
        customInfoPop.setOnClickListener(object : CustomInfoPop.OnClickListener {
            override fun onClick(clickType: Int) {
                when (clickType) {
                    0 -> {
                        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
                        // Tab strip and pager are both set, and only when the target differs from
                        // the current tab.
                        if (tabLayout.currentTab != 0) {
                            tabLayout.currentTab = 0
                            findViewById<ViewPager>(R.id.view_pager).currentItem = 0
                        }
                    }
                    1 -> {
                        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
                        if (tabLayout.currentTab != 1) {
                            tabLayout.currentTab = 1
                            findViewById<ViewPager>(R.id.view_pager).currentItem = 1
                        }
                    }
                    2 -> {
                        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
                        if (tabLayout.currentTab != 2) {
                            tabLayout.currentTab = 2
                            findViewById<ViewPager>(R.id.view_pager).currentItem = 2
                        }
                    }
                    3 -> {
                        val startDate: String = findViewById<TextView>(R.id.tv_start_date).getText().toString()
                        val endDate: String = findViewById<TextView>(R.id.tv_end_date).getText().toString()
                        BillShareNewActivity.start(
                            this@CustomerAmountsDetailActivity,
                            0,
                            customer?.custom_id,
                            customer?.name, startDate, endDate,
                            null,
                            showType == 1
                        )
                    }
                    4 -> {
                        showCustomCollectionDialog()
                    }
                }
            }

        })
        customInfoPop.showAsDropDown(findViewById<ViewPager>(R.id.view_pager))
    }

    /**
     * Confirm opens CustomerUpdateActivity for this customer. The 4096 branch of onActivityResult
     * updates the phone from an "intent_customer" result.
     */
    fun showAddCustomPhoneDialog() {
        val confirmDialog = CommonConfirmDialog.newInstance("暂无联系电话", "请前往客户资料进行补充", false, 0, "去补充")
        confirmDialog.show(supportFragmentManager, "common")
        confirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                CustomerUpdateActivity.start(this@CustomerAmountsDetailActivity, customer?.custom_id)
                confirmDialog.dismiss()
            }
        })
    }

    /**
     * Explains the owed-balance formula: balance = total owed − prepaid balance.
     */
    fun showOwedAmountCountDescDialog() {
        val confirmDialog = CommonConfirmDialog.newInstance(
            "", "欠款余额=总欠款-预收款余额",
            false, 0, "我知道了"
        )
        confirmDialog.show(supportFragmentManager, "common")
        confirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                confirmDialog.dismiss()
            }
        })
    }

    /**
     * The filter only applies to the owed pages. On confirm the search is replaced and both owed
     * pages reload with it, but only the visible one loads now; page 2 is skipped.
     */
    fun showFilterDialog() {
        customDetailFilterDialog = CustomDetailFilterDialog(this, customer?.custom_id, search, isShowRelatedCustomer,
            object : CustomDetailFilterDialog.OnViewClickListener {
                override fun onConfirm(search: CustomerDocSearch) {
                    this@CustomerAmountsDetailActivity.search = search
                    for ((index, fragment) in fragmentList.withIndex()) {
                        if (index != 2) {
                            if (fragment is CustomerOwedFragment) {
                                fragment.reload(this@CustomerAmountsDetailActivity.search)
                                if (findViewById<ViewPager>(R.id.view_pager).currentItem == index) {
                                    fragment.onLoad(false)
                                }
                            }
                        }
                    }
                }

            })
        // Clearing the reference makes the 4471 and 4120 results do nothing after the dialog
        // closes.
        customDetailFilterDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                customDetailFilterDialog = null
            }
        })

        customDetailFilterDialog?.show()
    }

    /**
     * Builds the collection dialog with the owed total and whether is_shop_init_amount is "1". Its
     * click opens BillShareNewActivity in mode 2 with the checked documents.
     */
    fun showCustomCollectionDialog() {
        customCollectionDialog = CustomCollectionDialog(
            this,
            customer?.custom_id,
            customer?.is_shop_init_amount == "1", totalAmountOwed
        )
        customCollectionDialog?.setOnViewClickListener(object : CustomCollectionDialog.OnViewClickListener {
            override fun onClick(clickType: Int, checkList: ArrayList<CustomerDoc>) {
                val startDate: String = findViewById<TextView>(R.id.tv_start_date).getText().toString()
                val endDate: String = findViewById<TextView>(R.id.tv_end_date).getText().toString()
                BillShareNewActivity.start(
                    this@CustomerAmountsDetailActivity,
                    2, customer?.custom_id, customer?.name, startDate, endDate,
                    checkList, showType == 1
                )
            }

        })
        customCollectionDialog?.show()
        customCollectionDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                customCollectionDialog = null
            }

        })
    }

    /**
     * Thin forwards to the presenter. Upload results come back through returnUploadImageData,
     * which hands them to the collection dialog.
     */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        presenter.judgePermission(uploadImageList)
    }

    fun uploadImageData(position: Int, imageFile: File) {
        presenter.uploadImageData(position, imageFile)
    }

    /**
     * The upload result reaches the dialog only if it is still open, keyed by the image position.
     */
    fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String?, String?>?) {
        if (customCollectionDialog != null) {
            customCollectionDialog!!.returnUploadImageData(isSuccess, position, t)
        }
    }

    /**
     * First step of submitting a receipt: the presenter checks the open-file state, and
     * returnOpenFileState continues the flow.
     */
    fun getOpenFileState(body: CustomerReceiptsBody) {
        presenter.getOpenFileState(body)
    }

    /**
     * The returned date is stamped onto body.tdate before presenter.customerReceipts submits the
     * receipt, so the submission carries that date.
     */
    fun returnOpenFileState(tDate: String, body: CustomerReceiptsBody) {
        body.tdate = tDate
        presenter.customerReceipts(body)
    }

    /**
     * Remembers the receipt id for printing, tells the dialog, and sets RESULT_OK for the caller.
     * Online orders continue to ScanPayActivity; otherwise the success dialog shows. Page 2 always
     * reloads, page 1 reloads only if visible and page 0 not at all. A CustomerChange event is
     * then posted.
     */
    fun returnCustomerReceipts(receiptId: String?, amountReceived: String?, isOnlineOrder: Boolean, accountName: String?) {
        this.receiptId = receiptId
        if (customCollectionDialog != null) {
            customCollectionDialog!!.returnCustomerReceiptsSuccess()
        }
        setResult(RESULT_OK)
        if (isOnlineOrder) {

            ScanPayActivity.start(this,receiptId, amountReceived, 5)
        } else {
            showCustomCollectionSuccessDialog(amountReceived, accountName)
        }
        for ((index, fragment) in fragmentList.withIndex()) {
            if (index == 1) {
                if (findViewById<ViewPager>(R.id.view_pager).currentItem == 1) {
                    if (fragment is CustomerOwedFragment) {
                        fragment.onLoad(false)
                    }
                }
            }
            if (index == 2) {
                if (fragment is CustomerReceiptsFragment) {
                    fragment.onLoad(false)
                } else if (fragment is CustomerReceiptsByOrderFragment) {
                    fragment.onLoad(false)
                }
            }
        }
        EventBus.getDefault().post(CustomerChange())
    }

    /**
     * Click type 0 opens the receipt detail, 1 fetches it through the presenter for printing, and
     * 2 shares it. All three use the receiptId field, i.e. the latest receipt.
     */
    fun showCustomCollectionSuccessDialog(amountReceived: String?, accountName: String?) {
        val successDialog =
            CustomCollectionSuccessDialog.newInstance(amountReceived, accountName, customer?.name)
        successDialog.setClickListener(object : CustomCollectionSuccessDialog.ClickListener {
            override fun onClick(clickType: Int) {
                when (clickType) {
                    0 -> {
                        CustomerReceiptsDetailNewActivity.start(this@CustomerAmountsDetailActivity, receiptId)
                    }
                    1 -> {
                        presenter.getCustomerReceiptsDetail(receiptId)
                    }
                    2 -> {
                        presenter.shareReceiptOrder(receiptId)
                    }
                }
            }

        })
        successDialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Each branch handles a request code; only the branches that check resultCode act solely on
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4096 && resultCode == RESULT_OK) {
            // A missing or wrong-typed extra makes extraCustomer null, which clears the phone, and
            // the field falls back to the call-to-action label.
            val extraCustomer = data?.getSerializableExtra("intent_customer") as? Customer
            customer?.phone = extraCustomer?.phone
            findViewById<TextView>(R.id.tv_contact).text =
                if (customer?.phone.isNullOrEmpty()) "联系客户" else customer?.phone
        } else if (resultCode == RESULT_OK && requestCode == 4484) {
            // Asks the receipts page (index 2) to refresh its settings through getSet.
            for ((index, fragment) in fragmentList.withIndex()) {
                if (index == 2) {
                    if (fragment is CustomerReceiptsFragment) {
                        fragment.getSet()
                    } else if (fragment is CustomerReceiptsByOrderFragment) {
                        fragment.getSet()
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 4375) {
            if (data != null) {
                // Forwards the checked owed-order list to the collection dialog when it is open.
                val checkList = data.getSerializableExtra("checkList") as ArrayList<CustomerDoc>?
                if (customCollectionDialog != null) {
                    customCollectionDialog!!.setOwedOrderList(checkList)
                }
            }
        } else if (requestCode == 188) { // 图片、视频、音频选择结果回调
            // Whatever selection list the picker returns is handed to the collection dialog, if
            // open.
            val selectList = PictureSelector.obtainSelectorList(data)
            if (customCollectionDialog != null) {
                customCollectionDialog!!.returnSelectImgResult(selectList)
            }
        } else if (requestCode == 4149 && resultCode == RESULT_OK) { //选择蓝牙打印机回调
            // After a printer is picked and reported as connecting, the last receipt's detail is
            // fetched again so printing can proceed.
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                if (!receiptId.isNullOrEmpty()) {
                    presenter.getCustomerReceiptsDetail(receiptId)
                }
            }
        } else if (requestCode == 4471 && resultCode == RESULT_OK && data != null) {
            // Related-customer and employee picks are forwarded to the filter dialog only while it
            // is open.
            val id = data.getStringExtra("relatedCustomerId")
            val name = data.getStringExtra("relatedCustomerName")
            if (customDetailFilterDialog != null) {
                customDetailFilterDialog!!.setRelatedCustomersData(id, name)
            }
        } else if (requestCode == 4120 && resultCode == RESULT_OK && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            if (customDetailFilterDialog != null) {
                customDetailFilterDialog!!.setEmployeeData(employee.user_id, employee.name)
            }
        } else if (requestCode == 4196 && resultCode == RESULT_OK) {
            // Reloads page 2 only when it is the visible page; the loop stops at the first receipt
            // fragment found.
            for (fragment in fragmentList) {
                if (findViewById<ViewPager>(R.id.view_pager).currentItem == 2) {
                    if (fragment is CustomerReceiptsFragment) {
                        fragment.onLoad(false)
                        break
                    } else if (fragment is CustomerReceiptsByOrderFragment) {
                        fragment.onLoad(false)
                        break
                    }
                }
            }
        } else if (requestCode == 4368 && resultCode == RESULT_OK) {
            if (data != null) {
                // Success dialog after a completed payment. The account label gets the amount
                // appended, e.g. account "Cash" and amount "50" give "Cash(50元)".
                if (data.getBooleanExtra("paySuccess", false)) {
                    val amount = data.getStringExtra("totalAmount")
                    var accountAmount = data.getStringExtra("accountName")
                    accountAmount += "(" + amount + "元)"
                    showCustomCollectionSuccessDialog(amount, accountAmount)
                }
            }
        }
    }

    /**
     * Receipt detail from the presenter goes straight to the printing decision.
     */
    fun returnCustomerReceiptsDetail(customerReceipts: CustomerReceiptsDetail?) {
        judgementConnection(customerReceipts)
    }

    /**
     * Printer type comes from SpUtils. "E" and "H" need a stored cloud printer id, or the settings
     * screen opens instead. Every other type goes through the Bluetooth check first, then "C" and
     * "B" use different print routines and anything else shows a toast. A null detail skips
     * Bluetooth printing.
     */
    fun judgementConnection(customerReceipts: CustomerReceiptsDetail?) {
        val printerType = SpUtils.getString("sp_printer_type")
        if ("E" == printerType) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            presenter.receiptXpPrint(customerReceipts?.receipt_id)
        } else if ("H" == printerType) {
            if (TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))) {
                PrintfSettingActivity.startActivity(this)
                return
            }
            presenter.receiptKMPrint(customerReceipts?.receipt_id)
        } else {
            val bluetoothAdapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(bluetoothAdapter)
            //判断蓝牙是否打开或者是否有连接过的设备
            if (PrintManyUtil.checkBluetoothEnable(activity, bluetoothAdapter, device)) {
                when (printerType) {
                    "C" -> {
                        if (customerReceipts != null) {

                                PrintManyUtil.printReceiptsDetail(
                                    this,
                                    customerReceipts,
                                    "C"
                                )

                        }
                    }
                    "B" -> {
                        if (customerReceipts != null) {
                            PrintManyUtil.printReceiptsDetailRD(this, customerReceipts)
                        }
                    }
                    else -> ToastUtils.show("不支持的打印机类型")
                }
            }
        }
    }

    /**
     * Acts only when the stored printer type is "B". The result is handled on the UI thread, and a
     * successful connection reprints the latest receipt, if there is one.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, connectState: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        runOnUiThread(object : Runnable {
            override fun run() {
                // 1 表示连接成功
                if (connectState != 1) {
                    ToastUtils.show("连接失败")
                } else {
                    ToastUtils.show("连接成功！")
                    if (!receiptId.isNullOrEmpty()) {
                        presenter.getCustomerReceiptsDetail(receiptId)
                    }
                }
            }
        })
    }

    /**
     * Incoming printer data is ignored.
     */
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, readBuff: ByteArray?) {
    }


    /**
     * The observer is registered only while the activity is started, so connection callbacks are
     * not delivered once it is stopped.
     */
    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    /**
     * Hides the last-share line when the time is empty; otherwise shows it with the "上次" prefix.
     */
    fun setShareDate(t: CustomerDocData) {
        val lastShareTime = t.last_share_time
        val tv_share_date = findViewById<TextView>(R.id.tv_share_date)
        if (TextUtils.isEmpty(lastShareTime)) {
            tv_share_date.visibility = View.GONE
        } else {
            tv_share_date.visibility = View.VISIBLE
            tv_share_date.text = "上次" + t.last_share_time
        }
    }

    companion object {
        private const val TAG = "CustomerAmountsDetail"

        /**
         * Only the customer is passed, so shopId is null, tabPosition is 1 and showType is 0
         * through the getIntExtra defaults.
         */
        fun start(context: Context, customer: Customer?) {
            val intent = Intent(context, CustomerAmountsDetailActivity::class.java)
            intent.putExtra("customer", customer as Serializable?)
            context.startActivity(intent)
        }

        /**
         * Sends every option as an extra. A null pay_state_id leaves the default search filter
         * unchanged.
         */
        fun start(
            context: Context,
            customer: Customer,
            shop_id: String?,
            tabPosition: Int = 1,
            showType: Int = 0,
            pay_state_id:   String? = null
        ) {
            val intent = Intent(context, CustomerAmountsDetailActivity::class.java)
            intent.putExtra("customer", customer as Serializable?)
            intent.putExtra("shopId", shop_id)
            intent.putExtra("tabPosition", tabPosition)
            intent.putExtra("showType", showType)
            intent.putExtra("pay_state_id",pay_state_id)
            context.startActivity(intent)
        }
    }
}
