/*
 * Runs the sales home screen. At start-up it wires click handlers, the common-app grid and the
 * UART Bluetooth manager, and it checks for an app update. Each onLoad closes leftover
 * business-day dialogs, then fires a batch of separate server requests. Their results fill the
 * summary figures, drawer statistics, message badge and store card, or are copied into SpUtils for
 * other screens. SpUtils is the shared state throughout: keys such as sp_shop_id, sp_open_id and
 * sp_working are read before requests and rewritten from responses, and a company switch clears it
 * and reloads everything. The update path runs checkVersion, showUpdateVersionDialog,
 * checkPermission and then DownloadRunnable on a worker thread, which reports back to the main
 * thread through MyHandler.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import cn.solsarex.android.common.http.AnalysisService
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ProgressActivity
import cn.solsarex.android.common.util.AppUtils
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AppVersionEntity
import cn.solsarex.android.saas.sales.entity.ExpiringInfoEntity
import cn.solsarex.android.saas.sales.entity.HomeEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MessageDealParams
import cn.solsarex.android.saas.sales.entity.MessageEntity
import cn.solsarex.android.saas.sales.entity.MessageNoReadCountEntity
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.OrderPushSuccessEvent
import cn.solsarex.android.saas.sales.entity.RoleShopEntity
import cn.solsarex.android.saas.sales.entity.Statistics
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOpenResult
import cn.solsarex.android.saas.sales.entity.UserInfo
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.service.MessageService
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.PayService
import cn.solsarex.android.saas.sales.service.RenewalService
import cn.solsarex.android.saas.sales.service.StatisticsService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UserService
import cn.solsarex.android.saas.sales.ui.module.common.RoleShopListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.my.MyNewActivity
import cn.solsarex.android.saas.sales.ui.module.settings.AllAppSettingActivity
import cn.solsarex.android.saas.sales.ui.module.settings.MessageSettingActivity
import cn.solsarex.android.saas.sales.ui.module.statistics.StatisticsActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreHomeActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ExpirePromptDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.OpenFileDialog
import cn.solsarex.android.saas.sales.ui.widget.HomeCommonAppAdapter
import cn.solsarex.android.saas.sales.util.AppJumpUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.RomUtil
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.UartManager
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.solsarex.saas.event.UartBluetoothSuccess
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.activity_home_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Layout views such as ll_title, drawer_layout and tv_shop are Kotlin synthetic properties
 * resolved against activity_home_new, which onCreateContentResId supplies. Every request below is
 * bound with bindUntilDestroy, except dealMessage.
 */
class HomeNewActivity : ProgressActivity() {

    /**
     * Built in onInit on the main thread, so its handleMessage runs there. DownloadRunnable posts
     * to it from its worker thread. onDestroy clears its queue and sets it to null, after which
     * the runnable's mHandler?. calls do nothing.
     */
    private var mHandler: MyHandler? = null
    /**
     * Created and initialised in onInit, initialised again on every UartBluetoothSuccess event,
     * and closed at the start of onDestroy.
     */
    private var mUartManager: UartManager? = null
    /**
     * Starts from the cached sp_working flag. requestOpenFileState re-reads that flag before its
     * request, then overwrites both this field and sp_working with is_work from the response.
     */
    private var isWorking = SpUtils.getBoolean("sp_working", false)
    /**
     * The business-day dialog built by showOpenFileNewDialog. requestOpen relabels it after a
     * successful open, and onLoad dismisses it if it is still showing.
     */
    private var openFileDialog: OpenFileDialog? = null
    /**
     * The second-step confirm dialog from showConfirmOpenFileDialog. Its left button dismisses it,
     * and onLoad also dismisses it when it is still showing.
     */
    private var openFileConfirmDialog: OpenFileDialog? = null
    /**
     * Holds the most recent non-null OpenFileWork returned by checkWork, replaced on every
     * successful requestOpenFileState.
     */
    private var work: OpenFileWork? = null
    /**
     * Public jump helper. Tiles and warehouse-picker results hand it string codes. onInit
     * registers requestOpenFileState as its work-check callback.
     */
    var appJumpUtils: AppJumpUtils? = null
    private var warehouseDialog: MaterialDialog? = null
    /**
     * The current global warehouse. initSettings loads it from SpEntityUtil, and a result for
     * request 4097 replaces it with the picked one.
     */
    private var warehouse: Warehouse? = null
    /**
     * The update-version dialog. downloadSuccess dismisses it for non-forced updates, downloadFail
     * for non-forced updates, and onDestroy if it is still showing.
     */
    private var dialog: DialogPlus? = null
    /**
     * Created on first access with no data. counterHome fills it through setNewData, and onInit
     * gives it the grid layout manager before attaching it.
     */
    private  val homeCommonAppAdapter: HomeCommonAppAdapter by lazy {
        HomeCommonAppAdapter(null)
    }

    //记录版本是否强制更新
    private var forceUpdate: String? = null
    /**
     * Set only when checkVersion reports have_new == "1". checkPermission refuses to start the
     * download while it is null or empty, which is what the updateUrl!! in DownloadRunnable relies
     * on.
     */
    private var updateUrl: String? = null

    //apk下载相关view
    private var llMessage: LinearLayout? = null
    /**
     * These download-dialog views stay null until showUpdateVersionDialog inflates its layout.
     * That is why downloadSuccess, downloadFail and updateProgress reach them only through ?.
     * calls.
     */
    private var llProgress: LinearLayout? = null
    private var tvDownloadPercent: TextView? = null
    private var progressBar: ProgressBar? = null
    private var tvConfirm: TextView? = null
    private var tvCancel: TextView? = null
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press is always more than 2000 ms later and only shows the toast.
     */
    private var firstTime: Long = 0

    override fun onInit(savedInstanceState: Bundle?) {
        // Registration is needed for the two @Subscribe handlers below. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        mHandler = MyHandler(this)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // Pushes the title bar below the status bar; when the utility reports a height of 0, a
        // fixed 28 pixels is used instead.
        ll_title.setPadding(0, if (statusBarHeight == 0) 28 else statusBarHeight, 0, 0)
        mUartManager = UartManager(this)
        mUartManager?.initBluetooth()
        // checkVersion and getRoleShopList run once per creation, unlike the requests in onLoad.
        // getRoleShopList is run again after a company switch and on a 4452 result.
        checkVersion()
        getRoleShopList()
        tv_daily_statement.setOnClickListener {
            // Guarded so a tap while the drawer is already open does nothing; onBackPressed closes
            // it again.
            if (!drawer_layout.isDrawerOpen(Gravity.START)) {
                drawer_layout.openDrawer(Gravity.START)
            }
        }
        btn_stat_detail.setOnClickListener {
            val intent = Intent(this, StatisticsActivity::class.java)
            startActivity(intent)
        }
        tv_version_status.setOnClickListener {
            // Clears the sp_is_new_version flag before opening HomeActivity and finishing, so the
            // choice is stored before this screen goes away.
            SpUtils.put("sp_is_new_version", false)
            HomeActivity.startMainActivity(this)
            finish()
        }
        iv_user.setOnClickListener {
            MyNewActivity.start(this)
        }
        tv_home_message.setOnClickListener {
            MessageSettingActivity.start(this)
        }
        // The unread-count badge and the message title both open MessageSettingActivity, so a tap
        // on the small badge is not lost.
        tv_home_message_num.setOnClickListener {
            MessageSettingActivity.start(this)
        }

        tv_shop.setOnClickListener {
            RoleShopListActivity.start(this)
        }

        tv_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        tv_all_app.setOnClickListener { AllAppSettingActivity.start(this) }
        appJumpUtils = AppJumpUtils()
        // Any check that AppJumpUtils triggers through this hook re-runs requestOpenFileState, so
        // the cached business-day state and dialogs are refreshed from the server.
        appJumpUtils?.setOnWorkCheck { requestOpenFileState() }
        val mGridLayoutManager = GridLayoutManager(this, 3)
        rcy_common_app.layoutManager = mGridLayoutManager
        // The decoration gets the same span count of 3 as the grid and a 1 dp spacing converted to
        // pixels; the false flag is passed as is.
        rcy_common_app.addItemDecoration(
                SpacesItemDecoration(3,
                        SizeUtils.dp2px(1f), false))
        // The adapter keeps the grid manager it is laid out with; it is set before the adapter is
        // attached to the RecyclerView.
        homeCommonAppAdapter.mGridLayoutManager = mGridLayoutManager
        rcy_common_app.adapter = homeCommonAppAdapter
        homeCommonAppAdapter.setOnItemClickListener(HomeNewAppItemClickListener(this))
        // The fixed tiles pass string codes straight to appJumpUtils.jump. The sales and customer
        // tiles first send a statistics log through saveDailyStatisticsLog.
        rl_collection.setOnClickListener {
            appJumpUtils?.jump(this, "1")
        }
        rl_sale.setOnClickListener {
            saveDailyStatisticsLog("homeSellOrderBtn")
            appJumpUtils?.jump(this, "2")
        }
        rl_customer_accounts.setOnClickListener {
            saveDailyStatisticsLog("homeCustomLogBtn")
            appJumpUtils?.jump(this, "13")
        }
        // Sets the push alias for the current account on every creation. changeCompany deletes it
        // and sets it again around its SpUtils reset.
        TagAliasOperatorHelper.setInPutAlias()
        cl_store.setOnClickListener {
            StoreHomeActivity.start(this)
        }
    }

    override fun isLoadComplete(): Boolean = true
    override fun isOpenResumeLoad(): Boolean = true

    /**
     * Closes any business-day dialog still on screen, then fires the screen's data requests.
     * changeCompany also calls it directly after switching account, so every request re-reads the
     * new SpUtils values.
     */
    override fun onLoad() {
        openFileDialog?.let {
            it.dialog?.let {
                if (it.isShowing) {
                    openFileDialog?.dismiss()
                }
            }
        }
        openFileConfirmDialog?.let {
            it.dialog?.let {
                if (it.isShowing) {
                    openFileConfirmDialog?.dismiss()
                }
            }
        }
        // Each call below subscribes on its own and none is chained to another. Views and SpUtils
        // keys are therefore filled as each response arrives.
        requestUserInfo()
        initSettings()
        counterHome()
        getMessageNoReadCount()
        requestSalesSettings()
        requestSystemSettings()
        getPurchaseSettings()
        requestDaySummaryPrintSettings()
        requestAllotPrintSettings()
        isOpenStatisticsSet()
        requestStatisticsSettings()
        requestOpenFileState()
        getCompanyOnlineState()
        getAgentSettleSet()
        getClientSet()
        requestStatisticsData()
        getAdManage()
        getApplyInviteMessage()
        annualReportCheck()
        getCarOrderProgressStatus()
        getExpiringInfo()
        getStoreState()
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_home_new
    }

    /**
     * Reads the global warehouse from SpEntityUtil into the field and the title label. When no
     * name is stored, it shows the default-warehouse prompt string.
     */
    private fun initSettings() {
        warehouse = SpEntityUtil.getGlobalWarehouse()
        tv_warehouse.text = if (warehouse?.name != null) warehouse?.name else getString(R.string.str_default_warehouse_tip)
        val agoWarehouseId = SpUtils.getString("sp_global_warehouse_id")
        // When a warehouse id was stored before, DataUtils saves the goods data under that id. The
        // picker branch of onActivityResult does the same before switching.
        if (!TextUtils.isEmpty(agoWarehouseId)) {
            DataUtils.saveGoodsData(agoWarehouseId)
        }
    }

    private fun initWarehouseSettings() {
        if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
            if (warehouseDialog == null) {
                warehouseDialog = MaterialDialog.Builder(this)
                        .title("提醒")
                        .content("请设置默认仓库")
                        .positiveText("设置")
                        .canceledOnTouchOutside(false)
                        .onPositive { dialog: MaterialDialog?, which: DialogAction? -> WarehouseListActivity.startFilterWarehouse(this) }
                        .show()
            } else {
                warehouseDialog!!.show()
            }
        }
    }

    /**
     * Skipped entirely when no phone number is cached. On success it stores the name, company name
     * and company face, plus a master flag that is true only when is_master is exactly "1". It
     * then loads the company face image into iv_user.
     */
    private fun requestUserInfo() {
        if (StringUtils.isNotBlank(SpUtils.getString("sp_phone")))
            UserService.loadUserInfo().compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy<UserInfo>())
                    .subscribe(object : HttpObserver<UserInfo>() {
                        override fun onSucceed(t: UserInfo?) {
                            SpUtils.put("sp_user_name", t?.name)
                            SpUtils.put("sp_company_name", t?.company_name)
                            SpUtils.put("sp_company_face", t?.company_face)
                            SpUtils.put("sp_is_master", "1" == t?.is_master)
                            ImageLoader.getInstance().with(this@HomeNewActivity).load(t?.company_face).into(iv_user)
                        }
                    })
    }

    private fun getMessageNoReadCount() {
        MessageService.getMessageNoReadCount()
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy<MessageNoReadCountEntity>())
                .subscribe(object : HttpObserver<MessageNoReadCountEntity>() {
                    override fun onSucceed(t: MessageNoReadCountEntity?) {
                        // Counts are compared as doubles. For example, "0" hides the badge, "150"
                        // shows "99+" because it is above 99, and "12" shows the formatted value.
                        if (NumberUtils.toDouble(t?.total_no_read_msg_count) == 0.0) {
                            tv_home_message_num.visibility = View.GONE
                        } else {
                            tv_home_message_num.visibility = View.VISIBLE
                            if (NumberUtils.toDouble(t?.total_no_read_msg_count) > 99) {
                                tv_home_message_num.text = "99+"
                            } else {
                                tv_home_message_num.text = NumberUtils.toStringDecimal(t?.total_no_read_msg_count)
                            }
                        }
                        //设置app图标右上方的未读消息数
                        RomUtil.setBadge(this@HomeNewActivity, NumberUtils.toInt(t?.no_read_todo_notice_count))
                    }
                })
    }

    /**
     * Public, and sends the cached sp_shop_id. A null HomeEntity leaves the previous figures on
     * screen. Otherwise the six sales figures are copied as the server formatted them.
     */
    fun counterHome() {
        val shopId = SpUtils.getString("sp_shop_id")
        SystemConfigService.counterHome(shopId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<HomeEntity>())
                .subscribe(object : HttpObserver<HomeEntity>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSucceed(t: HomeEntity?) {
                        if (t != null) {
                            tv_sell_count.text = t.sell_count
                            tv_amount_total.text = t.sell_amount
                            tv_amount_income.text = t.sell_received_amount
                            tv_amount_owed.text = t.sell_owed_amount
                            tv_zero_amount.text = t.floor_amount
                            tv_customer_repayment.text = t.custom_pay_amount
                            //显示个人常用应用
                            homeCommonAppAdapter.setNewData(t.user_app?.toMutableList())
                        }
                    }
                })
    }

    /**
     * The shop switcher and its divider show only when is_can_change_shop is "1" and the shop list
     * has more than one entry. With one shop, or with switching disabled, both are hidden. A null
     * response changes nothing.
     */
    private fun getRoleShopList() {
        SystemConfigService.getRoleShopList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<RoleShopEntity>())
                .subscribe(object : HttpObserver<RoleShopEntity>() {
                    override fun onSucceed(t: RoleShopEntity?) {
                        t?.let {
                            if ("1" == t.is_can_change_shop) {
                                if (!t.shop_list.isNullOrEmpty() && (t.shop_list?.size ?: 0) > 1) {
                                    tv_shop.visibility = View.VISIBLE
                                    tv_shop.text = SpUtils.getString("sp_shop_name")
                                    view_line_two.visibility = View.VISIBLE
                                } else {
                                    tv_shop.visibility = View.GONE
                                    view_line_two.visibility = View.GONE
                                }
                            } else {
                                tv_shop.visibility = View.GONE
                                view_line_two.visibility = View.GONE
                            }
                        }
                    }
                })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 经营模块
    ///////////////////////////////////////////////////////////////////////////
    fun requestOpenFileState() {
        // The cached flag is refreshed before the request, so callers that see isWorking before
        // the response arrives get the last stored value rather than the initial one.
        isWorking = SpUtils.getBoolean("sp_working", false)
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<OpenFileWork>())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun showProgressDialog(): Activity {
                        return this@HomeNewActivity
                    }

                    override fun showToast(): Boolean {
                        return false
                    }

                    // Stores the whole response in work, updates isWorking and sp_working, and
                    // branches on is_work. In both branches the open id and every print option are
                    // then copied into SpUtils for other screens to read.
                    override fun onSucceed(t: OpenFileWork?) {
                        t?.let {
                            work = it
                            isWorking = it.is_work
                            SpUtils.put("sp_working", isWorking)

                            if (!it.is_work) {
                                // The last open date must be stored before showOpenFileNewDialog
                                // runs, because that dialog reads sp_open_last_date to work out
                                // which day to offer.
                                SpUtils.put("sp_open_last_date", it.last_open_date)
                                showOpenFileNewDialog(it.next_should_open_date)
                                // When no business day is open, the title shows today's date from
                                // TimeUtil rather than a server date.
                                tv_tdate.text = "经营概况(" + DateUtils.dateToMonthAndDay(TimeUtil.getDate()) + ")"
                            } else {
                                SpUtils.put("sp_tdate", it.open_date)
                                tv_tdate.text = "经营概况(" + DateUtils.dateToMonthAndDay(it.open_date) + ")"

                                // A one-shot notice. changeCompany sets sp_open_toast to true, and
                                // it is reset here before the dialog shows, so the opening dialog
                                // appears once per switch.
                                if (SpUtils.getBoolean("sp_open_toast")) {
                                    SpUtils.put("sp_open_toast", false)
                                    showOpeningDialog(it)
                                }
                            }
                            // These writes run whether or not a day is open, so print settings
                            // cached by earlier loads are always overwritten by the latest
                            // response.
                            SpUtils.put("sp_open_id", it.open_id)
                            SpUtils.put("sp_open_is_first", it.is_first)
                            SpUtils.put("sp_print_set", it.print_set)
                            SpUtils.put("sp_print_num", it.print_num)
                            SpUtils.put("print_commission_set", it.print_commission_set)
                            SpUtils.put("sp_print_price_set", it.print_price_set)
                            SpUtils.put("sp_print_total_set", it.print_total_set)
                            SpUtils.put("sp_print_batch_set", it.print_batch_set)
                            SpUtils.put("sp_print_level_set", it.print_level_set)
                            SpUtils.put("sp_print_source_set", it.print_source_set)
                            SpUtils.put("sp_print_owner_set", it.print_owner_set)
                            SpUtils.put("sp_print_foot_set", it.print_foot_set)
                            SpUtils.put("sp_print_head_set", it.print_head_set)
                            SpUtils.put("sp_is_merge_goods", it.is_merge_goods)
                            SpUtils.put("sp_print_serial", it.print_serial)
                            SpUtils.put("sp_print_tare_set", it.print_tare_set)
                            SpUtils.put("is_show_profit", it.is_show_profit)
                            SpUtils.put("sp_print_type", it.printer_type)
                            SpUtils.put("sp_print_short_name", it.is_show_product_short_name)
                            SpUtils.put("is_merge_cash", it.is_merge_cash)
                        }
                    }

                    // Calls the parent handling first. Code 122 then gets a blocking dialog saying
                    // the account has no bound store; every other code shows errMsg as a toast.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: OpenFileWork?) {
                        super.onApiException(context, code, errMsg, t)
                        if (code != null && code == 122) {
                            MaterialDialog.Builder(this@HomeNewActivity.activity)
                                    .title("提醒")
                                    .content("当前账号没有绑定门店，不可操作")
                                    .positiveText("确定")
                                    .show()
                        } else {
                            ToastUtils.show(errMsg)
                        }
                    }
                })
    }

    /**
     * 营业
     */
    private fun showOpenFileNewDialog(nextShouldOpenDate: String?) {
        // The offered date is the day after sp_open_last_date. When that key is blank, all three
        // calendars keep the current time, so today is offered. The title uses the
        // date-plus-weekday format, and selectDate uses plain yyyy-MM-dd.
        val sdfDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sdfWeek = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault())
        val openLastDate = SpUtils.getString("sp_open_last_date")
        val selectCalendar = Calendar.getInstance()
        val lastOpenCalendar = Calendar.getInstance()
        val openDateCalendar = Calendar.getInstance()
        if (StringUtils.isNotBlank(openLastDate)) {
            // parse throws on text that does not match yyyy-MM-dd; the caller stores
            // last_open_date unchanged before this runs.
            selectCalendar.time = sdfDate.parse(openLastDate)
            selectCalendar.add(Calendar.DAY_OF_MONTH, 1)
            lastOpenCalendar.time = selectCalendar.time
            openDateCalendar.time = selectCalendar.time
        }
        val title = sdfWeek.format(selectCalendar.time)
        val selectDate = sdfDate.format(openDateCalendar.time)
        openFileDialog = OpenFileDialog.newInstance(0, title)

        // The left button offers to reverse checkout for the shown date through
        // showChangeOpenDialog. The right button moves on to the confirm step.
        openFileDialog?.setLeftListener(OpenFileDialog.LeftListener { showChangeOpenDialog(title) })
                ?.setRightListener(
                        (OpenFileDialog.RightListener {
                            // A warning-style confirm is requested whenever the offered date
                            // differs as a string from the server's next_should_open_date,
                            // including when that value is null.
                            showConfirmOpenFileDialog(selectDate != nextShouldOpenDate, selectDate)
                        }))
                ?.show(supportFragmentManager, "OpenFileDialog")
    }

    /**
     * Dialog type 2 is used when isWarn is true and type 1 otherwise. The confirm button sends the
     * same yyyy-MM-dd date to requestOpen, and the cancel button only dismisses this dialog.
     */
    private fun showConfirmOpenFileDialog(isWarn: Boolean, date: String) {
        openFileConfirmDialog = OpenFileDialog.newInstance(if (isWarn) 2 else 1, date)
        openFileConfirmDialog?.setLeftListener(OpenFileDialog.LeftListener { openFileConfirmDialog?.dismiss() })
                ?.setRightListener(OpenFileDialog.RightListener { requestOpen(date) })
                ?.show(supportFragmentManager, "OpenFileConfirmDialog")
    }

    /**
     * Opens the business day for the given date. On success it relabels the first-step dialog, not
     * the confirm dialog, and makes its right button unclickable.
     */
    private fun requestOpen(date: String) {
        OpenFileService.open(date)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return this@HomeNewActivity
                    }

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("营业日已开启")
                        openFileDialog?.setLeftText("反结账")
                                ?.setRightText("营业中")
                                ?.setRightClickable(false)
                    }

                    // This override does not call super. Code 116 routes to the reverse-checkout
                    // prompt for the same date, and any other code shows errMsg as a toast.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                        if (code == 116) {
                            showChangeOpenDialog(date)
                        } else {
                            ToastUtils.show(errMsg)
                        }
                    }
                })
    }

    /**
     * Public. SpanUtils applies the red colour to the segment appended just before it, so only the
     * date line is red. Confirming calls requestChangeOpen.
     */
    fun showChangeOpenDialog(date: String?) {
        val spanUtils = SpanUtils()
                .append("营业日期：")
                .append(date + "\n")
                .setForegroundColor(UiUtils.getColor(R.color.color_F40C0C))
                .append("此营业日期已结账\n")
                .append("是否需要反结账?").create()
        MaterialDialog.Builder(this)
                .title("提醒")
                .content(spanUtils)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog: MaterialDialog?, which: DialogAction? -> requestChangeOpen() }
                .show()
    }

    /**
     * Sends the open id cached under sp_open_id by the latest requestOpenFileState. A successful
     * response triggers nothing further.
     */
    private fun requestChangeOpen() {
        OpenFileService.changeOpen(SpUtils.getString("sp_open_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return this@HomeNewActivity.activity
                    }

                    override fun onSucceed(t: Any?) {}
                })
    }

    /**
     * Shows the open date in red. When work_long is null, nothing follows it, and otherwise its
     * toString text is appended.
     */
    private fun showOpeningDialog(t: OpenFileWork) {
        val spanUtils = SpanUtils()
                .append("正在营业中...\n")
                .append("营业日期：")
                .append(t.open_date + "\n")
                .setForegroundColor(UiUtils.getColor(R.color.color_F40C0C))
                .append(if (t.work_long == null) "" else t.work_long.toString())
                .create()
        MaterialDialog.Builder(this)
                .title("提醒")
                .content(spanUtils)
                .positiveText("确定")
                .show()
    }

    /**
     * This and the settings requests below each subscribe a new observer instance. What is done
     * with each response lives in that observer class.
     */
    private fun requestSalesSettings() {
        SystemConfigService.getSalesSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(SalesSettingsObserver())
    }

    ///////////////////////////////////////////////////////////////////////////
    // 通用模块
    ///////////////////////////////////////////////////////////////////////////
    private fun requestSystemSettings() {
        // System settings use the observer pattern. Shop and assemble settings go through the
        // observe extension, with this activity, false and a named callback object.
        SystemConfigService.getSystemSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(SystemSettingsObserver())
        SystemConfigService.getShopSet()
                .observe(this, false, ShopSettingsCallback)
        SystemConfigService.getAssembleSet()
                .observe(this, false, AssembleSettingsConsumer)
    }

    private fun getPurchaseSettings() {
        SystemConfigService.getPurchaseSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(PurchaseSettingsObserver())
    }

    private fun requestDaySummaryPrintSettings() {
        SystemConfigService.getDaySummaryPrintSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(DaySummaryPrintSettingsObserver())
    }

    private fun requestAllotPrintSettings() {
        SystemConfigService.getAllotPrintSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(AllotPrintSettingsObserver())
    }

    ///////////////////////////////////////////////////////////////////////////
    // 统计报表
    ///////////////////////////////////////////////////////////////////////////
    private fun isOpenStatisticsSet() {
        SystemConfigService.isOpenStatisticsSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(OpenStatisticsSetObserver())
    }

    private fun requestStatisticsSettings() {
        SystemConfigService.getStatisticsSettings()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(StatisticsSettingsObserver())
    }

    private fun getCompanyOnlineState() {
        PayService.getCompanyOnlineState()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(CompanyOnlineStateObserver())
    }

    private fun getAgentSettleSet() {
        SystemConfigService.getAgentSettleSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(AgentSettleSetObserver())
    }

    ///////////////////////////////////////////////////////////////////////////
    // 分销客户
    ///////////////////////////////////////////////////////////////////////////
    private fun getClientSet() {
        AgentService.getClientSet()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(ClientSetObserver())
    }

    ///////////////////////////////////////////////////////////////////////////
    // 经营概况Drawer
    ///////////////////////////////////////////////////////////////////////////
    fun requestStatisticsData() {
        // Loads drawer statistics for the cached sp_shop_id. The drawer figures are copied as
        // sent, except outcome_total, which is passed through NumberUtils.toStringDecimal. A null
        // response leaves them unchanged.
        StatisticsService.getStatisticsData(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Statistics>() {
                    override fun showToast(): Boolean {
                        return false
                    }

                    override fun onSucceed(t: Statistics?) {
                        t?.let {
                            tv_drawer_amount_total.text = t.sellTotal
                            tv_drawer_amount_count.text = t.sellCount
                            tv_drawer_prepare_count.text = t.prepareCount
                            tv_drawer_amount_income.text = t.incomeTotal
                            tv_drawer_amount_owed.text = t.owedTotal
                            tv_drawer_amount_history.text = t.historyTotal
                            tv_drawer_amount_other.text = NumberUtils.toStringDecimal(t.outcome_total)
                        }
                    }
                })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 广告位相关
    ///////////////////////////////////////////////////////////////////////////
    private fun getAdManage() {
        // Requests the ads for place "1" and passes the activity to AdManageObserver.
        SystemConfigService.getAdByPlace("1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(AdManageObserver(this))
    }

    /**
     * Public, so it can be called from outside this class with the ad id and place. Success is
     * ignored.
     */
    fun recordAdClickNum(adv_id: String?, place: String?) {
        SystemConfigService.recordAdClickNum(adv_id, place)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return this@HomeNewActivity
                    }

                    override fun onSucceed(t: Any?) {}
                })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 消息 消息 消息
    ///////////////////////////////////////////////////////////////////////////
    private fun getApplyInviteMessage() {
        // Only the first message of a non-empty list is shown. Further pending invites wait for a
        // later onLoad.
        MessageService.getApplyInviteMessage("2")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MessageEntity>>() {
                    override fun onSucceed(messageEntityList: ListData<MessageEntity>?) {
                        messageEntityList?.let {
                            val list = it.list
                            if (!list.isNullOrEmpty()) {
                                showCompanyInviteDialog(list[0].message_id, list[0].title)
                            }
                        }
                    }
                })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 弹窗邀请对话框
    ///////////////////////////////////////////////////////////////////////////
    private var companyInviteDialog: CommonConfirmDialog? = null
    /**
     * Returns at once while an earlier invite dialog is still showing, so repeated onLoad calls do
     * not stack dialogs.
     */
    private fun showCompanyInviteDialog(messageId: String?, message: String?) {
        companyInviteDialog?.dialog?.let {
            if (it.isShowing) {
                return
            }
        }
        companyInviteDialog = CommonConfirmDialog.newInstance(
                null,
                message,
                true,
                17,
                "同意邀请",
                true,
                "拒绝",
        )
        // Not cancelable, so the invite can only be closed through its two buttons.
        companyInviteDialog?.isCancelable = false
        companyInviteDialog?.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // A fast double click skips sending the accept but still dismisses the dialog
                // below.
                if (!ClickUtils.isFastDoubleClick()) {
                    dealMessage(messageId, "1")
                }
                companyInviteDialog?.dismiss()
            }
        })
        companyInviteDialog?.setOnCancelClickListener(object : CommonConfirmDialog.OnCancelClickListener {
            override fun onCancel() {
                // Rejecting sends status "2" through dealMessage, guarded against fast double
                // clicks like the confirm path.
                if (!ClickUtils.isFastDoubleClick()) {
                    dealMessage(messageId, "2")
                }
            }
        })
        companyInviteDialog?.show(supportFragmentManager, "companyInviteDialog")
    }

    /**
     * Sends the message id with status "1" to accept or "2" to reject. Only an accepted invite
     * whose response carries a non-empty company_id goes on to changeCompany.
     */
    private fun dealMessage(messageId: String?, status: String) {
        val params = MessageDealParams()
        params.message_id = messageId
        params.status = status
        MessageService.dealMessage(params)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun showProgressDialog(): Context {
                        return this@HomeNewActivity
                    }

                    override fun onSucceed(t: UserInfo?) {
                        if (status == "1") {
                            if (!t?.company_id.isNullOrEmpty()) {
                                changeCompany(t?.company_id)
                            }
                        }
                    }
                })
    }

    /**
     * Switches the logged-in company. The shop check comes before any local state is touched, so a
     * rejected switch keeps the current session and push alias.
     */
    private fun changeCompany(company_id: String?) {
        UserService.changeCompany(company_id,SpUtils.getString("sp_phone"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<UserInfo>() {
                    override fun showProgressDialog(): Context {
                        return this@HomeNewActivity
                    }

                    override fun onSucceed(mUser: UserInfo?) {
                        // A blank shop_id or "0" stops the switch with a toast.
                        if (StringUtils.isBlank(mUser?.shop_id) || "0" == mUser?.shop_id) {
                            ToastUtils.show("当前账户没有绑定门店,切换失败")
                            return
                        }
                        //解除a设备推送与账号关系
                        TagAliasOperatorHelper.setDeleteAlias()
                        //清空本地存储
                        SpUtils.clear()
                        //设置主界面返回值
                        setResult(Activity.RESULT_OK)
                        // The base URL is written again right after SpUtils.clear wiped it,
                        // together with the new user's session fields.
                        SpUtils.put("sp_base_url", SaasSalesApp.BASE_URL)
                        SpUtils.put("sp_auth", mUser?.auth)
                        SpUtils.put("sp_is_change_password", mUser?.is_change_password)
                        SpUtils.put("sp_phone", mUser?.phone)
                        SpUtils.put("sp_company_id", mUser?.company_id)
                        SpUtils.put("sp_company_name", mUser?.company_name)
                        SpUtils.put("sp_user_id", mUser?.user_id)
                        SpUtils.put("sp_user_name", mUser?.name)
                        SpUtils.put("sp_shop_name", mUser?.shop_name)
                        SpUtils.put("sp_shop_id", mUser?.shop_id)
                        // Setting this makes the next successful requestOpenFileState show the
                        // opening dialog once, if a day is already open.
                        SpUtils.put("sp_open_toast", true)
                        SpUtils.put("sp_private_agree", true)
                        //设置a设备推送与账号关系
                        TagAliasOperatorHelper.setInPutAlias()
                        // Reloads the shop switcher and every onLoad request so they run against
                        // the sp_shop_id and sp_company_id just saved.
                        getRoleShopList()
                        onLoad()
                    }

                })
    }

    ///////////////////////////////////////////////////////////////////////////
    //  年报对话框
    ///////////////////////////////////////////////////////////////////////////
    private fun annualReportCheck() {
        // The response goes to AnnualReportCheckObserver together with this activity.
        SystemConfigService.annualReportCheck()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(AnnualReportCheckObserver(this))
    }

    private fun getCarOrderProgressStatus() {
        // The response goes to CarOrderProgressStatusObserver together with this activity.
        CarService.getCarOrderProgressStatus()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(CarOrderProgressStatusObserver(this))
    }

    ///////////////////////////////////////////////////////////////////////////
    // 判断续费
    ///////////////////////////////////////////////////////////////////////////
    private fun getExpiringInfo() {
        // Skips company types "5" and "4" and any negative over_days. For example, over_days "-3"
        // returns at once. Otherwise it looks for the current shop with renew_rule "1".
        RenewalService.getExpiringInfo()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<ExpiringInfoEntity>())
                .subscribe(object : HttpObserver<ExpiringInfoEntity>() {
                    override fun onSucceed(t: ExpiringInfoEntity?) {
                        if (t != null && "5" != t.company_type && "4" != t.company_type) {
                            if (NumberUtils.toInt(t.over_days) < 0) {
                                return
                            }
                            var isShowDialog = false
                            var expiringDay: String? = null
                            val list = t.expiring_shop_list
                            if (list != null) {
                                // The loop stops at the first entry matching both the cached shop
                                // id and renew rule "1", and takes its expiring_day.
                                for (i in list.indices) {
                                    if (SpUtils.getString("sp_shop_id") == list[i].shop_id && "1" == list[i].renew_rule) {
                                        expiringDay = list[i].expiring_day
                                        isShowDialog = true
                                        break
                                    }
                                }
                            }
                            if (isShowDialog) {
                                // The flag defaults to true and is set to false before the dialog
                                // shows. The prompt therefore appears once, until something resets
                                // sp_is_show_renew_dialog, for example SpUtils.clear in
                                // changeCompany.
                                if (SpUtils.getBoolean("sp_is_show_renew_dialog", true)) {
                                    SpUtils.put("sp_is_show_renew_dialog", false)
                                    ExpirePromptDialog(this@HomeNewActivity, 0, expiringDay)
                                            .show()
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Results are handled only with RESULT_OK. Request code 4451 refreshes the shop label and
     * clears the global warehouse. 4097 applies a picked warehouse, and 4452 reloads the shop
     * switcher.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (reqCode) {
                // 切换门店
                4451 -> {
                    tv_shop.text = SpUtils.getString("sp_shop_name")
                    // The global warehouse is blanked before initSettings runs, so after a shop
                    // change the label falls back to the default-warehouse text.
                    SpEntityUtil.setGlobalWarehouse("", "")
                    initSettings() // 切换门店需要更新默认仓库
                }
                // 选择仓库
                4097 -> {
                    warehouse = data?.getSerializableExtra("intent_warehouse") as Warehouse
                    tv_warehouse.text = warehouse!!.name
                    val agoWarehouseId = SpUtils.getString("sp_global_warehouse_id")
                    val agoWarehouseIdIsEmpty = TextUtils.isEmpty(agoWarehouseId)
                    // Goods data for the previous warehouse is saved first. It is restored for the
                    // new id only when the id really changed, so picking the same warehouse again
                    // causes no restore.
                    if (!agoWarehouseIdIsEmpty) {
                        DataUtils.saveGoodsData(agoWarehouseId)
                        if (agoWarehouseId != warehouse!!.warehouse_id) {
                            DataUtils.restoreGoodsData(warehouse!!.warehouse_id ?: "")
                        }
                    }
                    // A null id or name is stored as an empty string.
                    SpEntityUtil.setGlobalWarehouse(warehouse!!.warehouse_id ?: "", warehouse!!.name ?: "")
                    // 快速跳转
                    if (!warehouse!!.warehouse_id.isNullOrEmpty() && data != null && data.hasExtra("jumpType")) {
                        when (data.getIntExtra("jumpType", 0)) {
                            1 -> appJumpUtils?.jump(this, "2")
                            2 -> appJumpUtils?.jump(this, "3")
                            3 -> appJumpUtils?.jump(this, "4")
                            4 -> appJumpUtils?.jump(this, "19")
                            5 -> appJumpUtils?.jump(this, "21")
                            6 -> appJumpUtils?.jump(this, "30028")
                            7 -> appJumpUtils?.jump(this, "30029")
                            8 -> appJumpUtils?.jump(this, "100")
                            9 -> appJumpUtils?.jump(this, "101")
                        }
                    }
                }
                // Refreshes the shop switcher after a 4452 result.
                4452 -> getRoleShopList()
                else -> {
                }
            }
        }
    }

    /**
     * Sends the current version name and "1" on EMUI or "0" otherwise. forceUpdate is recorded on
     * every non-null response, while the dialog and updateUrl are set only when have_new is "1".
     */
    private fun checkVersion() {
        UserService.checkVersion(AppUtils.getVersionName(), if (RomUtil.isEmui()) "1" else "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<AppVersionEntity>())
                .subscribe(object : HttpObserver<AppVersionEntity>() {
                    override fun onSucceed(t: AppVersionEntity?) {
                        if (t != null) {
                            forceUpdate = t.force_update
                            if ("1" == t.have_new) {
                                updateUrl = t.url
                                showUpdateVersionDialog(t)
                            }
                        }
                    }
                })
    }

    /**
     * Inflates the update layout and keeps its message, progress and button views in fields so the
     * download callbacks can switch them later. The cancel button is hidden when force_update is
     * "1".
     */
    private fun showUpdateVersionDialog(t: AppVersionEntity) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_update_version_dialog, null)
        val tvVersionName = view.findViewById<TextView>(R.id.tv_version_name)
        llMessage = view.findViewById(R.id.ll_message)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        llProgress = view.findViewById(R.id.ll_progress)
        progressBar = view.findViewById(R.id.progress_bar)
        tvDownloadPercent = view.findViewById(R.id.tv_download_percent)
        tvConfirm = view.findViewById(R.id.tv_confirm)
        tvCancel = view.findViewById(R.id.tv_cancel)
        tvVersionName.text = "V" + t.version
        tvMessage.text = t.update_text
        tvCancel?.visibility = if ("1" == t.force_update) View.GONE else View.VISIBLE
        // Not cancelable, so it closes only through the cancel button or the download callbacks.
        dialog = DialogPlus.newDialog(this).setContentHolder(ViewHolder(view)).setGravity(Gravity.CENTER)
                .setCancelable(false).setBackgroundColorResId(ContextCompat.getColor(this, R.color.transparent))
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        if (view.id == R.id.tv_cancel) {
                            dialog.dismiss()
                        } else if (view.id == R.id.tv_confirm) {
                            // On EMUI, confirm opens the app market through RomUtil instead of
                            // downloading. Otherwise it asks for storage permission first.
                            if (RomUtil.isEmui()) {
                                RomUtil.jumpMarket(this@HomeNewActivity)
                            } else {
                                checkPermission(t.id)
                            }
                        }
                    }
                }).create()
        dialog?.show()
    }

    /**
     * Starts the download only when WRITE_EXTERNAL_STORAGE is granted and updateUrl is non-empty.
     * Before starting, it logs the download and swaps the dialog to its progress view with both
     * buttons hidden.
     */
    private fun checkPermission(id: String?) {
        RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ aBoolean: Boolean? ->
                    if (aBoolean == true && !updateUrl.isNullOrEmpty()) {
                        versionDownloadLog(id)
                        llMessage?.visibility = View.GONE
                        llProgress?.visibility = View.VISIBLE
                        tvConfirm?.visibility = View.GONE
                        tvCancel?.visibility = View.GONE
                        // A fresh thread is started per confirmation. Results return to the main
                        // thread only through mHandler messages 5, 6 and 3.
                        Thread(DownloadRunnable()).start()
                    }
                })
    }

    /**
     * Receives the id of the AppVersionEntity from checkPermission and hands it to the analysis
     * service as its version argument.
     */
    private fun versionDownloadLog(version: String?) {
        AnalysisService.versionDownloadLog(this, version)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(VersionDownloadLogObserver())
    }

    /**
     * 保存首页按钮点击的日结统计log
     */
    private fun saveDailyStatisticsLog(type: String) {
        // Sends the given button type to the analysis service. Success is ignored, and showToast
        // returns false.
        AnalysisService.saveDailyStatisticsLog(this, type)
                .compose(ResponseTransformer.transform<Any>()).compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(`object`: Any?) {}
                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * Follows up to 16 redirects by hand, because automatic following is turned off. Status codes
     * 301, 302, 303, 307 and 308 read Location, resolve it against the current URL, and loop. A
     * 200 returns the open connection to the caller, who must disconnect it. Anything else throws
     * IOException.
     */
    private fun openDownloadConnection(urlString: String): HttpURLConnection {
        var currentUrl = URL(urlString)
        var hopCount = 0
        while (hopCount < 16) {
            val connection = currentUrl.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            // Redirects are handled in the loop so each hop is counted and relative Location
            // values are resolved against the current URL.
            connection.instanceFollowRedirects = false

            val responseCode = connection.responseCode
            if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                responseCode == 307 ||
                responseCode == 308
            ) {
                val nextLocation = connection.getHeaderField("Location")
                // A redirect with no Location closes the connection and throws, rather than
                // looping on the same URL.
                if (nextLocation.isNullOrEmpty()) {
                    connection.disconnect()
                    throw IOException("Redirect without Location")
                }
                connection.disconnect()
                // URL(base, spec) resolves relative Location values. For example, "/app.apk" keeps
                // the current scheme and host and replaces only the path.
                currentUrl = URL(currentUrl, nextLocation)
                hopCount++
                continue
            }

            // Only exactly 200 is accepted. Codes such as 206 or 404 close the connection and
            // throw.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect()
                throw IOException("Unexpected HTTP $responseCode")
            }

            return connection
        }

        // Reached after 16 redirect hops without a 200 response.
        throw IOException("Too many redirects")
    }

    /**
     * Returns true only when the downloaded archive parses, declares this app's package name, and
     * has a non-empty signature set equal to the installed app's set. Equality is compared as
     * sets, so order does not matter.
     */
    @Suppress("DEPRECATION")
    private fun isSignedLikeInstalledApp(file: File): Boolean {
        val pm = packageManager
        // getPackageArchiveInfo returns null for a file that is not a readable package, which ends
        // the check with false.
        val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != packageName) return false
        val installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures
        val installedSigs = installed.signatures
        // An empty or null signature array on either side counts as a mismatch.
        if (archiveSigs.isNullOrEmpty() || installedSigs.isNullOrEmpty()) return false
        return archiveSigs.toSet() == installedSigs.toSet()
    }

    /**
     * Runs on the main thread after message 6. For a forced update, it resets the dialog to its
     * message view with only confirm visible, so the user can start it again. Otherwise it
     * dismisses the dialog if it is showing.
     */
    private fun downloadSuccess() {
        if ("1" == forceUpdate) {
            llMessage?.visibility = View.VISIBLE
            llProgress?.visibility = View.GONE
            progressBar?.progress = 0
            tvDownloadPercent?.text = "0%"
            tvConfirm?.visibility = View.VISIBLE
            tvCancel?.visibility = View.GONE
        } else {
            if (dialog != null && dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Runs after message 3. A forced update finishes this activity, so the app cannot be used
     * without it. Otherwise only the dialog is dismissed.
     */
    private fun downloadFail() {
        ToastUtils.showShort("下载失败，请检查网络设置")
        if ("1" == forceUpdate) {
            finish()
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * Parses "read/total" from message 5. For example, "512/2048" gives 512 * 100 / 2048 = 25,
     * shown as "25%". The sender posts only when the total is positive, so the divisor is never 0.
     */
    private fun updateProgress(data: String) {
        val array = data.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val progress = ((array[0].toLong() * 100).toFloat() / array[1].toLong()).toInt()
        tvDownloadPercent?.text = "$progress%"
        progressBar?.progress = progress
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UartBluetoothSuccess) {
        // Each UartBluetoothSuccess event initialises Bluetooth again on the main thread.
        mUartManager?.initBluetooth()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OrderPushSuccessEvent) {
        // Only successful push events refresh the badge; failures leave the badge unchanged.
        if (event.success) setPushOrderView()
    }

    private fun setPushOrderView() {
        // Shows the count from SpEntityUtil on the collection tile when it is above 0, and hides
        // it otherwise.
        val num = SpEntityUtil.getPushOrderList().toInt()
        if (num > 0) {
            tv_collection_num.visibility = View.VISIBLE;
            tv_collection_num.text = num.toString()
        } else {
            tv_collection_num.visibility = View.GONE
        }
    }

    fun getStoreState() {
        // When is_open is "0", the no-store group is shown. Any other value shows the normal store
        // card and loads its detail.
        StoreService.getStoreState()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<StoreOpenResult>())
            .subscribe(object : cn.solsarex.android.common.http.flowable.HttpObserver<StoreOpenResult>() {
                override fun onSucceed(t: StoreOpenResult?) {
                    t?.let {
                        if ("0" == it.is_open) {
                            group_no_store.visibility = View.VISIBLE
                            group_normal_store.visibility = View.GONE
                        } else {
                            group_no_store.visibility = View.GONE
                            group_normal_store.visibility = View.VISIBLE
                            getStoreDetailData()
                        }
                    }
                }

                override fun onApiException(
                    context: Context?,
                    code: Int?,
                    errMsg: String?,
                    t: StoreOpenResult?
                ) {
                    // After the parent handling, code 129 shows the normal store card without
                    // loading detail. Every other code shows the no-store group.
                    super.onApiException(context, code, errMsg, t)
                    if (code != null && 129 == code) {
                        group_no_store.visibility = View.GONE
                        group_normal_store.visibility = View.VISIBLE
                    } else {
                        group_no_store.visibility = View.VISIBLE
                        group_normal_store.visibility = View.GONE
                    }
                }

                override fun showToast(): Boolean {
                    return false
                }
            })
    }

    fun getStoreDetailData() {
        // When wait_deal_count is 0, the no-order image and promotion text show even if the other
        // counts are non-zero. Otherwise the four counts are summed. For example, 2 + 1 + 0 + 1
        // gives 4.0, formatted into red HTML text.
        StoreService.getStoreDetail()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<StoreDetailResult>())
            .subscribe(object : cn.solsarex.android.common.http.flowable.HttpObserver<StoreDetailResult>() {
                override fun onSucceed(t: StoreDetailResult?) {
                    t?.let {
                        if (NumberUtils.toDouble(t.wait_deal_count) == 0.0) {
                            iv_logo_normal.setImageResource(R.mipmap.home_store_no_order)
                            tv_store_content.text = "暂无订单，速推广店铺赢客源！"
                        } else {
                            iv_logo_normal.setImageResource(R.mipmap.home_store_normal)
                            val pendingCount = NumberUtils.add(
                                NumberUtils.toDouble(t.wait_deal_count),
                                NumberUtils.toDouble(t.wait_send_count),
                                NumberUtils.toDouble(t.wait_take_count),
                                NumberUtils.toDouble(t.wait_refund_count)
                            )
                            val countStr = "您有<font color='#F40C0C'>${NumberUtils.toStringDecimal(pendingCount)}笔</font>订单待处理"
                            tv_store_content.text = Html.fromHtml(countStr)
                        }
                    }
                }

                override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: StoreDetailResult?) {
                    super.onApiException(context, code, errMsg, t)
                    // Code 104 is treated like an empty store: it shows the no-order image and
                    // text.
                    if (code != null && 104 == code) {
                        iv_logo_normal.setImageResource(R.mipmap.home_store_no_order)
                        tv_store_content.text = "暂无订单，速推广店铺赢客源！"
                    }
                }

                // Suppresses the toast only for code 104, the code shown above as an empty store;
                // every other code keeps it.
                override fun showToast(code: Int?): Boolean {
                    if (code != null && 104 == code) {
                        return false
                    }
                    return true
                }
            })
    }

    /**
     * Holds the activity through a WeakReference and ignores messages once it has been collected.
     * Message 3 calls downloadFail, 6 calls downloadSuccess, and 5 calls updateProgress with a
     * "read/total" string.
     */
    private class MyHandler internal constructor(activity: HomeNewActivity) : Handler() {
        internal var mActivity: WeakReference<HomeNewActivity>? = null

        init {
            mActivity = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            if (mActivity != null && mActivity?.get() != null) {
                when (msg.what) {
                    // 下载失败
                    3 -> mActivity?.get()?.downloadFail()
                    // 下载完成
                    6 -> mActivity?.get()?.downloadSuccess()
                    // 更新进度
                    5 -> mActivity?.get()?.updateProgress(msg.obj as String)
                }
            }
        }
    }


    /**
     * With the drawer open, back only closes it. Otherwise two presses within 2000 ms are needed
     * to leave. For example, presses at 10000 and 11500 ms first show the toast, then exit, since
     * 1500 is not more than 2000.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START)
        } else {
            val secondTime = System.currentTimeMillis()
            if (secondTime - firstTime > 2000) {
                ToastUtils.showShort("再按一次退出程序")
                firstTime = secondTime
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // The UART manager is closed before super.onDestroy.
        mUartManager?.close()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Pending download messages are dropped and the handler is set to null. A download thread
        // still running then sends nothing back to this destroyed activity.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        dialog?.let {
            if (it.isShowing){
                it.dismiss()
            }
        }
    }

    /**
     * Downloads the APK from updateUrl on a worker thread and writes it to the app's external
     * downloads folder. It checks the signature, then starts the installer intent. Any exception
     * ends in message 3, and the finally block closes the stream, file and connection.
     */
    inner class DownloadRunnable : Runnable {
        private var inputStream: InputStream? = null
        private var fos: FileOutputStream? = null
        override fun run() {
            var connection: HttpURLConnection? = null
            try {
                //连接
                connection = openDownloadConnection(updateUrl!!)
                //创建文件
                val directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                // The fixed file name means each download overwrites the previous APK in the same
                // folder.
                val file = File(directory, "saas.sales.apk")
                //数据读取和保存
                inputStream = connection.inputStream
                // contentLength is -1 when the server sends no length. In that case no progress
                // messages are posted.
                val fileLength = connection.contentLength
                fos = FileOutputStream(file) //为写入创建文件输出流
                val buffer = ByteArray(1024)
                // Reads in 1024-byte chunks until read returns -1. A null stream is treated as
                // immediately finished.
                var len = inputStream?.read(buffer) ?: -1
                var fileReadLength = 0
                while (len != -1) {
                    fos?.write(buffer, 0, len) //写入文件
                    fileReadLength += len
                    // Progress is posted after every chunk only when the total length is known and
                    // positive.
                    val message = if (fileLength > 0) mHandler?.obtainMessage() else null
                    message?.let {
                        it.what = 5
                        it.obj = "$fileReadLength/$fileLength" //封装进度数据发起消息
                        mHandler?.sendMessage(message)
                    }
                    len = inputStream?.read(buffer) ?: -1
                }
                fos?.flush()
                fos?.close()
                // fos is closed and nulled before the signature check, so the file is complete
                // when inspected and the finally block does not close it a second time.
                fos = null
                // A mismatched archive is deleted and the thrown IOException turns into message 3,
                // so no installer intent is sent for it.
                if (!isSignedLikeInstalledApp(file)) {
                    file.delete()
                    throw IOException("Package signature mismatch")
                }

                //跳转
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // From Android N on, a file: URI cannot be handed to another app, so the APK is
                // shared through the FileProvider authority with a temporary read grant. Older
                // versions use a plain file: URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    /*参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件*/

                    val apkUri = FileProvider.getUriForFile(
                        this@HomeNewActivity,
                        "cn.solsarex.android.saas.sales.fileProvider", file
                    )
                    //Granting Temporary Permissions to a URI 授予uri临时访问权限
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(
                        apkUri,
                        "application/vnd.android.package-archive"
                    )
                } else {
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.setDataAndType(
                        Uri.parse("file:" + file.absolutePath),
                        "application/vnd.android.package-archive"
                    )
                }

                // Success is posted before the installer starts, so the dialog resets or closes
                // even if startActivity throws. In that case message 3 follows as well.
                this@HomeNewActivity.mHandler?.sendEmptyMessage(6)

                startActivity(intent)
            } catch (ignored: Exception) {
                // Every failure, including network errors, redirect limits, a non-200 status and a
                // signature mismatch, is reported only as message 3.
                this@HomeNewActivity.mHandler?.sendEmptyMessage(3)
            } finally {
                // Each close in the finally block is null-checked. An IOException here is printed
                // and does not change the message already sent.
                try {
                    inputStream?.close()
                    fos?.close()
                    connection?.disconnect()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Starts this activity from any Context with a plain intent and no extras or flags.
         */
        fun startMainActivity(context: Context) {
            val intent = Intent(context, HomeNewActivity::class.java)
            context.startActivity(intent)
        }
    }



}
